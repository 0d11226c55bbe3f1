/*
 * Binds an OrderConfirmationViewModel and a ClickHandler to an order-confirmation info layout.
 * Four text views show the order title, date, address and estimated cost, and a "why total" view
 * gets a click action and an accessibility description. Setters and viewmodel property callbacks
 * only set bits in mDirtyFlags and request a rebind. executeBindings later takes and clears those
 * bits under the lock, reads only the viewmodel properties whose bits are set, and writes them to
 * the views. For each Pair-valued property, the first part is the visible text and the second the
 * content description.
 */
package com.zalmelix.android.cxo.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.cxo.BR;
import com.zalmelix.android.cxo.R;
import com.zalmelix.android.cxo.view.BindingUtilsKt;

public class CxoOrderConfirmInfoBindingSw600dpImpl extends CxoOrderConfirmInfoBinding  {

    /**
     * There are no included layouts, so null is what mapBindings receives for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the ids of views that carry no binding expression but must still be collected
        // (icons, guideline, barrier) to slots 6 to 11 of the bindings array. Slot 0 is the root
        // and slots 1 to 5 are the bound text views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imgOrderID, 6);
        sViewsWithIds.put(R.id.imgOrderDate, 7);
        sViewsWithIds.put(R.id.imgOrderAddress, 8);
        sViewsWithIds.put(R.id.imgOrderEstCost, 9);
        sViewsWithIds.put(R.id.guideline2, 10);
        sViewsWithIds.put(R.id.addressBarrier, 11);
    }
    /**
     * The root layout, taken from slot 0 of the bindings array.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Cached listener object, created on the first bind that has a handler and reused afterwards;
     * only its handler is swapped by setValue.
     */
    @Nullable
    private CxoOrderConfirmInfoBindingSw600dpImpl.Function0Impl mClickHandlerOpenWhyTotalDialogKotlinJvmFunctionsFunction0;

    /* flag mapping
        flag 0 (0x1L): viewmodel
        flag 1 (0x2L): clickHandler
        flag 2 (0x4L): viewmodel.title
        flag 3 (0x8L): viewmodel.address
        flag 4 (0x10L): viewmodel.dateText
        flag 5 (0x20L): viewmodel.estPrice
        flag 6 (0x40L): static bindings
    flag mapping end*/
    private long mDirtyFlags = 0xffffffffffffffffL;

    public CxoOrderConfirmInfoBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: index 0 for the root plus indices 1 to 11 for the child views handed to
        // the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private CxoOrderConfirmInfoBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; only the viewmodel, at slot 0, is
        // observed.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.Barrier) bindings[11]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The tags on the root and the bound text views are cleared once those views are held in
        // fields.
        this.mboundView0.setTag(null);
        this.textWhyTotal.setTag(null);
        this.tvOrderConfirmAddress.setTag(null);
        this.tvOrderConfirmDate.setTag(null);
        this.tvOrderConfirmEstcost.setTag(null);
        this.tvOrderConfirmId.setTag(null);
        // Attaches this binding to the root view so that it can later be looked up from that view.
        setRootTag(root);
        // Schedules the first full bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the static bit is set, yet every section test in executeBindings includes
                // 0x40, so all views are rebound. For example, 0x40 & 0x45 is nonzero, so the
                // title section runs.
                mDirtyFlags = 0x40L;
        }
        // requestRebind defers the work, so executeBindings runs later rather than here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false only when the id matches neither clickHandler nor viewmodel, and the value
        // is then ignored.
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
        // The handler is stored but not registered for changes, so only another call to this
        // setter updates the click binding.
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            // Bit 0x2 matches only the 0x42 tests, so the listener is rebound and no viewmodel
            // property is reread.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }
    @Override
    public void setViewmodel(@Nullable com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel Viewmodel) {
        // Registers the new viewmodel under local field slot 0 in place of the old one, so its
        // property notifications reach onFieldChange.
        updateRegistration(0, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            // Bit 0x1 is part of every viewmodel mask (0x45, 0x49, 0x51, 0x61), so all four
            // properties are reread on the next bind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the viewmodel registered in setViewmodel; any other slot is not
                // observed and yields false.
                return onChangeViewmodel((com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewmodel(com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel Viewmodel, int fieldId) {
        // BR._all signals that all properties changed, so it sets the whole-viewmodel bit instead
        // of a single property bit.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.title) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.address) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.dateText) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == BR.estPrice) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // Returning false for any other property means no rebind is requested for it.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking the bits and resetting them under the lock keeps any bits set by another
            // thread during the bind for the next pass, instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewmodelGetAddressFirst = null;
        com.zalmelix.android.cxo.view.fragments.ClickHandler clickHandler = mClickHandler;
        java.lang.String viewmodelGetTitleSecond = null;
        java.lang.String viewmodelGetAddressSecond = null;
        java.lang.String viewmodelGetTitleFirst = null;
        java.lang.String viewmodelGetDateTextFirst = null;
        com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel viewmodel = mViewmodel;
        java.lang.String viewmodelGetDateTextSecond = null;
        java.lang.String clickHandlerJavaLangStringFormatTextWhyTotalGetResourcesGetStringCxo_accessibility_linkTextWhyTotalGetResourcesGetStringWhyIsThisTotalAnEstimate = null;
        java.lang.String viewmodelGetEstPriceJavaLangString = null;
        CxoOrderConfirmInfoBindingSw600dpImpl.Function0Impl clickHandlerOpenWhyTotalDialogKotlinJvmFunctionsFunction0Value = null;
        kotlin.Pair<java.lang.String, java.lang.String> viewmodelGetAddress = null;
        kotlin.Pair<java.lang.String, java.lang.String> viewmodelGetTitle = null;
        kotlin.Pair<java.lang.String, java.lang.String> viewmodelGetDateText = null;

        // 0x42 is the handler bit or the static bit. With a null handler, the listener value stays
        // null.
        if ((dirtyFlags & 0x42L) != 0) {


                if (clickHandler != null) {
                    // read clickHandler::openWhyTotalDialog
                    clickHandlerOpenWhyTotalDialogKotlinJvmFunctionsFunction0Value = ((mClickHandlerOpenWhyTotalDialogKotlinJvmFunctionsFunction0 == null) ? (mClickHandlerOpenWhyTotalDialogKotlinJvmFunctionsFunction0 = new CxoOrderConfirmInfoBindingSw600dpImpl.Function0Impl()) : mClickHandlerOpenWhyTotalDialogKotlinJvmFunctionsFunction0).setValue(clickHandler);
                }
        }
        // 0x7d covers every viewmodel bit plus the static bit, so this block is skipped when only
        // the click handler changed.
        if ((dirtyFlags & 0x7dL) != 0) {


            if ((dirtyFlags & 0x45L) != 0) {

                    // With a null viewmodel or a null Pair, both strings stay null, and the views
                    // below receive null text and a null description.
                    if (viewmodel != null) {
                        // read viewmodel.title
                        viewmodelGetTitle = viewmodel.getTitle();
                    }


                    if (viewmodelGetTitle != null) {
                        // read viewmodel.title.second
                        viewmodelGetTitleSecond = viewmodelGetTitle.getSecond();
                        // read viewmodel.title.first
                        viewmodelGetTitleFirst = viewmodelGetTitle.getFirst();
                    }
            }
            if ((dirtyFlags & 0x51L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.dateText
                        viewmodelGetDateText = viewmodel.getDateText();
                    }


                    if (viewmodelGetDateText != null) {
                        // read viewmodel.dateText.second
                        viewmodelGetDateTextSecond = viewmodelGetDateText.getSecond();
                        // read viewmodel.dateText.first
                        viewmodelGetDateTextFirst = viewmodelGetDateText.getFirst();
                    }
            }
            // estPrice is a plain string rather than a Pair, so it supplies text but no
            // description.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.estPrice
                        viewmodelGetEstPriceJavaLangString = viewmodel.getEstPrice();
                    }
            }
            if ((dirtyFlags & 0x49L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.address
                        viewmodelGetAddress = viewmodel.getAddress();
                    }


                    if (viewmodelGetAddress != null) {
                        // read viewmodel.address.first
                        viewmodelGetAddressFirst = viewmodelGetAddress.getFirst();
                        // read viewmodel.address.second
                        viewmodelGetAddressSecond = viewmodelGetAddress.getSecond();
                    }
            }
        }
        if ((dirtyFlags & 0x42L) != 0) {

            // Reached whenever the handler or static bit is set, even if the listener value is
            // null.
            BindingUtilsKt.onSafeClick(this.textWhyTotal, clickHandlerOpenWhyTotalDialogKotlinJvmFunctionsFunction0Value);
        }
        // Only the static bit leads here, so the accessibility text is built once per
        // invalidateAll, not on handler or viewmodel changes.
        if ((dirtyFlags & 0x40L) != 0) {

            // Every content-description call in this method is guarded by a build SDK level of at
            // least 4.
            if (getBuildSdkInt() >= 4) {
                // The link template string receives the why-total string as its format argument.
                clickHandlerJavaLangStringFormatTextWhyTotalGetResourcesGetStringCxo_accessibility_linkTextWhyTotalGetResourcesGetStringWhyIsThisTotalAnEstimate = java.lang.String.format(textWhyTotal.getResources().getString(R.string.cxo_accessibility_link), textWhyTotal.getResources().getString(R.string.why_is_this_total_an_estimate));
                textWhyTotal.setContentDescription((clickHandlerJavaLangStringFormatTextWhyTotalGetResourcesGetStringCxo_accessibility_linkTextWhyTotalGetResourcesGetStringWhyIsThisTotalAnEstimate));
            }
        }
        if ((dirtyFlags & 0x49L) != 0) {

            // The first part of the address Pair is shown, and the second becomes the view's
            // content description.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOrderConfirmAddress, viewmodelGetAddressFirst);
            if (getBuildSdkInt() >= 4) {
                tvOrderConfirmAddress.setContentDescription(viewmodelGetAddressSecond);
            }
        }
        if ((dirtyFlags & 0x51L) != 0) {

            if (getBuildSdkInt() >= 4) {
                tvOrderConfirmDate.setContentDescription(viewmodelGetDateTextSecond);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOrderConfirmDate, viewmodelGetDateTextFirst);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOrderConfirmEstcost, viewmodelGetEstPriceJavaLangString);
        }
        // The title Pair is split the same way: the first part is the visible order id text and
        // the second its description.
        if ((dirtyFlags & 0x45L) != 0) {

            if (getBuildSdkInt() >= 4) {
                tvOrderConfirmId.setContentDescription(viewmodelGetTitleSecond);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOrderConfirmId, viewmodelGetTitleFirst);
        }
    }
    // Listener Stub Implementations
    public static class Function0Impl implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        /**
         * The handler that invoke forwards to, replaced by setValue on each bind that has a
         * handler.
         */
        private com.zalmelix.android.cxo.view.fragments.ClickHandler value;
        // Returns null when there is no handler, so no click listener gets bound
        public Function0Impl setValue(com.zalmelix.android.cxo.view.fragments.ClickHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public kotlin.Unit invoke() {
            // Calls the handler from the last setValue; executeBindings only passes this instance
            // on when that handler was non-null.
            this.value.openWhyTotalDialog();
            return null;
        }
    }
}
