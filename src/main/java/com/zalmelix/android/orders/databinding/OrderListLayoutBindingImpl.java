/*
 * Binds the order list layout, whose root ConstraintLayout holds an included loading-page layout,
 * the order list, a text view and a button. The constructor maps the view tree into five slots,
 * registers the included binding as a child and schedules the first rebind. After that, bits in
 * mDirtyFlags record whether this binding or the included one needs work. executeBindings only
 * forwards to the included binding, because this layout binds no expressions of its own.
 */
package com.zalmelix.android.orders.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.BR;
import com.zalmelix.android.orders.R;

public class OrderListLayoutBindingImpl extends OrderListLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five slots in all: 0 is the root, 1 is the include placed inside it, and 2 to 4 are the
        // views looked up by ID below.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"asda_loading_page"},
            new int[] {1},
            new int[] {com.zalmelix.android.base.core.R.layout.asda_loading_page});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.order_list, 2);
        sViewsWithIds.put(R.id.no_content, 3);
        sViewsWithIds.put(R.id.retry_button, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public OrderListLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a five-element array using sIncludes and sViewsWithIds;
        // the private constructor then casts each slot to its view type.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private OrderListLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; local field 0 is the loading-page binding,
        // which onFieldChange handles.
        super(bindingComponent, root, 1
            , (com.zalmelix.android.base.core.databinding.AsdaLoadingPageBinding) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (com.zalmelix.android.base.core.view.ui.SafeRecyclerView) bindings[2]
            , (android.widget.Button) bindings[4]
            );
        // Registers loadingPage as contained, so its rebind requests run through this binding
        // instead of being scheduled on their own.
        setContainedBinding(this.loadingPage);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full invalidate and bit 0x1 a loading-page change; assigning
                // instead of OR-ing also replaces the all-ones starting value.
                mDirtyFlags = 0x2L;
        }
        loadingPage.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, so both must be clear
        // before this returns false.
        if (loadingPage.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        loadingPage.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoadingPage((com.zalmelix.android.base.core.databinding.AsdaLoadingPageBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoadingPage(com.zalmelix.android.base.core.databinding.AsdaLoadingPageBinding LoadingPage, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1 and returns true; any other field ID
        // leaves the flags alone and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared under the lock before the pass runs, so a change that arrives
            // during the pass sets a fresh bit and triggers another rebind.
            mDirtyFlags = 0;
        }
            executeBindingsOn(loadingPage);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * The layout declares no variables, so every ID is reported as accepted and nothing is stored.
     */
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

}
