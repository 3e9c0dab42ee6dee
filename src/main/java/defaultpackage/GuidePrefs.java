/*
 * Keeps one boolean flag in the private "guide" preferences file; it reads false until it is first
 * set.
 */
package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;

/** Whether the preview's guide toast is turned off. */
public class GuidePrefs {
  private static final String KEY_GUIDE_DISABLED = "guide_disabled";

  private static SharedPreferences prefs() {
    // ContextHolder must already hold a Context, as App.onCreate sets it.
    return ContextHolder.getContext().getSharedPreferences("guide", Context.MODE_PRIVATE);
  }

  public static boolean isGuideDisabled() {
    return prefs().getBoolean(KEY_GUIDE_DISABLED, false);
  }

  public static void setGuideDisabled(boolean disabled) {
    // apply() writes to disk in the background, while the next read already sees the new value.
    prefs().edit().putBoolean(KEY_GUIDE_DISABLED, disabled).apply();
  }
}
