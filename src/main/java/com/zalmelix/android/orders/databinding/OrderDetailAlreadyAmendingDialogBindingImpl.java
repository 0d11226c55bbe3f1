/*
 * Concrete binding for the already-amending dialog, whose root is a linear layout holding two
 * buttons found by id. The constructor fills a three-slot array with the root at slot 0, passes
 * the buttons to the parent, clears the root's tag and requests a first rebind. No variables or
 * watched fields exist, so a rebind only clears the dirty flag.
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
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen;
import com.zalmelix.android.orders.R;

public class OrderDetailAlreadyAmendingDialogBindingImpl extends OrderDetailAlreadyAmendingDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Confirm maps to slot 1 and cancel to slot 2, and the constructor's casts rely on these
        // indexes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.already_amending_confirm_amends, 1);
        sViewsWithIds.put(R.id.already_amending_cancel_amends, 2);
    }
    // views
    @NonNull
    private final LinearLayout layoutRoot;

    private long mDirtyFlags = 0xffffffffffffffffL;

    public OrderDetailAlreadyAmendingDialogBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private OrderDetailAlreadyAmendingDialogBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes cancel before confirm, so slot 2 is passed ahead of slot 1.
        super(bindingComponent, root, 0
            , (SecondaryButtonGreen) bindings[2]
            , (PrimaryButtonBlue) bindings[1]
            );
        this.layoutRoot = (LinearLayout) bindings[0];
        this.layoutRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit stands for the whole layout; hasPendingBindings reports it until
                // executeBindings clears it.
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
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to copy into the views, so only the flag is reset, under the same
            // lock that invalidateAll takes.
            mDirtyFlags = 0;
        }
    }
}
