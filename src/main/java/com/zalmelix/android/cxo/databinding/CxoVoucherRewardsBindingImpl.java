/*
 * Concrete binding for cxo_voucher_rewards that only finds and holds views. The constructor maps
 * the root LinearLayout and nine child views by id and hands the children to
 * CxoVoucherRewardsBinding. The binding has no variables or expressions, so setVariable keeps
 * nothing and executeBindings only clears the dirty flags without touching any view. The flags
 * still matter for hasPendingBindings, which is true from construction until the first pass runs.
 */
package com.zalmelix.android.cxo.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.cxo.R;

public class CxoVoucherRewardsBindingImpl extends CxoVoucherRewardsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to the array slot that the constructor casts; slot 0 is the root, so the
        // ten-slot array in the public constructor is one root plus these nine.
        sViewsWithIds.put(R.id.group_reward_vouchers, 1);
        sViewsWithIds.put(R.id.horizontal_line1, 2);
        sViewsWithIds.put(R.id.horizontal_line3, 3);
        sViewsWithIds.put(R.id.rewardsContainer, 4);
        sViewsWithIds.put(R.id.rewards_error_layout, 5);
        sViewsWithIds.put(R.id.rewards_tempo_layout, 6);
        sViewsWithIds.put(R.id.text_rewards_heading, 7);
        sViewsWithIds.put(R.id.text_rewards_sub, 8);
        sViewsWithIds.put(R.id.text_terms_conditions, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public CxoVoucherRewardsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private CxoVoucherRewardsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order; if a view in the layout has a different
        // type from its cast here, making the binding throws a ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Group) bindings[1]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only flag; it replaces the all-ones start value, and any non-zero
                // value keeps hasPendingBindings true.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every variable id while storing nothing, since this binding declares no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, matching the local field count of 0, so this never has
        // a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags is the whole pass: afterwards hasPendingBindings returns false
            // until invalidateAll runs again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
