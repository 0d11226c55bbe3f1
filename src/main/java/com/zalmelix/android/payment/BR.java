/*
 * Integer ids for this module's bindable variables, which setVariable matches against; 0 stands
 * for all properties.
 */
package com.zalmelix.android.payment;

public class BR {
  public static final int _all = 0;

  public static final int data = 1;

  public static final int fragment = 2;

  public static final int isVisible = 3;

  public static final int model = 4;

  public static final int tncModel = 5;

  public static final int viewModel = 6;
}
