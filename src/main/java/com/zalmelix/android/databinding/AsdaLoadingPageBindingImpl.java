/*
 * Concrete binding that drives the loading page's visibility from one boolean. setIsVisible sets
 * dirty bit 0x1 and requests a rebind, and invalidateAll sets 0x2. executeBindings takes and
 * clears the flags under the lock and, if either bit is set, makes loadingPage VISIBLE or GONE.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;

public class AsdaLoadingPageBindingImpl extends AsdaLoadingPageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The two views without binding expressions are found by id and put into slots 1 and 2 of
        // the bindings array; slot 0 holds the tagged root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.progress_small, 1);
        sViewsWithIds.put(R.id.loading_text, 2);
    }

    public AsdaLoadingPageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private AsdaLoadingPageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 0 because nothing observable is registered; in the array order,
        // slot 2 is loadingText and slot 1 is progressSmall.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (com.zalmelix.android.base.core.view.ProgressBar) bindings[1]
            );
        this.loadingPage.setTag(null);
        setRootTag(root);
        // Sets the 0x2 bit so the first pass applies visibility even if setIsVisible is never
        // called; mIsVisible then defaults to false and the page is GONE.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 38 is the binding id of isVisible
        if (38 == variableId) {
            // The unboxing cast throws on a null or non-Boolean variable.
            setIsVisible((boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsVisible(boolean isVisible) {
        this.mIsVisible = isVisible;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(38);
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
            // Snapshot and clear under the lock, so a setter running during the pass sets fresh
            // bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean isVisible = mIsVisible;
        int isVisibleViewGONEViewVISIBLE = 0;

        // Mask 0x3 is the isVisible bit plus the invalidate-all bit; for example, after
        // setIsVisible(true) the flags are 0x1, 0x1 & 0x3 is non-zero, and loadingPage becomes
        // VISIBLE.
        if ((dirtyFlags & 0x3L) != 0) {



                if ((dirtyFlags & 0x3L) != 0) {
                    if(isVisible) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }


                    // read isVisible ? View.VISIBLE : View.GONE
                    isVisibleViewGONEViewVISIBLE = ((isVisible) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.loadingPage.setVisibility(isVisibleViewGONEViewVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): isVisible
        flag 1 (0x2L): null
        flag 2 (0x4L): isVisible ? View.VISIBLE : View.GONE (GONE)
        flag 3 (0x8L): isVisible ? View.VISIBLE : View.GONE (VISIBLE)
    flag mapping end*/
}
