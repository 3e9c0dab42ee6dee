/*
 * Keeps one int count in the private "push" preferences file; it reads 0 until first written.
 */
package defaultpackage;

import android.content.Context;
import android.content.SharedPreferences;

/** How many push notifications were clicked. */
public class PushPrefs {
  private static final String KEY_CLICK_COUNT = "click_count";

  private static SharedPreferences prefs() {
    return ContextHolder.getContext().getSharedPreferences("push", Context.MODE_PRIVATE);
  }

  public static int getClickCount() {
    return prefs().getInt(KEY_CLICK_COUNT, 0);
  }

  /**
   * Overwrites rather than adds, so counting a click means reading getClickCount and writing back
   * one more.
   */
  public static void setClickCount(int count) {
    prefs().edit().putInt(KEY_CLICK_COUNT, count).apply();
  }
}
