/*
 * Concrete binding for the seamless-amend dialog, whose root is a linear layout holding three
 * buttons found by id. The constructor fills a four-slot array with the root at slot 0, passes the
 * buttons to the parent in the parent's order, clears the root's tag and requests a first rebind.
 * With no variables and no watched fields, a rebind only clears the dirty flag.
 */
package com.zalmelix.android.orders.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen;
import com.zalmelix.android.orders.R;

public class OrderDetailSeamlessAmendDialogBindingImpl extends OrderDetailSeamlessAmendDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Add, clear and cancel take slots 1, 2 and 3; slot 0 is the root.
        sViewsWithIds.put(R.id.order_detail_add_to_amended_order, 1);
        sViewsWithIds.put(R.id.order_detail_clear_trolley, 2);
        sViewsWithIds.put(R.id.order_detail_cancel_amends, 3);
    }
    // views
    @NonNull
    private final LinearLayout layoutRoot;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public OrderDetailSeamlessAmendDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private OrderDetailSeamlessAmendDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent expects add, cancel, clear, so the slots go in as 1, 3, 2.
        super(bindingComponent, root, 0
            , (PrimaryButtonBlue) bindings[1]
            , (SecondaryButtonGreen) bindings[3]
            , (PrimaryButtonGreen) bindings[2]
            );
        this.layoutRoot = (LinearLayout) bindings[0];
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
            // No variables are declared; the call stores nothing and returns true for any id.
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            // No observable fields are watched, so this never reports a change that would need a
            // rebind.
            return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
