/*
 * Drives the large-screen orders card from a single observable on an OrderHistoryLoader model: the
 * orders-loading flag. setModel and changes to that flag set bits in mDirtyFlags and request a
 * rebind. executeBindings then clears the bits under the lock and sets three visibilities
 * together. Bit 0x1 is the loading field, 0x2 the model and 0x4 a full refresh; bits 0x8 to 0x40
 * are set only on the pass-local copy to record which branch was taken.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HomeCardYourOrdersBindingSw600dpImpl extends HomeCardYourOrdersBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Two views without binding expressions are found by id: content is stored at index 4 and
        // ordersIcon at index 5 of the 6-slot array, and both are handed to the base constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zalmelix.android.R.id.content, 4);
        sViewsWithIds.put(com.zalmelix.android.R.id.ordersIcon, 5);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;
    @NonNull
    private final androidx.appcompat.widget.AppCompatImageView mOrdersIcon;
    @NonNull
    private final android.widget.LinearLayout mOrdersContainer;

    public HomeCardYourOrdersBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private HomeCardYourOrdersBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Only one local field, the loading flag, is observed here; slots 4, 5 and 1 fill the base
        // class's view fields.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (com.zalmelix.android.app.view.HomeCardOrderViewPager) bindings[1]
            );
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mOrdersIcon = (androidx.appcompat.widget.AppCompatImageView) bindings[2];
        this.mOrdersIcon.setTag(null);
        this.mOrdersContainer = (android.widget.LinearLayout) bindings[3];
        this.mOrdersContainer.setTag(null);
        this.ordersPager.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass sets all three visibilities.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 lies inside the 0x7 mask, so a full refresh reaches every view.
                mDirtyFlags = 0x4L;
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
        // 20 is the model variable id, as in the default layout.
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
            // Here the model bit is 0x2, not the 0x4 used by the default layout, because this
            // layout tracks one fewer observable.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // The loading observable sits in slot 0 here, unlike slot 1 in the default layout.
                return onChangeModelMIsOrdersLoading((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelMIsOrdersLoading(androidx.databinding.ObservableBoolean ModelMIsOrdersLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing under the lock keeps changes made during the pass for the next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.app.home.OrderHistoryLoader model = mModel;
        boolean modelMIsOrdersLoadingGet = false;
        int modelMIsOrdersLoadingViewGONEViewVISIBLE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxModelMIsOrdersLoadingGet = false;
        int modelMIsOrdersLoadingViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableBoolean modelMIsOrdersLoading = null;

        // Any of the three input bits triggers a reread of the loading flag; a null model or a
        // null observable leaves it false.
        if ((dirtyFlags & 0x7L) != 0) {


            if (model != null) {
                // read model.mIsOrdersLoading
                modelMIsOrdersLoading = model.mIsOrdersLoading;
            }
            // Points slot 0 at the current loading observable, or unregisters it when that is
            // null.
            updateRegistration(0, modelMIsOrdersLoading);


            if (modelMIsOrdersLoading != null) {
                // read model.mIsOrdersLoading.get()
                modelMIsOrdersLoadingGet = modelMIsOrdersLoading.get();
            }

            androidxDatabindingViewDataBindingSafeUnboxModelMIsOrdersLoadingGet = androidx.databinding.ViewDataBinding.safeUnbox(modelMIsOrdersLoadingGet);
            if((dirtyFlags & 0x7L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxModelMIsOrdersLoadingGet) {
                        dirtyFlags |= 0x10L;
                                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                                        dirtyFlags |= 0x20L;
                }
            }


            // read androidx.databinding.ViewDataBinding.safeUnbox(model.mIsOrdersLoading.get()) ? View.VISIBLE : View.GONE
            modelMIsOrdersLoadingViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxModelMIsOrdersLoadingGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read androidx.databinding.ViewDataBinding.safeUnbox(model.mIsOrdersLoading.get()) ? View.GONE : View.VISIBLE
            modelMIsOrdersLoadingViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxModelMIsOrdersLoadingGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // Example: loading true gives icon GONE, container VISIBLE and pager GONE; loading false
        // gives icon VISIBLE, container GONE and pager VISIBLE.
        if ((dirtyFlags & 0x7L) != 0) {

            this.mOrdersIcon.setVisibility(modelMIsOrdersLoadingViewGONEViewVISIBLE);
            this.mOrdersContainer.setVisibility(modelMIsOrdersLoadingViewVISIBLEViewGONE);
            this.ordersPager.setVisibility(modelMIsOrdersLoadingViewGONEViewVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
