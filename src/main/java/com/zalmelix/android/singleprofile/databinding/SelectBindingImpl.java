/*
 * Binds the select layout, a root layout holding an included loading page and four views with ids.
 * The constructor maps the six views by index, passes them to the base binding and links the
 * included binding to this one. Invalidation, pending checks and the lifecycle owner are passed on
 * to the loading binding. No variables are bound here, so executing bindings only clears the dirty
 * flags and runs the loading binding.
 */
package com.zalmelix.android.singleprofile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.singleprofile.R;
import com.zalmelix.android.singleprofile.BR;

public class SelectBindingImpl extends SelectBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six view slots in all; the root (index 0) includes the loading page, whose binding takes
        // slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"asda_loading_page"},
            new int[] {1},
            new int[] {com.zalmelix.android.base.core.R.layout.asda_loading_page});
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 2 to 5 must match the indexes cast in the private constructor below.
        sViewsWithIds.put(R.id.select_layout, 2);
        sViewsWithIds.put(R.id.group, 3);
        sViewsWithIds.put(R.id.add_label, 4);
        sViewsWithIds.put(R.id.save_button, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public SelectBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SelectBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed local field, slot 0, which onFieldChange maps to the loading
        // binding.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[4]
            , (android.widget.RadioGroup) bindings[3]
            , (com.zalmelix.android.base.core.databinding.AsdaLoadingPageBinding) bindings[1]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            );
        // Ties the included binding to this one, so it is executed and observed through it.
        setContainedBinding(this.loading);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's binding tag once mapBindings has read it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 1 (0x2), replacing the all-ones start value, so the first pass is
                // a plain refresh.
                mDirtyFlags = 0x2L;
        }
        loading.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included loading page counts as pending here too.
        if (loading.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        loading.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Any id is accepted and the value is not stored, since executeBindings reads no variable.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLoading((com.zalmelix.android.base.core.databinding.AsdaLoadingPageBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoading(com.zalmelix.android.base.core.databinding.AsdaLoadingPageBinding Loading, int fieldId) {
        switch (fieldId) {
            // Only a change to the whole included binding marks flag 0; other field ids return
            // false and trigger no rebind.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the child runs, so a change that arrives during execution
            // sets fresh flags and is not lost.
            mDirtyFlags = 0;
        }
        executeBindingsOn(loading);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): loading
        flag 1 (0x2L): null
    flag mapping end*/
}
