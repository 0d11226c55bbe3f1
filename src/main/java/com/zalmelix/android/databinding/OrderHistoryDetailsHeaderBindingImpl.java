/*
 * Keeps an order-details header layout in step with an OrderDetailsViewModel through Android data
 * binding. Twenty observable fields on the model are registered under local ids 0 to 19. A change
 * notification from any of them, a new model from setModel, or invalidateAll sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits, re-reads
 * only the observables whose masks match, and pushes visibility, text, content description and
 * click listeners onto the views. Several visibilities combine two or three flags, and those
 * inputs are read only when an earlier condition needs them.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.R;
import com.zalmelix.android.app.orders.OrderDetailsViewModel;

/**
 * Every view reference comes from one bindings array filled by mapBindings. The three cached
 * click-listener wrappers and mDirtyFlags are the only per-instance state added here. After
 * construction, every read and write of mDirtyFlags happens inside synchronized(this).
 */
public class OrderHistoryDetailsHeaderBindingImpl extends OrderHistoryDetailsHeaderBinding  {

    /**
     * Null because no included layouts are handed to mapBindings, so it resolves no include-layout
     * bindings for this root.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view's resource id to its slot in the bindings array that mapBindings builds, for
     * views found by id. Slots 32 to 108 are given out here, one per id and in order. The lower
     * slots, 0 to 31, are not listed in this map.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each slot number must be unique and stay below the 109 passed to mapBindings in the
        // public constructor. For example, adding one more view by id means using slot 109 and
        // raising that count to 110, or the new view falls outside the array.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.gift_card_details_view, 32);
        sViewsWithIds.put(R.id.button_container, 33);
        sViewsWithIds.put(R.id.last_mile_checkin_button, 34);
        sViewsWithIds.put(R.id.status_barrier, 35);
        sViewsWithIds.put(R.id.ask_asda_header_container, 36);
        sViewsWithIds.put(R.id.ask_asda_img, 37);
        sViewsWithIds.put(R.id.ask_asda_title, 38);
        sViewsWithIds.put(R.id.ask_asda_sub_title, 39);
        sViewsWithIds.put(R.id.divider, 40);
        sViewsWithIds.put(R.id.ask_refund_btn, 41);
        sViewsWithIds.put(R.id.chat_bot_align_group, 42);
        sViewsWithIds.put(R.id.ask_asda_refund_container, 43);
        sViewsWithIds.put(R.id.ask_asda_refund_img, 44);
        sViewsWithIds.put(R.id.ask_asda_refund_title, 45);
        sViewsWithIds.put(R.id.ask_asda_refund_sub_title, 46);
        sViewsWithIds.put(R.id.button_divider, 47);
        sViewsWithIds.put(R.id.auth_message, 48);
        sViewsWithIds.put(R.id.delivery_details_container, 49);
        sViewsWithIds.put(R.id.delivery_details, 50);
        sViewsWithIds.put(R.id.details_text, 51);
        sViewsWithIds.put(R.id.delivery_time_background, 52);
        sViewsWithIds.put(R.id.delivery_time_icon, 53);
        sViewsWithIds.put(R.id.delivery_track_link, 54);
        sViewsWithIds.put(R.id.delivery_time, 55);
        sViewsWithIds.put(R.id.driver_icon_background, 56);
        sViewsWithIds.put(R.id.driver_delivery_icon, 57);
        sViewsWithIds.put(R.id.driver_name_registration, 58);
        sViewsWithIds.put(R.id.delivery_icon_background, 59);
        sViewsWithIds.put(R.id.delivery_icon, 60);
        sViewsWithIds.put(R.id.delivery_address, 61);
        sViewsWithIds.put(R.id.delivery_divider, 62);
        sViewsWithIds.put(R.id.order_number_heading, 63);
        sViewsWithIds.put(R.id.order_total_heading, 64);
        sViewsWithIds.put(R.id.order_total, 65);
        sViewsWithIds.put(R.id.text_vat_receipt, 66);
        sViewsWithIds.put(R.id.delivery_divider2, 67);
        sViewsWithIds.put(R.id.payment_method_text, 68);
        sViewsWithIds.put(R.id.payment_method_container, 69);
        sViewsWithIds.put(R.id.payment_card_icon, 70);
        sViewsWithIds.put(R.id.payment_card, 71);
        sViewsWithIds.put(R.id.payment_method_edit, 72);
        sViewsWithIds.put(R.id.gift_card_header_divider, 73);
        sViewsWithIds.put(R.id.gift_cards_header, 74);
        sViewsWithIds.put(R.id.amount_used_header, 75);
        sViewsWithIds.put(R.id.show_gift_card_details_header, 76);
        sViewsWithIds.put(R.id.vat_availability_banner, 77);
        sViewsWithIds.put(R.id.bottom_section_container, 78);
        sViewsWithIds.put(R.id.trolley_items_heading, 79);
        sViewsWithIds.put(R.id.view_bottom, 80);
        sViewsWithIds.put(R.id.refund_approved_header, 81);
        sViewsWithIds.put(R.id.refund_approved_divider, 82);
        sViewsWithIds.put(R.id.refund_approved_list_divider, 83);
        sViewsWithIds.put(R.id.refund_approved_list, 84);
        sViewsWithIds.put(R.id.refund_approved_trolley_header_divider, 85);
        sViewsWithIds.put(R.id.refund_in_progress_header, 86);
        sViewsWithIds.put(R.id.refund_in_progress_divider, 87);
        sViewsWithIds.put(R.id.refund_in_progress_list_divider, 88);
        sViewsWithIds.put(R.id.refund_in_progress_list, 89);
        sViewsWithIds.put(R.id.refund_in_progress_trolley_header_divider, 90);
        sViewsWithIds.put(R.id.refund_cancelled_header, 91);
        sViewsWithIds.put(R.id.refund_cancelled_divider, 92);
        sViewsWithIds.put(R.id.refund_cancelled_list_divider, 93);
        sViewsWithIds.put(R.id.refund_cancelled_list, 94);
        sViewsWithIds.put(R.id.refund_cancelled_trolley_header_divider, 95);
        sViewsWithIds.put(R.id.substitutions_header, 96);
        sViewsWithIds.put(R.id.substitutions_divider, 97);
        sViewsWithIds.put(R.id.substitutions_list_divider, 98);
        sViewsWithIds.put(R.id.substitutions_list, 99);
        sViewsWithIds.put(R.id.substitutions_trolley_header_divider, 100);
        sViewsWithIds.put(R.id.nilpicks_header, 101);
        sViewsWithIds.put(R.id.nilpicks_divider, 102);
        sViewsWithIds.put(R.id.nilpicks_header_divider, 103);
        sViewsWithIds.put(R.id.nilpicks_list, 104);
        sViewsWithIds.put(R.id.trolley_header_divider, 105);
        sViewsWithIds.put(R.id.ordered_items_header, 106);
        sViewsWithIds.put(R.id.summary_divider, 107);
        sViewsWithIds.put(R.id.ordered_items_divider, 108);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    private OnClickListenerImpl mModelOnClickReorderAndroidViewViewOnClickListener;
    /**
     * The three listener wrappers are created on the first bind that has a non-null model and are
     * reused after that. Each later bind only changes the model they forward to, so clicks never
     * hold a wrapper built for an older pass.
     */
    private OnClickListenerImpl1 mModelOnClickRefundStatusButtonAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mModelOnClickReturnsButtonAndroidViewViewOnClickListener;

