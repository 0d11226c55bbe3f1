/*
 * Concrete binding for the learn-more layout, whose root is a CardView. The constructor maps the
 * root and six id-bearing views into a seven-slot array, hands the six to the parent, clears the
 * root tag and schedules a first rebind. The fragment variable is only stored, and executeBindings
 * just resets mDirtyFlags, which is guarded by synchronized(this) and read by hasPendingBindings.
 */
package com.zalmelix.android.orders.databinding;

import android.view.View;

import com.zalmelix.android.orders.BR;
import com.zalmelix.android.orders.R;

public class LayoutLearnMoreAboutBindingImpl extends LayoutLearnMoreAboutBinding {

    @androidx.annotation.Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to array slots, with slot 0 kept for the root. For example, R.id.divider_2
     * goes to slot 5, which becomes divider2 in the constructor.
     */
    @androidx.annotation.Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_about_heading, 1);
        sViewsWithIds.put(R.id.divider, 2);
        sViewsWithIds.put(R.id.tv_about_body_one, 3);
        sViewsWithIds.put(R.id.about_pricing_terms, 4);
        sViewsWithIds.put(R.id.divider_2, 5);
        sViewsWithIds.put(R.id.about_pricing_done, 6);
    }
    // views
    @androidx.annotation.NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    /**
     * All bits are set until invalidateAll runs, so the binding reports pending work from the
     * start.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public LayoutLearnMoreAboutBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Seven slots: the CardView root plus the six listed ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutLearnMoreAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        // Clears the tag that mapBindings used to locate the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called after every field is assigned, so a rebind sees complete state.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the only flag used here, and any nonzero value means pending.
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

    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // BR.fragment is the only id handled. A value of another type throws ClassCastException on
        // the cast.
        if (BR.fragment == variableId) {
            setFragment((com.zalmelix.android.orders.orderdetails.view.fragment.dialogfragment.LearnMoreInfoDialogFragment) variable);
        }
        else {
            // Any other id is reported as not handled.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@androidx.annotation.Nullable com.zalmelix.android.orders.orderdetails.view.fragment.dialogfragment.LearnMoreInfoDialogFragment Fragment) {
        // Only stores the value and requests no rebind.
        this.mFragment = Fragment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so this never asks for a rebind.
        return false;
    }



    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is written during binding, so resetting the flags completes it.
            mDirtyFlags = 0;
        }
    }
}
