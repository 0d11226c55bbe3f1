/*
 * Creates the binding object for the cc_check_in layout and resolves binding variable ids and
 * layout tags to names and ids. getDataBinder turns the resource layout id into a small internal
 * code. It then picks one of three binding classes by the root view's tag, which names the
 * resource folder the view was inflated from. getLayoutId and convertBrIdToString read fixed
 * tables filled in static initializers. collectDependencies returns the mappers of six other
 * modules.
 */
package com.zalmelix.android.slots;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.slots.databinding.CcCheckInBindingImpl;
import com.zalmelix.android.slots.databinding.CcCheckInBindingLandImpl;
import com.zalmelix.android.slots.databinding.CcCheckInBindingLandLdpiImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal code for cc_check_in. It must be above zero, because getDataBinder treats 0 as a
   * layout this mapper doesn't handle.
   */
  private static final int LAYOUT_CCCHECKIN = 1;

  /**
   * Maps a resource layout id to its internal code. SparseIntArray.get returns 0 for an absent
   * key.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cc_check_in, LAYOUT_CCCHECKIN);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A layout id from another module isn't in the table, so get yields 0, the branch is skipped
    // and null comes back.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag holds the folder-qualified layout name set on the root view, such as
      // "layout-land/cc_check_in_0" for the landscape folder.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CCCHECKIN: {
          // Each folder variant has its own binding class, and tags are matched exactly, so check
          // order doesn't matter. A tag naming any other folder throws rather than falling back to
          // the default class.
          if ("layout-land-ldpi/cc_check_in_0".equals(tag)) {
            return new CcCheckInBindingLandLdpiImpl(component, view);
          }
          if ("layout/cc_check_in_0".equals(tag)) {
            return new CcCheckInBindingImpl(component, view);
          }
          if ("layout-land/cc_check_in_0".equals(tag)) {
            return new CcCheckInBindingLandImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cc_check_in is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array yields null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Even for cc_check_in, this overload only checks that the first view carries a tag and then
    // returns null. No binding is built from an array of views.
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
    // A null tag and an unknown tag both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside 0 to 29.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(6);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.base.core.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.cxo.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.designlibrary.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.payment.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.singleprofile.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Maps binding variable ids to names. The nested holder class is first initialised, and so the
     * table first filled, on the first convertBrIdToString call. "viewModel" and "viewmodel" are
     * separate entries, 28 and 29.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(30);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "address");
      sKeys.put(2, "clickHandler");
      sKeys.put(3, "data");
      sKeys.put(4, "dateText");
      sKeys.put(5, "estPrice");
      sKeys.put(6, "fragment");
      sKeys.put(7, "freeTrial");
      sKeys.put(8, "freeTrialWarning");
      sKeys.put(9, "isVisible");
      sKeys.put(10, "mainIcon");
      sKeys.put(11, "mainTitle");
      sKeys.put(12, "minSpend");
      sKeys.put(13, "model");
      sKeys.put(14, "name");
      sKeys.put(15, "offer");
      sKeys.put(16, "price");
      sKeys.put(17, "promoOfferText");
      sKeys.put(18, "purchaseOrder");
      sKeys.put(19, "reminderText");
      sKeys.put(20, "rewardValue");
      sKeys.put(21, "status");
      sKeys.put(22, "subTitle");
      sKeys.put(23, "title");
      sKeys.put(24, "tncModel");
      sKeys.put(25, "toolbarTitle");
      sKeys.put(26, "unAttended");
      sKeys.put(27, "validityText");
      sKeys.put(28, "viewModel");
      sKeys.put(29, "viewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * All three folder tags resolve to the same layout id, so getLayoutId can't tell the variants
     * apart. getDataBinder makes that distinction from the tag itself.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout-land-ldpi/cc_check_in_0", R.layout.cc_check_in);
      sKeys.put("layout/cc_check_in_0", R.layout.cc_check_in);
      sKeys.put("layout-land/cc_check_in_0", R.layout.cc_check_in);
    }
  }
}
