/*
 * Links layout resource ids to binding classes for the payment module's five layouts.
 * getDataBinder turns a resource id into a local code through INTERNAL_LAYOUT_ID_LOOKUP, checks
 * the root view's tag against the expected "layout/<name>_0" string and constructs the matching
 * BindingImpl. getLayoutId does the reverse lookup from tag to resource id, and
 * convertBrIdToString names bindable variable ids. collectDependencies supplies the other mappers
 * that can resolve layouts these tables lack.
 */
package com.zalmelix.android.payment;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.payment.databinding.ActivityScannerBindingImpl;
import com.zalmelix.android.payment.databinding.ManagePaymentCardLayoutBindingImpl;
import com.zalmelix.android.payment.databinding.NewCardBillingAddressBindingImpl;
import com.zalmelix.android.payment.databinding.SelectCardBindingImpl;
import com.zalmelix.android.payment.databinding.ThreeDsLoadingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYSCANNER = 1;

  private static final int LAYOUT_MANAGEPAYMENTCARDLAYOUT = 2;

  private static final int LAYOUT_NEWCARDBILLINGADDRESS = 3;

  private static final int LAYOUT_SELECTCARD = 4;

  private static final int LAYOUT_THREEDSLOADING = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_scanner, LAYOUT_ACTIVITYSCANNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.manage_payment_card_layout, LAYOUT_MANAGEPAYMENTCARDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_card_billing_address, LAYOUT_NEWCARDBILLINGADDRESS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.select_card, LAYOUT_SELECTCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.three_ds_loading, LAYOUT_THREEDSLOADING);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: a layout from another module maps to 0, skips the switch and returns null, which
    // leaves the lookup to another mapper.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Without a tag the view cannot be matched to a binding class, so this fails immediately.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYSCANNER: {
          // The tag must match exactly. A known layout with any other tag throws instead of
          // returning null.
          if("layout/activity_scanner_0".equals(tag)) {
            return new ActivityScannerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_scanner is invalid. Received: " + tag);
        }
        case  LAYOUT_MANAGEPAYMENTCARDLAYOUT: {
          if("layout/manage_payment_card_layout_0".equals(tag)) {
            return new ManagePaymentCardLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for manage_payment_card_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWCARDBILLINGADDRESS: {
          if("layout/new_card_billing_address_0".equals(tag)) {
            return new NewCardBillingAddressBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for new_card_billing_address is invalid. Received: " + tag);
        }
        case  LAYOUT_SELECTCARD: {
          if("layout/select_card_0".equals(tag)) {
            return new SelectCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for select_card is invalid. Received: " + tag);
        }
        case  LAYOUT_THREEDSLOADING: {
          if("layout/three_ds_loading_0".equals(tag)) {
            return new ThreeDsLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for three_ds_loading is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // None of these layouts is bound from several root views. After the tag check on the first
    // view, this method returns null in every case that does not throw.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for ids outside 0 to 6.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Lists the other mappers this one declares, so layouts missing from the tables here can be
    // resolved by them.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.base.core.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.designlibrary.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.singleprofile.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Holds variable ids 0 to 6 in alphabetical order of their names, for use by
     * convertBrIdToString.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "data");
      sKeys.put(2, "fragment");
      sKeys.put(3, "isVisible");
      sKeys.put(4, "model");
      sKeys.put(5, "tncModel");
      sKeys.put(6, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Inverse of INTERNAL_LAYOUT_ID_LOOKUP, keyed by root tag. Adding a layout means updating both
     * tables and the switch in getDataBinder.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_scanner_0", R.layout.activity_scanner);
      sKeys.put("layout/manage_payment_card_layout_0", R.layout.manage_payment_card_layout);
      sKeys.put("layout/new_card_billing_address_0", R.layout.new_card_billing_address);
      sKeys.put("layout/select_card_0", R.layout.select_card);
      sKeys.put("layout/three_ds_loading_0", R.layout.three_ds_loading);
    }
  }
}
