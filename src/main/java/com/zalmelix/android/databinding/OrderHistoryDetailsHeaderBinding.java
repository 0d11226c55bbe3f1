/*
 * Gives typed access to the views of the order history details header layout and holds the
 * OrderDetailsViewModel bound to it. Callers get an instance from the static inflate or bind
 * factories. Every overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * R.layout.order_history_details_header, and the shorter overloads supply
 * DataBindingUtil.getDefaultComponent(). The constructor stores each view once in a public final
 * field, so the references stay fixed for the binding's lifetime. setModel is abstract: a subclass
 * records the model in the protected mModel and applies it to the views, while getModel only reads
 * that field back.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.orders.OrderDetailsViewModel;
import com.zalmelix.android.app.view.WismoProgressView;
import com.zalmelix.android.base.core.view.ui.SafeRecyclerView;
import com.zalmelix.android.designlibrary.view.banner.AsdaBanner;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen;

/**
 * Abstract because applying the model to the views is left to a subclass; the static factories
 * return that subclass typed as this class.
 */
public abstract class OrderHistoryDetailsHeaderBinding extends ViewDataBinding {
  /**
   * The buttons use three design-library types. amendOrder, continueShoppingButton, feedbackButton
   * and lastMileCheckinButton are primary green buttons. askRefundBtn, cancelOrder, refundHelpBtn,
   * returnsBtn and stopAmending are secondary green buttons. editPaymentButton is the only primary
   * blue button.
   */
  @NonNull
  public final PrimaryButtonGreen amendOrder;

  @NonNull
  public final TextView amendReminder;

  @NonNull
  public final TextView amountUsedHeader;

  @NonNull
  public final ConstraintLayout askAsdaHeaderContainer;

  @NonNull
  public final ImageView askAsdaImg;

  @NonNull
  public final ConstraintLayout askAsdaRefundContainer;

  @NonNull
  public final ImageView askAsdaRefundImg;

  @NonNull
  public final TextView askAsdaRefundSubTitle;

  @NonNull
  public final TextView askAsdaRefundTitle;

  @NonNull
  public final TextView askAsdaSubTitle;

  @NonNull
  public final TextView askAsdaTitle;

  @NonNull
  public final SecondaryButtonGreen askRefundBtn;

  @NonNull
  public final TextView authMessage;

  @NonNull
  public final AsdaBanner bannerAmendLoyalty;

  @NonNull
  public final ConstraintLayout bottomSection;

  @NonNull
  public final ConstraintLayout bottomSectionContainer;

  /**
   * Divider fields such as this one are typed as plain View, so only View methods such as
   * setVisibility are reachable without a cast.
   */
  @NonNull
  public final View bottomSectionDivider;

  @NonNull
  public final ConstraintLayout buttonContainer;

  @NonNull
  public final View buttonDivider;

  @NonNull
  public final SecondaryButtonGreen cancelOrder;

  @NonNull
  public final TextView cardExpiry;

  @NonNull
  public final TextView cardHolderName;

  /**
   * A ConstraintLayout Barrier is a layout helper, not visible content: it sits at the edge of the
   * views it references, so changing their size or visibility moves anything constrained to it.
   */
  @NonNull
  public final Barrier chatBotAlignGroup;

  @NonNull
  public final PrimaryButtonGreen continueShoppingButton;

  @NonNull
  public final TextView deliveryAddress;

  @NonNull
  public final TextView deliveryDetails;

  @NonNull
  public final ConstraintLayout deliveryDetailsContainer;

  @NonNull
  public final View deliveryDivider;

  @NonNull
  public final View deliveryDivider2;

  @NonNull
  public final ImageView deliveryIcon;

  /**
   * A FrameLayout, while the similar driverIconBackground is a plain View; code that adds children
   * to one or casts it must respect the different types.
   */
  @NonNull
  public final FrameLayout deliveryIconBackground;

  @NonNull
  public final ConstraintLayout deliveryInfo;

