/*
 * Concrete binding for the loading layout, inflated as an array of top-level views. sViewsWithIds
 * is null, so all three views are found through their tags. With no variables, executeBindings
 * only resets mDirtyFlags, which is guarded by synchronized(this) and read by hasPendingBindings.
 */
package com.zalmelix.android.orders.databinding;

import android.view.View;

public class LayoutLoadingBindingImpl extends LayoutLoadingBinding {

    @androidx.annotation.Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LayoutLoadingBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View[] root) {
        // Three slots: progressSmall in 0, tvLoading in 1 and the group in 2, matching the casts
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private LayoutLoadingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        // The first top-level view acts as the binding root for the parent class.
        super(bindingComponent, root[0], 0
            , (androidx.constraintlayout.widget.Group) bindings[2]
            , (com.zalmelix.android.base.core.view.ProgressBar) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.groupLayoutLoading.setTag(null);
        this.progressSmall.setTag(null);
        // Clears the tags that mapBindings used to find the views.
        this.tvLoading.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single flag, since there are no variables to track.
                mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        // Accepts any id and stores nothing, since this binding holds no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }



    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
