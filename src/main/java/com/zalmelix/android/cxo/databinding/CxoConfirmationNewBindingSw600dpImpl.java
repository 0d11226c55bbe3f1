/*
 * Binds an order-confirmation screen to an OrderConfirmationViewModel and a ClickHandler, and
 * tracks what needs refreshing as bits in mDirtyFlags. Setters and change callbacks set bits and
 * request a rebind. executeBindings then takes a snapshot of the mask and clears it under a lock,
 * reads only the view-model properties whose bits are set, and writes the results to the views.
 * Afterwards it runs the two included bindings in the same pass. Click actions are wrapped in
 * reusable Function0 stubs that forward to the current ClickHandler, and the handler, view model
 * and delivery address are also passed down to the included bindings.
 */
package com.zalmelix.android.cxo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.cxo.BR;

public class CxoConfirmationNewBindingSw600dpImpl extends CxoConfirmationNewBinding  {

    /**
     * Describes a 20-slot view array in which slot 3 is a container holding two included layouts,
     * placed at binding slots 9 and 10.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        sIncludes.setIncludes(3, 
            new String[] {"cxo_order_confirm_info", "cxo_onfirm_reminder_feedback"},
            new int[] {9, 10},
            new int[] {com.zalmelix.android.cxo.R.layout.cxo_order_confirm_info,
                com.zalmelix.android.cxo.R.layout.cxo_onfirm_reminder_feedback});
        // Views that have an ID but no bound expression are mapped to slots 11 to 19, so
        // mapBindings can still place them in the array and the superclass constructor can receive
        // them.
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
     * The container at slot 3 that hosts both included layouts; it is kept so its binding tag can
     * be cleared in the constructor.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView3;
    // click listeners
    private Function0Impl mClickHandlerOpenTermsConditionKotlinJvmFunctionsFunction0;
    /**
     * As with the field above, each listener stub is created the first time a non-null handler is
     * bound and is then reused on every rebind; only its target handler is swapped.
     */
    private Function0Impl1 mClickHandlerOnReviewOrderKotlinJvmFunctionsFunction0;
    private Function0Impl2 mClickHandlerDoneClickedKotlinJvmFunctionsFunction0;
    // state
    private long mDirtyFlags = -1L;

