package com.money.common.utils.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadPool {
  /** Runs the task on the main thread after the delay. */
  public static void runUITask(Runnable task, long delayMillis) {
    // A new main-looper Handler per call; a delay of 0 still runs the task later, never inline.
    new Handler(Looper.getMainLooper()).postDelayed(task, delayMillis);
  }
}
