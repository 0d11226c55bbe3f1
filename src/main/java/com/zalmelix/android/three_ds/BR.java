/*
 * Data binding variable ids of this module, with 0 (_all) meaning all variables.
 */
package com.zalmelix.android.three_ds;

public class BR {
  public static final int _all = 0;

  public static final int isVisible = 1;
}
