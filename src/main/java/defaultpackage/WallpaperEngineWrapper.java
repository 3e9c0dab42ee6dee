package defaultpackage;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.HashSet;
import java.util.Set;

/** Keeps the engines that run the wallpaper; it has no frame of its own to draw. */
public class WallpaperEngineWrapper {
  /**
   * Attaching the same engine twice keeps one entry, and one detach removes it.
   */
  private final Set<WallpaperService.Engine> engines = new HashSet<>();

  public void attach(WallpaperService.Engine engine) {
    engines.add(engine);
  }

  public void detach(WallpaperService.Engine engine) {
    engines.remove(engine);
  }

  public void onSurfaceChanged(WallpaperService.Engine engine, SurfaceHolder holder, boolean large) {
    LogUtils.d("WallpaperEngineWrapper", "surface changed, large: " + large + ", " + engine);
  }

  /** Whether it took the frame: an attached engine draws its own bitmap, a detached one nothing. */
  public boolean draw(WallpaperService.Engine engine, SurfaceHolder holder) {
    // False for attached engines, so they go on drawing their own bitmap; a detached engine's
    // frame is taken here and nothing is drawn.
    return !engines.contains(engine);
  }
}
