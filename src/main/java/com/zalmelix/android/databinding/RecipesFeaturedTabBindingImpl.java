/*
 * Locates the root FrameLayout and the three child views of the recipes featured tab by slot, then
 * hands the children to the base class. It declares no variables and observes no fields, so a
 * binding pass only clears the dirty flag. It still keeps the invalidate and pending-bindings
 * checks the rebind cycle calls.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;

public class RecipesFeaturedTabBindingImpl extends RecipesFeaturedTabBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The map gives each view id its slot in the bindings array. The raw id number goes to
        // slot 1, which the constructor casts to the RecyclerView. The root is not listed here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131363645, 1);
        sViewsWithIds.put(R.id.emptyView, 2);
        sViewsWithIds.put(R.id.progress, 3);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    private long mDirtyFlags = -1L;

    public RecipesFeaturedTabBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots are needed: the root in slot 0 plus the three id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private RecipesFeaturedTabBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are declared because nothing is observed. The argument order differs
        // from slot order: the empty view comes from slot 2, the progress bar from slot 3 and the
        // list from slot 1.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (com.zalmelix.android.base.core.view.ProgressBar) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
                );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough, since a full invalidation is the only thing that marks this
                // binding dirty.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Every id returns true, and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Zeroing the flags is the whole pass, so hasPendingBindings reports false right
            // afterwards.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
