/*
 * Robolectric tests that bind and attach LiveWallpaperService through its binder interface, as the
 * system does, and then advance the main looper so that posted work runs. Each test reads the
 * engine's fields directly (bitmap, matrix, offsets, indicator angle, foreground flag) and checks
 * toasts through ShadowToast. The guide animation is checked through the state that the Lottie
 * view records. The guide statics on the service are reset before each test because they outlive
 * any one service instance.
 */
package com.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Binder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import defaultpackage.GuidePrefs;
import defaultpackage.WallpaperController;
import defaultpackage.WallpaperEngineWrapper;

/** The engine as the system's wallpaper service runs it: bound, attached, then idled. */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {
  // Robolectric's display is 320x470 px; the clean button's area is then (120, -2)-(320, 70)
  private static final float BUTTON_X = 272f;
  /**
   * The point (272, 22) lies inside that area: 120 ≤ 272 ≤ 320 and −2 ≤ 22 ≤ 70.
   */
  private static final float BUTTON_Y = 22f;

  /**
   * Both fields are replaced by each attach call, so a test that attaches twice must save the
   * earlier handles itself.
   */
  private LiveWallpaperService service;
  private IWallpaperEngine systemEngine;

  @Before
  public void resetGuide() {
    // These statics live on the class, so without this reset a value left by an earlier test would
    // carry into the next one.
    LiveWallpaperService.refreshPending = false;
    LiveWallpaperService.guideToast = null;
  }

  /**
   * Creates a fresh service, binds it through onBind, and attaches it on a 320x470 display; the
   * preview argument selects the system's preview mode.
   */
  private LiveWallpaperService.WallpaperEngine attach(boolean preview) throws Exception {
    service = Robolectric.setupService(LiveWallpaperService.class);
    // Captures the system-side engine handle so that touches and destroy can later be sent through
    // it; the other callbacks do nothing.
    IWallpaperConnection connection = new IWallpaperConnection.Stub() {
      @Override public void attachEngine(IWallpaperEngine engine, int displayId) {
        systemEngine = engine;
      }
      @Override public void engineShown(IWallpaperEngine engine) {}
      @Override public ParcelFileDescriptor setWallpaper(String name) {
        return null;
      }
      @Override public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {}
      @Override public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors,
          int displayId) {}
    };
    IWallpaperService.Stub.asInterface(service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
        .attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, preview, 320,
            470, new Rect(), 0, WallpaperManager.FLAG_SYSTEM, null);
    // attach only posts the engine's creation to the main looper, and idling runs it so that
    // service.engine is set before it is returned.
    idle(0);
    return service.engine;
  }

  /**
   * Installs a blank bitmap of the given size as the system wallpaper, which the engine then loads
   * as its fallback.
   */
  private static void setSystemWallpaper(int width, int height) throws Exception {
    WallpaperManager.getInstance(RuntimeEnvironment.getApplication())
        .setBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
  }

  private static void idle(long millis) {
    // idleFor advances the paused looper's clock and runs everything due by then; 0 runs only what
    // is already due.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  private void touch(int action, float x, float y) throws Exception {
    long now = SystemClock.uptimeMillis();
    // Dispatching through the system-side engine delivers the event as real touch input, and
    // idling then runs any handling that was posted.
    systemEngine.dispatchPointer(MotionEvent.obtain(now, now, action, x, y, 0));
    idle(0);
  }

  @Test
  public void drawsSystemWallpaperScaledToFillAndMovesWithOffsets() throws Exception {
    setSystemWallpaper(200, 1000);
    // The same checks run for a home-screen engine and for a preview engine, each on a newly
    // attached service.
    for (boolean preview : new boolean[] {false, true}) {
      LiveWallpaperService.WallpaperEngine engine = attach(preview);
      assertEquals(200, engine.wallpaperBitmap.getWidth());
      assertEquals(1000, engine.wallpaperBitmap.getHeight());
      float[] values = new float[9];
      engine.matrix.getValues(values);
      // 1.6 is 320 / 200, so the width is filled and the image becomes 1600 px tall; −565 equals
      // (470 − 1600) / 2.
      assertEquals(1.6f, values[Matrix.MSCALE_X], 0.001f);
      assertEquals(-565f, values[Matrix.MTRANS_Y], 0.001f);
      // An x offset of 0.5 must move the image to offsetY −300, the same in both modes.
      engine.onOffsetsChanged(0.5f, 0f, 0f, 0f, 0, 0);
      assertEquals(-300, engine.offsetY);
    }
  }

  @Test
  public void drawsWithoutSystemWallpaper() throws Exception {
    LiveWallpaperService.WallpaperEngine engine = attach(false);
    // With no system wallpaper set, layout must still complete, leaving the bitmap null and the
    // width at the display's 320 px.
    engine.updateLayout();
    assertNull(engine.wallpaperBitmap);
    assertEquals(320, engine.width);
  }

  @Test
  public void lowMemoryDropsBitmapUntilNextDraw() throws Exception {
    setSystemWallpaper(100, 200);
    LiveWallpaperService.WallpaperEngine engine = attach(false);
    // The moderate and UI-hidden levels must keep the bitmap; only RUNNING_LOW, sent next, drops
    // it.
    service.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
    service.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
    assertNotNull(engine.wallpaperBitmap);
    service.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
    assertNull(engine.wallpaperBitmap);
    // The next layout reloads the bitmap from the system wallpaper.
    engine.updateLayout();
    assertEquals(100, engine.wallpaperBitmap.getWidth());

    service.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
    // Once the system wallpaper is cleared, the reload after another drop must give null rather
    // than a stale bitmap.
    WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(null);
    engine.updateLayout();
    assertNull(engine.wallpaperBitmap);
  }

  @Test
  public void destroyDetachesAndMakesOtherEnginesReload() throws Exception {
    setSystemWallpaper(100, 200);
    LiveWallpaperService.WallpaperEngine home = attach(false);
    // Saved because attach(true) below overwrites systemEngine with the preview's handle.
    IWallpaperEngine homeSystemEngine = systemEngine;
    LiveWallpaperService.WallpaperEngine preview = attach(true);
    WallpaperEngineWrapper wrapper = WallpaperController.getInstance().getEngineWrapper();
    // false means the wrapper leaves the frame to the engine, that is, the engine is attached.
    assertFalse(wrapper.draw(home, home.getSurfaceHolder()));

    // Destroy is posted like attach, so the looper runs before the test checks that the home
    // engine has left the wrapper.
    homeSystemEngine.destroy();
    idle(0);
    assertTrue(wrapper.draw(home, home.getSurfaceHolder()));
    assertFalse(wrapper.draw(preview, preview.getSurfaceHolder()));
    // Destroying one engine must mark the wallpaper as changed, so that the remaining preview
    // reloads on its next layout.
    assertTrue(WallpaperController.getInstance().isWallpaperChanged());
    Bitmap before = preview.wallpaperBitmap;
    preview.updateLayout();
    // assertNotSame proves that a new bitmap object was loaded rather than the cached one reused.
    assertNotSame(before, preview.wallpaperBitmap);
    assertFalse(WallpaperController.getInstance().isWallpaperChanged());
  }

  @Test
  public void tapOnButtonSpinsGearThenToasts() throws Exception {
    LiveWallpaperService.WallpaperEngine engine = attach(false);
    // A tap at (20, 300), outside the button area, must produce no toast even after three seconds.
    touch(MotionEvent.ACTION_DOWN, 20f, 300f);
    touch(MotionEvent.ACTION_UP, 20f, 300f);
    idle(3000);
    assertEquals(0, ShadowToast.shownToastCount());

    touch(MotionEvent.ACTION_DOWN, BUTTON_X, BUTTON_Y);
    touch(MotionEvent.ACTION_UP, BUTTON_X, BUTTON_Y);
    idle(3000);
    // Three seconds after the tap on the button, the gear has completed a full turn and the clean
    // button's toast has appeared.
    assertEquals(360f, engine.indicatorAngle, 0f);
    assertEquals("已为你清理后台垃圾", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void longPressHidesButtonOnHomeScreenOnly() throws Exception {
    for (boolean preview : new boolean[] {true, false}) {
      attach(preview);
      touch(MotionEvent.ACTION_DOWN, BUTTON_X, BUTTON_Y);
      // Holding for a second counts as a long press: foregroundEnabled must stay true in preview
      // and turn false on the home screen.
      idle(1000);
      touch(MotionEvent.ACTION_UP, BUTTON_X, BUTTON_Y);
      assertEquals(preview, service.foregroundEnabled);
    }
  }

  @Test
  public void previewShowsGuideAgainUntilHidden() throws Exception {
    LiveWallpaperService.WallpaperEngine engine = attach(true);
    // Hiding and then showing the preview engine schedules the guide; one toast appears within 2.1
    // s and a second one 2.1 s later.
    engine.onVisibilityChanged(false);
    engine.onVisibilityChanged(true);
    idle(2100);
    assertEquals(1, ShadowToast.shownToastCount());
    idle(2100);
    assertEquals(2, ShadowToast.shownToastCount());
    Toast toast = ShadowToast.getLatestToast();
    ViewGroup view = (ViewGroup) toast.getView();
    // The toast's custom view holds the guide animation, whose recorded name and playing flag are
    // checked.
    LottieAnimationView guide = view.findViewById(R.id.av_guide);
    assertEquals("main_guide.json", guide.animationName);
    assertTrue(guide.playing);

    // Hiding must pause the animation, cancel the toast and empty its view within 100 ms, and no
    // further toast may follow in the next 5 s.
    engine.onVisibilityChanged(false);
    idle(100);
    assertFalse(guide.playing);
    assertTrue(shadowOf(toast).isCancelled());
    assertEquals(0, view.getChildCount());
    idle(5000);
    assertEquals(2, ShadowToast.shownToastCount());
  }

  @Test
  public void noGuideWhenDisabledOrOnHomeScreen() throws Exception {
    LiveWallpaperService.WallpaperEngine home = attach(false);
    home.onVisibilityChanged(false);
    home.onVisibilityChanged(true);
    // Setting this before the preview attaches means the preview's own visibility change must also
    // show no guide, so 5 s pass with no toast at all.
    GuidePrefs.setGuideDisabled(true);
    LiveWallpaperService.WallpaperEngine preview = attach(true);
    preview.onVisibilityChanged(false);
    preview.onVisibilityChanged(true);
    idle(5000);
    assertEquals(0, ShadowToast.shownToastCount());
  }
}
