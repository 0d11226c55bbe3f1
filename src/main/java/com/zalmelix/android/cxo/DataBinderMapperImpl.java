/*
 * Maps this module's data-bound layouts, by resource id and root-view tag, to the binding classes
 * that drive them. A layout id first passes through INTERNAL_LAYOUT_ID_LOOKUP to a small local
 * number, which selects a switch case. The view's tag then picks between the default and the
 * sw600dp variant of that layout. InnerLayoutIdLookup turns a tag back into a layout id, and
 * InnerBrLookup turns a bindable-property id into its name. collectDependencies hands over the
 * mappers of the other modules so the data binding library can consult them for layouts not listed
 * here.
 */
package com.zalmelix.android.cxo;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.cxo.databinding.CxoConfirmationNewBindingImpl;
import com.zalmelix.android.cxo.databinding.CxoConfirmationNewBindingSw600dpImpl;
import com.zalmelix.android.cxo.databinding.CxoOnfirmReminderFeedbackBindingImpl;
import com.zalmelix.android.cxo.databinding.CxoOrderConfirmInfoBindingImpl;
import com.zalmelix.android.cxo.databinding.CxoOrderConfirmInfoBindingSw600dpImpl;
import com.zalmelix.android.cxo.databinding.CxoRewardVoucherItemBindingImpl;
import com.zalmelix.android.cxo.databinding.CxoTimelineImageLayoutBindingImpl;
import com.zalmelix.android.cxo.databinding.CxoTimelineTextLayoutBindingImpl;
import com.zalmelix.android.cxo.databinding.CxoVoucherRewardsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Local numbers start at 1 because SparseIntArray.get yields 0 for a missing key, so 0 can only
   * mean an unknown layout.
   */
  private static final int LAYOUT_CXOCONFIRMATIONNEW = 1;

  private static final int LAYOUT_CXOONFIRMREMINDERFEEDBACK = 2;

  private static final int LAYOUT_CXOORDERCONFIRMINFO = 3;

  private static final int LAYOUT_CXOREWARDVOUCHERITEM = 4;

  private static final int LAYOUT_CXOTIMELINEIMAGELAYOUT = 5;

  private static final int LAYOUT_CXOTIMELINETEXTLAYOUT = 6;

  private static final int LAYOUT_CXOVOUCHERREWARDS = 7;

  /**
   * Capacity 7 matches the seven layouts put in below; each key is a resource id and each value
   * one of the LAYOUT_ constants.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(7);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cxo_confirmation_new, LAYOUT_CXOCONFIRMATIONNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cxo_onfirm_reminder_feedback, LAYOUT_CXOONFIRMREMINDERFEEDBACK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cxo_order_confirm_info, LAYOUT_CXOORDERCONFIRMINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cxo_reward_voucher_item, LAYOUT_CXOREWARDVOUCHERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cxo_timeline_image_layout, LAYOUT_CXOTIMELINEIMAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cxo_timeline_text_layout, LAYOUT_CXOTIMELINETEXTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cxo_voucher_rewards, LAYOUT_CXOVOUCHERREWARDS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.cxo_voucher_rewards gives 7, so case LAYOUT_CXOVOUCHERREWARDS runs, and
    // the tag "layout/cxo_voucher_rewards_0" yields CxoVoucherRewardsBindingImpl; an id from
    // another module gives 0, skips the switch and returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root has no tag cannot be matched to a variant, so this fails at once
      // instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_CXOCONFIRMATIONNEW: {
          // The folder prefix in the tag decides the class: "layout/" gives the default binding
          // and "layout-sw600dp/" the sw600dp one, while any other tag for this layout throws
          // below.
          if ("layout/cxo_confirmation_new_0".equals(tag)) {
            return new CxoConfirmationNewBindingImpl(component, view);
          }
          if ("layout-sw600dp/cxo_confirmation_new_0".equals(tag)) {
            return new CxoConfirmationNewBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cxo_confirmation_new is invalid. Received: " + tag);
        }
        case  LAYOUT_CXOONFIRMREMINDERFEEDBACK: {
          if ("layout/cxo_onfirm_reminder_feedback_0".equals(tag)) {
            return new CxoOnfirmReminderFeedbackBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cxo_onfirm_reminder_feedback is invalid. Received: " + tag);
        }
        case  LAYOUT_CXOORDERCONFIRMINFO: {
          if ("layout/cxo_order_confirm_info_0".equals(tag)) {
            return new CxoOrderConfirmInfoBindingImpl(component, view);
          }
          if ("layout-sw600dp/cxo_order_confirm_info_0".equals(tag)) {
            return new CxoOrderConfirmInfoBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cxo_order_confirm_info is invalid. Received: " + tag);
        }
        case  LAYOUT_CXOREWARDVOUCHERITEM: {
          if ("layout/cxo_reward_voucher_item_0".equals(tag)) {
            return new CxoRewardVoucherItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cxo_reward_voucher_item is invalid. Received: " + tag);
        }
        case  LAYOUT_CXOTIMELINEIMAGELAYOUT: {
          if ("layout/cxo_timeline_image_layout_0".equals(tag)) {
            return new CxoTimelineImageLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cxo_timeline_image_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CXOTIMELINETEXTLAYOUT: {
          if ("layout/cxo_timeline_text_layout_0".equals(tag)) {
            return new CxoTimelineTextLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cxo_timeline_text_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_CXOVOUCHERREWARDS: {
          if ("layout/cxo_voucher_rewards_0".equals(tag)) {
            return new CxoVoucherRewardsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cxo_voucher_rewards is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids missing from INTERNAL_LAYOUT_ID_LOOKUP, since every known case
    // either returns or throws.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns null for a null or empty array; for a known layout it throws when the first view has
    // no tag, and in every other case it returns null without building a binding.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if (localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The default and sw600dp tags of a layout map to the same id, so the variants are not told
    // apart here; a null or unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 18, so callers receive null rather than
    // an exception.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 7 matches the seven mappers added; the list keeps the order in which they are
    // added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(7);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.base.core.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.cmsprovider.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.designlibrary.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.payment.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.product.ui.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.singleprofile.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Ids 0 to 18 map to property names; "viewModel" (17) and "viewmodel" (18) are distinct names
     * with distinct ids.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(19);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "address");
      sKeys.put(2, "clickHandler");
      sKeys.put(3, "data");
      sKeys.put(4, "dateText");
      sKeys.put(5, "estPrice");
      sKeys.put(6, "fragment");
      sKeys.put(7, "isVisible");
      sKeys.put(8, "mainIcon");
      sKeys.put(9, "mainTitle");
      sKeys.put(10, "model");
      sKeys.put(11, "purchaseOrder");
      sKeys.put(12, "reminderText");
      sKeys.put(13, "title");
      sKeys.put(14, "tncModel");
      sKeys.put(15, "toolbarTitle");
      sKeys.put(16, "unAttended");
      sKeys.put(17, "viewModel");
      sKeys.put(18, "viewmodel");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Nine tags cover seven layouts because two layouts have an sw600dp variant; a HashMap with
     * initial capacity 9 rounds up to 16 buckets with a threshold of 12, so these entries fit
     * without a resize.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

    static {
      sKeys.put("layout/cxo_confirmation_new_0", R.layout.cxo_confirmation_new);
      sKeys.put("layout-sw600dp/cxo_confirmation_new_0", R.layout.cxo_confirmation_new);
      sKeys.put("layout/cxo_onfirm_reminder_feedback_0", R.layout.cxo_onfirm_reminder_feedback);
      sKeys.put("layout/cxo_order_confirm_info_0", R.layout.cxo_order_confirm_info);
      sKeys.put("layout-sw600dp/cxo_order_confirm_info_0", R.layout.cxo_order_confirm_info);
      sKeys.put("layout/cxo_reward_voucher_item_0", R.layout.cxo_reward_voucher_item);
      sKeys.put("layout/cxo_timeline_image_layout_0", R.layout.cxo_timeline_image_layout);
      sKeys.put("layout/cxo_timeline_text_layout_0", R.layout.cxo_timeline_text_layout);
      sKeys.put("layout/cxo_voucher_rewards_0", R.layout.cxo_voucher_rewards);
    }
  }
}
