package defaultpackage;

import android.content.Context;

/** The application's Context, handed over by the Application when the app starts. */
public class ContextHolder {
  private static Context context;

  public static void setContext(Context context) {
    ContextHolder.context = context;
  }

  public static Context getContext() {
    // Null until App.onCreate has called setContext.
    return context;
  }
}
