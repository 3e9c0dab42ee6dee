/*
 * Robolectric tests of the two ways into the app. A push-click activity must open SplashActivity,
 * count the click and log a stats event before finishing. SplashActivity must request the system
 * live-wallpaper preview for LiveWallpaperService and finish, and the manifest must expose the
 * service the way a wallpaper picker looks for it.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import defaultpackage.PushPrefs;

/** The ways into the app: a push click, and the launcher's SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test
  public void pushClickOpensSplashCountsAndFinishes() {
    Intent withBody = new Intent(RuntimeEnvironment.getApplication(), HwPushActivity.class)
        .putExtra("body", "hello");
    // Runs once with a body extra and once with an empty intent, so neither case may stop the
    // redirect.
    for (Intent click : new Intent[] {withBody, new Intent()}) {
      HwPushActivity activity = Robolectric.buildActivity(HwPushActivity.class, click).setup().get();
      assertEquals(SplashActivity.class.getName(),
          shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
      assertTrue(activity.isFinishing());
    }
    // Each pass of the loop is one click, counted in the push preferences and logged once under
    // the Stats tag.
    assertEquals(2, PushPrefs.getClickCount());
    assertEquals(2, ShadowLog.getLogsForTag("Stats").size());
    assertEquals("event PushClick", ShadowLog.getLogsForTag("Stats").get(0).msg);
  }

  @Test
  public void splashShowsLiveWallpaperPreviewAndFinishes() {
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
    Intent preview = shadowOf(splash).getNextStartedActivity();
    assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
    assertEquals(new ComponentName(splash, LiveWallpaperService.class),
        preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    assertTrue(splash.isFinishing());

    // the system's preview finds the service as the wallpaper picker does
    ResolveInfo wallpaper = splash.getPackageManager().queryIntentServices(
        new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).get(0);
    assertEquals(LiveWallpaperService.class.getName(), wallpaper.serviceInfo.name);
    // The service must require BIND_WALLPAPER and carry the wallpaper meta-data key, or the system
    // will not offer it as a live wallpaper.
    assertEquals(Manifest.permission.BIND_WALLPAPER, wallpaper.serviceInfo.permission);
    assertTrue(wallpaper.serviceInfo.metaData.containsKey(WallpaperService.SERVICE_META_DATA));
  }
}
