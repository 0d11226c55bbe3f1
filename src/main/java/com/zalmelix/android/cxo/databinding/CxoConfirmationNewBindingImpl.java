/*
 * Binds an order-confirmation screen to an OrderConfirmationViewModel and a ClickHandler, keeping
 * two included layouts in step with it. Setters and change callbacks only set bits in mDirtyFlags
 * and ask for a rebind. executeBindings later takes and clears those bits under the object lock,
 * reads only the view-model properties whose bits are set, and pushes the values into views and
 * into the included bindings. Click handling goes through three small reusable Function0 wrappers,
 * so handler methods are called only when a view is clicked, never while binding. Every read or
 * write of mDirtyFlags is done inside synchronized(this).
 */
package com.zalmelix.android.cxo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.cxo.BR;

/**
 * The bit meanings are 0x1 and 0x2 for the reminder and form includes, 0x4 for the view model, 0x8
 * for the click handler, 0x10 to 0x100 for view-model properties, 0x200 for a full rebind, and
 * 0x400 or 0x800 for the two branches of the unAttended choice.
 */
public class CxoConfirmationNewBindingImpl extends CxoConfirmationNewBinding  {

    /**
     * Has 20 slots, one per entry of the bindings array. It records which layouts are included and
     * at which array indices their bindings land.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the view IDs that are held by ID rather than by binding tag to their fixed slots (11 to
     * 19) in the bindings array.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(20);
        // Both included layouts sit inside the view at index 3 (mboundView3), and their bindings
        // are stored at indices 9 and 10.
        sIncludes.setIncludes(3, 
            new String[] {"cxo_order_confirm_info", "cxo_onfirm_reminder_feedback"},
            new int[] {9, 10},
            new int[] {com.zalmelix.android.cxo.R.layout.cxo_order_confirm_info, com.zalmelix.android.cxo.R.layout.cxo_onfirm_reminder_feedback});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zalmelix.android.cxo.R.id.viewLineStart, 11);
        sViewsWithIds.put(com.zalmelix.android.cxo.R.id.layoutTimeLineContainer, 12);
        sViewsWithIds.put(com.zalmelix.android.cxo.R.id.viewLine, 13);
        sViewsWithIds.put(com.zalmelix.android.cxo.R.id.textWhatHappensNext, 14);
        sViewsWithIds.put(com.zalmelix.android.cxo.R.id.textWebsiteTakeTime, 15);
        sViewsWithIds.put(com.zalmelix.android.cxo.R.id.guidelineStart, 16);
        sViewsWithIds.put(com.zalmelix.android.cxo.R.id.guidelineEnd, 17);
        sViewsWithIds.put(com.zalmelix.android.cxo.R.id.imgUnAttended_lock, 18);
        sViewsWithIds.put(com.zalmelix.android.cxo.R.id.confirmTempoLayout, 19);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Parent container of the two included layouts. It is kept as a field so its tag can be
     * cleared in the constructor.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView3;
    // variables
    private Function0Impl2 mClickHandlerDoneClickedKotlinJvmFunctionsFunction0;
    /**
     * Listener wrappers are created once on first use and then reused across rebinds. Each rebind
     * only swaps the ClickHandler they call.
     */
    private Function0Impl mClickHandlerOpenTermsConditionKotlinJvmFunctionsFunction0;
    private Function0Impl1 mClickHandlerOnReviewOrderKotlinJvmFunctionsFunction0;
    /**
     * Starts with every bit set. The constructor's call to invalidateAll replaces this with 0x200.
     */
    private long mDirtyFlags = -1L;

