/*
 * Runs a live wallpaper that paints a chosen or system bitmap scaled to cover the surface. When
 * the engine type from WallpaperController is 2, it also draws a tappable button and a gear icon
 * on top. Each redraw is offered first to the controller's WallpaperEngineWrapper, and the
 * engine's own drawing runs only when there is no wrapper or its draw returns false. A tap on the
 * button spins the gear, with every animation tick redrawing, and a long press there outside
 * preview turns the overlay off. Static flags run a guide toast that preview re-shows every 2.1
 * seconds until hideGuide stops it.
 */
package com.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.service.wallpaper.WallpaperService;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.money.common.utils.thread.ThreadPool;

import defaultpackage.CommonUtils;
import defaultpackage.ContextHolder;
import defaultpackage.GuidePrefs;
import defaultpackage.LogUtils;
import defaultpackage.ToastUtils;
import defaultpackage.WallpaperConfig;
import defaultpackage.WallpaperController;
import defaultpackage.WallpaperEngineWrapper;

public class LiveWallpaperService extends WallpaperService {
  /**
   * True while a delayed task posted by scheduleGuide is waiting, so repeated calls do not start a
   * second chain of tasks.
   */
  public static boolean refreshPending;
  public WallpaperEngine engine;
  /**
   * Starts false, so the first guide view built is GONE; showGuideView then sets it true, and
   * every later view is VISIBLE.
   */
  public static boolean guideVisible;
  /**
   * Picks the large guide layout; onSurfaceChanged sets it from the surface being wider than tall,
   * but only when a wrapper exists.
   */
  public static boolean guideLarge;
  public static Toast guideToast;
  /**
   * True while the guide loop should keep going; scheduleGuide sets it and hideGuide clears it,
   * and both delayed tasks check it again before acting.
   */
  public static boolean clearPending;

  @Override
  public void onCreate() {
    super.onCreate();
    // Engine type 2 enables the overlay; the value is read once, when the service is created.
    foregroundEnabled = WallpaperController.getInstance().getEngineType() == 2;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onTrimMemory(int level) {
    WallpaperEngine engine = this.engine;
    if (engine != null) {
      engine.trimMemory(level);
    }
  }

  @Override
  public Engine onCreateEngine() {
    // Each new engine replaces the stored one, so onTrimMemory reaches only the latest engine
    // created.
    engine = new WallpaperEngine();
    return engine;
  }

  /**
   * Gates the overlay: drawFrame returns at once when false, drawScaledBitmap skips the button and
   * gear, and taps do not spin.
   */
  public boolean foregroundEnabled;

  /**
   * Clears the flag at once but cancels the toast 100 ms later on the UI thread, and only if no
   * scheduleGuide call set the flag again in between. The Lottie view is paused and the toast's
   * children removed before cancel.
   */
  public static void hideGuide() {
    clearPending = false;
    ThreadPool.runUITask(new Runnable() {
      @Override public void run() {
        if (!isClearPending() && LiveWallpaperService.getGuideToast() != null) {
          ViewGroup toastView = (ViewGroup) LiveWallpaperService.getGuideToast().getView();
          View av = toastView.findViewById(R.id.av_guide);
          if (av instanceof LottieAnimationView) {
            ((LottieAnimationView) av).pauseAnimation();
          }
          toastView.removeAllViews();
          LiveWallpaperService.getGuideToast().cancel();
        }
      }
    }, 100L);
  }

  /**
   * Keeps at most one delayed task in flight. Each run clears refreshPending, shows a toast and
   * schedules again, giving a toast about every 2.1 seconds until hideGuide clears clearPending. A
   * call made while a task is pending only sets clearPending again.
   */
  public static void scheduleGuide() {
    if (GuidePrefs.isGuideDisabled()) return;
    clearPending = true;
    if (refreshPending) return;
    refreshPending = true;
    ThreadPool.runUITask(new Runnable() {
      @Override public void run() {
        // Must be cleared before scheduleGuide is called again, or its refreshPending check would
        // return early and the loop would stop.
        setRefreshPending(false);
        if (isClearPending()) {
          showGuideView();
          scheduleGuide();
        }
      }
    }, 2100L);
  }

  public static boolean setRefreshPending(boolean pending) {
    return refreshPending = pending;
  }

  public static boolean setGuideLarge(boolean isLarge) {
    guideLarge = isLarge;
    return guideLarge;
  }

  /**
   * Builds a new toast on every call from the large or normal guide layout, starts the Lottie
   * guide animation inside it, and shows it 50 dp above the bottom across the full width.
   * guideToast is replaced each time, so hideGuide cancels only the latest toast.
   */
  public static void showGuideView() {
    View view = null;
    if (guideLarge) {
      view = LayoutInflater.from(ContextHolder.getContext()).inflate(R.layout.toast_guide_large, null);
    } else {
      view = LayoutInflater.from(ContextHolder.getContext()).inflate(R.layout.toast_guide, null);
    }
    if (guideVisible) {
      view.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(view, View.VISIBLE);
    } else {
      view.setVisibility(View.GONE);
      VdsAgent.onSetViewVisibility(view, View.GONE);
    }
    guideVisible = true;
    LottieAnimationView av = view.findViewById(R.id.av_guide);
    av.setImageAssetsFolder("main_guide_lottie");
    av.setAnimation("main_guide.json");
    av.enableMergePathsForKitKatAndAbove(true);
    av.useHardwareAcceleration(true);
    av.setRepeatMode(LottieDrawable.RESTART);
    av.playAnimation();
    if (view != null) {
      guideToast = new Toast(ContextHolder.getContext());
    }
    guideToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, CommonUtils.dpToPx(50f));
    guideToast.setMargin(0f, 0f);
    guideToast.setDuration(Toast.LENGTH_SHORT);
    guideToast.setView(view);
    guideToast.show();
    VdsAgent.showToast(guideToast);
  }

