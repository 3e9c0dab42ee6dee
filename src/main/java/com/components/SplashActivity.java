/*
 * Opens the system's live-wallpaper preview for LiveWallpaperService, then closes itself at once.
 */
package com.components;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

/** The launcher entry: shows this app's live wallpaper in the system's preview. */
public class SplashActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
        new ComponentName(this, LiveWallpaperService.class));
    startActivity(intent);
    // Finishing right after starting the preview leaves nothing of this activity on the back
    // stack.
    finish();
  }
}