  @NonNull
  public final TextView deliveryTime;

  @NonNull
  public final FrameLayout deliveryTimeBackground;

  @NonNull
  public final ImageView deliveryTimeIcon;

  @NonNull
  public final TextView deliveryTrackLink;

  @NonNull
  public final TextView detailsText;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView driverDeliveryIcon;

  @NonNull
  public final View driverIconBackground;

  @NonNull
  public final TextView driverNameRegistration;

  @NonNull
  public final PrimaryButtonBlue editPaymentButton;

  @NonNull
  public final PrimaryButtonGreen feedbackButton;

  @NonNull
  public final TextView feedbackText;

  /**
   * The gift card area is split over a container, a details view, header and footer dividers and
   * two header texts, with amountUsedHeader declared separately above.
   */
  @NonNull
  public final ConstraintLayout giftCardDetailsContainer;

  @NonNull
  public final View giftCardDetailsView;

  @NonNull
  public final View giftCardFooterDivider;

  @NonNull
  public final View giftCardHeaderDivider;

  @NonNull
  public final TextView giftCardsHeader;

  @NonNull
  public final PrimaryButtonGreen lastMileCheckinButton;

  /**
   * The nilpicks section has five members: a divider, header text, header divider, FrameLayout
   * header view and list. Unlike the substitution and refund sections, it has no list divider and
   * no trolley header divider.
   */
  @NonNull
  public final View nilpicksDivider;

  @NonNull
  public final TextView nilpicksHeader;

  @NonNull
  public final View nilpicksHeaderDivider;

  @NonNull
  public final FrameLayout nilpicksHeaderView;

  @NonNull
  public final SafeRecyclerView nilpicksList;

  @NonNull
  public final WismoProgressView orderDetailProgress;

  @NonNull
  public final TextView orderNotSettledError;

  @NonNull
  public final TextView orderNumber;

  @NonNull
  public final TextView orderNumberHeading;

  @NonNull
  public final TextView orderTotal;

  @NonNull
  public final TextView orderTotalHeading;

  @NonNull
  public final View orderedItemsDivider;

  @NonNull
  public final TextView orderedItemsHeader;

  @NonNull
  public final TextView paymentCard;

  @NonNull
  public final ImageView paymentCardIcon;

  @NonNull
  public final TextView paymentErrorMsg;

  @NonNull
  public final ConstraintLayout paymentMethodContainer;

  @NonNull
  public final TextView paymentMethodEdit;

  @NonNull
  public final TextView paymentMethodText;

  @NonNull
  public final TextView preDeliveryText;

  /**
   * The refund approved, refund cancelled and refund in-progress sections each repeat the same six
   * members: a divider, header text, FrameLayout header view, SafeRecyclerView list, list divider
   * and trolley header divider. The substitutions section further down has the same six.
   */
  @NonNull
  public final View refundApprovedDivider;

  @NonNull
  public final TextView refundApprovedHeader;

  @NonNull
  public final FrameLayout refundApprovedHeaderView;

  @NonNull
  public final SafeRecyclerView refundApprovedList;

  @NonNull
  public final View refundApprovedListDivider;

  @NonNull
  public final View refundApprovedTrolleyHeaderDivider;

  @NonNull
  public final View refundCancelledDivider;

  @NonNull
  public final TextView refundCancelledHeader;

  @NonNull
  public final FrameLayout refundCancelledHeaderView;

  @NonNull
  public final SafeRecyclerView refundCancelledList;

  @NonNull
  public final View refundCancelledListDivider;

  @NonNull
  public final View refundCancelledTrolleyHeaderDivider;

  /**
   * A ConstraintLayout Group only lists referenced view ids; setting its visibility applies that
   * visibility to every referenced view at once, overriding the views' own visibility settings.
   */
  @NonNull
  public final Group refundGroup;

  @NonNull
  public final SecondaryButtonGreen refundHelpBtn;

  @NonNull
  public final View refundInProgressDivider;

