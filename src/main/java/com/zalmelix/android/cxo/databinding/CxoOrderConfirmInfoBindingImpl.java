/*
 * Fills the order confirmation info layout from an order confirmation view model and a click
 * handler. The view model supplies title, date text and address as pairs whose first element
 * becomes a text view's text and whose second becomes its content description, plus an estimated
 * price as plain text. Each of these properties has its own dirty bit, so a view model
 * notification rewrites only the matching text view. The unobserved click handler drives only the
 * why-total link, whose content description is built from string resources on each full
 * invalidate.
 */
package com.zalmelix.android.cxo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.cxo.BR;
import com.zalmelix.android.cxo.R;

public class CxoOrderConfirmInfoBindingImpl extends CxoOrderConfirmInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.imgOrderID, 6);
        sViewsWithIds.put(R.id.imgOrderDate, 7);
        sViewsWithIds.put(R.id.imgOrderAddress, 8);
        sViewsWithIds.put(R.id.imgOrderEstCost, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private Function0Impl mClickHandlerOpenWhyTotalDialogKotlinJvmFunctionsFunction0;

    public CxoOrderConfirmInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: 0 is the root ConstraintLayout, 1 to 5 come from binding tags, and 6 to 9
        // come from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CxoOrderConfirmInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes null for addressBarrier and guideline2 because no slot holds them here. Slots 1
        // to 5 are, in order, order id, address, date, estimated cost and the why-total text, and
        // slots 6 to 9 are the image views.
        super(bindingComponent, root, 1
            , null
            , null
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
        this.mboundView0.setTag(null);
        this.textWhyTotal.setTag(null);
        this.tvOrderConfirmAddress.setTag(null);
        this.tvOrderConfirmDate.setTag(null);
        this.tvOrderConfirmEstcost.setTag(null);
        this.tvOrderConfirmId.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only 0x40, which every mask in executeBindings contains, so a full
                // invalidate rewrites all five text views, the click listener and the why-total
                // content description.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An id this layout does not declare returns false instead of throwing.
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
        // Stored without updateRegistration, so the handler is never observed; only calling this
        // setter again changes the listener.
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.clickHandler);
        super.requestRebind();
    }
    public void setViewmodel(@Nullable com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel Viewmodel) {
        // Moves the change listener for local field 0 onto the new view model, so its property
        // notifications reach onFieldChange.
        updateRegistration(0, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodel((com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Bit layout shared with the setters: 0x1 view model, 0x2 click handler, 0x4 title, 0x8
     * address, 0x10 date text, 0x20 estimated price, 0x40 full invalidate. BR._all sets 0x1, which
     * every view model mask includes; any other field id returns false.
     */
    private boolean onChangeViewmodel(com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel Viewmodel, int fieldId) {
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
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so a bit set by a setter during this pass
        // survives for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.cxo.view.fragments.ClickHandler clickHandler = this.mClickHandler;
        com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel viewmodel = this.mViewmodel;
        java.lang.String viewmodelTitleFirst = null;
        java.lang.String viewmodelTitleSecond = null;
        Function0Impl clickHandlerOpenWhyTotalDialogKotlinJvmFunctionsFunction0 = null;
        java.lang.String viewmodelAddressSecond = null;
        java.lang.String viewmodelDateTextSecond = null;
        java.lang.String viewmodelEstPrice = null;
        java.lang.String viewmodelDateTextFirst = null;
        kotlin.Pair<java.lang.String,java.lang.String> viewmodelAddress = null;
        kotlin.Pair<java.lang.String,java.lang.String> viewmodelDateText = null;
        java.lang.String viewmodelAddressFirst = null;
        kotlin.Pair<java.lang.String,java.lang.String> viewmodelTitle = null;

        // 0x7d is every bit except the click handler's 0x2, so a change to the handler alone skips
        // all view model reads.
        if ((dirtyFlags & 0x7dL) != 0) {


            // For example, a BR.title notification sets 0x4; 0x4 & 0x45 is non-zero while 0x51,
            // 0x61 and 0x49 give zero, so only the title pair is read and only tvOrderConfirmId is
            // rewritten.
            if ((dirtyFlags & 0x45L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.getTitle()
                        viewmodelTitle = viewmodel.getTitle();
                    }


                    // A null pair, or a null view model, leaves both halves null, so the text and
                    // the content description are set to null together.
                    if (viewmodelTitle != null) {
                        // read viewmodel.getTitle().getSecond()
                        viewmodelTitleSecond = viewmodelTitle.getSecond();
                        // read viewmodel.getTitle().getFirst()
                        viewmodelTitleFirst = viewmodelTitle.getFirst();
                    }
            }
            // Date pair, gated by 0x51: the view model bit, the date text bit 0x10, or a full
            // invalidate.
            if ((dirtyFlags & 0x51L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.getDateText()
                        viewmodelDateText = viewmodel.getDateText();
                    }


                    if (viewmodelDateText != null) {
                        // read viewmodel.getDateText().getSecond()
                        viewmodelDateTextSecond = viewmodelDateText.getSecond();
                        // read viewmodel.getDateText().getFirst()
                        viewmodelDateTextFirst = viewmodelDateText.getFirst();
                    }
            }
            // Estimated price is a single string, gated by 0x61 (view model, 0x20 or full
            // invalidate).
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewmodel != null) {
                        // read viewmodel.getEstPrice()
                        viewmodelEstPrice = viewmodel.getEstPrice();
                    }
            }
            // Address pair, gated by 0x49: the first element is shown and the second becomes the
            // content description, as with title and date.
            if ((dirtyFlags & 0x49L) != 0) {



                    if (viewmodel != null) {
                        // read viewmodel.getAddress()
                        viewmodelAddress = viewmodel.getAddress();
                    }


                    if (viewmodelAddress != null) {
                        // read viewmodel.getAddress().getFirst()
                        viewmodelAddressFirst = viewmodelAddress.getFirst();
                        // read viewmodel.getAddress().getSecond()
                        viewmodelAddressSecond = viewmodelAddress.getSecond();
                    }
            }
        }
        // Reuses one Function0Impl repointed at the current handler; a null handler leaves the
        // listener null.
        if ((dirtyFlags & 0x42L) != 0) {

                if (clickHandler != null) {
                    // read clickHandler::openWhyTotalDialog.setValue(clickHandler)
                    clickHandlerOpenWhyTotalDialogKotlinJvmFunctionsFunction0 = ((mClickHandlerOpenWhyTotalDialogKotlinJvmFunctionsFunction0 == null) ? (mClickHandlerOpenWhyTotalDialogKotlinJvmFunctionsFunction0 = new Function0Impl()) : mClickHandlerOpenWhyTotalDialogKotlinJvmFunctionsFunction0).setValue(clickHandler);
                }
        }
        if ((dirtyFlags & 0x42L) != 0) {

            com.zalmelix.android.cxo.view.BindingUtilsKt.onSafeClick(this.textWhyTotal, (clickHandlerOpenWhyTotalDialogKotlinJvmFunctionsFunction0));
        }
        // Runs only on a full invalidate because the description depends on resources, not on
        // variables: the why-total string is formatted into the cxo_accessibility_link string.
        if ((dirtyFlags & 0x40L) != 0) {

            // setContentDescription is called only when getBuildSdkInt reports SDK level 4 or
            // above.
            if(getBuildSdkInt() >= 4) {
                this.textWhyTotal.setContentDescription(java.lang.String.format(this.textWhyTotal.getResources().getString(R.string.cxo_accessibility_link),this.textWhyTotal.getResources().getString(R.string.why_is_this_total_an_estimate)));
            }
        }
        if ((dirtyFlags & 0x49L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOrderConfirmAddress, viewmodelAddressFirst);
            if(getBuildSdkInt() >= 4) {
                this.tvOrderConfirmAddress.setContentDescription(viewmodelAddressSecond);
            }
        }
        if ((dirtyFlags & 0x51L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOrderConfirmDate, viewmodelDateTextFirst);
            if(getBuildSdkInt() >= 4) {
                this.tvOrderConfirmDate.setContentDescription(viewmodelDateTextSecond);
            }
        }
        if ((dirtyFlags & 0x61L) != 0) {

            // The estimated price has text only and no content description.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOrderConfirmEstcost, viewmodelEstPrice);
        }
        if ((dirtyFlags & 0x45L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvOrderConfirmId, viewmodelTitleFirst);
            if(getBuildSdkInt() >= 4) {
                this.tvOrderConfirmId.setContentDescription(viewmodelTitleSecond);
            }
        }
    }
    // Listener Stub Implementations
    public static class Function0Impl implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        /**
         * Forwards to openWhyTotalDialog on the handler last given to setValue and returns null.
         */
        public kotlin.Unit invoke() {
            this.value.openWhyTotalDialog();
            return null;
        }

        private com.zalmelix.android.cxo.view.fragments.ClickHandler value;
        /**
         * Returns null when given null, so the view gets no listener, and otherwise returns this
         * for the chained call in executeBindings.
         */
        public Function0Impl setValue(com.zalmelix.android.cxo.view.fragments.ClickHandler value) {
            this.value = value;
            return (value == null) ? null : this;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