    public CxoConfirmationNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 20-entry array. The index each view
        // receives is the one the private constructor casts from below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private CxoConfirmationNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots. Slots 0, 1 and 2 are the reminder include, the
        // form include and the view model, matching the cases in onFieldChange.
        super(bindingComponent, root, 3
            , (android.widget.LinearLayout) bindings[19]
            , (androidx.constraintlayout.widget.Guideline) bindings[17]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[18]
            , (com.zalmelix.android.cxo.databinding.CxoOrderConfirmInfoBinding) bindings[9]
            , (android.widget.LinearLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[11]
            , (com.zalmelix.android.cxo.databinding.CxoOnfirmReminderFeedbackBinding) bindings[10]
            );
        // Clearing the tags removes the markers that mapBindings used to find these views.
        this.imgOrderConfirmIcon.setTag(null);
        // Registering the included bindings makes their changes reach onFieldChange under slots 0
        // and 1.
        setContainedBinding(this.layoutForm);
        this.layoutUnAttended.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.rdDeliveryBtn.setTag(null);
        this.tvDoneButton.setTag(null);
        this.tvScreenTitle.setTag(null);
        this.tvTermsCondition.setTag(null);
        this.tvThanks.setTag(null);
        setContainedBinding(this.viewReminderRating);
        setRootTag(root);
        // Forces a complete first bind, so every view gets a value even if no variable is ever
        // set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR: bit 0x200 alone satisfies every mask in
                // executeBindings, so any narrower bits are redundant.
                mDirtyFlags = 0x200L;
        }
        // Included bindings hold their own dirty state, so they must be invalidated separately for
        // a full rebind.
        layoutForm.invalidateAll();
        viewReminderRating.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work exists while any bit is set. This includes bits 0x1 and 0x2, which no
            // mask in executeBindings tests; they clear only when executeBindings resets the
            // field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (layoutForm.hasPendingBindings()) {
            return true;
        }
        if (viewReminderRating.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.clickHandler == variableId) {
            setClickHandler((com.zalmelix.android.cxo.view.fragments.ClickHandler) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setClickHandler(@Nullable com.zalmelix.android.cxo.view.fragments.ClickHandler ClickHandler) {
        // Null is accepted. The next executeBindings then leaves the three click lambdas null and
        // passes null click actions to the buttons.
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            // Bit 0x8 passes only mask 0x208, so only the click wiring and the form's handler are
            // rebound, not the text or icon views.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }
    public void setViewmodel(@Nullable com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel Viewmodel) {
        // Registers this binding as an observer of the view model in slot 2, so its property
        // changes come back through onFieldChange. This also drops the observer from any view
        // model set before.
        updateRegistration(2, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x4 appears in every view-model mask (0x214, 0x224, 0x244, 0x284, 0x304, 0x204),
            // so a new view model refreshes all the views that depend on it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included bindings do not receive the owner on their own, so it is passed on to keep
        // any lifecycle-aware sources in them working.
        this.layoutForm.setLifecycleOwner(lifecycleOwner);
        this.viewReminderRating.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewReminderRating((com.zalmelix.android.cxo.databinding.CxoOnfirmReminderFeedbackBinding) object, fieldId);
            case 1 :
                return onChangeLayoutForm((com.zalmelix.android.cxo.databinding.CxoOrderConfirmInfoBinding) object, fieldId);
            case 2 :
                return onChangeViewmodel((com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewReminderRating(com.zalmelix.android.cxo.databinding.CxoOnfirmReminderFeedbackBinding ViewReminderRating, int fieldId) {
        // Only a whole-object change (BR._all) of the included binding is recorded. Single field
        // IDs from it are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeLayoutForm(com.zalmelix.android.cxo.databinding.CxoOrderConfirmInfoBinding LayoutForm, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewmodel(com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel Viewmodel, int fieldId) {
        // Each property gets its own bit, so a change to one property re-reads and rebinds only
        // the views that depend on it. For example, a mainTitle change sets 0x40, which matches
        // only mask 0x244 and therefore only tvThanks.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.toolbarTitle) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.mainIcon) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == BR.mainTitle) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == BR.unAttended) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == BR.purchaseOrder) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags in one locked step means a change that arrives while views
        // are being updated sets fresh bits and triggers another pass, rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These locals keep their defaults (null, 0, false) when the view model is null or its bit
        // is clean. Those defaults are what get bound, giving empty text, icon 0 and a hidden
        // unattended layout.
        java.lang.String viewModelMainTitle = null;
        int viewModelGetMainIcon = 0;
        int viewModelUnAttendedViewVISIBLEViewGONE = 0;
        com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel viewmodel = mViewmodel;
        java.lang.String viewModelToolbarTitle = null;
        Function0Impl clickHandlerOpenTermsConditionKotlinJvmFunctionsFunction0 = null;
        Function0Impl1 clickHandlerOnReviewOrderKotlinJvmFunctionsFunction0 = null;
        Function0Impl2 clickHandlerDoneClickedKotlinJvmFunctionsFunction0 = null;
        com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder viewModelPurchaseOrder = null;
        boolean viewModelUnAttended = false;
        com.zalmelix.android.cxo.view.fragments.ClickHandler clickHandler = mClickHandler;
        com.zalmelix.android.restapi.service.data.cart.Cart purchaseOrderCart = null;
        com.zalmelix.android.restapi.service.data.cart.Cart.FulfillmentDetails purchaseOrderCartFulfillmentDetails = null;
        com.zalmelix.android.restapi.service.data.cart.Cart.FulfillmentAddress purchaseOrderCartFulfillmentDetailsFulfillmentAddress = null;

        // 0x208 is the full-rebind bit plus the click-handler bit.
        if ((dirtyFlags & 0x208L) != 0) {
                // When clickHandler is null, the three locals stay null and the cached wrappers
                // keep their old handler. The null locals are what onSafeClick receives.
                if (clickHandler != null) {
                    // read ClickHandler::openTermsCondition
                    clickHandlerOpenTermsConditionKotlinJvmFunctionsFunction0 = ((mClickHandlerOpenTermsConditionKotlinJvmFunctionsFunction0 == null) ? (mClickHandlerOpenTermsConditionKotlinJvmFunctionsFunction0 = new Function0Impl()) : mClickHandlerOpenTermsConditionKotlinJvmFunctionsFunction0).setValue(clickHandler);
                    // read ClickHandler::onReviewOrder
                    clickHandlerOnReviewOrderKotlinJvmFunctionsFunction0 = ((mClickHandlerOnReviewOrderKotlinJvmFunctionsFunction0 == null) ? (mClickHandlerOnReviewOrderKotlinJvmFunctionsFunction0 = new Function0Impl1()) : mClickHandlerOnReviewOrderKotlinJvmFunctionsFunction0).setValue(clickHandler);
                    // read ClickHandler::doneClicked
                    clickHandlerDoneClickedKotlinJvmFunctionsFunction0 = ((mClickHandlerDoneClickedKotlinJvmFunctionsFunction0 == null) ? (mClickHandlerDoneClickedKotlinJvmFunctionsFunction0 = new Function0Impl2()) : mClickHandlerDoneClickedKotlinJvmFunctionsFunction0).setValue(clickHandler);
                }
        }
        // 0x3f4 is the union of every view-model-related bit, so this outer check skips all
        // view-model reads when only click or include bits are set.
        if ((dirtyFlags & 0x3f4L) != 0) {


                if ((dirtyFlags & 0x244L) != 0) {
                        if (viewmodel != null) {
                            // read viewModel.mainTitle
                            viewModelMainTitle = viewmodel.getMainTitle();
                        }
                }
                if ((dirtyFlags & 0x224L) != 0) {
                        if (viewmodel != null) {
                            // read viewModel.mainIcon
                            viewModelGetMainIcon = viewmodel.getMainIcon();
                        }
                }
                // Each step of the purchaseOrder, cart, fulfillmentDetails, fulfillmentAddress
                // chain is null-checked. A null at any step leaves the address null, and that null
                // is then passed to the reminder layout.
                if ((dirtyFlags & 0x304L) != 0) {


                        // read viewModel.purchaseOrder
                        viewModelPurchaseOrder = (viewmodel != null) ? viewmodel.getPurchaseOrder() : null;


                        if (viewModelPurchaseOrder != null) {
                            // read viewModel.purchaseOrder.cart
                            purchaseOrderCart = viewModelPurchaseOrder.getCart();
                        }


                        if (purchaseOrderCart != null) {
                            // read viewModel.purchaseOrder.cart.fulfillmentDetails
                            purchaseOrderCartFulfillmentDetails = purchaseOrderCart.getFulfillmentDetails();
                        }


                        if (purchaseOrderCartFulfillmentDetails != null) {
                            // read viewModel.purchaseOrder.cart.fulfillmentDetails.fulfillmentAddress
                            purchaseOrderCartFulfillmentDetailsFulfillmentAddress = purchaseOrderCartFulfillmentDetails.getFulfillmentAddress();
                        }
                }
                if ((dirtyFlags & 0x214L) != 0) {
                        if (viewmodel != null) {
                            // read viewModel.toolbarTitle
                            viewModelToolbarTitle = viewmodel.getToolbarTitle();
                        }
                }
                if ((dirtyFlags & 0x284L) != 0) {
                        if (viewmodel != null) {
                            // read viewModel.unAttended
                            viewModelUnAttended = viewmodel.isUnAttended();
                        }
                    // These bits are set on the local copy only, since mDirtyFlags was already
                    // cleared above. 0x800 marks the unattended case and 0x400 the attended case.
                    if((dirtyFlags & 0x284L) != 0) {
                        if(viewModelUnAttended) {
                                dirtyFlags |= 0x800L;
                        }
                        else {
                                dirtyFlags |= 0x400L;
                        }
                    }


                        // read viewModel.unAttended ? View.VISIBLE : View.GONE
                        viewModelUnAttendedViewVISIBLEViewGONE = viewModelUnAttended ? android.view.View.VISIBLE : android.view.View.GONE;
                }
        }
        if ((dirtyFlags & 0x224L) != 0) {
            // api target 1
            com.zalmelix.android.cxo.view.BindingUtilsKt.imageDrawable(this.imgOrderConfirmIcon, viewModelGetMainIcon);
        }
        if ((dirtyFlags & 0x208L) != 0) {
            // api target 1
            this.layoutForm.setClickHandler((com.zalmelix.android.cxo.view.fragments.ClickHandler) clickHandler);

            // Each button receives a wrapper that calls one ClickHandler method, or null when no
            // handler is set.
            com.zalmelix.android.cxo.view.BindingUtilsKt.onSafeClick(this.rdDeliveryBtn, (kotlin.jvm.functions.Function0<kotlin.Unit>) clickHandlerOnReviewOrderKotlinJvmFunctionsFunction0);
            com.zalmelix.android.cxo.view.BindingUtilsKt.onSafeClick(this.tvDoneButton, (kotlin.jvm.functions.Function0<kotlin.Unit>) clickHandlerDoneClickedKotlinJvmFunctionsFunction0);
            com.zalmelix.android.cxo.view.BindingUtilsKt.onSafeClick(this.tvTermsCondition, (kotlin.jvm.functions.Function0<kotlin.Unit>) clickHandlerOpenTermsConditionKotlinJvmFunctionsFunction0);
        }
        // Bit 0x4 or 0x200 alone triggers this, so both includes always see the same view-model
        // instance as this binding.
        if ((dirtyFlags & 0x204L) != 0) {
            // api target 1
            this.layoutForm.setViewmodel((com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel) viewmodel);
            this.viewReminderRating.setViewmodel((com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel) viewmodel);
        }
        if ((dirtyFlags & 0x284L) != 0) {
            // api target 1
            this.layoutUnAttended.setVisibility(viewModelUnAttendedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x214L) != 0) {
            // api target 1
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvScreenTitle, viewModelToolbarTitle);
        }
        if ((dirtyFlags & 0x244L) != 0) {
            // api target 1
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvThanks, viewModelMainTitle);
        }
        if ((dirtyFlags & 0x304L) != 0) {
            // api target 1
            this.viewReminderRating.setAddress((com.zalmelix.android.restapi.service.data.cart.Cart.FulfillmentAddress) purchaseOrderCartFulfillmentDetailsFulfillmentAddress);
        }
        // Runs after the include variables are set above, so the included layouts bind the new
        // view model and handler in this same pass.
        executeBindingsOn(layoutForm);
        executeBindingsOn(viewReminderRating);
    }
    // Listener Stub Implementations
    public static class Function0Impl1 implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private com.zalmelix.android.cxo.view.fragments.ClickHandler value;
        /**
         * Returns null when given null, so the caller's local also becomes null and no wrapper is
         * attached to the button. The field still holds null in that case.
         */
        public Function0Impl1 setValue(com.zalmelix.android.cxo.view.fragments.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public kotlin.Unit invoke() {
            // Called only from a click. It relies on value being non-null, which holds because a
            // wrapper is attached to a view only when setValue returned it.
            this.value.onReviewOrder();
            // Returns null in place of the Unit instance. The result of the click callback is not
            // used by any shown code.
            return null;
        }
    }
    public static class Function0Impl implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private com.zalmelix.android.cxo.view.fragments.ClickHandler value;
        /**
         * Same contract as the other wrappers: a null handler yields null, so the terms link gets
         * no click action.
         */
        public Function0Impl setValue(com.zalmelix.android.cxo.view.fragments.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public kotlin.Unit invoke() {
            // Forwards the terms-link click to whichever handler the latest rebind stored.
            this.value.openTermsCondition();
            return null;
        }
    }
    public static class Function0Impl2 implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private com.zalmelix.android.cxo.view.fragments.ClickHandler value;
        /**
         * Same contract as the other wrappers. The single instance is reused, so a new handler
         * takes effect on the next executeBindings without creating a new listener.
         */
        public Function0Impl2 setValue(com.zalmelix.android.cxo.view.fragments.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public kotlin.Unit invoke() {
            // Forwards the done-button click to the handler stored by the latest rebind.
            this.value.doneClicked();
            return null;
        }
    }
}