    /**
     * Entry point for binding an existing root view. It builds the bindings array of 109 slots,
     * indices 0 to 108, by walking root with sViewsWithIds, then hands that array to the private
     * constructor.
     */
    public OrderHistoryDetailsHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 109, sIncludes, sViewsWithIds));
    }
    /**
     * Casts each slot to its view type and passes it up in the order the superclass constructor
     * expects. Reordering or retyping an argument would put a view into the wrong field or throw
     * ClassCastException at bind time. The null arguments pass no view for those superclass
     * parameters in this layout.
     */
    private OrderHistoryDetailsHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 20 here matches the local observable ids 0 to 19 that updateRegistration uses and
        // onFieldChange dispatches on. Adding an observable needs this count raised, a new case, a
        // new dirty bit and a matching mask in executeBindings.
        super(bindingComponent, root, 20
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[75]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[36]
            , (android.widget.ImageView) bindings[37]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[43]
            , (android.widget.ImageView) bindings[44]
            , (android.widget.TextView) bindings[46]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[39]
            , (android.widget.TextView) bindings[38]
            , (com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen) bindings[41]
            , (android.widget.TextView) bindings[48]
            , (com.zalmelix.android.designlibrary.view.banner.AsdaBanner) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[78]
            , null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[33]
            , (android.view.View) bindings[47]
            , (com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen) bindings[11]
            , null
            , null
            , (androidx.constraintlayout.widget.Barrier) bindings[42]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[12]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[50]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[49]
            , (android.view.View) bindings[62]
            , (android.view.View) bindings[67]
            , (android.widget.ImageView) bindings[60]
            , (android.widget.FrameLayout) bindings[59]
            , null
            , (android.widget.TextView) bindings[55]
            , (android.widget.FrameLayout) bindings[52]
            , (android.widget.ImageView) bindings[53]
            , (android.widget.TextView) bindings[54]
            , (android.widget.TextView) bindings[51]
            , (android.view.View) bindings[40]
            , (android.widget.ImageView) bindings[57]
            , (android.view.View) bindings[56]
            , (android.widget.TextView) bindings[58]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue) bindings[10]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[15]
            , (android.widget.TextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (android.view.View) bindings[32]
            , null
            , (android.view.View) bindings[73]
            , (android.widget.TextView) bindings[74]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[34]
            , (android.view.View) bindings[102]
            , (android.widget.TextView) bindings[101]
            , (android.view.View) bindings[103]
            , (android.widget.FrameLayout) bindings[29]
            , (com.zalmelix.android.base.core.view.ui.SafeRecyclerView) bindings[104]
            , (com.zalmelix.android.app.view.WismoProgressView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[63]
            , (android.widget.TextView) bindings[65]
            , (android.widget.TextView) bindings[64]
            , (android.view.View) bindings[108]
            , (android.widget.TextView) bindings[106]
            , (android.widget.TextView) bindings[71]
            , (android.widget.ImageView) bindings[70]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[69]
            , (android.widget.TextView) bindings[72]
            , (android.widget.TextView) bindings[68]
            , (android.widget.TextView) bindings[16]
            , (android.view.View) bindings[82]
            , (android.widget.TextView) bindings[81]
            , (android.widget.FrameLayout) bindings[25]
            , (com.zalmelix.android.base.core.view.ui.SafeRecyclerView) bindings[84]
            , (android.view.View) bindings[83]
            , (android.view.View) bindings[85]
            , (android.view.View) bindings[92]
            , (android.widget.TextView) bindings[91]
            , (android.widget.FrameLayout) bindings[27]
            , (com.zalmelix.android.base.core.view.ui.SafeRecyclerView) bindings[94]
            , (android.view.View) bindings[93]
            , (android.view.View) bindings[95]
            , (androidx.constraintlayout.widget.Group) bindings[20]
            , (com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen) bindings[18]
            , (android.view.View) bindings[87]
            , (android.widget.TextView) bindings[86]
            , (android.widget.FrameLayout) bindings[26]
            , (com.zalmelix.android.base.core.view.ui.SafeRecyclerView) bindings[89]
            , (android.view.View) bindings[88]
            , (android.view.View) bindings[90]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[24]
            , (com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen) bindings[19]
            , (android.widget.TextView) bindings[76]
            , (androidx.constraintlayout.widget.Barrier) bindings[35]
            , (com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen) bindings[13]
            , (android.widget.FrameLayout) bindings[31]
            , (android.view.View) bindings[97]
            , (android.widget.TextView) bindings[96]
            , (android.widget.FrameLayout) bindings[28]
            , (com.zalmelix.android.base.core.view.ui.SafeRecyclerView) bindings[99]
            , (android.view.View) bindings[98]
            , (android.view.View) bindings[100]
            , (android.view.View) bindings[107]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[66]
            , null
            , (android.widget.FrameLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , null
            , (android.widget.TextView) bindings[7]
            , (android.view.View) bindings[105]
            , (android.widget.FrameLayout) bindings[30]
            , (android.widget.TextView) bindings[79]
            , (com.zalmelix.android.designlibrary.view.banner.AsdaBanner) bindings[77]
            , null
            , (android.view.View) bindings[80]
            );
        // Clearing the tags removes the markers that mapBindings used to locate these views, so
        // they no longer carry binding markers once the binding exists.
        this.amendOrder.setTag(null);
        this.amendReminder.setTag(null);
        this.bannerAmendLoyalty.setTag(null);
        this.bottomSection.setTag(null);
        this.cancelOrder.setTag(null);
        this.continueShoppingButton.setTag(null);
        this.editPaymentButton.setTag(null);
        this.feedbackButton.setTag(null);
        this.feedbackText.setTag(null);
        this.giftCardDetailsContainer.setTag(null);
        // The root ConstraintLayout sits in slot 0. It is kept only in this class's own field and
        // is not passed to the superclass.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nilpicksHeaderView.setTag(null);
        this.orderDetailProgress.setTag(null);
        this.orderNotSettledError.setTag(null);
        this.orderNumber.setTag(null);
        this.paymentErrorMsg.setTag(null);
        this.preDeliveryText.setTag(null);
        this.refundApprovedHeaderView.setTag(null);
        this.refundCancelledHeaderView.setTag(null);
        this.refundGroup.setTag(null);
        this.refundHelpBtn.setTag(null);
        this.refundInProgressHeaderView.setTag(null);
        this.refundTitle.setTag(null);
        this.reorder.setTag(null);
        this.returnsBtn.setTag(null);
        this.stopAmending.setTag(null);
        this.substituteOrderDetailsTrolleyHeader.setTag(null);
        this.substitutionsHeaderView.setTag(null);
        this.topLayout.setTag(null);
        this.topSection.setTag(null);
        this.trackingError.setTag(null);
        this.trolleyHeaderView.setTag(null);
        // setRootTag stores this binding on the root view so it can be looked up from the view
        // later. invalidateAll then schedules the first full bind, so the views show model state
        // without any extra call from the caller.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Marks everything for rebinding by setting only bit 0x200000. Every mask tested at the start
     * of executeBindings includes 0x300000, so this one bit reruns each read-and-apply block.
     * Assigning rather than OR-ing drops any other pending bits, which loses nothing because the
     * full pass covers them. It also replaces the all-ones starting value of mDirtyFlags with this
     * single bit.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200000L;
        }
        requestRebind();
    }

    /**
     * Reports pending work from the dirty bits alone. With no included layouts, there is no child
     * binding whose state would also need checking.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic setter for callers that only know a variable id. Only id 42 is accepted and routed
     * to setModel. The cast throws ClassCastException for a value that is not an
     * OrderDetailsViewModel, while null passes the cast and clears the model. Any other id returns
     * false without touching state, which tells the caller this layout has no such variable.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (42 == variableId) {
            setModel((com.zalmelix.android.app.orders.OrderDetailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Replaces the model and forces a full rebind. Bit 0x100000 is in every mask at the start of
     * executeBindings, so each unconditionally read observable is fetched again from the new model
     * and re-registered under its local id. That moves change listening away from the old model's
     * observables. Observables that are read only under a condition, such as loyalty, cancel
     * visibility and card edit, are re-registered only when that condition holds.
     */
    public void setModel(@Nullable com.zalmelix.android.app.orders.OrderDetailsViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x100000L;
        }
        // Notifies observers of this binding under the same id 42 that setVariable accepts.
        // requestRebind then schedules executeBindings instead of binding at once.
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    /**
     * Called when a registered observable reports a change. localFieldId is the id that
     * updateRegistration gave it in executeBindings, so case 13, for example, is the model's
     * order-number field. Returning true signals a real change. False, for an unknown id or a
     * non-zero field id, leaves the dirty bits untouched.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeModelIsLoyaltyOrder((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeModelMIsAmending((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeModelMRefundGroupVisibility((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeModelMRefundTitleText((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 4 :
                return onChangeModelReorderHeaderVisibility((androidx.databinding.ObservableBoolean) object, fieldId);
            case 5 :
                return onChangeModelMIsCardEditAllowed((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeModelMPreDeliveryVisibility((androidx.databinding.ObservableBoolean) object, fieldId);
            case 7 :
                return onChangeModelMRefundButtonText((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 8 :
                return onChangeModelMErrorMessageVisibility((androidx.databinding.ObservableBoolean) object, fieldId);
            case 9 :
                return onChangeModelMProgressBarStatus((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 10 :
                return onChangeModelMCancelButtonVisibility((androidx.databinding.ObservableBoolean) object, fieldId);
            case 11 :
                return onChangeModelReturnsRefundButtonVisibility((androidx.databinding.ObservableBoolean) object, fieldId);
            case 12 :
                return onChangeModelMIsUnauthorised((androidx.databinding.ObservableBoolean) object, fieldId);
            case 13 :
                return onChangeModelMOrderNumber((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 14 :
                return onChangeModelMFeedbackButtonVisibility((androidx.databinding.ObservableBoolean) object, fieldId);
            case 15 :
                return onChangeModelOrderNotSettledErrorVisibility((androidx.databinding.ObservableBoolean) object, fieldId);
            case 16 :
                return onChangeModelMCheckoutAmendsButtonText((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 17 :
                return onChangeModelHelpButtonVisibility((androidx.databinding.ObservableBoolean) object, fieldId);
            case 18 :
                return onChangeModelMPreDeliveryText((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 19 :
                return onChangeModelMIsModifiable((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    /**
     * All twenty handlers follow this shape. Only fieldId 0, the notification these observables
     * send when their whole value is set, counts as a change. The handler then ORs in the bit for
     * its local id, here 0x1 for id 0. Bit n equals 1 shifted left n, so id 19 sets 0x80000.
     */
    private boolean onChangeModelIsLoyaltyOrder(androidx.databinding.ObservableBoolean ModelIsLoyaltyOrder, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 appears in five masks: 0x300403, 0x300003, 0x300002, 0x300402 and 0x381002. So one
     * change to the amending flag can recompute the loyalty banner, the continue and stop buttons,
     * the cancel button and the amend controls.
     */
    private boolean onChangeModelMIsAmending(androidx.databinding.ObservableBoolean ModelMIsAmending, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMRefundGroupVisibility(androidx.databinding.ObservableBoolean ModelMRefundGroupVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMRefundTitleText(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMRefundTitleText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelReorderHeaderVisibility(androidx.databinding.ObservableBoolean ModelReorderHeaderVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMIsCardEditAllowed(androidx.databinding.ObservableBoolean ModelMIsCardEditAllowed, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMPreDeliveryVisibility(androidx.databinding.ObservableBoolean ModelMPreDeliveryVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMRefundButtonText(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMRefundButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMErrorMessageVisibility(androidx.databinding.ObservableBoolean ModelMErrorMessageVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMProgressBarStatus(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMProgressBarStatus, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMCancelButtonVisibility(androidx.databinding.ObservableBoolean ModelMCancelButtonVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelReturnsRefundButtonVisibility(androidx.databinding.ObservableBoolean ModelReturnsRefundButtonVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 appears only in masks 0x301020 and 0x381002. A change here therefore recomputes
     * the edit-payment pair and the amend pair and leaves every other view alone.
     */
    private boolean onChangeModelMIsUnauthorised(androidx.databinding.ObservableBoolean ModelMIsUnauthorised, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMOrderNumber(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMOrderNumber, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMFeedbackButtonVisibility(androidx.databinding.ObservableBoolean ModelMFeedbackButtonVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelOrderNotSettledErrorVisibility(androidx.databinding.ObservableBoolean ModelOrderNotSettledErrorVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMCheckoutAmendsButtonText(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMCheckoutAmendsButtonText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelHelpButtonVisibility(androidx.databinding.ObservableBoolean ModelHelpButtonVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMPreDeliveryText(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMPreDeliveryText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80000 appears only in mask 0x381002, which drives amendOrder and amendReminder.
     */
    private boolean onChangeModelMIsModifiable(androidx.databinding.ObservableBoolean ModelMIsModifiable, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs in two phases. First it reads each observable whose mask matches, registers it, and
     * turns its boolean into View.VISIBLE or View.GONE. Branch bits above 0x200000 are ORed into
     * the local copy so that a dependent observable is read only when an earlier condition needs
     * it. Then it writes to the views, again only where a mask matches, so views whose inputs did
     * not change keep their current state.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the bits in one locked step means a change that arrives during this
        // pass sets a fresh bit and triggers another bind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.app.orders.OrderDetailsViewModel model = mModel;
        androidx.databinding.ObservableBoolean modelMIsAmending = null;
        boolean modelMIsAmendingGet = false;
        boolean safeUnboxModelMIsAmending = false;
        boolean safeUnboxModelMIsAmendingNot = false;
        int modelMIsAmendingViewVISIBLEViewGONE = 0;
        int modelMRefundGroupVisibilityViewVISIBLEViewGONE = 0;
        java.lang.CharSequence modelMRefundTitleTextGet = null;
        int modelReorderHeaderVisibilityViewVISIBLEViewGONE = 0;
        int modelMPreDeliveryVisibilityViewVISIBLEViewGONE = 0;
        java.lang.CharSequence modelMRefundButtonTextGet = null;
        int modelMErrorMessageVisibilityViewVISIBLEViewGONE = 0;
        java.lang.CharSequence modelMProgressBarStatusGet = null;
        int modelReturnsRefundButtonVisibilityViewVISIBLEViewGONE = 0;
        android.view.View.OnClickListener modelOnClickReorderAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener modelOnClickRefundStatusButtonAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener modelOnClickReturnsButtonAndroidViewViewOnClickListener = null;
        androidx.databinding.ObservableBoolean modelMIsUnauthorised = null;
        boolean modelMIsUnauthorisedGet = false;
        boolean safeUnboxModelMIsUnauthorised = false;
        boolean safeUnboxModelMIsUnauthorisedNot = false;
        java.lang.CharSequence modelMOrderNumberGet = null;
        int modelMFeedbackButtonVisibilityViewVISIBLEViewGONE = 0;
        int modelOrderNotSettledErrorVisibilityViewVISIBLEViewGONE = 0;
        java.lang.CharSequence modelMCheckoutAmendsButtonTextGet = null;
        int modelHelpButtonVisibilityViewVISIBLEViewGONE = 0;
        java.lang.CharSequence modelMPreDeliveryTextGet = null;
        boolean safeUnboxModelMIsModifiable = false;
        boolean modelMIsModifiableAndNotAmending = false;
        boolean safeUnboxModelIsLoyaltyOrder = false;
        boolean safeUnboxModelMCancelButtonVisibility = false;
        boolean safeUnboxModelMIsCardEditAllowed = false;
        int bannerAmendLoyaltyViewVISIBLEViewGONE = 0;
        int cancelOrderViewVISIBLEViewGONE = 0;
        int amendOrderViewVISIBLEViewGONE = 0;
        int editPaymentButtonViewVISIBLEViewGONE = 0;

        // 0x3fffff covers bits 0 to 21, which are every flag that the handlers, setModel or
        // invalidateAll can set. If none of them is set, the whole read phase is skipped. The
        // later blocks then find no matching bits and do nothing.
        if ((dirtyFlags & 0x3fffffL) != 0) {


            // Amending is read when its own bit changes, and also for loyalty (0x1) or cancel
            // visibility (0x400), because both of those are shown only through a condition on
            // amending. A null model or a null observable leaves the flag false.
            if ((dirtyFlags & 0x300403L) != 0) {

                    if (model != null) {
                        // read model.mIsAmending
                        modelMIsAmending = model.getMIsAmending();
                    }
                // Registering under local id 1 links this observable to onChangeModelMIsAmending.
                // Passing null when the model is null drops any earlier registration for that id.
                updateRegistration(1, modelMIsAmending);


                if (modelMIsAmending != null) {
                    // read model.mIsAmending.get()
                    modelMIsAmendingGet = modelMIsAmending.get();
                }
                safeUnboxModelMIsAmending = androidx.databinding.ViewDataBinding.safeUnbox(modelMIsAmendingGet);
                // Records which way the amending flag went. 0x20000000, set when it is true, makes
                // the later block read isLoyaltyOrder. When it is false, the loyalty observable is
                // not read at all and stays false.
                if((dirtyFlags & 0x300003L) != 0) {
                    if(safeUnboxModelMIsAmending) {
                            dirtyFlags |= 0x20000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000L;
                    }
                }
                if((dirtyFlags & 0x300002L) != 0) {
                    if(safeUnboxModelMIsAmending) {
                            dirtyFlags |= 0x2000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000000000L;
                    }
                }
                // read model.mIsAmending.get() ? View.VISIBLE : View.GONE
                modelMIsAmendingViewVISIBLEViewGONE = ((safeUnboxModelMIsAmending) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // The negated flag sets 0x20000000000 when not amending, and that is the bit that
                // later reads mCancelButtonVisibility. While amending, the cancel field is never
                // read.
                if((dirtyFlags & 0x300402L) != 0) {
                    // read !model.mIsAmending.get()
                    safeUnboxModelMIsAmendingNot = !safeUnboxModelMIsAmending;
                    if((dirtyFlags & 0x300402L) != 0) {
                        if(safeUnboxModelMIsAmendingNot) {
                                dirtyFlags |= 0x20000000000L;
                        }
                        else {
                                dirtyFlags |= 0x10000000000L;
                        }
                    }
                }
            }

            // A null model, or a model that returns no observable, gives GONE, because the null
            // check falls back to false before unboxing. The same fallback applies to each
            // single-flag visibility below.
            if ((dirtyFlags & 0x300004L) != 0) {
                androidx.databinding.ObservableBoolean modelMRefundGroupVisibility = null;
                boolean safeUnboxModelMRefundGroupVisibility = false;

                    if (model != null) {
                        // read model.mRefundGroupVisibility
                        modelMRefundGroupVisibility = model.getMRefundGroupVisibility();
                    }
                updateRegistration(2, modelMRefundGroupVisibility);


                // read model.mRefundGroupVisibility.get()
                safeUnboxModelMRefundGroupVisibility = androidx.databinding.ViewDataBinding.safeUnbox(modelMRefundGroupVisibility != null ? modelMRefundGroupVisibility.get() : false);
                if((dirtyFlags & 0x300004L) != 0) {
                    if(safeUnboxModelMRefundGroupVisibility) {
                            dirtyFlags |= 0x200000000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000000L;
                    }
                }
                // read model.mRefundGroupVisibility.get() ? View.VISIBLE : View.GONE
                modelMRefundGroupVisibilityViewVISIBLEViewGONE = ((safeUnboxModelMRefundGroupVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // A missing text observable leaves modelMRefundTitleTextGet null. That null is still
            // written to refundTitle whenever bits 0x300008 match.
            if ((dirtyFlags & 0x300008L) != 0) {
                androidx.databinding.ObservableField<java.lang.CharSequence> modelMRefundTitleText = null;

                    if (model != null) {
                        // read model.mRefundTitleText
                        modelMRefundTitleText = model.getMRefundTitleText();
                    }
                updateRegistration(3, modelMRefundTitleText);


                if (modelMRefundTitleText != null) {
                    // read model.mRefundTitleText.get()
                    modelMRefundTitleTextGet = modelMRefundTitleText.get();
                }
            }

            // In the apply phase, reorderHeaderVisibility drives bottomSection's visibility. For
            // example, true gives View.VISIBLE for that container.
            if ((dirtyFlags & 0x300010L) != 0) {
                androidx.databinding.ObservableBoolean modelReorderHeaderVisibility = null;
                boolean safeUnboxModelReorderHeaderVisibility = false;

                    if (model != null) {
                        // read model.reorderHeaderVisibility
                        modelReorderHeaderVisibility = model.reorderHeaderVisibility;
                    }
                updateRegistration(4, modelReorderHeaderVisibility);


                // read model.reorderHeaderVisibility.get()
                safeUnboxModelReorderHeaderVisibility = androidx.databinding.ViewDataBinding.safeUnbox(modelReorderHeaderVisibility != null ? modelReorderHeaderVisibility.get() : false);
                if((dirtyFlags & 0x300010L) != 0) {
                    if(safeUnboxModelReorderHeaderVisibility) {
                            dirtyFlags |= 0x8000000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000000L;
                    }
                }
                // read model.reorderHeaderVisibility.get() ? View.VISIBLE : View.GONE
                modelReorderHeaderVisibilityViewVISIBLEViewGONE = ((safeUnboxModelReorderHeaderVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // Read as a field rather than through a getter. Its value sets only preDeliveryText's
            // visibility; the text itself comes from the separate 0x340000 block, so either can
            // change without the other.
            if ((dirtyFlags & 0x300040L) != 0) {
                androidx.databinding.ObservableBoolean modelMPreDeliveryVisibility = null;
                boolean safeUnboxModelMPreDeliveryVisibility = false;

                    if (model != null) {
                        // read model.mPreDeliveryVisibility
                        modelMPreDeliveryVisibility = model.mPreDeliveryVisibility;
                    }
                updateRegistration(6, modelMPreDeliveryVisibility);


                // read model.mPreDeliveryVisibility.get()
                safeUnboxModelMPreDeliveryVisibility = androidx.databinding.ViewDataBinding.safeUnbox(modelMPreDeliveryVisibility != null ? modelMPreDeliveryVisibility.get() : false);
                if((dirtyFlags & 0x300040L) != 0) {
                    if(safeUnboxModelMPreDeliveryVisibility) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }
                // read model.mPreDeliveryVisibility.get() ? View.VISIBLE : View.GONE
                modelMPreDeliveryVisibilityViewVISIBLEViewGONE = ((safeUnboxModelMPreDeliveryVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // This text goes to refundHelpBtn. The button's visibility comes from
            // helpButtonVisibility under bit 0x20000 and its click handler from
            // onClickRefundStatusButton, so these three change independently.
            if ((dirtyFlags & 0x300080L) != 0) {
                androidx.databinding.ObservableField<java.lang.CharSequence> modelMRefundButtonText = null;

                    if (model != null) {
                        // read model.mRefundButtonText
                        modelMRefundButtonText = model.getMRefundButtonText();
                    }
                updateRegistration(7, modelMRefundButtonText);


                if (modelMRefundButtonText != null) {
                    // read model.mRefundButtonText.get()
                    modelMRefundButtonTextGet = modelMRefundButtonText.get();
                }
            }

            // Drives trackingError's visibility only. A null observable hides it.
            if ((dirtyFlags & 0x300100L) != 0) {
                androidx.databinding.ObservableBoolean modelMErrorMessageVisibility = null;
                boolean safeUnboxModelMErrorMessageVisibility = false;

                    if (model != null) {
                        // read model.mErrorMessageVisibility
                        modelMErrorMessageVisibility = model.mErrorMessageVisibility;
                    }
                updateRegistration(8, modelMErrorMessageVisibility);


                // read model.mErrorMessageVisibility.get()
                safeUnboxModelMErrorMessageVisibility = androidx.databinding.ViewDataBinding.safeUnbox(modelMErrorMessageVisibility != null ? modelMErrorMessageVisibility.get() : false);
                if((dirtyFlags & 0x300100L) != 0) {
                    if(safeUnboxModelMErrorMessageVisibility) {
                            dirtyFlags |= 0x80000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000000000L;
                    }
                }
                // read model.mErrorMessageVisibility.get() ? View.VISIBLE : View.GONE
                modelMErrorMessageVisibilityViewVISIBLEViewGONE = ((safeUnboxModelMErrorMessageVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // The progress status text is applied as orderDetailProgress's content description,
            // not as text shown on screen.
            if ((dirtyFlags & 0x300200L) != 0) {
                androidx.databinding.ObservableField<java.lang.CharSequence> modelMProgressBarStatus = null;

                    if (model != null) {
                        // read model.mProgressBarStatus
                        modelMProgressBarStatus = model.mProgressBarStatus;
                    }
                updateRegistration(9, modelMProgressBarStatus);


                if (modelMProgressBarStatus != null) {
                    // read model.mProgressBarStatus.get()
                    modelMProgressBarStatusGet = modelMProgressBarStatus.get();
                }
            }

            // Sets only returnsBtn's visibility. Its click listener is bound separately under mask
            // 0x300000.
            if ((dirtyFlags & 0x300800L) != 0) {
                androidx.databinding.ObservableBoolean modelReturnsRefundButtonVisibility = null;
                boolean safeUnboxModelReturnsRefundButtonVisibility = false;

                    if (model != null) {
                        // read model.returnsRefundButtonVisibility
                        modelReturnsRefundButtonVisibility = model.getReturnsRefundButtonVisibility();
                    }
                updateRegistration(11, modelReturnsRefundButtonVisibility);


                // read model.returnsRefundButtonVisibility.get()
                safeUnboxModelReturnsRefundButtonVisibility = androidx.databinding.ViewDataBinding.safeUnbox(modelReturnsRefundButtonVisibility != null ? modelReturnsRefundButtonVisibility.get() : false);
                if((dirtyFlags & 0x300800L) != 0) {
                    if(safeUnboxModelReturnsRefundButtonVisibility) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }
                // read model.returnsRefundButtonVisibility.get() ? View.VISIBLE : View.GONE
                modelReturnsRefundButtonVisibilityViewVISIBLEViewGONE = ((safeUnboxModelReturnsRefundButtonVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // The listeners depend only on which model is set, so they are rebuilt only on
            // setModel or invalidateAll. With a null model the three locals stay null, and the
            // apply phase then passes null to setOnClickListener for all three buttons.
            if ((dirtyFlags & 0x300000L) != 0) {


                // Each wrapper is created once and then pointed at the current model through
                // setValue. For a non-null model, setValue returns the wrapper itself.
                if (model != null) {
                    // read model::onClickReorder
                    modelOnClickReorderAndroidViewViewOnClickListener = (((mModelOnClickReorderAndroidViewViewOnClickListener == null) ? (mModelOnClickReorderAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModelOnClickReorderAndroidViewViewOnClickListener).setValue(model));
                    // read model::onClickRefundStatusButton
                    modelOnClickRefundStatusButtonAndroidViewViewOnClickListener = (((mModelOnClickRefundStatusButtonAndroidViewViewOnClickListener == null) ? (mModelOnClickRefundStatusButtonAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mModelOnClickRefundStatusButtonAndroidViewViewOnClickListener).setValue(model));
                    // read model::onClickReturnsButton
                    modelOnClickReturnsButtonAndroidViewViewOnClickListener = (((mModelOnClickReturnsButtonAndroidViewViewOnClickListener == null) ? (mModelOnClickReturnsButtonAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mModelOnClickReturnsButtonAndroidViewViewOnClickListener).setValue(model));
                }
            }

            // Unauthorised is read here for the edit-payment pair, whose bits are 0x20 and 0x1000.
            // When it is true, bit 0x200000000000000 makes the card-edit flag get read later. The
            // amend path reads the same observable again under its own condition.
            if ((dirtyFlags & 0x301020L) != 0) {


                    if (model != null) {
                        // read model.mIsUnauthorised
                        modelMIsUnauthorised = model.mIsUnauthorised;
                    }
                updateRegistration(12, modelMIsUnauthorised);


                if (modelMIsUnauthorised != null) {
                    // read model.mIsUnauthorised.get()
                    modelMIsUnauthorisedGet = modelMIsUnauthorised.get();
                }
                safeUnboxModelMIsUnauthorised = androidx.databinding.ViewDataBinding.safeUnbox(modelMIsUnauthorisedGet);
                if((dirtyFlags & 0x301020L) != 0) {
                    if(safeUnboxModelMIsUnauthorised) {
                            dirtyFlags |= 0x200000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000000000L;
                    }
                }
            }

            // Only bit 0x2000 or a model change reaches this block, so setting the order number
            // touches no other view.
            if ((dirtyFlags & 0x302000L) != 0) {
                androidx.databinding.ObservableField<java.lang.CharSequence> modelMOrderNumber = null;

                    if (model != null) {
                        // read model.mOrderNumber
                        modelMOrderNumber = model.getMOrderNumber();
                    }
                updateRegistration(13, modelMOrderNumber);


                if (modelMOrderNumber != null) {
                    // read model.mOrderNumber.get()
                    modelMOrderNumberGet = modelMOrderNumber.get();
                }
            }

            // One flag shows or hides feedbackButton and feedbackText together.
            if ((dirtyFlags & 0x304000L) != 0) {
                androidx.databinding.ObservableBoolean modelMFeedbackButtonVisibility = null;
                boolean safeUnboxModelMFeedbackButtonVisibility = false;

                    if (model != null) {
                        // read model.mFeedbackButtonVisibility
                        modelMFeedbackButtonVisibility = model.getMFeedbackButtonVisibility();
                    }
                updateRegistration(14, modelMFeedbackButtonVisibility);


                // read model.mFeedbackButtonVisibility.get()
                safeUnboxModelMFeedbackButtonVisibility = androidx.databinding.ViewDataBinding.safeUnbox(modelMFeedbackButtonVisibility != null ? modelMFeedbackButtonVisibility.get() : false);
                if((dirtyFlags & 0x304000L) != 0) {
                    if(safeUnboxModelMFeedbackButtonVisibility) {
                            dirtyFlags |= 0x800000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000L;
                    }
                }
                // read model.mFeedbackButtonVisibility.get() ? View.VISIBLE : View.GONE
                modelMFeedbackButtonVisibilityViewVISIBLEViewGONE = ((safeUnboxModelMFeedbackButtonVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // Drives orderNotSettledError's visibility only.
            if ((dirtyFlags & 0x308000L) != 0) {
                androidx.databinding.ObservableBoolean modelOrderNotSettledErrorVisibility = null;
                boolean safeUnboxModelOrderNotSettledErrorVisibility = false;

                    if (model != null) {
                        // read model.orderNotSettledErrorVisibility
                        modelOrderNotSettledErrorVisibility = model.orderNotSettledErrorVisibility;
                    }
                updateRegistration(15, modelOrderNotSettledErrorVisibility);


                // read model.orderNotSettledErrorVisibility.get()
                safeUnboxModelOrderNotSettledErrorVisibility = androidx.databinding.ViewDataBinding.safeUnbox(modelOrderNotSettledErrorVisibility != null ? modelOrderNotSettledErrorVisibility.get() : false);
                if((dirtyFlags & 0x308000L) != 0) {
                    if(safeUnboxModelOrderNotSettledErrorVisibility) {
                            dirtyFlags |= 0x200000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000L;
                    }
                }
                // read model.orderNotSettledErrorVisibility.get() ? View.VISIBLE : View.GONE
                modelOrderNotSettledErrorVisibilityViewVISIBLEViewGONE = ((safeUnboxModelOrderNotSettledErrorVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // The checkout-amends text becomes continueShoppingButton's label. That button's
            // visibility follows the amending flag under bit 0x2 instead.
            if ((dirtyFlags & 0x310000L) != 0) {
                androidx.databinding.ObservableField<java.lang.CharSequence> modelMCheckoutAmendsButtonText = null;

                    if (model != null) {
                        // read model.mCheckoutAmendsButtonText
                        modelMCheckoutAmendsButtonText = model.getMCheckoutAmendsButtonText();
                    }
                updateRegistration(16, modelMCheckoutAmendsButtonText);


                if (modelMCheckoutAmendsButtonText != null) {
                    // read model.mCheckoutAmendsButtonText.get()
                    modelMCheckoutAmendsButtonTextGet = modelMCheckoutAmendsButtonText.get();
                }
            }

            // Drives refundHelpBtn's visibility only. Its text and click listener come from other
            // blocks.
            if ((dirtyFlags & 0x320000L) != 0) {
                androidx.databinding.ObservableBoolean modelHelpButtonVisibility = null;
                boolean safeUnboxModelHelpButtonVisibility = false;

                    if (model != null) {
                        // read model.helpButtonVisibility
                        modelHelpButtonVisibility = model.getHelpButtonVisibility();
                    }
                updateRegistration(17, modelHelpButtonVisibility);


                // read model.helpButtonVisibility.get()
                safeUnboxModelHelpButtonVisibility = androidx.databinding.ViewDataBinding.safeUnbox(modelHelpButtonVisibility != null ? modelHelpButtonVisibility.get() : false);
                if((dirtyFlags & 0x320000L) != 0) {
                    if(safeUnboxModelHelpButtonVisibility) {
                            dirtyFlags |= 0x20000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000000000L;
                    }
                }
                // read model.helpButtonVisibility.get() ? View.VISIBLE : View.GONE
                modelHelpButtonVisibilityViewVISIBLEViewGONE = ((safeUnboxModelHelpButtonVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }

            // Supplies preDeliveryText's text. A null observable writes null text.
            if ((dirtyFlags & 0x340000L) != 0) {
                androidx.databinding.ObservableField<java.lang.CharSequence> modelMPreDeliveryText = null;

                    if (model != null) {
                        // read model.mPreDeliveryText
                        modelMPreDeliveryText = model.getMPreDeliveryText();
                    }
                updateRegistration(18, modelMPreDeliveryText);


                if (modelMPreDeliveryText != null) {
                    // read model.mPreDeliveryText.get()
                    modelMPreDeliveryTextGet = modelMPreDeliveryText.get();
                }
            }

            // Modifiable is read for the amend pair, whose mask 0x381002 also reacts to amending
            // and unauthorised changes. When true, bit 0x80000000000 sends the pass into the next
            // block to read amending. When false, the amend controls resolve to GONE without
            // reading amending.
            if ((dirtyFlags & 0x381002L) != 0) {
                androidx.databinding.ObservableBoolean modelMIsModifiable = null;

                    if (model != null) {
                        // read model.mIsModifiable
                        modelMIsModifiable = model.getMIsModifiable();
                    }
                updateRegistration(19, modelMIsModifiable);


                // read model.mIsModifiable.get()
                safeUnboxModelMIsModifiable = androidx.databinding.ViewDataBinding.safeUnbox(modelMIsModifiable != null ? modelMIsModifiable.get() : false);
                if((dirtyFlags & 0x381002L) != 0) {
                    if(safeUnboxModelMIsModifiable) {
                            dirtyFlags |= 0x80000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000000L;
                    }
                }
            }
        }

        // model.mIsModifiable is true: the amending state is read for the amend controls
        if ((dirtyFlags & 0x80000000000L) != 0) {

                // The first amending block runs only for bits 0x300403. So when only mIsModifiable
                // (0x80000) or mIsUnauthorised (0x1000) changed, the not-amending value would
                // otherwise stay at its default. Reading amending again here keeps it correct. The
                // branch bits set below match those of the first block.
                if (model != null) {
                    // read model.mIsAmending
                    modelMIsAmending = model.getMIsAmending();
                }
            updateRegistration(1, modelMIsAmending);


            if (modelMIsAmending != null) {
                // read model.mIsAmending.get()
                modelMIsAmendingGet = modelMIsAmending.get();
            }
            safeUnboxModelMIsAmending = androidx.databinding.ViewDataBinding.safeUnbox(modelMIsAmendingGet);
            if((dirtyFlags & 0x300003L) != 0) {
                if(safeUnboxModelMIsAmending) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }
            if((dirtyFlags & 0x300002L) != 0) {
                if(safeUnboxModelMIsAmending) {
                        dirtyFlags |= 0x2000000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000000L;
                }
            }
            // read !model.mIsAmending.get()
            safeUnboxModelMIsAmendingNot = !safeUnboxModelMIsAmending;
            if((dirtyFlags & 0x300402L) != 0) {
                if(safeUnboxModelMIsAmendingNot) {
                        dirtyFlags |= 0x20000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000000L;
                }
            }
        }
        // Combines the first two conditions of the amend rule: modifiable and not amending. If
        // modifiable is false, the result is false without looking at amending. A true result sets
        // 0x800000000000, the bit that reads unauthorised for the third condition.
        if ((dirtyFlags & 0x381002L) != 0) {

                // read model.mIsModifiable.get() ? !model.mIsAmending.get() : false
                modelMIsModifiableAndNotAmending = ((safeUnboxModelMIsModifiable) ? (safeUnboxModelMIsAmendingNot) : (false));
            if((dirtyFlags & 0x381002L) != 0) {
                if(modelMIsModifiableAndNotAmending) {
                        dirtyFlags |= 0x800000000000L;
                }
                else {
                        dirtyFlags |= 0x400000000000L;
                }
            }
        }
        // Reached only when amending is true. So isLoyaltyOrder is read and registered only while
        // amending; otherwise loyalty keeps its default false.
        if ((dirtyFlags & 0x20000000L) != 0) {
            androidx.databinding.ObservableBoolean modelIsLoyaltyOrder = null;

                if (model != null) {
                    // read model.isLoyaltyOrder
                    modelIsLoyaltyOrder = model.isLoyaltyOrder();
                }
            updateRegistration(0, modelIsLoyaltyOrder);


            // read model.isLoyaltyOrder.get()
            safeUnboxModelIsLoyaltyOrder = androidx.databinding.ViewDataBinding.safeUnbox(modelIsLoyaltyOrder != null ? modelIsLoyaltyOrder.get() : false);
        }
        // Reached only when not amending, so mCancelButtonVisibility is read and registered only
        // in that case.
        if ((dirtyFlags & 0x20000000000L) != 0) {
            androidx.databinding.ObservableBoolean modelMCancelButtonVisibility = null;

                if (model != null) {
                    // read model.mCancelButtonVisibility
                    modelMCancelButtonVisibility = model.getMCancelButtonVisibility();
                }
            updateRegistration(10, modelMCancelButtonVisibility);


            // read model.mCancelButtonVisibility.get()
            safeUnboxModelMCancelButtonVisibility = androidx.databinding.ViewDataBinding.safeUnbox(modelMCancelButtonVisibility != null ? modelMCancelButtonVisibility.get() : false);
        }
        // Third condition of the amend rule: unauthorised is read and negated. This runs only when
        // modifiable and not amending both hold, so safeUnboxModelMIsUnauthorisedNot otherwise
        // stays false.
        if ((dirtyFlags & 0x800000000000L) != 0) {

                if (model != null) {
                    // read model.mIsUnauthorised
                    modelMIsUnauthorised = model.mIsUnauthorised;
                }
            updateRegistration(12, modelMIsUnauthorised);


            if (modelMIsUnauthorised != null) {
                // read model.mIsUnauthorised.get()
                modelMIsUnauthorisedGet = modelMIsUnauthorised.get();
            }
            safeUnboxModelMIsUnauthorised = androidx.databinding.ViewDataBinding.safeUnbox(modelMIsUnauthorisedGet);
            if((dirtyFlags & 0x301020L) != 0) {
                if(safeUnboxModelMIsUnauthorised) {
                        dirtyFlags |= 0x200000000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000000000L;
                }
            }
            // read !model.mIsUnauthorised.get()
            safeUnboxModelMIsUnauthorisedNot = !safeUnboxModelMIsUnauthorised;
        }
        // The loyalty banner shows when amending and loyalty are both true. Example: amending true
        // and loyalty true gives VISIBLE. With amending false, the combined value is forced false
        // here, so the banner is GONE.
        if ((dirtyFlags & 0x300003L) != 0) {

                if(!safeUnboxModelMIsAmending) {
                        safeUnboxModelIsLoyaltyOrder = false;
                }

            if((dirtyFlags & 0x300003L) != 0) {
                if(safeUnboxModelIsLoyaltyOrder) {
                        dirtyFlags |= 0x8000000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000000L;
                }
            }
            // read model.mIsAmending.get() && model.isLoyaltyOrder.get() ? View.VISIBLE : View.GONE
            bannerAmendLoyaltyViewVISIBLEViewGONE = ((safeUnboxModelIsLoyaltyOrder) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The cancel button shows when not amending and mCancelButtonVisibility is true. Example:
        // amending false and the flag true gives VISIBLE. Amending true zeroes the flag here, so
        // the button is GONE whatever the model says.
        if ((dirtyFlags & 0x300402L) != 0) {

                if(!safeUnboxModelMIsAmendingNot) {
                        safeUnboxModelMCancelButtonVisibility = false;
                }

            if((dirtyFlags & 0x300402L) != 0) {
                if(safeUnboxModelMCancelButtonVisibility) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }
            // read !model.mIsAmending.get() && model.mCancelButtonVisibility.get() ? View.VISIBLE : View.GONE
            cancelOrderViewVISIBLEViewGONE = ((safeUnboxModelMCancelButtonVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // The amend controls show when modifiable, not amending and not unauthorised all hold.
        // Example: modifiable true, amending false and unauthorised false give
        // modelMIsModifiableAndNotAmending true, then a negated unauthorised value of true, so
        // VISIBLE. With unauthorised true, the negation is false and both views are GONE.
        if ((dirtyFlags & 0x381002L) != 0) {

                if(!modelMIsModifiableAndNotAmending) {
                        safeUnboxModelMIsUnauthorisedNot = false;
                }

            if((dirtyFlags & 0x381002L) != 0) {
                if(safeUnboxModelMIsUnauthorisedNot) {
                        dirtyFlags |= 0x2000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000L;
                }
            }
            // read model.mIsModifiable.get() && !model.mIsAmending.get() && !model.mIsUnauthorised.get() ? View.VISIBLE : View.GONE
            amendOrderViewVISIBLEViewGONE = ((safeUnboxModelMIsUnauthorisedNot) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Read only when unauthorised is true, so mIsCardEditAllowed is registered only in that
        // case.
        if ((dirtyFlags & 0x200000000000000L) != 0) {
            androidx.databinding.ObservableBoolean modelMIsCardEditAllowed = null;

                if (model != null) {
                    // read model.mIsCardEditAllowed
                    modelMIsCardEditAllowed = model.mIsCardEditAllowed;
                }
            updateRegistration(5, modelMIsCardEditAllowed);


            // read model.mIsCardEditAllowed.get()
            safeUnboxModelMIsCardEditAllowed = androidx.databinding.ViewDataBinding.safeUnbox(modelMIsCardEditAllowed != null ? modelMIsCardEditAllowed.get() : false);
        }
        // With unauthorised false, the card-edit value is forced false, so editPaymentButton and
        // paymentErrorMsg are both GONE. Both flags true gives VISIBLE for the pair.
        if ((dirtyFlags & 0x301020L) != 0) {

                if(!safeUnboxModelMIsUnauthorised) {
                        safeUnboxModelMIsCardEditAllowed = false;
                }

            if((dirtyFlags & 0x301020L) != 0) {
                if(safeUnboxModelMIsCardEditAllowed) {
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x40000000L;
                }
            }
            // read model.mIsUnauthorised.get() && model.mIsCardEditAllowed.get() ? View.VISIBLE : View.GONE
            editPaymentButtonViewVISIBLEViewGONE = ((safeUnboxModelMIsCardEditAllowed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Apply phase. Each write is guarded by the same mask used to compute its value, so a view
        // is touched only when one of its inputs, the model, or invalidateAll changed. amendOrder
        // and amendReminder always share one visibility.
        if ((dirtyFlags & 0x381002L) != 0) {

            this.amendOrder.setVisibility(amendOrderViewVISIBLEViewGONE);
            this.amendReminder.setVisibility(amendOrderViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x300003L) != 0) {

            this.bannerAmendLoyalty.setVisibility(bannerAmendLoyaltyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x300010L) != 0) {

            this.bottomSection.setVisibility(modelReorderHeaderVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x300402L) != 0) {

            this.cancelOrder.setVisibility(cancelOrderViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x310000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.continueShoppingButton, modelMCheckoutAmendsButtonTextGet);
        }
        // continueShoppingButton and stopAmending are shown together only while amending. The
        // button's text is set separately just above, under 0x310000.
        if ((dirtyFlags & 0x300002L) != 0) {

            this.continueShoppingButton.setVisibility(modelMIsAmendingViewVISIBLEViewGONE);
            this.stopAmending.setVisibility(modelMIsAmendingViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x301020L) != 0) {

            this.editPaymentButton.setVisibility(editPaymentButtonViewVISIBLEViewGONE);
            this.paymentErrorMsg.setVisibility(editPaymentButtonViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x304000L) != 0) {

            this.feedbackButton.setVisibility(modelMFeedbackButtonVisibilityViewVISIBLEViewGONE);
            this.feedbackText.setVisibility(modelMFeedbackButtonVisibilityViewVISIBLEViewGONE);
        }
        // Only the content description changes here. The call is made only when getBuildSdkInt()
        // returns at least 4.
        if ((dirtyFlags & 0x300200L) != 0) {

            if (getBuildSdkInt() >= 4) {
                    this.orderDetailProgress.setContentDescription(modelMProgressBarStatusGet);
            }
        }
        if ((dirtyFlags & 0x308000L) != 0) {

            this.orderNotSettledError.setVisibility(modelOrderNotSettledErrorVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x302000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderNumber, modelMOrderNumberGet);
        }
        if ((dirtyFlags & 0x340000L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.preDeliveryText, modelMPreDeliveryTextGet);
        }
        if ((dirtyFlags & 0x300040L) != 0) {

            this.preDeliveryText.setVisibility(modelMPreDeliveryVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x300004L) != 0) {

            this.refundGroup.setVisibility(modelMRefundGroupVisibilityViewVISIBLEViewGONE);
        }
        // All three listeners are attached together whenever the model changes or everything is
        // invalidated, even if the same wrapper instance is passed again.
        if ((dirtyFlags & 0x300000L) != 0) {

            this.refundHelpBtn.setOnClickListener(modelOnClickRefundStatusButtonAndroidViewViewOnClickListener);
            this.reorder.setOnClickListener(modelOnClickReorderAndroidViewViewOnClickListener);
            this.returnsBtn.setOnClickListener(modelOnClickReturnsButtonAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x300080L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.refundHelpBtn, modelMRefundButtonTextGet);
        }
        // refundHelpBtn gets its text and its visibility from different observables under
        // different masks, so each can update without the other.
        if ((dirtyFlags & 0x320000L) != 0) {

            this.refundHelpBtn.setVisibility(modelHelpButtonVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x300008L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.refundTitle, modelMRefundTitleTextGet);
        }
        if ((dirtyFlags & 0x300800L) != 0) {

            this.returnsBtn.setVisibility(modelReturnsRefundButtonVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x300100L) != 0) {

            this.trackingError.setVisibility(modelMErrorMessageVisibilityViewVISIBLEViewGONE);
        }
    }

    /**
     * Forwards a click on the refund help button to the model's onClickRefundStatusButton, passing
     * the clicked view. The binding keeps one instance of this wrapper and changes its model
     * through setValue on each model change.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private OrderDetailsViewModel value;
        @Override
        public void onClick(android.view.View view) {
            // Through this binding the listener is attached only after setValue has received a
            // non-null model, because setValue returns null otherwise.
            value.onClickRefundStatusButton(view);
        }
        public OnClickListenerImpl1 setValue(OrderDetailsViewModel value) {
            this.value = value;
            // Returning null for a null model lets the caller pass the result straight to
            // setOnClickListener, which then removes the listener. The field still stores the
            // null.
            return value == null ? null : this;
        }
    }
    /**
     * Same pattern for the reorder button. onClick forwards the view to onClickReorder on the
     * current model.
     */
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private OrderDetailsViewModel value;
        @Override
        public void onClick(android.view.View view) {
            value.onClickReorder(view);
        }
        public OnClickListenerImpl setValue(OrderDetailsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    /**
     * Same pattern for the returns button. onClick forwards the view to onClickReturnsButton on
     * the current model.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private OrderDetailsViewModel value;
        @Override
        public void onClick(android.view.View view) {
            value.onClickReturnsButton(view);
        }
        public OnClickListenerImpl2 setValue(OrderDetailsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.isLoyaltyOrder
        flag 1 (0x2L): model.mIsAmending
        flag 2 (0x4L): model.mRefundGroupVisibility
        flag 3 (0x8L): model.mRefundTitleText
        flag 4 (0x10L): model.reorderHeaderVisibility
        flag 5 (0x20L): model.mIsCardEditAllowed
        flag 6 (0x40L): model.mPreDeliveryVisibility
        flag 7 (0x80L): model.mRefundButtonText
        flag 8 (0x100L): model.mErrorMessageVisibility
        flag 9 (0x200L): model.mProgressBarStatus
        flag 10 (0x400L): model.mCancelButtonVisibility
        flag 11 (0x800L): model.returnsRefundButtonVisibility
        flag 12 (0x1000L): model.mIsUnauthorised
        flag 13 (0x2000L): model.mOrderNumber
        flag 14 (0x4000L): model.mFeedbackButtonVisibility
        flag 15 (0x8000L): model.orderNotSettledErrorVisibility
        flag 16 (0x10000L): model.mCheckoutAmendsButtonText
        flag 17 (0x20000L): model.helpButtonVisibility
        flag 18 (0x40000L): model.mPreDeliveryText
        flag 19 (0x80000L): model.mIsModifiable
        flag 20 (0x100000L): model
        flag 21 (0x200000L): null
    flag mapping end*/
    ;
}
