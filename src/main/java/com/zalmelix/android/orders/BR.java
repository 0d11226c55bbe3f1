/*
 * Integer ids of the bindable variables used by the binding classes; zero, _all, stands for all of
 * them together.
 */
package com.zalmelix.android.orders;

public class BR {
  public static final int _all = 0;

  public static final int askForRefundClick = 1;

  public static final int contactUsClick = 2;

  public static final int fragment = 3;

  public static final int isVisible = 4;

  public static final int rowState = 5;

  public static final int viewmodel = 6;
}
