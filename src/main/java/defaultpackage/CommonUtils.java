/*
 * Gives wall-clock time, and converts dp to pixels using the display density of ContextHolder's
 * Context.
 */
package defaultpackage;

public class CommonUtils {
  public static long currentTime() {
    return System.currentTimeMillis();
  }

  public static int dpToPx(float dp) {
    float density = ContextHolder.getContext().getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 = 28
    // px.
    return (int) (dp * density + 0.5f);
  }
}