  @NonNull
  public final TextView refundInProgressHeader;

  @NonNull
  public final FrameLayout refundInProgressHeaderView;

  @NonNull
  public final SafeRecyclerView refundInProgressList;

  @NonNull
  public final View refundInProgressListDivider;

  @NonNull
  public final View refundInProgressTrolleyHeaderDivider;

  @NonNull
  public final TextView refundTitle;

  @NonNull
  public final TextView reorder;

  @NonNull
  public final SecondaryButtonGreen returnsBtn;

  @NonNull
  public final TextView showGiftCardDetailsHeader;

  /**
   * Like chatBotAlignGroup, a layout helper whose position follows the views it references rather
   * than a fixed offset.
   */
  @NonNull
  public final Barrier statusBarrier;

  @NonNull
  public final SecondaryButtonGreen stopAmending;

  @NonNull
  public final FrameLayout substituteOrderDetailsTrolleyHeader;

  @NonNull
  public final View substitutionsDivider;

  @NonNull
  public final TextView substitutionsHeader;

  @NonNull
  public final FrameLayout substitutionsHeaderView;

  @NonNull
  public final SafeRecyclerView substitutionsList;

  @NonNull
  public final View substitutionsListDivider;

  @NonNull
  public final View substitutionsTrolleyHeaderDivider;

  @NonNull
  public final View summaryDivider;

  /**
   * An AppCompatTextView rather than a plain TextView; since AppCompatTextView extends TextView,
   * code that only needs TextView methods works with either type.
   */
  @NonNull
  public final AppCompatTextView textVatReceipt;

  /**
   * The top area nests two container types: ConstraintLayout for topContainer and topSection, and
   * FrameLayout for topLayout and topSectionOrder, so casts and layout-param code must match each
   * field's type.
   */
  @NonNull
  public final ConstraintLayout topContainer;

  @NonNull
  public final FrameLayout topLayout;

  @NonNull
  public final ConstraintLayout topSection;

  @NonNull
  public final FrameLayout topSectionOrder;

  @NonNull
  public final TextView trackingError;

  @NonNull
  public final View trolleyHeaderDivider;

  @NonNull
  public final FrameLayout trolleyHeaderView;

  @NonNull
  public final TextView trolleyItemsHeading;

  @NonNull
  public final AsdaBanner vatAvailabilityBanner;

  /**
   * A Guideline places other views at a fixed offset or percentage of its parent; it draws nothing
   * itself.
   */
  @NonNull
  public final Guideline verticalCenterGuideline;

  @NonNull
  public final View viewBottom;

  @Bindable
  protected OrderDetailsViewModel mModel;

  protected OrderHistoryDetailsHeaderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, PrimaryButtonGreen amendOrder, TextView amendReminder,
      TextView amountUsedHeader, ConstraintLayout askAsdaHeaderContainer, ImageView askAsdaImg,
      ConstraintLayout askAsdaRefundContainer, ImageView askAsdaRefundImg,
      TextView askAsdaRefundSubTitle, TextView askAsdaRefundTitle, TextView askAsdaSubTitle,
      TextView askAsdaTitle, SecondaryButtonGreen askRefundBtn, TextView authMessage,
      AsdaBanner bannerAmendLoyalty, ConstraintLayout bottomSection,
      ConstraintLayout bottomSectionContainer, View bottomSectionDivider,
      ConstraintLayout buttonContainer, View buttonDivider, SecondaryButtonGreen cancelOrder,
      TextView cardExpiry, TextView cardHolderName, Barrier chatBotAlignGroup,
      PrimaryButtonGreen continueShoppingButton, TextView deliveryAddress, TextView deliveryDetails,
      ConstraintLayout deliveryDetailsContainer, View deliveryDivider, View deliveryDivider2,
      ImageView deliveryIcon, FrameLayout deliveryIconBackground, ConstraintLayout deliveryInfo,
      TextView deliveryTime, FrameLayout deliveryTimeBackground, ImageView deliveryTimeIcon,
      TextView deliveryTrackLink, TextView detailsText, View divider, ImageView driverDeliveryIcon,
      View driverIconBackground, TextView driverNameRegistration,
      PrimaryButtonBlue editPaymentButton, PrimaryButtonGreen feedbackButton,
      TextView feedbackText, ConstraintLayout giftCardDetailsContainer, View giftCardDetailsView,
      View giftCardFooterDivider, View giftCardHeaderDivider, TextView giftCardsHeader,
      PrimaryButtonGreen lastMileCheckinButton, View nilpicksDivider, TextView nilpicksHeader,
      View nilpicksHeaderDivider, FrameLayout nilpicksHeaderView, SafeRecyclerView nilpicksList,
      WismoProgressView orderDetailProgress, TextView orderNotSettledError, TextView orderNumber,
      TextView orderNumberHeading, TextView orderTotal, TextView orderTotalHeading,
      View orderedItemsDivider, TextView orderedItemsHeader, TextView paymentCard,
      ImageView paymentCardIcon, TextView paymentErrorMsg,
      ConstraintLayout paymentMethodContainer, TextView paymentMethodEdit,
      TextView paymentMethodText, TextView preDeliveryText, View refundApprovedDivider,
      TextView refundApprovedHeader, FrameLayout refundApprovedHeaderView,
      SafeRecyclerView refundApprovedList, View refundApprovedListDivider,
      View refundApprovedTrolleyHeaderDivider, View refundCancelledDivider,
      TextView refundCancelledHeader, FrameLayout refundCancelledHeaderView,
      SafeRecyclerView refundCancelledList, View refundCancelledListDivider,
      View refundCancelledTrolleyHeaderDivider, Group refundGroup,
      SecondaryButtonGreen refundHelpBtn, View refundInProgressDivider,
      TextView refundInProgressHeader, FrameLayout refundInProgressHeaderView,
      SafeRecyclerView refundInProgressList, View refundInProgressListDivider,
      View refundInProgressTrolleyHeaderDivider, TextView refundTitle, TextView reorder,
      SecondaryButtonGreen returnsBtn, TextView showGiftCardDetailsHeader,
      Barrier statusBarrier, SecondaryButtonGreen stopAmending,
      FrameLayout substituteOrderDetailsTrolleyHeader, View substitutionsDivider,
      TextView substitutionsHeader, FrameLayout substitutionsHeaderView,
      SafeRecyclerView substitutionsList, View substitutionsListDivider,
      View substitutionsTrolleyHeaderDivider, View summaryDivider,
      AppCompatTextView textVatReceipt, ConstraintLayout topContainer, FrameLayout topLayout,
      ConstraintLayout topSection, FrameLayout topSectionOrder, TextView trackingError,
      View trolleyHeaderDivider, FrameLayout trolleyHeaderView, TextView trolleyItemsHeading,
      AsdaBanner vatAvailabilityBanner, Guideline verticalCenterGuideline, View viewBottom) {
    // Java requires the super call first; ViewDataBinding records the root view and binding
    // component before any field is set.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment copies one parameter into its matching field. Many parameters share a type
    // (TextView, View, FrameLayout, ConstraintLayout), so reordering the parameter list still
    // compiles but would wire the wrong views. The order must stay in step with the caller's
    // argument list.
    this.amendOrder = amendOrder;
    this.amendReminder = amendReminder;
    this.amountUsedHeader = amountUsedHeader;
    this.askAsdaHeaderContainer = askAsdaHeaderContainer;
    this.askAsdaImg = askAsdaImg;
    this.askAsdaRefundContainer = askAsdaRefundContainer;
    this.askAsdaRefundImg = askAsdaRefundImg;
    this.askAsdaRefundSubTitle = askAsdaRefundSubTitle;
    this.askAsdaRefundTitle = askAsdaRefundTitle;
    this.askAsdaSubTitle = askAsdaSubTitle;
    this.askAsdaTitle = askAsdaTitle;
    this.askRefundBtn = askRefundBtn;
    this.authMessage = authMessage;
    this.bannerAmendLoyalty = bannerAmendLoyalty;
    this.bottomSection = bottomSection;
    this.bottomSectionContainer = bottomSectionContainer;
    this.bottomSectionDivider = bottomSectionDivider;
    this.buttonContainer = buttonContainer;
    this.buttonDivider = buttonDivider;
    this.cancelOrder = cancelOrder;
    this.cardExpiry = cardExpiry;
    this.cardHolderName = cardHolderName;
    this.chatBotAlignGroup = chatBotAlignGroup;
    this.continueShoppingButton = continueShoppingButton;
    this.deliveryAddress = deliveryAddress;
    this.deliveryDetails = deliveryDetails;
    this.deliveryDetailsContainer = deliveryDetailsContainer;
    this.deliveryDivider = deliveryDivider;
    this.deliveryDivider2 = deliveryDivider2;
    this.deliveryIcon = deliveryIcon;
    this.deliveryIconBackground = deliveryIconBackground;
    this.deliveryInfo = deliveryInfo;
    this.deliveryTime = deliveryTime;
    this.deliveryTimeBackground = deliveryTimeBackground;
    this.deliveryTimeIcon = deliveryTimeIcon;
    this.deliveryTrackLink = deliveryTrackLink;
    this.detailsText = detailsText;
    this.divider = divider;
    this.driverDeliveryIcon = driverDeliveryIcon;
    this.driverIconBackground = driverIconBackground;
    this.driverNameRegistration = driverNameRegistration;
    this.editPaymentButton = editPaymentButton;
    this.feedbackButton = feedbackButton;
    this.feedbackText = feedbackText;
    this.giftCardDetailsContainer = giftCardDetailsContainer;
    this.giftCardDetailsView = giftCardDetailsView;
    this.giftCardFooterDivider = giftCardFooterDivider;
    this.giftCardHeaderDivider = giftCardHeaderDivider;
    this.giftCardsHeader = giftCardsHeader;
    this.lastMileCheckinButton = lastMileCheckinButton;
    this.nilpicksDivider = nilpicksDivider;
    this.nilpicksHeader = nilpicksHeader;
    this.nilpicksHeaderDivider = nilpicksHeaderDivider;
    this.nilpicksHeaderView = nilpicksHeaderView;
    this.nilpicksList = nilpicksList;
    this.orderDetailProgress = orderDetailProgress;
    this.orderNotSettledError = orderNotSettledError;
    this.orderNumber = orderNumber;
    this.orderNumberHeading = orderNumberHeading;
    this.orderTotal = orderTotal;
    this.orderTotalHeading = orderTotalHeading;
    this.orderedItemsDivider = orderedItemsDivider;
    this.orderedItemsHeader = orderedItemsHeader;
    this.paymentCard = paymentCard;
    this.paymentCardIcon = paymentCardIcon;
    this.paymentErrorMsg = paymentErrorMsg;
    this.paymentMethodContainer = paymentMethodContainer;
    this.paymentMethodEdit = paymentMethodEdit;
    this.paymentMethodText = paymentMethodText;
    this.preDeliveryText = preDeliveryText;
    this.refundApprovedDivider = refundApprovedDivider;
    this.refundApprovedHeader = refundApprovedHeader;
    this.refundApprovedHeaderView = refundApprovedHeaderView;
    this.refundApprovedList = refundApprovedList;
    this.refundApprovedListDivider = refundApprovedListDivider;
    this.refundApprovedTrolleyHeaderDivider = refundApprovedTrolleyHeaderDivider;
    this.refundCancelledDivider = refundCancelledDivider;
    this.refundCancelledHeader = refundCancelledHeader;
    this.refundCancelledHeaderView = refundCancelledHeaderView;
    this.refundCancelledList = refundCancelledList;
    this.refundCancelledListDivider = refundCancelledListDivider;
    this.refundCancelledTrolleyHeaderDivider = refundCancelledTrolleyHeaderDivider;
    this.refundGroup = refundGroup;
    this.refundHelpBtn = refundHelpBtn;
    this.refundInProgressDivider = refundInProgressDivider;
    this.refundInProgressHeader = refundInProgressHeader;
    this.refundInProgressHeaderView = refundInProgressHeaderView;
    this.refundInProgressList = refundInProgressList;
    this.refundInProgressListDivider = refundInProgressListDivider;
    this.refundInProgressTrolleyHeaderDivider = refundInProgressTrolleyHeaderDivider;
    this.refundTitle = refundTitle;
    this.reorder = reorder;
    this.returnsBtn = returnsBtn;
    this.showGiftCardDetailsHeader = showGiftCardDetailsHeader;
    this.statusBarrier = statusBarrier;
    this.stopAmending = stopAmending;
    this.substituteOrderDetailsTrolleyHeader = substituteOrderDetailsTrolleyHeader;
    this.substitutionsDivider = substitutionsDivider;
    this.substitutionsHeader = substitutionsHeader;
    this.substitutionsHeaderView = substitutionsHeaderView;
    this.substitutionsList = substitutionsList;
    this.substitutionsListDivider = substitutionsListDivider;
    this.substitutionsTrolleyHeaderDivider = substitutionsTrolleyHeaderDivider;
    this.summaryDivider = summaryDivider;
    this.textVatReceipt = textVatReceipt;
    this.topContainer = topContainer;
    this.topLayout = topLayout;
    this.topSection = topSection;
    this.topSectionOrder = topSectionOrder;
    this.trackingError = trackingError;
    this.trolleyHeaderDivider = trolleyHeaderDivider;
    this.trolleyHeaderView = trolleyHeaderView;
    this.trolleyItemsHeading = trolleyItemsHeading;
    this.vatAvailabilityBanner = vatAvailabilityBanner;
    this.verticalCenterGuideline = verticalCenterGuideline;
    this.viewBottom = viewBottom;
  }

  /**
   * Implemented by a subclass, which stores the value in mModel; the annotation allows null.
   */
  public abstract void setModel(@Nullable OrderDetailsViewModel model);

  /**
   * Returns whatever setModel last stored, or null if it has not been called yet.
   */
  @Nullable
  public OrderDetailsViewModel getModel() {
    return mModel;
  }

  /**
   * Passes DataBindingUtil.getDefaultComponent(), which is null unless the app registered one with
   * DataBindingUtil.setDefaultComponent.
   */
  @NonNull
  public static OrderHistoryDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @NonNull
  @Deprecated
  public static OrderHistoryDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.order_history_details_header against root. root supplies
    // the layout params, and attachToRoot true also adds the inflated view to root. The explicit
    // type argument fixes the returned binding type.
    return ViewDataBinding.<OrderHistoryDetailsHeaderBinding>inflateInternal(inflater, R.layout.order_history_details_header, root, attachToRoot, component);
  }

  /**
   * With no parent, the layout root's own layout attributes have nothing to resolve against, so
   * the caller must supply layout params when it adds the view.
   */
  @NonNull
  public static OrderHistoryDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @NonNull
  @Deprecated
  public static OrderHistoryDetailsHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument inflate with root null and attachToRoot false.
    return ViewDataBinding.<OrderHistoryDetailsHeaderBinding>inflateInternal(inflater, R.layout.order_history_details_header, null, false, component);
  }

  /**
   * Binds to a view already inflated from order_history_details_header, using the default
   * component.
   */
  @NonNull
  public static OrderHistoryDetailsHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  // component is a DataBindingComponent passed as Object
  @NonNull
  @Deprecated
  public static OrderHistoryDetailsHeaderBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind looks up the binding for this layout id; the cast holds only when view
    // is the root of that layout.
    return (OrderHistoryDetailsHeaderBinding)bind(component, view, R.layout.order_history_details_header);
  }
}