    /**
     * mapBindings walks the root view and fills a 20-element array by tag, include table and ID
     * map, and the private constructor then casts those slots into typed view fields.
     */
    public CxoConfirmationNewBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private CxoConfirmationNewBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of locally observed objects: slot 0 is the reminder binding, slot 1
        // the form binding and slot 2 the view model, which matches the cases in onFieldChange.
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
        // Clears the tags that mapBindings used to locate bound views, so those views no longer
        // carry binding markers.
        this.imgOrderConfirmIcon.setTag(null);
        // Registers the included form binding as contained by this one; the same is done for the
        // reminder binding below.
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
        // Associates this binding with the root view, so the binding can later be looked up from
        // that view.
        setRootTag(root);
        // Sets the full-refresh bit, so the first executeBindings pushes every value to every
        // view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit layout: 0x1 reminder binding, 0x2 form binding, 0x4 view model replaced, 0x8
                // click handler, 0x10 toolbarTitle, 0x20 mainIcon, 0x40 mainTitle, 0x80
                // unAttended, 0x100 purchaseOrder, 0x200 refresh all. Every mask tested in
                // executeBindings includes 0x200, so assigning it rather than OR-ing it still
                // covers the other bits it overwrites.
                mDirtyFlags = 0x200L;
        }
        // The included bindings keep their own dirty state, so they must be invalidated separately
        // as well.
        layoutForm.invalidateAll();
        viewReminderRating.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding or either included binding has unprocessed changes;
        // its own flags are checked under the same lock that writers use.
        synchronized(this) {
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

    @Override
    public void setClickHandler(@Nullable com.zalmelix.android.cxo.view.fragments.ClickHandler ClickHandler) {
        // The click handler is not observed; it is only stored and flagged with 0x8, so
        // executeBindings rewires the three buttons and the form binding on the next pass.
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }

    @Override
    public void setViewmodel(@Nullable com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel Viewmodel) {
        // Observes the view model in local slot 2, replacing any earlier registration, so that its
        // property notifications arrive in onFieldChange case 2.
        updateRegistration(2, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        layoutForm.setLifecycleOwner(lifecycleOwner);
        viewReminderRating.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only a whole-object change of the reminder binding is recorded (bit 0x1); any other field id
     * is reported as not handled.
     */
    private boolean onChangeViewReminderRating(com.zalmelix.android.cxo.databinding.CxoOnfirmReminderFeedbackBinding ViewReminderRating, int fieldId) {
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
    /**
     * Maps each property notification to its own bit so that only the dependent views are
     * rewritten. For example, a toolbarTitle change sets 0x10, which matches the 0x214 mask and
     * updates tvScreenTitle alone. Unknown ids return false.
     */
    private boolean onChangeViewmodel(com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel Viewmodel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        if (fieldId == BR.toolbarTitle) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        if (fieldId == BR.mainIcon) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        if (fieldId == BR.mainTitle) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        if (fieldId == BR.unAttended) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        if (fieldId == BR.purchaseOrder) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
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



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the mask under the lock means that changes arriving during this pass
        // set fresh bits and trigger another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.restapi.service.data.cart.Cart.FulfillmentAddress viewmodelPurchaseOrderCartFulfillmentDetailsFulfillmentAddress = null;
        int viewmodelIsUnAttendedViewVISIBLEViewGONE = 0;
        com.zalmelix.android.cxo.view.fragments.ClickHandler clickHandler = mClickHandler;
        com.zalmelix.android.restapi.service.data.checkout.PurchaseOrder viewmodelPurchaseOrder = null;
        java.lang.String viewmodelToolbarTitle = null;
        com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel viewmodel = mViewmodel;
        java.lang.String viewmodelMainTitle = null;
        com.zalmelix.android.restapi.service.data.cart.Cart.FulfillmentDetails viewmodelPurchaseOrderCartFulfillmentDetails = null;
        kotlin.jvm.functions.Function0 clickHandlerDoneClickedKotlinJvmFunctionsFunction0 = null;
        int viewmodelMainIcon = 0;
        com.zalmelix.android.restapi.service.data.cart.Cart viewmodelPurchaseOrderCart = null;
        kotlin.jvm.functions.Function0 clickHandlerOnReviewOrderKotlinJvmFunctionsFunction0 = null;
        kotlin.jvm.functions.Function0 clickHandlerOpenTermsConditionKotlinJvmFunctionsFunction0 = null;

        // 0x208 means the click handler changed or a full refresh was requested.
        if ((dirtyFlags & 0x208L) != 0) {



                // With a null handler the three listener locals stay null, so onSafeClick below
                // receives null for all three buttons.
                if (clickHandler != null) {
                    // read com.zalmelix.android.cxo.view.fragments.ClickHandler.openTermsCondition
                    if (mClickHandlerOpenTermsConditionKotlinJvmFunctionsFunction0 == null) {
                        mClickHandlerOpenTermsConditionKotlinJvmFunctionsFunction0 = new Function0Impl();
                    }
                    // setValue returns the stub itself, or null when the handler is null.
                    clickHandlerOpenTermsConditionKotlinJvmFunctionsFunction0 = mClickHandlerOpenTermsConditionKotlinJvmFunctionsFunction0.setValue(clickHandler);
                    // read com.zalmelix.android.cxo.view.fragments.ClickHandler.onReviewOrder
                    if (mClickHandlerOnReviewOrderKotlinJvmFunctionsFunction0 == null) {
                        mClickHandlerOnReviewOrderKotlinJvmFunctionsFunction0 = new Function0Impl1();
                    }
                    clickHandlerOnReviewOrderKotlinJvmFunctionsFunction0 = mClickHandlerOnReviewOrderKotlinJvmFunctionsFunction0.setValue(clickHandler);
                    // read com.zalmelix.android.cxo.view.fragments.ClickHandler.doneClicked
                    if (mClickHandlerDoneClickedKotlinJvmFunctionsFunction0 == null) {
                        mClickHandlerDoneClickedKotlinJvmFunctionsFunction0 = new Function0Impl2();
                    }
                    clickHandlerDoneClickedKotlinJvmFunctionsFunction0 = mClickHandlerDoneClickedKotlinJvmFunctionsFunction0.setValue(clickHandler);
                }
        }
        // 0x3f4 covers a view-model replacement, any of its five observed properties, or a full
        // refresh; when none of these bits is set, the view model is not read at all.
        if ((dirtyFlags & 0x3f4L) != 0) {


            // 0x244 means mainTitle changed, the view model was replaced, or a full refresh was
            // requested; the blocks below follow the same pattern with their own property bit.
            if ((dirtyFlags & 0x244L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.mainTitle
                        viewmodelMainTitle = viewmodel.getMainTitle();
                    }
            }
            if ((dirtyFlags & 0x224L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.mainIcon
                        viewmodelMainIcon = viewmodel.getMainIcon();
                    }
            }
            // The address is reached through purchaseOrder, cart and fulfillmentDetails, with each
            // step guarded. Any null link leaves the address null, and that null is then passed to
            // the reminder binding.
            if ((dirtyFlags & 0x304L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.purchaseOrder
                        viewmodelPurchaseOrder = viewmodel.getPurchaseOrder();
                    }


                    if (viewmodelPurchaseOrder != null) {
                        // read viewmodel.purchaseOrder.cart
                        viewmodelPurchaseOrderCart = viewmodelPurchaseOrder.getCart();
                    }


                    if (viewmodelPurchaseOrderCart != null) {
                        // read viewmodel.purchaseOrder.cart.fulfillmentDetails
                        viewmodelPurchaseOrderCartFulfillmentDetails = viewmodelPurchaseOrderCart.getFulfillmentDetails();
                    }


                    if (viewmodelPurchaseOrderCartFulfillmentDetails != null) {
                        // read viewmodel.purchaseOrder.cart.fulfillmentDetails.fulfillmentAddress
                        viewmodelPurchaseOrderCartFulfillmentDetailsFulfillmentAddress = viewmodelPurchaseOrderCartFulfillmentDetails.getFulfillmentAddress();
                    }
            }
            if ((dirtyFlags & 0x214L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.toolbarTitle
                        viewmodelToolbarTitle = viewmodel.getToolbarTitle();
                    }
            }
            if ((dirtyFlags & 0x284L) != 0) {
                    // safeUnbox yields false for a null value, and a null view model also gives
                    // false, so the unattended layout falls back to GONE.
                    boolean viewmodelIsUnAttendedViewVISIBLEViewGONEBoolean = false;
                    // read viewmodel.isUnAttended
                    viewmodelIsUnAttendedViewVISIBLEViewGONEBoolean = ViewDataBinding.safeUnbox(viewmodel != null ? viewmodel.isUnAttended() : false);
                // Records which branch was taken only in the local snapshot; mDirtyFlags is not
                // touched here.
                if((dirtyFlags & 0x284L) != 0) {
                    if(viewmodelIsUnAttendedViewVISIBLEViewGONEBoolean) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }


                    // read viewmodel.isUnAttended ? android.view.View.VISIBLE : android.view.View.GONE
                    viewmodelIsUnAttendedViewVISIBLEViewGONE = ((viewmodelIsUnAttendedViewVISIBLEViewGONEBoolean) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // With a null view model the icon resource stays 0 and is still passed to imageDrawable.
        if ((dirtyFlags & 0x224L) != 0) {

            com.zalmelix.android.cxo.view.BindingUtilsKt.imageDrawable(this.imgOrderConfirmIcon, viewmodelMainIcon);
        }
        if ((dirtyFlags & 0x208L) != 0) {

            // The form binding receives the handler itself, while the three buttons here receive
            // the wrapped stubs.
            this.layoutForm.setClickHandler(clickHandler);
            com.zalmelix.android.cxo.view.BindingUtilsKt.onSafeClick(this.rdDeliveryBtn, clickHandlerOnReviewOrderKotlinJvmFunctionsFunction0);
            com.zalmelix.android.cxo.view.BindingUtilsKt.onSafeClick(this.tvDoneButton, clickHandlerDoneClickedKotlinJvmFunctionsFunction0);
            com.zalmelix.android.cxo.view.BindingUtilsKt.onSafeClick(this.tvTermsCondition, clickHandlerOpenTermsConditionKotlinJvmFunctionsFunction0);
        }
        // 0x204 only: property-level changes do not resend the view model, because the included
        // bindings hold the same instance.
        if ((dirtyFlags & 0x204L) != 0) {

            this.layoutForm.setViewmodel(viewmodel);
            this.viewReminderRating.setViewmodel(viewmodel);
        }
        if ((dirtyFlags & 0x284L) != 0) {

            // The unattended layout is shown only when isUnAttended is true; otherwise it is
            // removed from the layout with GONE.
            this.layoutUnAttended.setVisibility(viewmodelIsUnAttendedViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x214L) != 0) {

            // A null title, from a null view model or a null property, is passed to setText as it
            // is.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvScreenTitle, viewmodelToolbarTitle);
        }
        if ((dirtyFlags & 0x244L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvThanks, viewmodelMainTitle);
        }
        // Only a purchaseOrder change, a view-model replacement or a full refresh re-reads and
        // resends the address.
        if ((dirtyFlags & 0x304L) != 0) {

            this.viewReminderRating.setAddress(viewmodelPurchaseOrderCartFulfillmentDetailsFulfillmentAddress);
        }
        // The included bindings run after the values above have been pushed to them, so they
        // render those values in this same pass.
        executeBindingsOn(layoutForm);
        executeBindingsOn(viewReminderRating);
    }
    // Listener Stub Implementations
    public static class Function0Impl implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        /**
         * Holds the handler set by the last executeBindings; invoke reads it at click time.
         */
        private com.zalmelix.android.cxo.view.fragments.ClickHandler value;
        /**
         * Returning null for a null handler lets the caller bind no listener instead of a stub
         * with nothing to call.
         */
        public Function0Impl setValue(com.zalmelix.android.cxo.view.fragments.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public kotlin.Unit invoke() {
            value.openTermsCondition();
            return null;
        }
    }
    /**
     * Forwards to onReviewOrder; it is bound to rdDeliveryBtn.
     */
    public static class Function0Impl1 implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private com.zalmelix.android.cxo.view.fragments.ClickHandler value;
        public Function0Impl1 setValue(com.zalmelix.android.cxo.view.fragments.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public kotlin.Unit invoke() {
            value.onReviewOrder();
            return null;
        }
    }
    /**
     * Forwards to doneClicked; it is bound to tvDoneButton.
     */
    public static class Function0Impl2 implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        private com.zalmelix.android.cxo.view.fragments.ClickHandler value;
        public Function0Impl2 setValue(com.zalmelix.android.cxo.view.fragments.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public kotlin.Unit invoke() {
            value.doneClicked();
            return null;
        }
    }
}
