// Stand-in for Lottie's LottieDrawable: only the repeat mode that the app names.
package com.airbnb.lottie;

import android.animation.ValueAnimator;

public class LottieDrawable {
  public static final int RESTART = ValueAnimator.RESTART;
}
