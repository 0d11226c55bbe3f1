/*
 * Ids that data binding uses to name the variables of this module's layouts. 0 (_all) stands for
 * every variable, and the others follow in alphabetical order.
 */
package com.zalmelix.android.slots;

public class BR {
  public static final int _all = 0;

  public static final int address = 1;

  public static final int clickHandler = 2;

  public static final int data = 3;

  public static final int dateText = 4;

  public static final int estPrice = 5;

  public static final int fragment = 6;

  public static final int freeTrial = 7;

  public static final int freeTrialWarning = 8;

  public static final int isVisible = 9;

  public static final int mainIcon = 10;

  public static final int mainTitle = 11;

  public static final int minSpend = 12;

  public static final int model = 13;

  public static final int name = 14;

  public static final int offer = 15;

  public static final int price = 16;

  public static final int promoOfferText = 17;

  public static final int purchaseOrder = 18;

  public static final int reminderText = 19;

  public static final int rewardValue = 20;

  public static final int status = 21;

  public static final int subTitle = 22;

  public static final int title = 23;

  public static final int tncModel = 24;

  public static final int toolbarTitle = 25;

  public static final int unAttended = 26;

  public static final int validityText = 27;

  /**
   * This id and viewmodel below are distinct, so a layout variable must use exactly one of the two
   * spellings to be set through its id.
   */
  public static final int viewModel = 28;

  /**
   * Differs from viewModel only in case. Setting id 28 never fills a variable declared as
   * viewmodel.
   */
  public static final int viewmodel = 29;
}