  public static Toast getGuideToast() {
    return guideToast;
  }

  public static boolean isClearPending() {
    return clearPending;
  }

  /**
   * Holds the decoded wallpaper, the button rectangle, the gear bounds and the last surface size
   * laid out. updateLayout is the main redraw path used by lifecycle callbacks, offset changes
   * and, outside preview, spin ticks.
   */
  public class WallpaperEngine extends Engine {

    public Bitmap wallpaperBitmap;
    public boolean needsReload;
    public boolean offsetsChanged;
    public float xOffset;
    public float yOffset;
    /**
     * Cover scale set in updateLayout: at least 1, and large enough for the bitmap to fill both
     * surface dimensions.
     */
    public float scale;
    public int bitmapWidth;
    public int bitmapHeight;
    /**
     * The surface size updateLayout last laid out for; -1 forces the new-size branch on the next
     * layout.
     */
    public int surfaceWidth;
    public int surfaceHeight;
    public int offsetX;
    public int offsetY;
    public boolean surfaceReady;
    public boolean visible;
    public Matrix matrix;
    public Paint paint;
    /**
     * The size given to onSurfaceChanged; until both width and height are set, the fallback
     * drawFrame calls are skipped.
     */
    public int width;
    public int height;
    /**
     * Measured in dp: the button's bottom edge sits this far above the surface bottom.
     */
    public float bottomMargin;
    /**
     * The button rectangle in surface pixels, tested against raw event coordinates in
     * onTouchEvent.
     */
    public final Rect touchArea;
    public GestureDetector gestureDetector;
    public GestureDetector.OnGestureListener gestureListener;
    public Bitmap buttonBitmap;
    public Bitmap spinnerBitmap;
    public final RectF indicatorBounds;
    /**
     * Degrees from 0 to 360, written by the spin animator and used to rotate the gear.
     */
    public float indicatorAngle;
    public ValueAnimator spinAnimator;

    public WallpaperEngine() {
      matrix = new Matrix();
      scale = 1.0f;
      xOffset = 0.5f;
      yOffset = 0.5f;
      visible = true;
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      // -1 marks a size that is not yet known.
      bitmapHeight = bitmapWidth = -1;
      surfaceHeight = surfaceWidth = -1;
      width = -1;
      height = -1;
      bottomMargin = 400;
      touchArea = new Rect();
      indicatorBounds = new RectF();

      setOffsetNotificationsEnabled(false);

      buttonBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pop_reset);
      spinnerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.pop_gear);

