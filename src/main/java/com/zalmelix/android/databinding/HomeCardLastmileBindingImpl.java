/*
 * Binds a LastmileCardModel to a card layout. It writes the order number, the total, the
 * progress-view settings, the check-in button's label, visibility and click handling, and the
 * visibility that depends on the loading state. A change reaches the class through setViewModel
 * or, once the model is registered, through onFieldChange; either path ORs a bit into mDirtyFlags
 * and requests a rebind. executeBindings later takes and clears those bits, reads only the model
 * properties whose bits are set, and writes only the matching views. Bit 0x1 (new model) and bit
 * 0x2000 (invalidateAll) appear in every mask, so either one refreshes every view.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.R;

public class HomeCardLastmileBindingImpl extends HomeCardLastmileBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 7 to 11 of the bindings array so those views can be cast in the
        // constructor; executeBindings never writes to them, while slots 0 to 6 hold the views it
        // does update.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.divider2, 7);
        sViewsWithIds.put(R.id.order_number_heading, 8);
        sViewsWithIds.put(R.id.order_total_heading, 9);
        sViewsWithIds.put(R.id.divider1, 10);
        sViewsWithIds.put(R.id.button_container, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    private OnClickListenerImpl mViewModelOnButtonClickAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public HomeCardLastmileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree into a 12-element array, because 11 is the highest slot
        // used here or in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private HomeCardLastmileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves the single observable slot that setViewModel fills
        // with updateRegistration(0, ...); the casts must follow the order of the superclass
        // constructor's parameters.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[11]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[6]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[9]
            , (com.zalmelix.android.app.view.WismoProgressView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            );
        // Clears the tags that mapBindings used to locate each bound view.
        this.checkinButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.orderNumber.setTag(null);
        this.orderTotal.setTag(null);
        this.progress.setTag(null);
        this.wismoLayout.setTag(null);
        this.wismoLoadingLayoutDebug.setTag(null);
        // Ties this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        // Replaces the all-ones starting value with just the full-refresh bit and schedules the
        // first pass; with no model set yet, that pass writes the default values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR is enough, because 0x2000 alone matches every
                // mask in executeBindings.
                mDirtyFlags = 0x2000L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts, including the 0x2000 left by the constructor until the first
            // executeBindings runs.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 3 is the same id that setViewModel passes to notifyPropertyChanged; any
        // other id returns false so the caller knows nothing was set.
        if (3 == variableId) {
            setViewModel((com.zalmelix.android.app.model.LastmileCardModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zalmelix.android.app.model.LastmileCardModel ViewModel) {
        // Moves the property-change registration in local slot 0 to the new model, so that model's
        // later notifications arrive in onFieldChange with localFieldId 0.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x1 is in every mask, so a new model re-reads every property and rewrites every
            // view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local slot 0 exists, so any other slot returns false and causes no rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.zalmelix.android.app.model.LastmileCardModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.zalmelix.android.app.model.LastmileCardModel ViewModel, int fieldId) {
        // fieldId 0 sets the same full-refresh bit as a new model.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 42) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 67) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 60) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 55) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 66) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 48) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 57) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 6) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        // An unrecognised fieldId leaves the flags unchanged and reports that no rebind is needed.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock, so a change that arrives while views are
        // being written sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // When the model is null these defaults are written as they stand: texts become null,
        // progress becomes 0, the check-in button becomes GONE and the click listener is removed.
        java.lang.String viewModelCheckinBtnLabel = null;
        boolean viewVisibility = false;
        int viewModelCheckinBtnVisibilityViewVISIBLEViewGONE = 0;
        // Reading the model once keeps a concurrent setViewModel from mixing two models within a
        // single pass.
        com.zalmelix.android.app.model.LastmileCardModel viewModel = mViewModel;
        boolean viewModelProgressError = false;
        java.lang.String viewModelStartDotText = null;
        java.lang.Boolean viewVisibilityViewModelGetCheckinBtnVisibility = null;
        boolean viewModelGetHintTextVisibility = false;
        java.lang.String viewModelTotal = null;
        boolean viewModelIsLoading = false;
        int viewModelIsLoadingViewINVISIBLEViewVISIBLE = 0;
        int viewModelIsLoadingViewVISIBLEViewGONE = 0;
        OnClickListenerImpl viewModelOnButtonClickAndroidViewViewOnClickListener = null;
        boolean viewModelBtnClickable = false;
        java.lang.String viewModelHintText = null;
        java.lang.String viewModelOrderNumber = null;
        java.lang.String viewModelEndDotText = null;
        int viewModelProgress = 0;

        // 0x3fff covers bits 0x1 through 0x2000, so a pass with no dirty bits reads nothing.
        if ((dirtyFlags & 0x3fffL) != 0) {


            // Example: after fieldId 55 only 0x20 is set, and 0x20 & 0x2021 is nonzero, so only
            // hintTextVisibility is re-read here and only setHintTextVisibility is called below.
            if (((dirtyFlags & 0x2021L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.hintTextVisibility
                        viewModelGetHintTextVisibility = viewModel.getHintTextVisibility();
                    }
            }
            // The listener and the clickable flag share one bit because setOnClick below takes
            // both; the single OnClickListenerImpl is reused across passes and re-pointed by
            // setValue.
            if (((dirtyFlags & 0x2401L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel::onButtonClick
                        viewModelOnButtonClickAndroidViewViewOnClickListener = (((mViewModelOnButtonClickAndroidViewViewOnClickListener == null) ? (mViewModelOnButtonClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnButtonClickAndroidViewViewOnClickListener).setValue(viewModel));
                        // read viewModel.btnClickable
                        viewModelBtnClickable = androidx.databinding.ViewDataBinding.safeUnbox(viewModel.getBtnClickable());
                    }
            }
            if (((dirtyFlags & 0x2041L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.progress
                        viewModelProgress = viewModel.getProgress();
                    }
            }
            if (((dirtyFlags & 0x2011L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.hintText
                        viewModelHintText = viewModel.getHintText();
                    }
            }
            if (((dirtyFlags & 0x2009L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.progressError
                        viewModelProgressError = viewModel.getProgressError();
                    }
            }
            if (((dirtyFlags & 0x2081L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.startDotText
                        viewModelStartDotText = viewModel.getStartDotText();
                    }
            }
            // No separate null branch is needed here: a missing model yields null, which safeUnbox
            // turns into false and so GONE.
            if (((dirtyFlags & 0x3001L) != 0)) {


                // read viewModel.checkinBtnVisibility
                viewVisibilityViewModelGetCheckinBtnVisibility = ((viewModel != null) ? viewModel.getCheckinBtnVisibility() : null);

                    if ((dirtyFlags & 0x3001L) != 0) {
                        if(androidx.databinding.ViewDataBinding.safeUnbox(viewVisibilityViewModelGetCheckinBtnVisibility)) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.checkinBtnVisibility)
                viewVisibility = androidx.databinding.ViewDataBinding.safeUnbox(viewVisibilityViewModelGetCheckinBtnVisibility);
                // read viewModel.checkinBtnVisibility ? View.VISIBLE : View.GONE
                viewModelCheckinBtnVisibilityViewVISIBLEViewGONE = (viewVisibility) ? ((int)0x0) : ((int)0x8);
            }
            if (((dirtyFlags & 0x2005L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.endDotText
                        viewModelEndDotText = viewModel.getEndDotText();
                    }
            }
            if (((dirtyFlags & 0x2801L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.checkinBtnLabel
                        viewModelCheckinBtnLabel = viewModel.getCheckinBtnLabel();
                    }
            }
            if (((dirtyFlags & 0x2201L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.total
                        viewModelTotal = viewModel.getTotal();
                    }
            }
            if (((dirtyFlags & 0x2101L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.orderNumber
                        viewModelOrderNumber = viewModel.getOrderNumber();
                    }
            }
            // isLoading drives two views in opposite directions, so both visibility values are
            // derived from the one read.
            if (((dirtyFlags & 0x2003L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isLoading
                        viewModelIsLoading = viewModel.isLoading();
                    }
                if((dirtyFlags & 0x2003L) != 0) {
                    if(viewModelIsLoading) {
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x40000L;
                    }
                }


                // read viewModel.isLoading ? View.INVISIBLE : View.VISIBLE
                viewModelIsLoadingViewINVISIBLEViewVISIBLE = (viewModelIsLoading) ? ((int)0x4) : ((int)0x0);

                // read viewModel.isLoading ? View.VISIBLE : View.GONE
                viewModelIsLoadingViewVISIBLEViewGONE = (viewModelIsLoading) ? ((int)0x0) : ((int)0x8);
            }
        }
        // This second phase uses the same masks as the reading phase, so each view is written only
        // with a value that was re-read in this pass.
        if ((dirtyFlags & 0x2801L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.checkinButton, viewModelCheckinBtnLabel);
        }
        if ((dirtyFlags & 0x3001L) != 0) {

            this.checkinButton.setVisibility(viewModelCheckinBtnVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x2401L) != 0) {

            // setOnClick attaches the listener and also sets the view's clickable state from
            // btnClickable.
            androidx.databinding.adapters.ViewBindingAdapter.setOnClick(this.checkinButton, viewModelOnButtonClickAndroidViewViewOnClickListener, viewModelBtnClickable);
        }
        if ((dirtyFlags & 0x2101L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderNumber, viewModelOrderNumber);
        }
        if ((dirtyFlags & 0x2201L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderTotal, viewModelTotal);
        }
        if ((dirtyFlags & 0x2005L) != 0) {

            this.progress.setEndDotText(viewModelEndDotText);
        }
        if ((dirtyFlags & 0x2009L) != 0) {

            this.progress.setError(viewModelProgressError);
        }
        if ((dirtyFlags & 0x2011L) != 0) {

            this.progress.setHintText(viewModelHintText);
        }
        if ((dirtyFlags & 0x2021L) != 0) {

            this.progress.setHintTextVisibility(viewModelGetHintTextVisibility);
        }
        if ((dirtyFlags & 0x2041L) != 0) {

            this.progress.setProgress(viewModelProgress);
        }
        if ((dirtyFlags & 0x2081L) != 0) {

            this.progress.setStartDotText(viewModelStartDotText);
        }
        if ((dirtyFlags & 0x2003L) != 0) {

            // Example: with isLoading true, wismoLayout turns INVISIBLE and keeps its space while
            // wismoLoadingLayoutDebug turns VISIBLE; with false, wismoLayout is VISIBLE and the
            // other view is GONE.
            this.wismoLayout.setVisibility(viewModelIsLoadingViewINVISIBLEViewVISIBLE);
            this.wismoLoadingLayoutDebug.setVisibility(viewModelIsLoadingViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the model that receives the clicks, replaced on every pass in which the listener
         * bit is dirty.
         */
        private com.zalmelix.android.app.model.LastmileCardModel value;
        /**
         * Returns null for a null model, so the button gets no listener rather than one that has
         * no model to call.
         */
        public OnClickListenerImpl setValue(com.zalmelix.android.app.model.LastmileCardModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Passes the clicked view straight to the model's onButtonClick.
            this.value.onButtonClick(view); 
        }
    }
}
