// Stand-in for GrowingIO's VdsAgent, the hooks of an analytics service whose SDK no registry
// here serves: they do nothing.
package com.growingio.android.sdk.autoburry;

import android.view.View;
import android.widget.Toast;

public class VdsAgent {
  public static void onSetViewVisibility(View view, int visibility) {
  }

  public static void showToast(Toast toast) {
  }
}
