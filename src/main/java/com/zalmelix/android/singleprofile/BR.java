/*
 * Ids that data binding uses to name this module's layout variables, with 0 (_all) meaning every
 * variable.
 */
package com.zalmelix.android.singleprofile;

public class BR {
  public static final int _all = 0;

  public static final int isVisible = 1;

  public static final int tncModel = 2;

  public static final int viewModel = 3;
}
