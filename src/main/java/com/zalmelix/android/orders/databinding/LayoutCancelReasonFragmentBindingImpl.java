/*
 * Concrete binding for the cancel-reason layout. The constructor walks the inflated tree once,
 * fills a seven-slot array with the root and the six id-bearing views, and hands the views to the
 * parent class. The two variables are only stored, and executeBindings reads neither of them; it
 * just clears the dirty state. mDirtyFlags is guarded by synchronized(this). invalidateAll sets it
 * before requesting a rebind, and hasPendingBindings reports whether it is nonzero.
 */
package com.zalmelix.android.orders.databinding;

import android.view.View;

import com.zalmelix.android.orders.BR;
import com.zalmelix.android.orders.R;

public class LayoutCancelReasonFragmentBindingImpl extends LayoutCancelReasonFragmentBinding {

    @androidx.annotation.Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array, with slot 0 left for the root. For
     * example, R.id.btn_continue goes to slot 6, which the constructor casts to PrimaryButtonGreen
     * for btnContinue.
     */
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.dialog_title_freq, 1);
        sViewsWithIds.put(R.id.chooseOptionErrorMessage, 2);
        sViewsWithIds.put(R.id.cancel_reason_recycler_view, 3);
        sViewsWithIds.put(R.id.et_cancel_reason_input, 4);
        sViewsWithIds.put(R.id.otherFieldErrorMessage, 5);
        sViewsWithIds.put(R.id.btn_continue, 6);
    }
    // views
    @androidx.annotation.NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Starts with every bit set, so hasPendingBindings already returns true before the constructor
     * reaches invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LayoutCancelReasonFragmentBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Seven slots: the root plus the six ids listed in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutCancelReasonFragmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatEditText) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            );
        // Slot 0 always holds the layout root, the ConstraintLayout.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used to locate the root view.
        this.mboundView0.setTag(null);
        // Records this binding on the root so later bind calls on the same view can find it.
        setRootTag(root);
        // Runs last, after every view field is assigned, so a scheduled rebind never sees unset
        // fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 is the only flag this class sets. Any nonzero value counts as pending.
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

    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // The BR id selects the setter. A value of the wrong type throws ClassCastException, while
        // null passes through the cast.
        if (BR.fragment == variableId) {
            setFragment((com.zalmelix.android.orders.orderdetails.view.fragment.dialogfragment.CancelReasonDialogFragment) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((com.zalmelix.android.orders.orderdetails.viewmodel.OrderDetailsRedesignViewModel) variable);
        }
        else {
            // Unknown ids are reported back to the caller as not handled.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@androidx.annotation.Nullable com.zalmelix.android.orders.orderdetails.view.fragment.dialogfragment.CancelReasonDialogFragment Fragment) {
        // Only stores the value. It marks no flag and requests no rebind.
        this.mFragment = Fragment;
    }

    @Override
    public void setViewmodel(@androidx.annotation.Nullable com.zalmelix.android.orders.orderdetails.viewmodel.OrderDetailsRedesignViewModel Viewmodel) {
        this.mViewmodel = Viewmodel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never causes a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No expression writes to any view, so resetting the flags is the whole bind step.
            mDirtyFlags = 0;
        }
    }
}
