/*
 * A process-wide singleton holding the current WallpaperConfig and the one engine wrapper that all
 * engines share. updateConfig swaps the config, and every bitmap load records which config it
 * read, so isWallpaperChanged tells engines whether they need to reload. Bitmaps come from the
 * config's file; the preview falls back to the system wallpaper.
 */
package defaultpackage;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/** The wallpaper that the engines show, and the wrapper that they attach to. */
public class WallpaperController {
  private static final WallpaperController INSTANCE = new WallpaperController();

  private final WallpaperEngineWrapper engineWrapper = new WallpaperEngineWrapper();
  private WallpaperConfig config;
  // the config of the bitmap last handed out
  private WallpaperConfig loadedConfig;

  public static WallpaperController getInstance() {
    return INSTANCE;
  }

  public void updateConfig(WallpaperConfig config) {
    this.config = config;
  }

  public boolean isWallpaperChanged() {
    // Compares by reference, so a new but equal config still counts as a change; before any update
    // or load both are null, which reads as unchanged.
    return loadedConfig != config;
  }

  public Bitmap getWallpaperBitmap() {
    // Recorded before the null check, so a load with no config or no path still marks the current
    // config as seen.
    loadedConfig = config;
    if (config == null || config.path == null) {
      return null;
    }
    return BitmapFactory.decodeFile(config.path);
  }

  public Bitmap getPreviewBitmap() {
    Bitmap bitmap = getWallpaperBitmap();
    return bitmap != null ? bitmap : loadSystemWallpaper(ContextHolder.getContext());
  }

  public Bitmap loadSystemWallpaper(Context context) {
    // Recording here as well means that a preview which fell back to the system wallpaper also
    // counts as up to date.
    loadedConfig = config;
    WallpaperManager manager = WallpaperManager.getInstance(context);
    // try-with-resources closes the descriptor; a null file skips the decode and falls through to
    // getDrawable.
    try (ParcelFileDescriptor file = manager.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
      if (file != null) {
        return BitmapFactory.decodeFileDescriptor(file.getFileDescriptor());
      }
    } catch (IOException e) {
      LogUtils.d("WallpaperController", "system wallpaper unreadable: " + e);
    }
    Drawable drawable = manager.getDrawable();
    // Any drawable that is not a BitmapDrawable yields null.
    return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
  }

  public int getEngineType() {
    return 2;
  }

  public WallpaperEngineWrapper getEngineWrapper() {
    return engineWrapper;
  }
}
