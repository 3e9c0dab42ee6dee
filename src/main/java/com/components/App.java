/*
 * Stores the Application in ContextHolder at startup, so static helpers can reach a Context.
 */
package com.components;

import android.app.Application;

import defaultpackage.ContextHolder;

public class App extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    ContextHolder.setContext(this);
  }
}
