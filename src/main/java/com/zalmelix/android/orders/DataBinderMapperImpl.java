/*
 * Turns an inflated view's layout resource id and root tag into the binding object for that
 * layout, and answers the reverse lookups the data binding runtime asks of a module. A layout id
 * is first narrowed to a small local code through a sparse table. A switch on that code then
 * checks the root view's tag string and picks either the default or the sw600dp binding class. Two
 * private nested classes hold the tables for the reverse lookups: one maps tags back to layout ids
 * for getLayoutId, the other maps ids to names for convertBrIdToString. collectDependencies
 * returns mappers of four other modules, building new instances on every call. All tables are
 * static, filled once in static initializers, and only read by the methods in this file.
 */
package com.zalmelix.android.orders;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.databinding.CancelListItemBindingImpl;
import com.zalmelix.android.orders.databinding.DialogRebookConfirmationBindingImpl;
import com.zalmelix.android.orders.databinding.DialogRebookTrolleyUpdatedBindingImpl;
import com.zalmelix.android.orders.databinding.DividerViewBindingImpl;
import com.zalmelix.android.orders.databinding.FragmentOrderListBindingImpl;
import com.zalmelix.android.orders.databinding.FragmentOrderListBindingSw600dpImpl;
import com.zalmelix.android.orders.databinding.FragmentProblemWithMyOrderBindingImpl;
import com.zalmelix.android.orders.databinding.FragmentProblemWithMyOrderBindingSw600dpImpl;
import com.zalmelix.android.orders.databinding.HeaderH1BindingImpl;
import com.zalmelix.android.orders.databinding.HeaderH2BindingImpl;
import com.zalmelix.android.orders.databinding.HeaderH3BindingImpl;
import com.zalmelix.android.orders.databinding.LayoutActionButtonBindingImpl;
import com.zalmelix.android.orders.databinding.LayoutCancelReasonFragmentBindingImpl;
import com.zalmelix.android.orders.databinding.LayoutErrorBindingImpl;
import com.zalmelix.android.orders.databinding.LayoutLearnMoreAboutBindingImpl;
import com.zalmelix.android.orders.databinding.LayoutLoadingBindingImpl;
import com.zalmelix.android.orders.databinding.LayoutNoOrderBindingImpl;
import com.zalmelix.android.orders.databinding.ListItemRebookUnavailableBindingImpl;
import com.zalmelix.android.orders.databinding.OrderDetailAlreadyAmendingDialogBindingImpl;
import com.zalmelix.android.orders.databinding.OrderDetailSeamlessAmendDialogBindingImpl;
import com.zalmelix.android.orders.databinding.OrderDetailsInfoBindingImpl;
import com.zalmelix.android.orders.databinding.OrderDetailsInfoBindingSw600dpImpl;
import com.zalmelix.android.orders.databinding.OrderDetailsRedesignBindingImpl;
import com.zalmelix.android.orders.databinding.OrderListEntryBindingImpl;
import com.zalmelix.android.orders.databinding.OrderListLayoutBindingImpl;
import com.zalmelix.android.orders.databinding.OrderSubstituteItemListBindingImpl;
import com.zalmelix.android.orders.databinding.OrdersHistoryListLayoutBindingImpl;
import com.zalmelix.android.orders.databinding.PaymentSummaryLayoutBindingImpl;
import com.zalmelix.android.orders.databinding.PaymentSummaryLayoutBindingSw600dpImpl;
import com.zalmelix.android.orders.databinding.TopInfoSectionBindingImpl;
import com.zalmelix.android.orders.databinding.TopInfoSectionBindingSw600dpImpl;
import com.zalmelix.android.orders.databinding.TrolleyHeaderDeptBindingImpl;
import com.zalmelix.android.orders.databinding.ViewErrorBindingImpl;
import com.zalmelix.android.orders.databinding.ViewOlderOrderListHeaderBindingImpl;
import com.zalmelix.android.orders.databinding.ViewOrderListEntryBindingImpl;
import com.zalmelix.android.orders.databinding.YourOrdersListItemBindingImpl;
import com.zalmelix.android.orders.databinding.YourOrdersListItemBindingSw600dpImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Four pieces must stay in step: the local code constants, INTERNAL_LAYOUT_ID_LOOKUP, the switch
 * cases in getDataBinder, and the tag strings in InnerLayoutIdLookup. Adding a layout therefore
 * needs a new constant, a put, a case and one tag entry per layout folder; if any of these is left
 * out, the lookups return null or 0 for that layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * The local codes run densely from 1 to 31 and none of them is 0. SparseIntArray.get returns 0
   * for an absent key, so getDataBinder can treat 0 as a layout that belongs to no case here.
   */
  private static final int LAYOUT_CANCELLISTITEM = 1;

  private static final int LAYOUT_DIALOGREBOOKCONFIRMATION = 2;

  private static final int LAYOUT_DIALOGREBOOKTROLLEYUPDATED = 3;

  private static final int LAYOUT_DIVIDERVIEW = 4;

  private static final int LAYOUT_FRAGMENTORDERLIST = 5;

  private static final int LAYOUT_FRAGMENTPROBLEMWITHMYORDER = 6;

  private static final int LAYOUT_HEADERH1 = 7;

  private static final int LAYOUT_HEADERH2 = 8;

  private static final int LAYOUT_HEADERH3 = 9;

  private static final int LAYOUT_LAYOUTACTIONBUTTON = 10;

  private static final int LAYOUT_LAYOUTCANCELREASONFRAGMENT = 11;

  /**
   * Together with LAYOUT_LAYOUTLOADING (14) and LAYOUT_LAYOUTNOORDER (15), this is one of only
   * three codes that the View[] overload of getDataBinder handles.
   */
  private static final int LAYOUT_LAYOUTERROR = 12;

  private static final int LAYOUT_LAYOUTLEARNMOREABOUT = 13;

  private static final int LAYOUT_LAYOUTLOADING = 14;

  private static final int LAYOUT_LAYOUTNOORDER = 15;

  private static final int LAYOUT_LISTITEMREBOOKUNAVAILABLE = 16;

  private static final int LAYOUT_ORDERDETAILALREADYAMENDINGDIALOG = 17;

  private static final int LAYOUT_ORDERDETAILSEAMLESSAMENDDIALOG = 18;

  /**
   * This is one of six codes whose layout exists in both the default and the sw600dp folder, so
   * its case accepts two different tags.
   */
  private static final int LAYOUT_ORDERDETAILSINFO = 19;

  private static final int LAYOUT_ORDERDETAILSREDESIGN = 20;

  private static final int LAYOUT_ORDERLISTENTRY = 21;

  private static final int LAYOUT_ORDERLISTLAYOUT = 22;

  private static final int LAYOUT_ORDERSUBSTITUTEITEMLIST = 23;

  private static final int LAYOUT_ORDERSHISTORYLISTLAYOUT = 24;

  private static final int LAYOUT_PAYMENTSUMMARYLAYOUT = 25;

  private static final int LAYOUT_TOPINFOSECTION = 26;

  private static final int LAYOUT_TROLLEYHEADERDEPT = 27;

  private static final int LAYOUT_VIEWERROR = 28;

  private static final int LAYOUT_VIEWOLDERORDERLISTHEADER = 29;

  private static final int LAYOUT_VIEWORDERLISTENTRY = 30;

  private static final int LAYOUT_YOURORDERSLISTITEM = 31;

  /**
   * The capacity of 31 matches the 31 puts below, so the array does not have to grow while the
   * static block runs. Keys are this module's R.layout ids and values are the local codes.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(31);

  static {
    // Each put pairs a layout resource with its local code. A layout that is not put here makes
    // getDataBinder return null for it, even if the switch has a case for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.cancel_list_item, LAYOUT_CANCELLISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_rebook_confirmation, LAYOUT_DIALOGREBOOKCONFIRMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_rebook_trolley_updated, LAYOUT_DIALOGREBOOKTROLLEYUPDATED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.divider_view, LAYOUT_DIVIDERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_order_list, LAYOUT_FRAGMENTORDERLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_problem_with_my_order, LAYOUT_FRAGMENTPROBLEMWITHMYORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_h1, LAYOUT_HEADERH1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_h2, LAYOUT_HEADERH2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.header_h3, LAYOUT_HEADERH3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_action_button, LAYOUT_LAYOUTACTIONBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_cancel_reason_fragment, LAYOUT_LAYOUTCANCELREASONFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_error, LAYOUT_LAYOUTERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_learn_more_about, LAYOUT_LAYOUTLEARNMOREABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_loading, LAYOUT_LAYOUTLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.layout_no_order, LAYOUT_LAYOUTNOORDER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_item_rebook_unavailable, LAYOUT_LISTITEMREBOOKUNAVAILABLE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_detail_already_amending_dialog, LAYOUT_ORDERDETAILALREADYAMENDINGDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_detail_seamless_amend_dialog, LAYOUT_ORDERDETAILSEAMLESSAMENDDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_details_info, LAYOUT_ORDERDETAILSINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_details_redesign, LAYOUT_ORDERDETAILSREDESIGN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_list_entry, LAYOUT_ORDERLISTENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_list_layout, LAYOUT_ORDERLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.order_substitute_item_list, LAYOUT_ORDERSUBSTITUTEITEMLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.orders_history_list_layout, LAYOUT_ORDERSHISTORYLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.payment_summary_layout, LAYOUT_PAYMENTSUMMARYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.top_info_section, LAYOUT_TOPINFOSECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.trolley_header_dept, LAYOUT_TROLLEYHEADERDEPT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_error, LAYOUT_VIEWERROR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_older_order_list_header, LAYOUT_VIEWOLDERORDERLISTHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_order_list_entry, LAYOUT_VIEWORDERLISTENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.your_orders_list_item, LAYOUT_YOURORDERSLISTITEM);
  }

  /**
   * Builds the binding for a layout whose root is one view. The result is the binding, or null
   * when layoutId is not one of this module's layouts, or an exception when the tag is absent or
   * wrong. Example: R.layout.fragment_order_list maps to code 5. A tag of
   * "layout-sw600dp/fragment_order_list_0" fails the first equals, matches the second, and yields
   * FragmentOrderListBindingSw600dpImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A code of 0 means the id is not in the table. In that case every tag check is skipped and
    // the method falls through to return null.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The tag is checked before the switch, so a known layout whose root has no tag fails with
      // RuntimeException rather than with the per-layout IllegalArgumentException.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case calls equals on a string literal. A tag that is not a String, or a String with
      // other characters, never matches and reaches that case's throw. Every code from 1 to 31 has
      // a case, so a known id always either returns a binding or throws.
      switch(localizedLayoutId) {
        case  LAYOUT_CANCELLISTITEM: {
          // The tag must match exactly. For example, "layout/divider_view_0" arriving on this case
          // throws IllegalArgumentException naming cancel_list_item and the received tag.
          if ("layout/cancel_list_item_0".equals(tag)) {
            return new CancelListItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for cancel_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREBOOKCONFIRMATION: {
          if ("layout/dialog_rebook_confirmation_0".equals(tag)) {
            return new DialogRebookConfirmationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_rebook_confirmation is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREBOOKTROLLEYUPDATED: {
          if ("layout/dialog_rebook_trolley_updated_0".equals(tag)) {
            return new DialogRebookTrolleyUpdatedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_rebook_trolley_updated is invalid. Received: " + tag);
        }
        case  LAYOUT_DIVIDERVIEW: {
          if ("layout/divider_view_0".equals(tag)) {
            return new DividerViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for divider_view is invalid. Received: " + tag);
        }
        // Two tags are accepted here: the default folder's tag and the sw600dp folder's tag. Each
        // builds its own binding class, while both map to the same layout id.
        case  LAYOUT_FRAGMENTORDERLIST: {
          if ("layout/fragment_order_list_0".equals(tag)) {
            return new FragmentOrderListBindingImpl(component, view);
          }
          if ("layout-sw600dp/fragment_order_list_0".equals(tag)) {
            return new FragmentOrderListBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_order_list is invalid. Received: " + tag);
        }
        // Here the sw600dp tag is tested first, unlike in fragment_order_list. The two tags are
        // different strings, so at most one test can match and the order does not change the
        // result.
        case  LAYOUT_FRAGMENTPROBLEMWITHMYORDER: {
          if ("layout-sw600dp/fragment_problem_with_my_order_0".equals(tag)) {
            return new FragmentProblemWithMyOrderBindingSw600dpImpl(component, view);
          }
          if ("layout/fragment_problem_with_my_order_0".equals(tag)) {
            return new FragmentProblemWithMyOrderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_problem_with_my_order is invalid. Received: " + tag);
        }
        case  LAYOUT_HEADERH1: {
          if ("layout/header_h1_0".equals(tag)) {
            return new HeaderH1BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for header_h1 is invalid. Received: " + tag);
        }
        case  LAYOUT_HEADERH2: {
          if ("layout/header_h2_0".equals(tag)) {
            return new HeaderH2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for header_h2 is invalid. Received: " + tag);
        }
        case  LAYOUT_HEADERH3: {
          if ("layout/header_h3_0".equals(tag)) {
            return new HeaderH3BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for header_h3 is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTACTIONBUTTON: {
          if ("layout/layout_action_button_0".equals(tag)) {
            return new LayoutActionButtonBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_action_button is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTCANCELREASONFRAGMENT: {
          if ("layout/layout_cancel_reason_fragment_0".equals(tag)) {
            return new LayoutCancelReasonFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_cancel_reason_fragment is invalid. Received: " + tag);
        }
        // The constructor for this binding takes a view array, so the single root is wrapped in a
        // one-element array. layout_loading and layout_no_order are handled the same way below.
        case  LAYOUT_LAYOUTERROR: {
          if ("layout/layout_error_0".equals(tag)) {
            return new LayoutErrorBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_error is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLEARNMOREABOUT: {
          if ("layout/layout_learn_more_about_0".equals(tag)) {
            return new LayoutLearnMoreAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_learn_more_about is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLOADING: {
          if ("layout/layout_loading_0".equals(tag)) {
            return new LayoutLoadingBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNOORDER: {
          if ("layout/layout_no_order_0".equals(tag)) {
            return new LayoutNoOrderBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for layout_no_order is invalid. Received: " + tag);
        }
        case  LAYOUT_LISTITEMREBOOKUNAVAILABLE: {
          if ("layout/list_item_rebook_unavailable_0".equals(tag)) {
            return new ListItemRebookUnavailableBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for list_item_rebook_unavailable is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERDETAILALREADYAMENDINGDIALOG: {
          if ("layout/order_detail_already_amending_dialog_0".equals(tag)) {
            return new OrderDetailAlreadyAmendingDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_detail_already_amending_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERDETAILSEAMLESSAMENDDIALOG: {
          if ("layout/order_detail_seamless_amend_dialog_0".equals(tag)) {
            return new OrderDetailSeamlessAmendDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_detail_seamless_amend_dialog is invalid. Received: " + tag);
        }
        // The sw600dp tag is checked first, and then the default tag; a tag from any other folder
        // throws.
        case  LAYOUT_ORDERDETAILSINFO: {
          if ("layout-sw600dp/order_details_info_0".equals(tag)) {
            return new OrderDetailsInfoBindingSw600dpImpl(component, view);
          }
          if ("layout/order_details_info_0".equals(tag)) {
            return new OrderDetailsInfoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_details_info is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERDETAILSREDESIGN: {
          if ("layout/order_details_redesign_0".equals(tag)) {
            return new OrderDetailsRedesignBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_details_redesign is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERLISTENTRY: {
          if ("layout/order_list_entry_0".equals(tag)) {
            return new OrderListEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_list_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERLISTLAYOUT: {
          if ("layout/order_list_layout_0".equals(tag)) {
            return new OrderListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERSUBSTITUTEITEMLIST: {
          if ("layout/order_substitute_item_list_0".equals(tag)) {
            return new OrderSubstituteItemListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for order_substitute_item_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ORDERSHISTORYLISTLAYOUT: {
          if ("layout/orders_history_list_layout_0".equals(tag)) {
            return new OrdersHistoryListLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for orders_history_list_layout is invalid. Received: " + tag);
        }
        // Default first, then sw600dp. The result is the same in either order because the two
        // strings differ.
        case  LAYOUT_PAYMENTSUMMARYLAYOUT: {
          if ("layout/payment_summary_layout_0".equals(tag)) {
            return new PaymentSummaryLayoutBindingImpl(component, view);
          }
          if ("layout-sw600dp/payment_summary_layout_0".equals(tag)) {
            return new PaymentSummaryLayoutBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for payment_summary_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TOPINFOSECTION: {
          if ("layout-sw600dp/top_info_section_0".equals(tag)) {
            return new TopInfoSectionBindingSw600dpImpl(component, view);
          }
          if ("layout/top_info_section_0".equals(tag)) {
            return new TopInfoSectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for top_info_section is invalid. Received: " + tag);
        }
        case  LAYOUT_TROLLEYHEADERDEPT: {
          if ("layout/trolley_header_dept_0".equals(tag)) {
            return new TrolleyHeaderDeptBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for trolley_header_dept is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWERROR: {
          if ("layout/view_error_0".equals(tag)) {
            return new ViewErrorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_error is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWOLDERORDERLISTHEADER: {
          if ("layout/view_older_order_list_header_0".equals(tag)) {
            return new ViewOlderOrderListHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_older_order_list_header is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWORDERLISTENTRY: {
          if ("layout/view_order_list_entry_0".equals(tag)) {
            return new ViewOrderListEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_order_list_entry is invalid. Received: " + tag);
        }
        // The last case, your_orders_list_item, also accepts both the default and the sw600dp tag.
        case  LAYOUT_YOURORDERSLISTITEM: {
          if ("layout/your_orders_list_item_0".equals(tag)) {
            return new YourOrdersListItemBindingImpl(component, view);
          }
          if ("layout-sw600dp/your_orders_list_item_0".equals(tag)) {
            return new YourOrdersListItemBindingSw600dpImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for your_orders_list_item is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when layoutId has no local code, because every code that is found either
    // returns a binding or throws inside the switch.
    return null;
  }

  /**
   * The overload for a layout whose root yields several views. Only views[0] is inspected for the
   * tag, and the whole array is handed to the binding constructor.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which keeps the views[0] access below
    // in bounds.
    if(views == null || views.length == 0) {
      return null;
    }
    // The same lookup as the single-view overload is used here, and a code of 0 again leads to
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Only codes 12, 14 and 15 have cases here. Any other known layout falls through to return
      // null even with a valid tag; for example, code 5 for fragment_order_list returns null from
      // this overload.
      switch(localizedLayoutId) {
        case  LAYOUT_LAYOUTERROR: {
          if ("layout/layout_error_0".equals(tag)) {
            // The caller's array is passed on as is, whereas the single-view overload wraps one
            // view into a new array.
            return new LayoutErrorBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_error is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLOADING: {
          if ("layout/layout_loading_0".equals(tag)) {
            return new LayoutLoadingBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTNOORDER: {
          if ("layout/layout_no_order_0".equals(tag)) {
            return new LayoutNoOrderBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for layout_no_order is invalid. Received: " + tag);
        }
      }
    }
    // Null here covers both an id outside this module and a known id whose layout this overload
    // does not handle.
    return null;
  }

  /**
   * The reverse of the tag checks in getDataBinder. Tags from both folders give the same id:
   * "layout-sw600dp/top_info_section_0" and "layout/top_info_section_0" both return
   * R.layout.top_info_section.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0, the same value that an unknown tag yields below.
    if (tag == null) {
      return 0;
    }
    // The first read of InnerLayoutIdLookup.sKeys loads that nested class, so its static block
    // runs on the first call here rather than when DataBinderMapperImpl itself loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check comes before unboxing. Returning the Integer straight into int would throw
    // NullPointerException for a tag not in the map, so 0 is returned instead.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Maps an id in the range 0 to 6 to its name, for example 4 to "isVisible". Any other id, such
   * as 7 or -1, gives null because SparseArray.get returns null for an absent key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // As with getLayoutId, the first call loads InnerBrLookup and runs its static block.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Each call creates four new mapper instances and returns them in a new list. The library's base
   * adapters mapper comes first, followed by three mappers from other modules.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 4 matches the four mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    // The mapper for androidx data binding's base adapters library.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.base.core.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.designlibrary.DataBinderMapperImpl());
    result.add(new com.zalmelix.android.product.ui.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holds the names for ids 0 to 6. The capacity of 7 matches the seven puts below.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(7);

    static {
      // Id 0 names "_all"; the other six ids follow in the order of their names.
      sKeys.put(0, "_all");
      sKeys.put(1, "askForRefundClick");
      sKeys.put(2, "contactUsClick");
      sKeys.put(3, "fragment");
      sKeys.put(4, "isVisible");
      sKeys.put(5, "rowState");
      sKeys.put(6, "viewmodel");
    }
  }

  /**
   * Keyed by the tag string that getLayoutId receives. Each layout has one entry per folder it
   * appears in.
   */
  private static class InnerLayoutIdLookup {
    /**
     * There are 37 entries: 31 layouts plus a second key for each of the six that also have an
     * sw600dp tag. HashMap rounds the capacity of 37 up to 64, which gives a resize threshold of
     * 48 at the default load factor, so no rehash happens during the 37 puts.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(37);

    static {
      // Each tag maps to its layout's R id. These strings must equal those tested in
      // getDataBinder, or getLayoutId and getDataBinder will disagree about a tag.
      sKeys.put("layout/cancel_list_item_0", com.zalmelix.android.orders.R.layout.cancel_list_item);
      sKeys.put("layout/dialog_rebook_confirmation_0", com.zalmelix.android.orders.R.layout.dialog_rebook_confirmation);
      sKeys.put("layout/dialog_rebook_trolley_updated_0", com.zalmelix.android.orders.R.layout.dialog_rebook_trolley_updated);
      sKeys.put("layout/divider_view_0", com.zalmelix.android.orders.R.layout.divider_view);
      sKeys.put("layout/fragment_order_list_0", com.zalmelix.android.orders.R.layout.fragment_order_list);
      // This is the second key for fragment_order_list; the sw600dp tag resolves to the same
      // layout id as the default one.
      sKeys.put("layout-sw600dp/fragment_order_list_0", com.zalmelix.android.orders.R.layout.fragment_order_list);
      // fragment_problem_with_my_order is listed with its sw600dp tag first; the order of puts
      // does not matter, because the keys differ.
      sKeys.put("layout-sw600dp/fragment_problem_with_my_order_0", com.zalmelix.android.orders.R.layout.fragment_problem_with_my_order);
      sKeys.put("layout/fragment_problem_with_my_order_0", com.zalmelix.android.orders.R.layout.fragment_problem_with_my_order);
      sKeys.put("layout/header_h1_0", com.zalmelix.android.orders.R.layout.header_h1);
      sKeys.put("layout/header_h2_0", com.zalmelix.android.orders.R.layout.header_h2);
      sKeys.put("layout/header_h3_0", com.zalmelix.android.orders.R.layout.header_h3);
      sKeys.put("layout/layout_action_button_0", com.zalmelix.android.orders.R.layout.layout_action_button);
      sKeys.put("layout/layout_cancel_reason_fragment_0", com.zalmelix.android.orders.R.layout.layout_cancel_reason_fragment);
      sKeys.put("layout/layout_error_0", com.zalmelix.android.orders.R.layout.layout_error);
      sKeys.put("layout/layout_learn_more_about_0", com.zalmelix.android.orders.R.layout.layout_learn_more_about);
      sKeys.put("layout/layout_loading_0", com.zalmelix.android.orders.R.layout.layout_loading);
      sKeys.put("layout/layout_no_order_0", com.zalmelix.android.orders.R.layout.layout_no_order);
      sKeys.put("layout/list_item_rebook_unavailable_0", com.zalmelix.android.orders.R.layout.list_item_rebook_unavailable);
      sKeys.put("layout/order_detail_already_amending_dialog_0", com.zalmelix.android.orders.R.layout.order_detail_already_amending_dialog);
      sKeys.put("layout/order_detail_seamless_amend_dialog_0", com.zalmelix.android.orders.R.layout.order_detail_seamless_amend_dialog);
      // order_details_info also has two keys that resolve to a single id.
      sKeys.put("layout-sw600dp/order_details_info_0", com.zalmelix.android.orders.R.layout.order_details_info);
      sKeys.put("layout/order_details_info_0", com.zalmelix.android.orders.R.layout.order_details_info);
      sKeys.put("layout/order_details_redesign_0", com.zalmelix.android.orders.R.layout.order_details_redesign);
      sKeys.put("layout/order_list_entry_0", com.zalmelix.android.orders.R.layout.order_list_entry);
      sKeys.put("layout/order_list_layout_0", com.zalmelix.android.orders.R.layout.order_list_layout);
      sKeys.put("layout/order_substitute_item_list_0", com.zalmelix.android.orders.R.layout.order_substitute_item_list);
      sKeys.put("layout/orders_history_list_layout_0", com.zalmelix.android.orders.R.layout.orders_history_list_layout);
      sKeys.put("layout/payment_summary_layout_0", com.zalmelix.android.orders.R.layout.payment_summary_layout);
      // payment_summary_layout's sw600dp key, the fourth of the six double entries.
      sKeys.put("layout-sw600dp/payment_summary_layout_0", com.zalmelix.android.orders.R.layout.payment_summary_layout);
      // top_info_section's pair of keys, sw600dp listed first.
      sKeys.put("layout-sw600dp/top_info_section_0", com.zalmelix.android.orders.R.layout.top_info_section);
      sKeys.put("layout/top_info_section_0", com.zalmelix.android.orders.R.layout.top_info_section);
      sKeys.put("layout/trolley_header_dept_0", com.zalmelix.android.orders.R.layout.trolley_header_dept);
      sKeys.put("layout/view_error_0", com.zalmelix.android.orders.R.layout.view_error);
      sKeys.put("layout/view_older_order_list_header_0", com.zalmelix.android.orders.R.layout.view_older_order_list_header);
      sKeys.put("layout/view_order_list_entry_0", com.zalmelix.android.orders.R.layout.view_order_list_entry);
      sKeys.put("layout/your_orders_list_item_0", com.zalmelix.android.orders.R.layout.your_orders_list_item);
      // your_orders_list_item's sw600dp key, which completes the 37 entries.
      sKeys.put("layout-sw600dp/your_orders_list_item_0", com.zalmelix.android.orders.R.layout.your_orders_list_item);
    }
  }
}
