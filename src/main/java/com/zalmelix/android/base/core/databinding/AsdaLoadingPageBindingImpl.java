/*
 * Binds one variable, isVisible, to the visibility of the loading page's root ConstraintLayout.
 * Setters and invalidateAll record changes as bits in mDirtyFlags and ask for a rebind.
 * executeBindings later takes and clears those bits under the object lock and applies VISIBLE or
 * GONE.
 */
package com.zalmelix.android.base.core.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.base.core.R;

public class AsdaLoadingPageBindingImpl extends AsdaLoadingPageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the array that mapBindings fills. Slot 0 is the root, so the
        // text and the spinner take slots 1 and 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loading_text, 1);
        sViewsWithIds.put(R.id.progress_small, 2);
    }
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public AsdaLoadingPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AsdaLoadingPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the number of observed fields, which is why onFieldChange has nothing to
        // handle.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (com.zalmelix.android.base.core.view.ProgressBar) bindings[2]
            );
        this.loadingPage.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 forces a full pass: it replaces any pending bits, and executeBindings
                // treats it like a change to isVisible.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.zalmelix.android.base.core.BR.isVisible == variableId) {
            setIsVisible((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsVisible(@Nullable boolean isVisible) {
        this.mIsVisible = isVisible;
        synchronized(this) {
            // The OR keeps a pending 0x2 set, and requestRebind below only schedules the pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.zalmelix.android.base.core.BR.isVisible);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Because the flags are taken and cleared under the lock, a setIsVisible call racing
            // this pass sets its bit again for the next pass.
            mDirtyFlags = 0;
        }
        boolean isVisible = mIsVisible;
        // 0x3 tests both bits. After setIsVisible(true) the flags are 0x1, so the root turns
        // VISIBLE; false gives GONE, which also drops its layout space.
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            this.loadingPage.setVisibility(isVisible ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isVisible
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
