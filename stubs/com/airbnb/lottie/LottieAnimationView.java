// Stand-in for Lottie's LottieAnimationView (com.airbnb.android:lottie, an Android library that
// Maven can't resolve here): a plain view that keeps what it is told and renders no animation.
package com.airbnb.lottie;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LottieAnimationView extends View {
  public String imageAssetsFolder;
  public String animationName;
  public boolean mergePathsEnabled;
  public boolean hardwareAcceleration;
  public int repeatMode;
  public boolean playing;

  public LottieAnimationView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setImageAssetsFolder(String folder) {
    imageAssetsFolder = folder;
  }

  public void setAnimation(String assetName) {
    animationName = assetName;
  }

  public void enableMergePathsForKitKatAndAbove(boolean enable) {
    mergePathsEnabled = enable;
  }

  public void useHardwareAcceleration(boolean use) {
    hardwareAcceleration = use;
  }

  public void setRepeatMode(int mode) {
    repeatMode = mode;
  }

  /**
   * Only sets a flag; the real Lottie view starts rendering the animation.
   */
  public void playAnimation() {
    playing = true;
  }

  public void pauseAnimation() {
    playing = false;
  }
}
