/*
 * Concrete binding for the rebook-unavailable list item: the root is a constraint layout, and its
 * one text view is found by id. The constructor maps both views into a two-slot array, passes the
 * text view to the parent, clears the root's tag and requests a first rebind. Because there are no
 * variables and no watched fields, a rebind only clears the dirty flag.
 */
package com.zalmelix.android.orders.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

public class ListItemRebookUnavailableBindingImpl extends ListItemRebookUnavailableBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The text view has no binding tag, so its id is mapped to slot 1, leaving slot 0 for the
        // tagged root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_item_rebook_unavailable, 1);
    }
    // views
    @NonNull
    private final ConstraintLayout layoutRoot;

    /**
     * Starts with every bit set; the constructor's invalidateAll replaces this with the single bit
     * 1, and zero means nothing is pending.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ListItemRebookUnavailableBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ListItemRebookUnavailableBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            );
        this.layoutRoot = (ConstraintLayout) bindings[0];
        this.layoutRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
            // No variables are declared, so any id is answered with true and nothing is stored.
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
