/*
 * Integer ids for the binding variables used in the cxo module's layouts, which bindings match
 * against in setVariable. Id 0, _all, stands for every property when passed to
 * notifyPropertyChanged.
 */
package com.zalmelix.android.cxo;

public class BR {
  public static final int _all = 0;

  public static final int address = 1;

  public static final int clickHandler = 2;

  public static final int data = 3;

  public static final int dateText = 4;

  public static final int estPrice = 5;

  public static final int fragment = 6;

  public static final int isVisible = 7;

  public static final int mainIcon = 8;

  public static final int mainTitle = 9;

  public static final int model = 10;

  public static final int purchaseOrder = 11;

  public static final int reminderText = 12;

  public static final int title = 13;

  public static final int tncModel = 14;

  public static final int toolbarTitle = 15;

  public static final int unAttended = 16;

  /**
   * viewModel and viewmodel are separate variables, since names are case-sensitive.
   */
  public static final int viewModel = 17;

  public static final int viewmodel = 18;
}
