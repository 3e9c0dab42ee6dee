package defaultpackage;

/** Records named events; no analytics service is reached, so they go to the log. */
public class StatsUtils {
  public static void onEvent(String name) {
    // The tag "Stats" and the "event " prefix are what StartTest matches on.
    LogUtils.i("Stats", "event " + name);
  }
}