      // Turns 0 to 360 degrees in 300 ms and repeats 8 more times, so 9 turns over about 2.7 s.
      // Every tick redraws, and the end shows a fixed toast message.
      ValueAnimator animator = ValueAnimator.ofFloat(0.f, 360.f);
      animator.setDuration(300);
      animator.setRepeatCount(8);
      animator.setRepeatMode(ValueAnimator.RESTART);
      animator.addUpdateListener(new RotationUpdateListener(this));
      animator.addListener(new AnimatorListenerAdapter() {
        @Override public void onAnimationEnd(Animator animator) {
          ToastUtils.show(getApplicationContext(),
              "\u5df2\u4e3a\u4f60\u6e05\u7406\u540e\u53f0\u5783\u573e");
        }
      });
      spinAnimator = animator;
      gestureListener = new GestureListener(this);
      gestureDetector = new GestureDetector(getApplicationContext(), gestureListener);
    }

    /**
     * Writes to the engine passed in rather than to this one; RotationUpdateListener passes its
     * owner.
     */
    public float setIndicatorAngle(WallpaperEngine engine, float angle) {
      return engine.indicatorAngle = angle;
    }

    @Override
    public void onCreate(SurfaceHolder surfaceHolder) {
      super.onCreate(surfaceHolder);
      // If this property is true then the engine will receive notifications
      // about changes to the current offset of the wallpaper.
      setOffsetNotificationsEnabled(false);
      // Makes the surface take its size from the layout rather than a fixed size.
      applyLayoutSize(surfaceHolder);
      // An existing wrapper is attached so it can take over drawing; onDestroy detaches it.
      WallpaperEngineWrapper engineWrapper = WallpaperController.getInstance().getEngineWrapper();
      if (engineWrapper != null) {
        LogUtils.d("test", "============> onCreate:" + "wallpaperEngineWrapper != null");
        engineWrapper.attach(this);
      }
      LogUtils.d("test", "============> onCreate:" + "preview: " + isPreview());
    }

    @Override
    public void onDestroy() {
      super.onDestroy();
      clearBitmap(true);
      WallpaperEngineWrapper engineWrapper = WallpaperController.getInstance().getEngineWrapper();
      if (engineWrapper != null) {
        engineWrapper.detach(this);
      }
      // Gives the controller a new WallpaperConfig built from null and the current time once the
      // engine goes away.
      WallpaperController.getInstance().updateConfig(
          new WallpaperConfig(null, CommonUtils.currentTime()));
      LogUtils.d("test", "============> onDestroy:" + "preview: " + isPreview());
    }

    @Override
    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
        float yOffsetStep, int xPixelOffset, int yPixelOffset) {
      // Only a real change marks offsetsChanged; the layout is redone on every call anyway.
      if (this.xOffset != xOffset || this.yOffset != yOffset) {
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        this.offsetsChanged = true;
      }
      updateLayout();
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      super.onSurfaceChanged(holder, format, width, height);
      WallpaperEngineWrapper engineWrapper = WallpaperController.getInstance().getEngineWrapper();
      if (engineWrapper != null) {
        // A landscape surface picks the large guide layout, and the same flag is passed to the
        // wrapper.
        setGuideLarge(width > height);
        engineWrapper.onSurfaceChanged(this, holder, width > height);
      }
      // Runs before width and height are stored, so on the first surface change the drawFrame
      // fallbacks inside updateLayout still see -1 and are skipped.
      updateLayout();
      this.width = width;
      this.height = height;
      // Puts the button at the right edge with its bottom bottomMargin dp above the surface
      // bottom. For example, a 1080x1920 surface, a 150 px button and 400 dp at density 3 (1200
      // px) give left 930, top 570, right 1080, bottom 720.
      touchArea.set(width - buttonBitmap.getWidth(),
          height - (dpToPx(bottomMargin) + buttonBitmap.getHeight()), width,
          height - dpToPx(bottomMargin));

      // The gear sits 20 px in from the button's left edge and is centred on the button
      // vertically. With the button above and a 60 px gear, its bounds run 950 to 1010 across and
      // 615 to 675 down.
      indicatorBounds.set(touchArea.left + 20.0f,
          (float) touchArea.centerY() - spinnerBitmap.getHeight() / 2,
          touchArea.left + 20.0f + spinnerBitmap.getWidth(),
          (float) touchArea.centerY() + spinnerBitmap.getHeight() / 2);
      LogUtils.d("test", "============> onSurfaceChanged:" + "preview: " + isPreview());
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
      super.onSurfaceCreated(holder);
      // -1 makes updateLayout take the new-size branch on the new surface.
      surfaceHeight = surfaceWidth = -1;
      surfaceReady = true;
      LogUtils.d("test", "============> onSurfaceCreated:" + "preview: " + isPreview());
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
      super.onSurfaceDestroyed(holder);
      surfaceHeight = surfaceWidth = -1;
      surfaceReady = false;
      LogUtils.d("test", "============> onSurfaceDestroyed:" + "preview: " + isPreview());
    }

    @Override
    public void onSurfaceRedrawNeeded(SurfaceHolder holder) {
      super.onSurfaceRedrawNeeded(holder);
      updateLayout();
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
      // Only touches inside the button reach the gesture detector; all others go to the base
      // engine.
      if (isTouchInside(event, touchArea)) {
        gestureDetector.onTouchEvent(event);
      } else {
        super.onTouchEvent(event);
      }
    }

    public final class GestureListener extends GestureDetector.SimpleOnGestureListener {
      public WallpaperEngine owner;

      public GestureListener(WallpaperEngine owner) {
        this.owner = owner;
      }

      @Override public boolean onSingleTapConfirmed(MotionEvent e) {
        if (foregroundEnabled) {
          WallpaperEngine.this.startSpin();
        }
        return true;
      }

      /**
       * Outside preview, a long press on the button turns the overlay off and redraws without it;
       * in this code only the service's onCreate sets the flag again.
       */
      @Override public void onLongPress(MotionEvent e) {
        if (!isPreview() && foregroundEnabled) {
          foregroundEnabled = false;
          owner.updateLayout();
        }
      }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
      LogUtils.d("test", "============> onVisibilityChanged:" + visible + ", preview: " + isPreview());
      // The guide is hidden on every visibility change except becoming visible in preview.
      if (!isPreview() || !visible) hideGuide();
      // Redraw and guide scheduling happen only on a real change. Because visible starts true, a
      // first visible call after creation does nothing here.
      if (this.visible != visible) {
        this.visible = visible;
        if (visible) {
          updateLayout();
          if (isPreview()) scheduleGuide();
        }
      }
    }

    public final void clearBitmap(boolean removeSize) {
      wallpaperBitmap = null;
      if (removeSize) {
        bitmapHeight = bitmapWidth = -1;
      }
    }

    public void startSpin() {
      spinAnimator.start();
    }

    /**
     * Drops the bitmap for levels from TRIM_MEMORY_RUNNING_LOW through
     * TRIM_MEMORY_RUNNING_CRITICAL; other levels keep it. The next updateLayout at the same size
     * finds it null and loads it again.
     */
    public void trimMemory(int level) {
      if (level >= TRIM_MEMORY_RUNNING_LOW && level <= TRIM_MEMORY_RUNNING_CRITICAL) {
        if (wallpaperBitmap != null) {
          clearBitmap(true);
        }
      }
    }

    /**
     * Draws only the overlay content onto a locked canvas, and nothing at all while the overlay is
     * off. It is used when no bitmap could be laid out, and for spin ticks in preview.
     */
    public final void drawFrame() {
      if (!foregroundEnabled) {
        return;
      }
      SurfaceHolder holder = getSurfaceHolder();
      Canvas canvas = holder.lockCanvas();
      if (canvas != null) {
        try {
          drawContent(canvas);
        } catch (Throwable ignored) {
          // a failed frame is skipped, the canvas is still posted
        }
        holder.unlockCanvasAndPost(canvas);
      }
    }

    /**
     * Unlike drawScaledBitmap, this draws the wallpaper unscaled at the origin, then the button,
     * then the gear rotated about its centre inside a saved layer that is restored afterwards.
     */
    public final void drawContent(Canvas canvas) {
      if (wallpaperBitmap != null) {
        canvas.drawBitmap(wallpaperBitmap, 0, 0, paint);
      }

      if (buttonBitmap != null) {
        canvas.drawBitmap(buttonBitmap, null, touchArea, paint);
      }

      if (spinnerBitmap != null) {
        canvas.saveLayer(indicatorBounds, paint, Canvas.ALL_SAVE_FLAG);
        canvas.rotate(indicatorAngle, indicatorBounds.centerX(), indicatorBounds.centerY());
        canvas.drawBitmap(spinnerBitmap, null, indicatorBounds, paint);
      }
      if (spinnerBitmap != null) {
        canvas.restore();
      }
    }

    public void applyLayoutSize(SurfaceHolder holder) {
      holder.setSizeFromLayout();
    }

    /**
     * Does nothing until a surface exists. If the surface frame matches the stored size, the
     * bitmap is reused or reloaded and then redrawn. A new size lays out the current bitmap and
     * stores the size. With no bitmap, one is loaded and the size is left unstored.
     */
    public void updateLayout() {
      if (surfaceReady) {
        WallpaperEngineWrapper engineWrapper = WallpaperController.getInstance().getEngineWrapper();
        if (engineWrapper == null || !engineWrapper.draw(this, getSurfaceHolder())) {
          SurfaceHolder holder = getSurfaceHolder();
          Rect surfaceFrame = holder.getSurfaceFrame();
          int surfaceWidth = surfaceFrame.width();
          int surfaceHeight = surfaceFrame.height();

          if (surfaceWidth == this.surfaceWidth && surfaceHeight == this.surfaceHeight) {
            Bitmap bitmap = wallpaperBitmap;
            // Reloads when there is no bitmap or when the controller reports a wallpaper change.
            if (bitmap == null || WallpaperController.getInstance().isWallpaperChanged()) {
              loadBitmap(true);
              bitmap = wallpaperBitmap;
            }
            if (bitmap == null) {
              if (width != -1 && height != -1) {
                drawFrame();
              }
              return;
            }
            // Example: surface 1080x1920 and bitmap 1440x2560 give sx = sy = 0.75, so scale is 1
            // and offsetX = (1080 - 1440) / 2 = -180. With xOffset 0, incX = -360 adds
            // (int)(180.5) = 180, so offsetX is 0. These are only stored; drawScaledBitmap works
            // out its own transform.
            float sx = (float) surfaceWidth / bitmap.getWidth();
            float sy = (float) surfaceHeight / bitmap.getHeight();
            scale = Math.max(1.0f, Math.max(sx, sy));
            int offsetX = (surfaceWidth - (int) (wallpaperBitmap.getWidth() * scale)) / 2;
            int offsetY = (surfaceHeight - (int) (wallpaperBitmap.getHeight() * scale)) / 2;
            int incX = surfaceWidth - wallpaperBitmap.getWidth();
            int incY = surfaceHeight - wallpaperBitmap.getHeight();

            if (incX < 0) {
              offsetX += (int) (incX * (this.xOffset - .5f) + .5f);
            }
            if (incY < 0) {
              offsetY += (int) (incY * (this.yOffset - .5f) + .5f);
            }
            offsetsChanged = false;
            this.offsetX = offsetX;
            this.offsetY = offsetY;

            drawScaledBitmap(holder, surfaceWidth, surfaceHeight, wallpaperBitmap.getWidth(),
                wallpaperBitmap.getHeight());

            return;
          }

          int translateX;
          int translateY;
          if (wallpaperBitmap != null) {
            float sx = (float) surfaceWidth / wallpaperBitmap.getWidth();
            float sy = (float) surfaceHeight / wallpaperBitmap.getHeight();
            scale = Math.max(1.0f, Math.max(sx, sy));
            translateX = (surfaceWidth - (int) (wallpaperBitmap.getWidth() * scale)) / 2;
            translateY = (surfaceHeight - (int) (wallpaperBitmap.getHeight() * scale)) / 2;
            int incX = surfaceWidth - wallpaperBitmap.getWidth();
            int incY = surfaceHeight - wallpaperBitmap.getHeight();

            if (incX < 0) {
              translateX += (int) (incX * (this.xOffset - .5f) + .5f);
            }
            if (incY < 0) {
              translateY += (int) (incY * (this.yOffset - .5f) + .5f);
            }

            offsetsChanged = false;
            this.surfaceWidth = surfaceWidth;
            this.surfaceHeight = surfaceHeight;
            offsetX = translateX;
            offsetY = translateY;
            drawScaledBitmap(holder, surfaceWidth, surfaceHeight, wallpaperBitmap.getWidth(),
                wallpaperBitmap.getHeight());
            return;
          }
          // Loads a bitmap but stores no size, so the next layout takes the new-size branch again
          // and lays the new bitmap out; this call ends with the drawFrame fallback.
          loadBitmap(true);
        }
      }
      if (width != -1 && height != -1) {
        drawFrame();
      }
    }

    /**
     * Draw the bitmap on the screen.
     *
     * @param dstWidth  canvas width
     * @param dstHeight canvas height
     * @param srcWidth  bitmap width
     * @param srcHeight bitmap height
     */
    public final void drawScaledBitmap(SurfaceHolder holder, int dstWidth, int dstHeight, int srcWidth,
        int srcHeight) {
      Canvas canvas = holder.lockCanvas();
      if (canvas != null) {
        try {
          float dx = 0f, dy = 0f, s = 1f;
          matrix.reset();
          if (srcWidth * dstHeight > dstWidth * srcHeight) {
            s = (float) dstHeight / srcHeight;
            dx = (dstWidth - srcWidth * s) * 0.5f;
          } else {
            s = (float) dstWidth / srcWidth;
            dy = (dstHeight - srcHeight * s) * 0.5f;
          }

          matrix.setScale(s, s);
          matrix.postTranslate(Math.round(dx), Math.round(dy));
          canvas.drawBitmap(wallpaperBitmap, matrix, null);

          if (foregroundEnabled) {
            if (buttonBitmap != null) {
              canvas.drawBitmap(buttonBitmap, null, touchArea, paint);
            }

            if (spinnerBitmap != null) {
              canvas.saveLayer(indicatorBounds, paint, Canvas.ALL_SAVE_FLAG);
              canvas.rotate(indicatorAngle, indicatorBounds.centerX(),
                  indicatorBounds.centerY());
              canvas.drawBitmap(spinnerBitmap, null, indicatorBounds, paint);
            }

            if (buttonBitmap != null) {
              canvas.restore();
            }
          }
        } finally {
          holder.unlockCanvasAndPost(canvas);
        }
      }
    }

    /**
     * Preview shows the controller's preview bitmap; otherwise the chosen wallpaper is used,
     * falling back to the system wallpaper. A null result keeps the previous bitmap but still
     * resets the stored size to -1.
     */
    public final void loadBitmap(boolean forResize) {
      needsReload |= forResize;

      Bitmap bitmap = null;
      if (isPreview()) {
        bitmap = WallpaperController.getInstance().getPreviewBitmap();
      } else {
        bitmap = WallpaperController.getInstance().getWallpaperBitmap();
        if (bitmap == null) {
          bitmap = WallpaperController.getInstance().loadSystemWallpaper(ContextHolder.getContext());
        }
      }

      bitmapHeight = bitmapWidth = -1;

      if (bitmap != null) {
        wallpaperBitmap = bitmap;
        bitmapWidth = wallpaperBitmap.getWidth();
        bitmapHeight = wallpaperBitmap.getHeight();
      }

      applyLayoutSize(getSurfaceHolder());

      needsReload = false;
    }


    /**
     * Compares raw event coordinates with touchArea, counting all four edges as inside.
     */
    public final boolean isTouchInside(MotionEvent event, Rect rect) {
      return event.getRawX() >= rect.left && event.getRawX() <= rect.right
          && event.getRawY() <= rect.bottom && event.getRawY() >= rect.top;
    }


    public int dpToPx(float dp) {
      return CommonUtils.dpToPx(dp);
    }

    public final class RotationUpdateListener
        implements ValueAnimator.AnimatorUpdateListener {
      public WallpaperEngine owner;

      public RotationUpdateListener(WallpaperEngine owner) {
        this.owner = owner;
      }

      /**
       * Preview draws only the overlay; otherwise a full updateLayout runs on every tick, so the
       * wallpaper is redrawn along with the gear.
       */
      @Override public final void onAnimationUpdate(ValueAnimator animation) {
        setIndicatorAngle(owner, (float) animation.getAnimatedValue());
        if (owner.isPreview()) {
          owner.drawFrame();
        } else {
          owner.updateLayout();
        }
      }
    }

  }
}
