/*
 * Supplies the concrete binding for the select layout. The root RelativeLayout includes the
 * loading page as a nested binding, and four id-only views fill the remaining slots. It keeps two
 * dirty bits, but its own pass only forwards work to the loading binding. invalidateAll,
 * hasPendingBindings and setLifecycleOwner each pass through to that child. A change reported by
 * the child marks this binding dirty through onFieldChange.
 */
package com.zalmelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

public class SelectBindingImpl extends SelectBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The array size 6 matches the six slots of the bindings array. Slot 0, the root, includes
        // asda_loading_page at slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, 
            new String[] {"asda_loading_page"},
            new int[] {1},
            new int[] {com.zalmelix.android.R.layout.asda_loading_page});
        // The id-only views get slots 2 to 5: select_layout, group, add_label and save_button.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.zalmelix.android.R.id.select_layout, 2);
        sViewsWithIds.put(com.zalmelix.android.R.id.group, 3);
        sViewsWithIds.put(com.zalmelix.android.R.id.add_label, 4);
        sViewsWithIds.put(com.zalmelix.android.R.id.save_button, 5);
    }
    @NonNull
    private final RelativeLayout mboundView0;

    /**
     * 0x1 means the loading binding reported a change in field 0, and 0x2 means invalidateAll.
     * Both are only consumed by executeBindings.
     */
    private long mDirtyFlags = -1L;

    public SelectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 is the size of the bindings array, slots 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private SelectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The count of 1 reserves local field 0 for the loading binding, which onFieldChange
        // handles.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[4]
            , (android.widget.RadioGroup) bindings[3]
            , (com.zalmelix.android.databinding.AsdaLoadingPageBinding) bindings[1]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[5]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Invalidates the child as well, so the included page also rebinds fully.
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
        // A child with work pending counts as pending here, even when this binding's own flags are
        // clear.
        if (loading.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Nothing is stored. The method returns true for every id.
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the lifecycle owner so the included page follows the same lifecycle.
        loading.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Field 0 is the loading binding. Any other local field returns false.
                return onChangeLoading((com.zalmelix.android.databinding.AsdaLoadingPageBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLoading(com.zalmelix.android.databinding.AsdaLoadingPageBinding Loading, int fieldId) {
        // Only field id 0 from the child is counted as a change, setting 0x1 and returning true.
        // Other ids return false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flags here lets hasPendingBindings report false after this pass.
            // executeBindingsOn then runs the child's pending bindings.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(loading);
    }
}
