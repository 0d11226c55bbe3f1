package com.zalmelix.android;

/**
 * Variable ids of the app module. The app's *BindingImpl classes compare these numbers literally
 * (fragment 25, handler 28, handlers 29, isVisible 38, model 42, viewModel 81); the ids keep them.
 */
public class BR {
  public static final int _all = 0;

  public static final int fragment = 25;

  public static final int handler = 28;

  public static final int handlers = 29;

  public static final int isVisible = 38;

  public static final int model = 42;

  public static final int viewModel = 81;
}
