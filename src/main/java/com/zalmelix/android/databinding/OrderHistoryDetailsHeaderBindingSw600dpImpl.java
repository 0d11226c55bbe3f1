/*
 * Binds an OrderDetailsViewModel to an order details header layout of 108 views. It shows or hides
 * buttons, banners and error views and sets texts from the model's observable booleans and text
 * fields. The constructor maps the views into slots and calls invalidateAll. After that, setModel
 * or a change in any of the twenty watched observables sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings takes and clears those bits, re-reads only the observables behind them,
 * re-registers each in its slot so later changes come back through onFieldChange, and updates only
 * the views whose masks overlap. Several visibilities combine two or three observables, so a
 * change in one forces re-reading the others, and three nested listener classes, cached between
 * passes, forward clicks to the model.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.BR;
import com.zalmelix.android.R;
import com.zalmelix.android.app.orders.OrderDetailsViewModel;

public class OrderHistoryDetailsHeaderBindingSw600dpImpl extends OrderHistoryDetailsHeaderBinding  {

    /**
     * Null here means mapBindings is told this layout has no included sub-layouts to bind.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view resource ids to binding slots 30 to 107, which mapBindings fills by id lookup.
     * Slots 0 to 29 are filled without this table and are cast from the same array in the
     * constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.gift_card_details_view, 30);
        sViewsWithIds.put(R.id.button_container, 31);
        sViewsWithIds.put(R.id.feedback_button, 32);
        sViewsWithIds.put(R.id.status_barrier, 33);
        sViewsWithIds.put(R.id.ask_asda_header_container, 34);
        sViewsWithIds.put(R.id.ask_asda_img, 35);
        sViewsWithIds.put(R.id.ask_asda_title, 36);
        sViewsWithIds.put(R.id.ask_asda_sub_title, 37);
        sViewsWithIds.put(R.id.divider, 38);
        sViewsWithIds.put(R.id.ask_refund_btn, 39);
        sViewsWithIds.put(R.id.verticalCenterGuideline, 40);
        sViewsWithIds.put(R.id.chat_bot_align_group, 41);
        sViewsWithIds.put(R.id.ask_asda_refund_container, 42);
        sViewsWithIds.put(R.id.ask_asda_refund_img, 43);
        sViewsWithIds.put(R.id.ask_asda_refund_title, 44);
        sViewsWithIds.put(R.id.ask_asda_refund_sub_title, 45);
        sViewsWithIds.put(R.id.button_divider, 46);
        sViewsWithIds.put(R.id.delivery_info, 47);
        sViewsWithIds.put(R.id.delivery_details, 48);
        sViewsWithIds.put(R.id.details_text, 49);
        sViewsWithIds.put(R.id.delivery_details_container, 50);
        sViewsWithIds.put(R.id.delivery_time_icon, 51);
        sViewsWithIds.put(R.id.delivery_time, 52);
        sViewsWithIds.put(R.id.driver_icon_background, 53);
        sViewsWithIds.put(R.id.driver_name_registration, 54);
        sViewsWithIds.put(R.id.delivery_icon, 55);
        sViewsWithIds.put(R.id.delivery_address, 56);
        sViewsWithIds.put(R.id.delivery_divider, 57);
        sViewsWithIds.put(R.id.top_container, 58);
        sViewsWithIds.put(R.id.order_number_heading, 59);
        sViewsWithIds.put(R.id.order_total_heading, 60);
        sViewsWithIds.put(R.id.order_total, 61);
        sViewsWithIds.put(R.id.text_vat_receipt, 62);
        sViewsWithIds.put(R.id.delivery_divider2, 63);
        sViewsWithIds.put(R.id.payment_method_text, 64);
        sViewsWithIds.put(R.id.payment_method_container, 65);
        sViewsWithIds.put(R.id.payment_card_icon, 66);
        sViewsWithIds.put(R.id.payment_card, 67);
        sViewsWithIds.put(R.id.card_holder_name, 68);
        sViewsWithIds.put(R.id.card_expiry, 69);
        sViewsWithIds.put(R.id.payment_method_edit, 70);
        sViewsWithIds.put(R.id.gift_card_header_divider, 71);
        sViewsWithIds.put(R.id.gift_cards_header, 72);
        sViewsWithIds.put(R.id.amount_used_header, 73);
        sViewsWithIds.put(R.id.show_gift_card_details_header, 74);
        sViewsWithIds.put(R.id.gift_card_footer_divider, 75);
        sViewsWithIds.put(R.id.vat_availability_banner, 76);
        sViewsWithIds.put(R.id.bottom_section_container, 77);
        sViewsWithIds.put(R.id.trolley_items_heading, 78);
        sViewsWithIds.put(R.id.bottom_section_divider, 79);
        sViewsWithIds.put(R.id.refund_approved_header, 80);
        sViewsWithIds.put(R.id.refund_approved_divider, 81);
        sViewsWithIds.put(R.id.refund_approved_list_divider, 82);
        sViewsWithIds.put(R.id.refund_approved_list, 83);
        sViewsWithIds.put(R.id.refund_approved_trolley_header_divider, 84);
        sViewsWithIds.put(R.id.refund_in_progress_header, 85);
        sViewsWithIds.put(R.id.refund_in_progress_divider, 86);
        sViewsWithIds.put(R.id.refund_in_progress_list_divider, 87);
        sViewsWithIds.put(R.id.refund_in_progress_list, 88);
        sViewsWithIds.put(R.id.refund_in_progress_trolley_header_divider, 89);
        sViewsWithIds.put(R.id.refund_cancelled_header, 90);
        sViewsWithIds.put(R.id.refund_cancelled_divider, 91);
        sViewsWithIds.put(R.id.refund_cancelled_list_divider, 92);
        sViewsWithIds.put(R.id.refund_cancelled_list, 93);
        sViewsWithIds.put(R.id.refund_cancelled_trolley_header_divider, 94);
        sViewsWithIds.put(R.id.substitutions_header, 95);
        sViewsWithIds.put(R.id.substitutions_divider, 96);
        sViewsWithIds.put(R.id.substitutions_list_divider, 97);
        sViewsWithIds.put(R.id.substitutions_list, 98);
        sViewsWithIds.put(R.id.substitutions_trolley_header_divider, 99);
        sViewsWithIds.put(R.id.nilpicks_header, 100);
        sViewsWithIds.put(R.id.nilpicks_divider, 101);
        sViewsWithIds.put(R.id.nilpicks_header_divider, 102);
        sViewsWithIds.put(R.id.nilpicks_list, 103);
        sViewsWithIds.put(R.id.trolley_header_divider, 104);
        sViewsWithIds.put(R.id.ordered_items_header, 105);
        sViewsWithIds.put(R.id.summary_divider, 106);
        sViewsWithIds.put(R.id.ordered_items_divider, 107);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Each listener field is created on the first pass that has a non-null model and is reused
     * afterwards; setValue points it at the current model each time listeners are rebound.
     */
    private OnClickListenerImpl mModelOnClickReorderAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mModelOnClickRefundStatusButtonAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mModelOnClickReturnsButtonAndroidViewViewOnClickListener;
    /**
     * Starts with every bit set, but the constructor's invalidateAll replaces it with the single
     * bit 0x200000. Bits 0 to 19 mark observables by slot, 0x100000 marks a new model and 0x200000
     * a full refresh. executeBindings ORs further high bits only into its local copy, to pass
     * decisions between its steps.
     */
    private long mDirtyFlags = -1L;

    /**
     * Asks mapBindings to walk the root view and collect 108 views into an array, using
     * sViewsWithIds for id lookups, then hands that array to the private constructor, which casts
     * each slot to its field.
     */
    public OrderHistoryDetailsHeaderBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 108, sIncludes, sViewsWithIds));
    }
    private OrderHistoryDetailsHeaderBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 20 is the number of observable slots, matching cases 0 to 19 in onFieldChange. The
        // views follow the parent's parameter order, and each null stands where this layout
        // supplies no view.
        super(bindingComponent, root, 20
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[73]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[34]
            , (android.widget.ImageView) bindings[35]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[42]
            , (android.widget.ImageView) bindings[43]
            , (android.widget.TextView) bindings[45]
            , (android.widget.TextView) bindings[44]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[36]
            , (com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen) bindings[39]
            , null
            , (com.zalmelix.android.designlibrary.view.banner.AsdaBanner) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[77]
            , (android.view.View) bindings[79]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[31]
            , (android.view.View) bindings[46]
            , (com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen) bindings[10]
            , (android.widget.TextView) bindings[69]
            , (android.widget.TextView) bindings[68]
            , (androidx.constraintlayout.widget.Barrier) bindings[41]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[11]
            , (android.widget.TextView) bindings[56]
            , (android.widget.TextView) bindings[48]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[50]
            , (android.view.View) bindings[57]
            , (android.view.View) bindings[63]
            , (android.widget.ImageView) bindings[55]
            , null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[47]
            , (android.widget.TextView) bindings[52]
            , null
            , (android.widget.ImageView) bindings[51]
            , null
            , (android.widget.TextView) bindings[49]
            , (android.view.View) bindings[38]
            , null
            , (android.view.View) bindings[53]
            , (android.widget.TextView) bindings[54]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue) bindings[9]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[32]
            , (android.widget.TextView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
            , (android.view.View) bindings[30]
            , (android.view.View) bindings[75]
            , (android.view.View) bindings[71]
            , (android.widget.TextView) bindings[72]
            , null
            , (android.view.View) bindings[101]
            , (android.widget.TextView) bindings[100]
            , (android.view.View) bindings[102]
            , (android.widget.FrameLayout) bindings[27]
            , (com.zalmelix.android.base.core.view.ui.SafeRecyclerView) bindings[103]
            , (com.zalmelix.android.app.view.WismoProgressView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[59]
            , (android.widget.TextView) bindings[61]
            , (android.widget.TextView) bindings[60]
            , (android.view.View) bindings[107]
            , (android.widget.TextView) bindings[105]
            , (android.widget.TextView) bindings[67]
            , (android.widget.ImageView) bindings[66]
            , null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[65]
            , (android.widget.TextView) bindings[70]
            , (android.widget.TextView) bindings[64]
            , (android.widget.TextView) bindings[14]
            , (android.view.View) bindings[81]
            , (android.widget.TextView) bindings[80]
            , (android.widget.FrameLayout) bindings[23]
            , (com.zalmelix.android.base.core.view.ui.SafeRecyclerView) bindings[83]
            , (android.view.View) bindings[82]
            , (android.view.View) bindings[84]
            , (android.view.View) bindings[91]
            , (android.widget.TextView) bindings[90]
            , (android.widget.FrameLayout) bindings[25]
            , (com.zalmelix.android.base.core.view.ui.SafeRecyclerView) bindings[93]
            , (android.view.View) bindings[92]
            , (android.view.View) bindings[94]
            , (androidx.constraintlayout.widget.Group) bindings[18]
            , (com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen) bindings[16]
            , (android.view.View) bindings[86]
            , (android.widget.TextView) bindings[85]
            , (android.widget.FrameLayout) bindings[24]
            , (com.zalmelix.android.base.core.view.ui.SafeRecyclerView) bindings[88]
            , (android.view.View) bindings[87]
            , (android.view.View) bindings[89]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[22]
            , (com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen) bindings[17]
            , (android.widget.TextView) bindings[74]
            , (androidx.constraintlayout.widget.Barrier) bindings[33]
            , (com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen) bindings[12]
            , (android.widget.FrameLayout) bindings[29]
            , (android.view.View) bindings[96]
            , (android.widget.TextView) bindings[95]
            , (android.widget.FrameLayout) bindings[26]
            , (com.zalmelix.android.base.core.view.ui.SafeRecyclerView) bindings[98]
            , (android.view.View) bindings[97]
            , (android.view.View) bindings[99]
            , (android.view.View) bindings[106]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[62]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[58]
            , null
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[104]
            , (android.widget.FrameLayout) bindings[28]
            , (android.widget.TextView) bindings[78]
            , (com.zalmelix.android.designlibrary.view.banner.AsdaBanner) bindings[76]
            , (androidx.constraintlayout.widget.Guideline) bindings[40]
            , null
            );
        // Clears the tag on each view that is reached through a slot below 30, so the markers used
        // while mapping do not stay on the views.
        this.amendOrder.setTag(null);
        this.amendReminder.setTag(null);
        this.bannerAmendLoyalty.setTag(null);
        this.bottomSection.setTag(null);
        this.cancelOrder.setTag(null);
        this.continueShoppingButton.setTag(null);
        this.editPaymentButton.setTag(null);
        this.feedbackText.setTag(null);
        this.giftCardDetailsContainer.setTag(null);
        // The root sits in slot 0 and is held in this class rather than passed to the parent
        // constructor.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nilpicksHeaderView.setTag(null);
        this.orderDetailProgress.setTag(null);
        this.orderNotSettledError.setTag(null);
        this.orderNumber.setTag(null);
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
        this.topSection.setTag(null);
        this.topSectionOrder.setTag(null);
        this.trackingError.setTag(null);
        this.trolleyHeaderView.setTag(null);
        // setRootTag links the root view back to this binding so the binding can later be found
        // from the view.
        setRootTag(root);
        // Marks a full refresh so the first executeBindings fills every view even before a model
        // is set. With no model, every visibility resolves to GONE (8), every text to null and
        // every click listener to null.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x200000 instead of ORing it in; every update mask in
     * executeBindings includes that bit, so one pass redraws all views anyway.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200000L;
        }
        // requestRebind asks the base class to run executeBindings later, so no view changes
        // happen inside this call.
        requestRebind();
    }

    /**
     * Reports true while any dirty bit remains, from the first invalidateAll until executeBindings
     * clears them; the lock pairs with the snapshot taken there.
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
     * Accepts only variable id 42, the same id that setModel announces. Any other id leaves the
     * binding untouched and returns false, so the caller can tell the variable was not consumed.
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

    @Override
    public void setModel(@Nullable OrderDetailsViewModel Model) {
        // Stores the model and marks bit 0x100000, which every update mask includes, so the next
        // pass re-reads all observables from the new model and re-registers them. It then notifies
        // listeners of this binding about id 42 and schedules that pass.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x100000L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    /**
     * Routes a change from the observable registered in slot localFieldId to its handler. Slot
     * numbers are the first argument of the updateRegistration calls in executeBindings; slot 1,
     * for example, is the amending flag. A true result tells the base class to schedule a rebind.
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
        // No other slot exists because the parent was told there are 20, so an unknown slot
        // schedules nothing.
        return false;
    }
    /**
     * Every handler follows one rule. Only a change reported for BR._all, which ObservableBoolean
     * and ObservableField send when set, marks the handler's bit; any other field id returns
     * false. Bit 0x1 here reaches only the loyalty banner, through mask 0x300003.
     */
    private boolean onChangeModelIsLoyaltyOrder(androidx.databinding.ObservableBoolean ModelIsLoyaltyOrder, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2 feeds the most masks. The loyalty banner, the continue shopping and stop amending
     * buttons, cancel order and the amend controls all recompute when amending flips.
     */
    private boolean onChangeModelMIsAmending(androidx.databinding.ObservableBoolean ModelMIsAmending, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4 drives only refundGroup's visibility, through mask 0x300004.
     */
    private boolean onChangeModelMRefundGroupVisibility(androidx.databinding.ObservableBoolean ModelMRefundGroupVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8 refreshes only refundTitle's text.
     */
    private boolean onChangeModelMRefundTitleText(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMRefundTitleText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10 drives bottomSection, which is shown while the reorder header flag is true.
     */
    private boolean onChangeModelReorderHeaderVisibility(androidx.databinding.ObservableBoolean ModelReorderHeaderVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20 lies in mask 0x301020, so a change also re-reads the unauthorised flag; the edit
     * payment button depends on both.
     */
    private boolean onChangeModelMIsCardEditAllowed(androidx.databinding.ObservableBoolean ModelMIsCardEditAllowed, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40 controls only preDeliveryText's visibility; its text follows bit 0x40000.
     */
    private boolean onChangeModelMPreDeliveryVisibility(androidx.databinding.ObservableBoolean ModelMPreDeliveryVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80 updates refundHelpBtn's text, while that button's visibility follows bit 0x20000.
     */
    private boolean onChangeModelMRefundButtonText(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMRefundButtonText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x100 toggles trackingError, through mask 0x300100.
     */
    private boolean onChangeModelMErrorMessageVisibility(androidx.databinding.ObservableBoolean ModelMErrorMessageVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x200 changes only the content description of orderDetailProgress.
     */
    private boolean onChangeModelMProgressBarStatus(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMProgressBarStatus, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x400 is also part of mask 0x300403, so the amending flag is re-read along with it,
     * because cancelOrder needs both values.
     */
    private boolean onChangeModelMCancelButtonVisibility(androidx.databinding.ObservableBoolean ModelMCancelButtonVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x800 drives returnsBtn's visibility only.
     */
    private boolean onChangeModelReturnsRefundButtonVisibility(androidx.databinding.ObservableBoolean ModelReturnsRefundButtonVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x1000 reaches two outputs: the edit payment button through mask 0x301020, and the amend
     * controls through mask 0x381002.
     */
    private boolean onChangeModelMIsUnauthorised(androidx.databinding.ObservableBoolean ModelMIsUnauthorised, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x2000 updates the orderNumber text.
     */
    private boolean onChangeModelMOrderNumber(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMOrderNumber, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x4000 toggles feedbackText.
     */
    private boolean onChangeModelMFeedbackButtonVisibility(androidx.databinding.ObservableBoolean ModelMFeedbackButtonVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x8000 toggles orderNotSettledError.
     */
    private boolean onChangeModelOrderNotSettledErrorVisibility(androidx.databinding.ObservableBoolean ModelOrderNotSettledErrorVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x10000 sets continueShoppingButton's text; that button's visibility follows amending
     * instead.
     */
    private boolean onChangeModelMCheckoutAmendsButtonText(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMCheckoutAmendsButtonText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x20000 shows or hides refundHelpBtn.
     */
    private boolean onChangeModelHelpButtonVisibility(androidx.databinding.ObservableBoolean ModelHelpButtonVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x40000 sets preDeliveryText's text.
     */
    private boolean onChangeModelMPreDeliveryText(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMPreDeliveryText, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        return false;
    }
    /**
     * Bit 0x80000 is only in mask 0x381002. When it alone is dirty, executeBindings re-reads
     * amending and unauthorised itself later in the pass, since the amend controls need all three.
     */
    private boolean onChangeModelMIsModifiable(androidx.databinding.ObservableBoolean ModelMIsModifiable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        return false;
    }

    /**
     * Runs when the base class acts on requestRebind and does all view work in three phases:
     * compute values for dirty groups, combine dependent flags, then apply only the changed views.
     * The local dirtyFlags gains extra high bits along the way that record which branch a flag
     * took, so later steps fetch an observable only when its value matters.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a change that lands during this pass
        // sets a fresh bit and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Copies mModel once, so every step of this pass uses the same model reference.
        com.zalmelix.android.app.orders.OrderDetailsViewModel model = mModel;
        OnClickListenerImpl2 modelOnClickReturnsButtonAndroidViewView;
        OnClickListenerImpl modelOnClickReorderAndroidViewView;
        OnClickListenerImpl1 modelOnClickRefundStatusButtonAndroidViewView;
        boolean modelMIsUnauthorisedGet;
        androidx.databinding.ObservableBoolean modelMIsAmending;
        boolean isModifiable;
        java.lang.CharSequence modelMProgressBarStatusGet;
        java.lang.CharSequence modelMRefundTitleTextGet;
        int trackingErrorVisibility;
        int continueShoppingVisibility;
        java.lang.CharSequence modelMOrderNumberGet;
        java.lang.CharSequence modelMCheckoutAmendsButtonTextGet;
        boolean modelMIsAmendingGet;
        int bottomSectionVisibility;
        boolean notAmending;
        int returnsBtnVisibility;
        int feedbackTextVisibility;
        int orderNotSettledErrorViewVisibility;
        int refundHelpBtnVisibility;
        boolean isUnauthorised;
        java.lang.CharSequence modelMPreDeliveryTextGet;
        boolean isAmending;
        int refundGroupViewVisibility;
        java.lang.CharSequence modelMRefundButtonTextGet;
        androidx.databinding.ObservableBoolean modelMIsUnauthorised;
        int preDeliveryTextVisibility;
        // Mask 0x3fffff covers bits 0 to 21: every observable, model and refresh bit. If none is
        // set, the else branch only assigns defaults, and no view below is touched because every
        // update mask lies inside this one.
        if ((dirtyFlags & 0x3fffffL) != 0) {
            // Amending is needed by the loyalty banner, continue shopping, cancel order and the
            // amend controls, so mask 0x300403 also includes the loyalty bit 0x1 and the cancel
            // bit 0x400.
            if ((dirtyFlags & 0x300403L) != 0) {
                if (model != null) {
                    // read model.mIsAmending
                    modelMIsAmending = model.getMIsAmending();
                }
                else {
                    modelMIsAmending = null;
                }
                // updateRegistration listens to this observable in slot 1 and drops whatever was
                // there before, so a new model moves the listener; with null the slot is simply
                // cleared.
                updateRegistration(1, modelMIsAmending);
                if (modelMIsAmending != null) {
                    // read model.mIsAmending.get()
                    modelMIsAmendingGet = modelMIsAmending.get();
                }
                else {
                    modelMIsAmendingGet = false;
                }
                isAmending = ViewDataBinding.safeUnbox(Boolean.valueOf(modelMIsAmendingGet));
                // Bit 0x20000000 means amending is true and later makes the pass fetch the loyalty
                // flag; when amending is false, the loyalty flag is not read at all.
                if ((dirtyFlags & 0x300003L) != 0) {
                    if (isAmending) {
                            dirtyFlags |= 0x20000000L;
                    }
                    else {
                            dirtyFlags |= 0x10000000L;
                    }
                }
                if ((dirtyFlags & 0x300002L) != 0) {
                    dirtyFlags |= isAmending ? 562949953421312L : 281474976710656L;
                }
                // read model.mIsAmending.get() ? View.VISIBLE : View.GONE
                if ((dirtyFlags & 0x300002L) != 0 && !isAmending) {
                    continueShoppingVisibility = 8;
                }
                else {
                    continueShoppingVisibility = 0;
                }
                // Cancel order needs not-amending. Bit 0x20000000000 marks that case so that the
                // cancel visibility observable is fetched further down.
                long cancelFlags = dirtyFlags & 0x300402L;
                if (cancelFlags != 0) {
                    // read !model.mIsAmending.get()
                    notAmending = !isAmending;
                    if (cancelFlags != 0) {
                        if (notAmending) {
                                dirtyFlags |= 0x20000000000L;
                        }
                        else {
                                dirtyFlags |= 0x10000000000L;
                        }
                    }
                }
                else {
                    notAmending = false;
                }
            }
            else {
                // Amending is untouched this pass. The defaults keep the combination steps from
                // using stale values, and the re-read at the modifiable step recovers amending
                // when the amend controls still need it.
                modelMIsAmending = null;
                modelMIsAmendingGet = false;
                isAmending = false;
                continueShoppingVisibility = 0;
                notAmending = false;
            }
            // Single-flag views share one pattern: fetch, register in the slot, read with false
            // for a null model or field, and map true to VISIBLE (0) and false to GONE (8).
            // Example: a null model gives refundGroupVisible false and refundGroupViewVisibility
            // 8.
            long refundGroupFlags = dirtyFlags & 0x300004L;
            if (refundGroupFlags != 0) {
                androidx.databinding.ObservableBoolean refundGroupVisibility;
                if (model != null) {
                    // read model.getMRefundGroupVisibility()
                    refundGroupVisibility = model.getMRefundGroupVisibility();
                }
                else {
                    refundGroupVisibility = null;
                }
                updateRegistration(2, refundGroupVisibility);
                boolean refundGroupVisible = ViewDataBinding.safeUnbox(Boolean.valueOf(refundGroupVisibility != null
                        ? refundGroupVisibility.get() : false));
                if (refundGroupFlags != 0) {
                    dirtyFlags |= refundGroupVisible ? 35184372088832L : 17592186044416L;
                }
                refundGroupViewVisibility = refundGroupVisible ? 0 : 8;
            }
            else {
                refundGroupViewVisibility = 0;
            }
            // Text fields use the same fetch and register steps but keep null as the text when the
            // model or the field is null.
            if ((dirtyFlags & 0x300008L) != 0) {
                androidx.databinding.ObservableField<java.lang.CharSequence> modelMRefundTitleText;
                if (model != null) {
                    // read model.getMRefundTitleText()
                    modelMRefundTitleText = model.getMRefundTitleText();
                }
                else {
                    modelMRefundTitleText = null;
                }
                updateRegistration(3, modelMRefundTitleText);
                if (modelMRefundTitleText != null) {
                    modelMRefundTitleTextGet = modelMRefundTitleText.get();
                }
                else {
                    modelMRefundTitleTextGet = null;
                }
            }
            else {
                modelMRefundTitleTextGet = null;
            }
            // reorderHeaderVisibility is read as a model field rather than through a getter; it is
            // registered in slot 4 like the others.
            long reorderHeaderFlags = dirtyFlags & 0x300010L;
            if (reorderHeaderFlags != 0) {
                androidx.databinding.ObservableBoolean reorderHeaderVisibility;
                if (model != null) {
                    // read model.reorderHeaderVisibility
                    reorderHeaderVisibility = model.reorderHeaderVisibility;
                }
                else {
                    reorderHeaderVisibility = null;
                }
                updateRegistration(4, reorderHeaderVisibility);
                boolean reorderHeaderVisible = ViewDataBinding.safeUnbox(Boolean.valueOf(reorderHeaderVisibility != null
                        ? reorderHeaderVisibility.get() : false));
                if (reorderHeaderFlags != 0) {
                    dirtyFlags |= reorderHeaderVisible ? 549755813888L : 274877906944L;
                }
                bottomSectionVisibility = reorderHeaderVisible ? 0 : 8;
            }
            else {
                bottomSectionVisibility = 0;
            }
            long preDeliveryFlags = dirtyFlags & 0x300040L;
            if (preDeliveryFlags != 0) {
                androidx.databinding.ObservableBoolean modelMPreDeliveryVisibility;
                if (model != null) {
                    // read model.mPreDeliveryVisibility
                    modelMPreDeliveryVisibility = model.mPreDeliveryVisibility;
                }
                else {
                    modelMPreDeliveryVisibility = null;
                }
                updateRegistration(6, modelMPreDeliveryVisibility);
                boolean preDeliveryVisible = ViewDataBinding.safeUnbox(Boolean.valueOf(modelMPreDeliveryVisibility != null
                        ? modelMPreDeliveryVisibility.get() : false));
                if (preDeliveryFlags != 0) {
                    dirtyFlags |= preDeliveryVisible ? 33554432L : 16777216L;
                }
                preDeliveryTextVisibility = preDeliveryVisible ? 0 : 8;
            }
            else {
                preDeliveryTextVisibility = 0;
            }
            if ((dirtyFlags & 0x300080L) != 0) {
                androidx.databinding.ObservableField<java.lang.CharSequence> modelMRefundButtonText;
                if (model != null) {
                    // read model.getMRefundButtonText()
                    modelMRefundButtonText = model.getMRefundButtonText();
                }
                else {
                    modelMRefundButtonText = null;
                }
                updateRegistration(7, modelMRefundButtonText);
                if (modelMRefundButtonText != null) {
                    modelMRefundButtonTextGet = modelMRefundButtonText.get();
                }
                else {
                    modelMRefundButtonTextGet = null;
                }
            }
            else {
                modelMRefundButtonTextGet = null;
            }
            // A true error flag shows trackingError; a null model or field hides it.
            long errorMessageFlags = dirtyFlags & 0x300100L;
            if (errorMessageFlags != 0) {
                androidx.databinding.ObservableBoolean modelMErrorMessageVisibility;
                if (model != null) {
                    // read model.mErrorMessageVisibility
                    modelMErrorMessageVisibility = model.mErrorMessageVisibility;
                }
                else {
                    modelMErrorMessageVisibility = null;
                }
                updateRegistration(8, modelMErrorMessageVisibility);
                boolean errorMessageVisible = ViewDataBinding.safeUnbox(Boolean.valueOf(modelMErrorMessageVisibility != null
                        ? modelMErrorMessageVisibility.get() : false));
                if (errorMessageFlags != 0) {
                    dirtyFlags |= errorMessageVisible ? 36028797018963968L : 18014398509481984L;
                }
                trackingErrorVisibility = errorMessageVisible ? 0 : 8;
            }
            else {
                trackingErrorVisibility = 0;
            }
            // The text read here becomes only a content description; see the SDK check in the
            // apply phase.
            if ((dirtyFlags & 0x300200L) != 0) {
                androidx.databinding.ObservableField<java.lang.CharSequence> modelMProgressBarStatus;
                if (model != null) {
                    // read model.mProgressBarStatus
                    modelMProgressBarStatus = model.mProgressBarStatus;
                }
                else {
                    modelMProgressBarStatus = null;
                }
                updateRegistration(9, modelMProgressBarStatus);
                if (modelMProgressBarStatus != null) {
                    modelMProgressBarStatusGet = modelMProgressBarStatus.get();
                }
                else {
                    modelMProgressBarStatusGet = null;
                }
            }
            else {
                modelMProgressBarStatusGet = null;
            }
            long returnsFlags = dirtyFlags & 0x300800L;
            if (returnsFlags != 0) {
                androidx.databinding.ObservableBoolean returnsRefundButtonVisibility;
                if (model != null) {
                    // read model.getReturnsRefundButtonVisibility()
                    returnsRefundButtonVisibility = model.getReturnsRefundButtonVisibility();
                }
                else {
                    returnsRefundButtonVisibility = null;
                }
                updateRegistration(11, returnsRefundButtonVisibility);
                boolean returnsVisible = ViewDataBinding.safeUnbox(Boolean.valueOf(returnsRefundButtonVisibility != null
                        ? returnsRefundButtonVisibility.get() : false));
                if (returnsFlags != 0) {
                    dirtyFlags |= returnsVisible ? 134217728L : 67108864L;
                }
                returnsBtnVisibility = returnsVisible ? 0 : 8;
            }
            else {
                returnsBtnVisibility = 0;
            }
            // Listeners are rebuilt only when the model or full refresh bit is dirty and a model
            // exists. In a pass with those bits but a null model, the three nulls from the else
            // branch are applied, and the buttons lose their listeners.
            if ((dirtyFlags & 0x300000L) != 0 && model != null) {
                OnClickListenerImpl reorderListener = this.mModelOnClickReorderAndroidViewViewOnClickListener;
                if (reorderListener == null) {
                    reorderListener = new OnClickListenerImpl();
                    this.mModelOnClickReorderAndroidViewViewOnClickListener = reorderListener;
                }
                modelOnClickReorderAndroidViewView = reorderListener.setValue(model);
                OnClickListenerImpl1 refundStatusListener = this.mModelOnClickRefundStatusButtonAndroidViewViewOnClickListener;
                if (refundStatusListener == null) {
                    refundStatusListener = new OnClickListenerImpl1();
                    this.mModelOnClickRefundStatusButtonAndroidViewViewOnClickListener = refundStatusListener;
                }
                modelOnClickRefundStatusButtonAndroidViewView = refundStatusListener.setValue(model);
                OnClickListenerImpl2 returnsListener = this.mModelOnClickReturnsButtonAndroidViewViewOnClickListener;
                if (returnsListener == null) {
                    returnsListener = new OnClickListenerImpl2();
                    this.mModelOnClickReturnsButtonAndroidViewViewOnClickListener = returnsListener;
                }
                modelOnClickReturnsButtonAndroidViewView = returnsListener.setValue(model);
            }
            else {
                modelOnClickReturnsButtonAndroidViewView = null;
                modelOnClickReorderAndroidViewView = null;
                modelOnClickRefundStatusButtonAndroidViewView = null;
            }
            // Unauthorised feeds the edit payment button; mask 0x301020 also covers the card edit
            // bit 0x20. A true value sets bit 0x200000000000000, which later permits reading the
            // card edit flag.
            long unauthorisedFlags = dirtyFlags & 0x301020L;
            if (unauthorisedFlags != 0) {
                if (model != null) {
                    // read model.mIsUnauthorised
                    modelMIsUnauthorised = model.mIsUnauthorised;
                }
                else {
                    modelMIsUnauthorised = null;
                }
                updateRegistration(12, modelMIsUnauthorised);
                if (modelMIsUnauthorised != null) {
                    modelMIsUnauthorisedGet = modelMIsUnauthorised.get();
                }
                else {
                    modelMIsUnauthorisedGet = false;
                }
                isUnauthorised = ViewDataBinding.safeUnbox(Boolean.valueOf(modelMIsUnauthorisedGet));
                if (unauthorisedFlags != 0) {
                    if (isUnauthorised) {
                            dirtyFlags |= 0x200000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000000000L;
                    }
                }
            }
            else {
                modelMIsUnauthorised = null;
                modelMIsUnauthorisedGet = false;
                isUnauthorised = false;
            }
            if ((dirtyFlags & 0x302000L) != 0) {
                androidx.databinding.ObservableField<java.lang.CharSequence> modelMOrderNumber;
                if (model != null) {
                    // read model.getMOrderNumber()
                    modelMOrderNumber = model.getMOrderNumber();
                }
                else {
                    modelMOrderNumber = null;
                }
                updateRegistration(13, modelMOrderNumber);
                if (modelMOrderNumber != null) {
                    modelMOrderNumberGet = modelMOrderNumber.get();
                }
                else {
                    modelMOrderNumberGet = null;
                }
            }
            else {
                modelMOrderNumberGet = null;
            }
            long feedbackFlags = dirtyFlags & 0x304000L;
            if (feedbackFlags != 0) {
                androidx.databinding.ObservableBoolean modelMFeedbackButtonVisibility;
                if (model != null) {
                    // read model.getMFeedbackButtonVisibility()
                    modelMFeedbackButtonVisibility = model.getMFeedbackButtonVisibility();
                }
                else {
                    modelMFeedbackButtonVisibility = null;
                }
                updateRegistration(14, modelMFeedbackButtonVisibility);
                boolean feedbackVisible = ViewDataBinding.safeUnbox(Boolean.valueOf(modelMFeedbackButtonVisibility != null
                        ? modelMFeedbackButtonVisibility.get() : false));
                if (feedbackFlags != 0) {
                    dirtyFlags |= feedbackVisible ? 34359738368L : 17179869184L;
                }
                feedbackTextVisibility = feedbackVisible ? 0 : 8;
            }
            else {
                feedbackTextVisibility = 0;
            }
            long notSettledFlags = dirtyFlags & 0x308000L;
            if (notSettledFlags != 0) {
                androidx.databinding.ObservableBoolean orderNotSettledErrorVisibility;
                if (model != null) {
                    // read model.orderNotSettledErrorVisibility
                    orderNotSettledErrorVisibility = model.orderNotSettledErrorVisibility;
                }
                else {
                    orderNotSettledErrorVisibility = null;
                }
                updateRegistration(15, orderNotSettledErrorVisibility);
                boolean notSettledVisible = ViewDataBinding.safeUnbox(Boolean.valueOf(orderNotSettledErrorVisibility != null
                        ? orderNotSettledErrorVisibility.get() : false));
                if (notSettledFlags != 0) {
                    dirtyFlags |= notSettledVisible ? 8589934592L : 4294967296L;
                }
                orderNotSettledErrorViewVisibility = notSettledVisible ? 0 : 8;
            }
            else {
                orderNotSettledErrorViewVisibility = 0;
            }
            if ((dirtyFlags & 0x310000L) != 0) {
                androidx.databinding.ObservableField<java.lang.CharSequence> modelMCheckoutAmendsButtonText;
                if (model != null) {
                    // read model.getMCheckoutAmendsButtonText()
                    modelMCheckoutAmendsButtonText = model.getMCheckoutAmendsButtonText();
                }
                else {
                    modelMCheckoutAmendsButtonText = null;
                }
                updateRegistration(16, modelMCheckoutAmendsButtonText);
                if (modelMCheckoutAmendsButtonText != null) {
                    modelMCheckoutAmendsButtonTextGet = modelMCheckoutAmendsButtonText.get();
                }
                else {
                    modelMCheckoutAmendsButtonTextGet = null;
                }
            }
            else {
                modelMCheckoutAmendsButtonTextGet = null;
            }
            long helpFlags = dirtyFlags & 0x320000L;
            if (helpFlags != 0) {
                androidx.databinding.ObservableBoolean helpButtonVisibility;
                if (model != null) {
                    // read model.getHelpButtonVisibility()
                    helpButtonVisibility = model.getHelpButtonVisibility();
                }
                else {
                    helpButtonVisibility = null;
                }
                updateRegistration(17, helpButtonVisibility);
                boolean helpVisible = ViewDataBinding.safeUnbox(Boolean.valueOf(helpButtonVisibility != null
                        ? helpButtonVisibility.get() : false));
                if (helpFlags != 0) {
                    dirtyFlags |= helpVisible ? 9007199254740992L : 4503599627370496L;
                }
                refundHelpBtnVisibility = helpVisible ? 0 : 8;
            }
            else {
                refundHelpBtnVisibility = 0;
            }
            if ((dirtyFlags & 0x340000L) != 0) {
                androidx.databinding.ObservableField<java.lang.CharSequence> modelMPreDeliveryText;
                if (model != null) {
                    // read model.getMPreDeliveryText()
                    modelMPreDeliveryText = model.getMPreDeliveryText();
                }
                else {
                    modelMPreDeliveryText = null;
                }
                updateRegistration(18, modelMPreDeliveryText);
                if (modelMPreDeliveryText != null) {
                    modelMPreDeliveryTextGet = modelMPreDeliveryText.get();
                }
                else {
                    modelMPreDeliveryTextGet = null;
                }
            }
            else {
                modelMPreDeliveryTextGet = null;
            }
            // Mask 0x381002 recomputes modifiable when modifiable, amending or unauthorised
            // changes, because the amend controls combine all three. A true value sets bit
            // 0x80000000000 for the amending re-read below.
            long modifiableFlags = dirtyFlags & 0x381002L;
            if (modifiableFlags != 0) {
                androidx.databinding.ObservableBoolean modelMIsModifiable;
                if (model != null) {
                    // read model.mIsModifiable
                    modelMIsModifiable = model.getMIsModifiable();
                }
                else {
                    modelMIsModifiable = null;
                }
                updateRegistration(19, modelMIsModifiable);
                isModifiable = ViewDataBinding.safeUnbox(Boolean.valueOf(modelMIsModifiable != null
                        ? modelMIsModifiable.get() : false));
                if (modifiableFlags != 0) {
                    if (isModifiable) {
                            dirtyFlags |= 0x80000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000000L;
                    }
                }
            }
            else {
                isModifiable = false;
            }
        }
        else {
            // Nothing is dirty in bits 0 to 21. These defaults only satisfy Java's definite
            // assignment rule, and no update below runs.
            modelMProgressBarStatusGet = null;
            modelMCheckoutAmendsButtonTextGet = null;
            modelMOrderNumberGet = null;
            modelMPreDeliveryTextGet = null;
            modelMRefundButtonTextGet = null;
            modelMIsUnauthorised = null;
            modelOnClickReturnsButtonAndroidViewView = null;
            modelOnClickReorderAndroidViewView = null;
            modelOnClickRefundStatusButtonAndroidViewView = null;
            modelMIsAmending = null;
            modelMRefundTitleTextGet = null;
            isModifiable = false;
            feedbackTextVisibility = 0;
            preDeliveryTextVisibility = 0;
            bottomSectionVisibility = 0;
            refundGroupViewVisibility = 0;
            orderNotSettledErrorViewVisibility = 0;
            continueShoppingVisibility = 0;
            modelMIsAmendingGet = false;
            returnsBtnVisibility = 0;
            refundHelpBtnVisibility = 0;
            isAmending = false;
            modelMIsUnauthorisedGet = false;
            notAmending = false;
            isUnauthorised = false;
            trackingErrorVisibility = 0;
        }
        // Runs only when the order is modifiable. If just bit 0x80000 changed, the amending block
        // above was skipped and notAmending defaulted to false, which would keep the amend
        // controls hidden. Re-reading here restores the real value: modifiable turns true while
        // amending is false, giving isAmending false and notAmending true.
        if ((dirtyFlags & 0x80000000000L) != 0) {
            // read model.mIsAmending, needed when the order is modifiable
            androidx.databinding.ObservableBoolean amending = model != null ? model.getMIsAmending() : modelMIsAmending;
            updateRegistration(1, amending);
            isAmending = ViewDataBinding.safeUnbox(Boolean.valueOf(amending != null ? amending.get() : modelMIsAmendingGet));
            if ((dirtyFlags & 0x300003L) != 0) {
                if (isAmending) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }
            if ((dirtyFlags & 0x300002L) != 0) {
                dirtyFlags |= isAmending ? 562949953421312L : 281474976710656L;
            }
            notAmending = !isAmending;
            if ((dirtyFlags & 0x300402L) != 0) {
                if (notAmending) {
                        dirtyFlags |= 0x20000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000000L;
                }
            }
        }
        // Combines the first two conditions of the amend controls, true only when modifiable and
        // not amending. A true result sets bit 0x800000000000, so the unauthorised flag is read
        // next.
        long amendFlags = dirtyFlags & 0x381002L;
        // read model.mIsModifiable.get() ? !model.mIsAmending.get() : false
        boolean modifiableAndNotAmending;
        if (amendFlags != 0) {
            if (isModifiable) {
                modifiableAndNotAmending = notAmending;
            }
            else {
                modifiableAndNotAmending = false;
            }
            if (amendFlags != 0) {
                if (modifiableAndNotAmending) {
                        dirtyFlags |= 0x800000000000L;
                }
                else {
                        dirtyFlags |= 0x400000000000L;
                }
            }
        }
        else {
            modifiableAndNotAmending = false;
        }
        boolean isLoyaltyOrderGet;
        // Only an amending order reads loyalty, because the banner needs both. Bit 0x20000000 came
        // from the amending step.
        if ((dirtyFlags & 0x20000000L) != 0) {
            androidx.databinding.ObservableBoolean isLoyaltyOrder;
            if (model != null) {
                // read model.isLoyaltyOrder
                isLoyaltyOrder = model.isLoyaltyOrder();
            }
            else {
                isLoyaltyOrder = null;
            }
            updateRegistration(0, isLoyaltyOrder);
            isLoyaltyOrderGet = ViewDataBinding.safeUnbox(Boolean.valueOf(isLoyaltyOrder != null ? isLoyaltyOrder.get() : false));
        }
        else {
            isLoyaltyOrderGet = false;
        }
        boolean cancelButtonVisible;
        // Only a not-amending order reads the cancel flag, as marked by bit 0x20000000000.
        if ((dirtyFlags & 0x20000000000L) != 0) {
            androidx.databinding.ObservableBoolean modelMCancelButtonVisibility;
            if (model != null) {
                // read model.mCancelButtonVisibility
                modelMCancelButtonVisibility = model.getMCancelButtonVisibility();
            }
            else {
                modelMCancelButtonVisibility = null;
            }
            updateRegistration(10, modelMCancelButtonVisibility);
            cancelButtonVisible = ViewDataBinding.safeUnbox(Boolean.valueOf(modelMCancelButtonVisibility != null
                    ? modelMCancelButtonVisibility.get() : false));
        }
        else {
            cancelButtonVisible = false;
        }
        boolean notUnauthorised;
        // Re-reads unauthorised when the amend controls may show. As with amending, the first read
        // may have been skipped if only modifiable or amending changed. Otherwise notUnauthorised
        // stays false and keeps the controls hidden.
        if ((dirtyFlags & 0x800000000000L) != 0) {
            if (model != null) {
                // read model.mIsUnauthorised
                modelMIsUnauthorised = model.mIsUnauthorised;
            }
            updateRegistration(12, modelMIsUnauthorised);
            isUnauthorised = ViewDataBinding.safeUnbox(Boolean.valueOf(modelMIsUnauthorised != null
                    ? modelMIsUnauthorised.get() : modelMIsUnauthorisedGet));
            if ((dirtyFlags & 0x301020L) != 0) {
                if (isUnauthorised) {
                        dirtyFlags |= 0x200000000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000000000L;
                }
            }
            notUnauthorised = !isUnauthorised;
        }
        else {
            notUnauthorised = false;
        }
        // Trace for the loyalty banner: amending true and loyalty true give VISIBLE (0); amending
        // false forces isLoyaltyOrderGet to false and GONE (8), whatever the loyalty flag holds.
        long loyaltyFlags = dirtyFlags & 0x300003L;
        int bannerAmendLoyaltyVisibility;
        if (loyaltyFlags != 0) {
            // read model.mIsAmending.get() ? model.isLoyaltyOrder.get() : false
            if (!isAmending) {
                isLoyaltyOrderGet = false;
            }
            if (loyaltyFlags != 0) {
                dirtyFlags |= isLoyaltyOrderGet ? 2251799813685248L : 1125899906842624L;
            }
            bannerAmendLoyaltyVisibility = isLoyaltyOrderGet ? 0 : 8;
        }
        else {
            bannerAmendLoyaltyVisibility = 0;
        }
        // Trace for cancel order: not amending and a true cancel flag give VISIBLE (0); an
        // amending order always gets GONE (8).
        long cancelOrderFlags = dirtyFlags & 0x300402L;
        int cancelOrderVisibility;
        if (cancelOrderFlags != 0) {
            // read !model.mIsAmending.get() ? model.mCancelButtonVisibility.get() : false
            if (!notAmending) {
                cancelButtonVisible = false;
            }
            if (cancelOrderFlags != 0) {
                dirtyFlags |= cancelButtonVisible ? 8388608L : 4194304L;
            }
            cancelOrderVisibility = cancelButtonVisible ? 0 : 8;
        }
        else {
            cancelOrderVisibility = 0;
        }
        // Trace for the amend controls: modifiable true, amending false and unauthorised false
        // give VISIBLE (0) for both amendOrder and amendReminder. Setting either unauthorised or
        // amending to true turns both GONE (8).
        long amendVisibilityFlags = dirtyFlags & 0x381002L;
        int amendVisibility;
        if (amendVisibilityFlags != 0) {
            // amend controls show only for a modifiable, authorised order that is not being amended
            if (!modifiableAndNotAmending) {
                notUnauthorised = false;
            }
            if (amendVisibilityFlags != 0) {
                dirtyFlags |= notUnauthorised ? 137438953472L : 68719476736L;
            }
            amendVisibility = notUnauthorised ? 0 : 8;
        }
        else {
            amendVisibility = 0;
        }
        boolean cardEditAllowed;
        // The card edit flag is read only when unauthorised is true, as flagged by bit
        // 0x200000000000000.
        if ((dirtyFlags & 0x200000000000000L) != 0) {
            androidx.databinding.ObservableBoolean modelMIsCardEditAllowed;
            if (model != null) {
                // read model.mIsCardEditAllowed
                modelMIsCardEditAllowed = model.mIsCardEditAllowed;
            }
            else {
                modelMIsCardEditAllowed = null;
            }
            updateRegistration(5, modelMIsCardEditAllowed);
            cardEditAllowed = ViewDataBinding.safeUnbox(Boolean.valueOf(modelMIsCardEditAllowed != null
                    ? modelMIsCardEditAllowed.get() : false));
        }
        else {
            cardEditAllowed = false;
        }
        long editPaymentFlags = dirtyFlags & 0x301020L;
        int editPaymentButtonVisibility;
        // Trace for the edit payment button: isUnauthorised true and the card edit flag true give
        // VISIBLE (0); if either is false the button gets GONE (8).
        if (editPaymentFlags != 0) {
            // read model.mIsUnauthorised.get() ? model.mIsCardEditAllowed.get() : false
            if (!isUnauthorised) {
                cardEditAllowed = false;
            }
            if (editPaymentFlags != 0) {
                dirtyFlags |= cardEditAllowed ? 2147483648L : 1073741824L;
            }
            editPaymentButtonVisibility = cardEditAllowed ? 0 : 8;
        }
        else {
            editPaymentButtonVisibility = 0;
        }
        // batch finished
        if ((dirtyFlags & 0x381002L) != 0) {
            // Apply phase. Each view updates only when the mask of its inputs overlaps the dirty
            // bits, so a change to one observable touches only the views that depend on it;
            // amendOrder and amendReminder share one visibility value.
            this.amendOrder.setVisibility(amendVisibility);
            this.amendReminder.setVisibility(amendVisibility);
        }
        if ((dirtyFlags & 0x300003L) != 0) {
            this.bannerAmendLoyalty.setVisibility(bannerAmendLoyaltyVisibility);
        }
        if ((dirtyFlags & 0x300010L) != 0) {
            this.bottomSection.setVisibility(bottomSectionVisibility);
        }
        if ((dirtyFlags & 0x300402L) != 0) {
            this.cancelOrder.setVisibility(cancelOrderVisibility);
        }
        if ((dirtyFlags & 0x310000L) != 0) {
            // TextViewBindingAdapter.setText returns early when the new text has the same content
            // as the current one, so unchanged text is not set again.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.continueShoppingButton, modelMCheckoutAmendsButtonTextGet);
        }
        if ((dirtyFlags & 0x300002L) != 0) {
            // Stop amending shares continue shopping's visibility, both shown only while amending;
            // the button text is set separately under bit 0x10000.
            this.continueShoppingButton.setVisibility(continueShoppingVisibility);
            this.stopAmending.setVisibility(continueShoppingVisibility);
        }
        if ((dirtyFlags & 0x301020L) != 0) {
            this.editPaymentButton.setVisibility(editPaymentButtonVisibility);
        }
        if ((dirtyFlags & 0x304000L) != 0) {
            this.feedbackText.setVisibility(feedbackTextVisibility);
        }
        // The content description is applied only when getBuildSdkInt reports an SDK level of 4 or
        // higher.
        if ((dirtyFlags & 0x300200L) != 0 && getBuildSdkInt() >= 4) {
            this.orderDetailProgress.setContentDescription(modelMProgressBarStatusGet);
        }
        if ((dirtyFlags & 0x308000L) != 0) {
            this.orderNotSettledError.setVisibility(orderNotSettledErrorViewVisibility);
        }
        if ((dirtyFlags & 0x302000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderNumber, modelMOrderNumberGet);
        }
        if ((dirtyFlags & 0x340000L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.preDeliveryText, modelMPreDeliveryTextGet);
        }
        if ((dirtyFlags & 0x300040L) != 0) {
            this.preDeliveryText.setVisibility(preDeliveryTextVisibility);
        }
        if ((dirtyFlags & 0x300004L) != 0) {
            this.refundGroup.setVisibility(refundGroupViewVisibility);
        }
        if ((dirtyFlags & 0x300080L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.refundHelpBtn, modelMRefundButtonTextGet);
        }
        if ((dirtyFlags & 0x300000L) != 0) {
            // Listeners depend on the model object alone, not on any observable, so they are
            // reattached only on a model change or full refresh.
            this.refundHelpBtn.setOnClickListener(modelOnClickRefundStatusButtonAndroidViewView);
            this.reorder.setOnClickListener(modelOnClickReorderAndroidViewView);
            this.returnsBtn.setOnClickListener(modelOnClickReturnsButtonAndroidViewView);
        }
        if ((dirtyFlags & 0x320000L) != 0) {
            this.refundHelpBtn.setVisibility(refundHelpBtnVisibility);
        }
        if ((dirtyFlags & 0x300008L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.refundTitle, modelMRefundTitleTextGet);
        }
        if ((dirtyFlags & 0x300800L) != 0) {
            this.returnsBtn.setVisibility(returnsBtnVisibility);
        }
        if ((dirtyFlags & 0x300100L) != 0) {
            this.trackingError.setVisibility(trackingErrorVisibility);
        }
    }

    /**
     * Set click listener for button
     * */
    public static class OnClickListenerImpl implements View.OnClickListener {
        /**
         * The model that clicks are forwarded to; it is replaced on each pass that rebinds
         * listeners.
         */
        private OrderDetailsViewModel value;
        public OnClickListenerImpl setValue(OrderDetailsViewModel value) {
            this.value = value;
            // Returning null for a null model lets the caller pass the result straight to
            // setOnClickListener, which clears the listener instead of installing one with no
            // target.
            return value == null ? null : this;
        }
        @Override
        public void onClick(View arg0) {
            // Forwards the clicked view to the model's reorder handler. In this class setValue is
            // only called with a non-null model, so value is set by then.
            value.onClickReorder(arg0);
        }
    }
    /**
     * Same pattern as OnClickListenerImpl; this one is attached to refundHelpBtn.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.orders.OrderDetailsViewModel value;
        public OnClickListenerImpl1 setValue(com.zalmelix.android.app.orders.OrderDetailsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Pressing refundHelpBtn calls the model's refund status handler with the clicked
            // view.
            this.value.onClickRefundStatusButton(arg0);
        }
    }
    /**
     * Same pattern again, attached to returnsBtn.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.orders.OrderDetailsViewModel value;
        public OnClickListenerImpl2 setValue(com.zalmelix.android.app.orders.OrderDetailsViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Pressing returnsBtn calls the model's returns handler with the clicked view.
            this.value.onClickReturnsButton(arg0);
        }
    }
}
