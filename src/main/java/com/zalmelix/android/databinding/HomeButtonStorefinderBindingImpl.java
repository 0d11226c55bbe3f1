/*
 * Implements HomeButtonStorefinderBinding for a layout whose only mapped view is its root
 * FrameLayout. setModel stores a StoreLocationViewModel, sets bit 0 and requests a rebind.
 * executeBindings takes and clears the dirty bits under the lock and reads the model without
 * writing to any view. No observables are registered, so onFieldChange never asks for work.
 */
package com.zalmelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;

public class HomeButtonStorefinderBindingImpl extends HomeButtonStorefinderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // With no includes and no id'd views, mapBindings only needs the root slot.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public HomeButtonStorefinderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot: the root at index 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private HomeButtonStorefinderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields and no view arguments for the base constructor.
        super(bindingComponent, root, 0

            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the tag used to find the root, and setRootTag then records this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 is the full-invalidate flag; the constructor sets it so the first pass
                // runs.
                mDirtyFlags = 0x2L;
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
        // Only the model id is accepted; any other returns false.
        if (com.zalmelix.android.BR.model == variableId) {
            setModel((com.zalmelix.android.app.home.StoreLocationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.zalmelix.android.app.home.StoreLocationViewModel model) {
        this.mModel = model;
        synchronized(this) {
            // Bit 0 marks the model change for the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.zalmelix.android.BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since nothing is registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing under the lock leaves hasPendingBindings false until the next
            // setter call.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.app.home.StoreLocationViewModel model = mModel;
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
