/*
 * Keeps the orders home card's visibilities in step with an OrderHistoryLoader model, using two
 * observable booleans on it: the orders-loading flag and the dot-indicator flag. setModel and any
 * change to either observable set bits in mDirtyFlags and request a rebind. executeBindings later
 * takes and clears those bits under the lock, and only touches the views that the set bits affect.
 * Bit 0x1 is the dot-indicator field, 0x2 the loading field, 0x4 the model and 0x8 a full refresh.
 * Bits 0x10 and above are set only on the local copy during a pass, to record which branch of a
 * condition was taken.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HomeCardYourOrdersBindingImpl extends HomeCardYourOrdersBinding  {

    /**
     * Null because this layout has no included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Null because no view here is looked up by id; mapBindings finds each bound view by its
     * binding tag alone.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mIndicatorsParent;
    @NonNull
    private final android.view.View mIndicatorsDivider;
    @NonNull
    private final android.widget.LinearLayout mOrdersPagerContainer;

    public HomeCardYourOrdersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 5-slot array: 0 is the root parent, 1 the pager, 2 the divider, 3
        // the indicators and 4 the pager container.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HomeCardYourOrdersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 2 matches the two observable slots that onFieldChange handles;
        // the null fills a base-class view slot that this layout does not supply.
        super(bindingComponent, root, 2
            , null
            , (android.widget.LinearLayout) bindings[3]
            , (com.zalmelix.android.app.view.HomeCardOrderViewPager) bindings[1]
            );
        // Clearing the tags that mapBindings relied on leaves each view's tag free for other use
        // once binding has started.
        this.indicators.setTag(null);
        this.mIndicatorsParent = (android.widget.LinearLayout) bindings[0];
        this.mIndicatorsParent.setTag(null);
        this.mIndicatorsDivider = (android.view.View) bindings[2];
        this.mIndicatorsDivider.setTag(null);
        this.mOrdersPagerContainer = (android.widget.LinearLayout) bindings[4];
        this.mOrdersPagerContainer.setTag(null);
        this.ordersPager.setTag(null);
        setRootTag(root);
        // Marks everything dirty at construction, so the first executeBindings pass sets every
        // visibility.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies inside both the 0xf and the 0xe masks, so a full refresh reaches every
                // view.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 20 is the id of the model variable; any other id returns false, telling the caller that
        // this layout has no such variable.
        if (20 == variableId) {
            setModel((com.zalmelix.android.app.home.OrderHistoryLoader) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.zalmelix.android.app.home.OrderHistoryLoader Model) {
        this.mModel = Model;
        synchronized(this) {
            // The model bit is set before notifying property 20 and requesting the rebind, so the
            // scheduled pass sees it.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the dot-indicator observable registered further down, and slot 1 the loading
        // observable; returning true tells the base class a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeModelMShowDotIndicator((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeModelMIsOrdersLoading((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelMShowDotIndicator(androidx.databinding.ObservableBoolean ModelMShowDotIndicator, int fieldId) {
        // fieldId 0 is the whole-object change an ObservableBoolean reports when it is set, and
        // only that marks the slot dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMIsOrdersLoading(androidx.databinding.ObservableBoolean ModelMIsOrdersLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step, so a change that arrives mid-pass
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.app.home.OrderHistoryLoader model = mModel;
        boolean modelMShowDotIndicatorGet = false;
        boolean modelMIsOrdersLoadingGet = false;
        int modelMIsOrdersLoadingViewGONEViewVISIBLE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxModelMIsOrdersLoadingGet = false;
        int modelMIsOrdersLoadingViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxModelMShowDotIndicatorGet = false;
        int modelMIsOrdersLoadingViewGONEViewVISIBLEViewDotIndicatorVisibilityNull = 0;
        androidx.databinding.ObservableBoolean modelMShowDotIndicator = null;
        int dotIndicatorVisibility = 0;
        androidx.databinding.ObservableBoolean modelMIsOrdersLoading = null;

        // 0xf covers all four input bits, so any change rereads the loading flag.
        if ((dirtyFlags & 0xfL) != 0) {


            // A null model leaves the observable null, so the flag stays false and the card is
            // treated as not loading.
            if (model != null) {
                // read model.mIsOrdersLoading
                modelMIsOrdersLoading = model.mIsOrdersLoading;
            }
            // Moves the listener in slot 1 onto the current observable, or drops it when that is
            // null, so a replaced model stops driving this binding.
            updateRegistration(1, modelMIsOrdersLoading);


            if (modelMIsOrdersLoading != null) {
                // read model.mIsOrdersLoading.get()
                modelMIsOrdersLoadingGet = modelMIsOrdersLoading.get();
            }

            // safeUnbox returns a primitive boolean unchanged.
            androidxDatabindingViewDataBindingSafeUnboxModelMIsOrdersLoadingGet = androidx.databinding.ViewDataBinding.safeUnbox(modelMIsOrdersLoadingGet);
            // 0x20 records that loading is true and 0x10 that it is false; the 0x10 bit alone
            // decides below whether the dot indicator is read.
            if((dirtyFlags & 0xfL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxModelMIsOrdersLoadingGet) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0xeL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxModelMIsOrdersLoadingGet) {
                        dirtyFlags |= 0x80L;
                                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x40L;
                                        dirtyFlags |= 0x100L;
                }
            }


            // read androidx.databinding.ViewDataBinding.safeUnbox(model.mIsOrdersLoading.get()) ? View.VISIBLE : View.GONE
            modelMIsOrdersLoadingViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxModelMIsOrdersLoadingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read androidx.databinding.ViewDataBinding.safeUnbox(model.mIsOrdersLoading.get()) ? View.GONE : View.VISIBLE
            modelMIsOrdersLoadingViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxModelMIsOrdersLoadingGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // the dot indicator is only read while orders are not loading
        if ((dirtyFlags & 0x10L) != 0) {



                // Reached only when not loading; with a null model the flag stays false and the
                // indicator resolves to GONE.
                if (model != null) {
                    // read model.mShowDotIndicator
                    modelMShowDotIndicator = model.mShowDotIndicator;
                }
                // Keeps slot 0 listening to the current dot-indicator observable so its changes
                // set bit 0x1.
                updateRegistration(0, modelMShowDotIndicator);


                if (modelMShowDotIndicator != null) {
                    // read model.mShowDotIndicator.get()
                    modelMShowDotIndicatorGet = modelMShowDotIndicator.get();
                }

            if((dirtyFlags & 0x10L) != 0) {
                if(modelMShowDotIndicatorGet) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


            // read androidx.databinding.ViewDataBinding.safeUnbox(model.mShowDotIndicator.get())
            androidxDatabindingViewDataBindingSafeUnboxModelMShowDotIndicatorGet = androidx.databinding.ViewDataBinding.safeUnbox(modelMShowDotIndicatorGet);
            // read androidx.databinding.ViewDataBinding.safeUnbox(model.mShowDotIndicator.get()) ? View.VISIBLE : View.GONE
            dotIndicatorVisibility = ((androidxDatabindingViewDataBindingSafeUnboxModelMShowDotIndicatorGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Example: loading true gives GONE whatever the dot flag holds; loading false with the dot
        // flag true gives VISIBLE, and with it false gives GONE.
        if ((dirtyFlags & 0xfL) != 0) {
            // read model.mIsOrdersLoading.get() ? View.GONE : dotIndicatorVisibility
            modelMIsOrdersLoadingViewGONEViewVISIBLEViewDotIndicatorVisibilityNull = ((androidxDatabindingViewDataBindingSafeUnboxModelMIsOrdersLoadingGet) ? (android.view.View.GONE) : (dotIndicatorVisibility));
        }

        // The indicators and the divider always share one visibility value.
        if ((dirtyFlags & 0xfL) != 0) {

            this.indicators.setVisibility(modelMIsOrdersLoadingViewGONEViewVISIBLEViewDotIndicatorVisibilityNull);
            this.mIndicatorsDivider.setVisibility(modelMIsOrdersLoadingViewGONEViewVISIBLEViewDotIndicatorVisibilityNull);
        }
        // 0xe leaves out the dot-indicator bit, so a dot-only change leaves these views alone;
        // while loading, the container shows and the pager hides, and the reverse when not
        // loading.
        if ((dirtyFlags & 0xeL) != 0) {

            this.mOrdersPagerContainer.setVisibility(modelMIsOrdersLoadingViewVISIBLEViewGONE);
            this.ordersPager.setVisibility(modelMIsOrdersLoadingViewGONEViewVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
