/*
 * Declares the public view handles of the top info section layout and the static entry points that
 * create a binding for it. The inflate overloads inflate R.layout.top_info_section through
 * ViewDataBinding.inflateInternal, and the bind overloads wrap a view already inflated from that
 * layout. In both cases the data binding library picks the subclass that matches the inflated
 * layout variant, and that subclass fills the fields through the protected constructor. Overloads
 * without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

/**
 * Abstract so that each layout variant can supply its own slot mapping while callers work with
 * this one type.
 */
public abstract class TopInfoSectionBinding extends ViewDataBinding {
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout bannerAmendLoyalty;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnLeaveFeedback;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnRebook;

  @NonNull
  public final androidx.appcompat.widget.AppCompatButton btnShopAgain;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView cancelAmendOrder;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView cancelOrder;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout containerNoteCard;

  @NonNull
  public final androidx.constraintlayout.widget.Group groupRebook;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivStatus;

  /**
   * This is a nested binding for an included layout, not a view; its views are reached through its
   * own fields or its getRoot().
   */
  @NonNull
  public final com.zalmelix.android.orders.databinding.OrderDetailsInfoBinding layoutOrderInfo;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView notecardActionBtn;

  @NonNull
  public final com.zalmelix.android.designlibrary.view.orderProgress.OrderStateView orderStateDetailPage;

  @NonNull
  public final android.widget.ProgressBar pBar;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvActionItems;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvCallUs;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvError;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvHeading;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvRebookMessage;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvSubHeading;

  @NonNull
  public final androidx.appcompat.widget.AppCompatTextView tvSubHeading2;

  /**
   * Only stores references. The subclass decides which view goes into which parameter, and the
   * parameters follow field-name order, not slot order.
   */
  protected TopInfoSectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.constraintlayout.widget.ConstraintLayout bannerAmendLoyalty,
      androidx.appcompat.widget.AppCompatButton btnLeaveFeedback,
      androidx.appcompat.widget.AppCompatButton btnRebook,
      androidx.appcompat.widget.AppCompatButton btnShopAgain,
      androidx.appcompat.widget.AppCompatTextView cancelAmendOrder,
      androidx.appcompat.widget.AppCompatTextView cancelOrder,
      androidx.constraintlayout.widget.ConstraintLayout containerNoteCard,
      androidx.constraintlayout.widget.Group groupRebook,
      androidx.appcompat.widget.AppCompatImageView ivStatus,
      com.zalmelix.android.orders.databinding.OrderDetailsInfoBinding layoutOrderInfo,
      androidx.appcompat.widget.AppCompatTextView notecardActionBtn,
      com.zalmelix.android.designlibrary.view.orderProgress.OrderStateView orderStateDetailPage,
      android.widget.ProgressBar pBar,
      androidx.recyclerview.widget.RecyclerView rvActionItems,
      androidx.appcompat.widget.AppCompatTextView tvCallUs,
      androidx.appcompat.widget.AppCompatTextView tvError,
      androidx.appcompat.widget.AppCompatTextView tvHeading,
      androidx.appcompat.widget.AppCompatTextView tvRebookMessage,
      androidx.appcompat.widget.AppCompatTextView tvSubHeading,
      androidx.appcompat.widget.AppCompatTextView tvSubHeading2) {
    // _localFieldCount tells the base class how many observed-object slots to reserve for
    // onFieldChange.
    super(_bindingComponent, _root, _localFieldCount);
    this.bannerAmendLoyalty = bannerAmendLoyalty;
    this.btnLeaveFeedback = btnLeaveFeedback;
    this.btnRebook = btnRebook;
    this.btnShopAgain = btnShopAgain;
    this.cancelAmendOrder = cancelAmendOrder;
    this.cancelOrder = cancelOrder;
    this.containerNoteCard = containerNoteCard;
    this.groupRebook = groupRebook;
    this.ivStatus = ivStatus;
    this.layoutOrderInfo = layoutOrderInfo;
    this.notecardActionBtn = notecardActionBtn;
    this.orderStateDetailPage = orderStateDetailPage;
    this.pBar = pBar;
    this.rvActionItems = rvActionItems;
    this.tvCallUs = tvCallUs;
    this.tvError = tvError;
    this.tvHeading = tvHeading;
    this.tvRebookMessage = tvRebookMessage;
    this.tvSubHeading = tvSubHeading;
    this.tvSubHeading2 = tvSubHeading2;
  }

  @NonNull
  public static TopInfoSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component, which stays null unless the app sets one through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TopInfoSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root; in either case a non-null root
    // supplies the layout parameters.
    return ViewDataBinding.<TopInfoSectionBinding>inflateInternal(inflater, R.layout.top_info_section, root, attachToRoot, component);
  }

  @NonNull
  public static TopInfoSectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TopInfoSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is passed, so the root gets no parent layout parameters and is not attached; the
    // caller must add it to a container.
    return ViewDataBinding.<TopInfoSectionBinding>inflateInternal(inflater, R.layout.top_info_section, null, false, component);
  }

  public static TopInfoSectionBinding bind(@NonNull View view) {
    // Uses the default component, as the single-argument inflate does.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TopInfoSectionBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding over an existing view; the cast holds only when the view was inflated
    // from top_info_section.
    return (TopInfoSectionBinding)bind(component, view, R.layout.top_info_section);
  }
}
