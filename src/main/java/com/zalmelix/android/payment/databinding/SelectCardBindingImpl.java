/*
 * Holds the fragment and view model for the card-selection layout and tracks changes to each with
 * its own dirty bit. mapBindings fills three slots: the root ConstraintLayout at 0, then the save
 * button at 1 and the recycler view at 2, both looked up by id. setFragment and setModel write the
 * base-class fields, raise bits 0x1 and 0x2, notify observers and request a rebind. invalidateAll
 * sets bit 0x4, and executeBindings takes the flags and clears them under the lock.
 */
package com.zalmelix.android.payment.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.payment.R;

public class SelectCardBindingImpl extends SelectCardBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // These slot numbers must match the bindings indexes cast in the private constructor: 1
        // for the button and 2 for the list.
        sViewsWithIds.put(R.id.save_button, 1);
        sViewsWithIds.put(R.id.select_card_recycler_view, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public SelectCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private SelectCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Only the root's lookup tag is cleared here; the two views found by id are left as they
        // are.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR, so any pending fragment or model bits are
                // replaced by the single invalidate bit.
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts BR.fragment and BR.model. The cast throws if the value has another type, and any
        // other id returns false.
        if (com.zalmelix.android.payment.BR.fragment == variableId) {
            setFragment((com.zalmelix.android.payment.paymentcards.selectcard.view.SelectCardFragment) variable);
        }
        else if (com.zalmelix.android.payment.BR.model == variableId) {
            setModel((com.zalmelix.android.payment.paymentcards.selectcard.viewmodel.SelectCardViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(@Nullable com.zalmelix.android.payment.paymentcards.selectcard.view.SelectCardFragment fragment) {
        this.mFragment = fragment;
        synchronized(this) {
            // The OR keeps bits already set by setModel or invalidateAll, so the next pass sees
            // every change made since the last one.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.zalmelix.android.payment.BR.fragment);
        super.requestRebind();
    }

    public void setModel(@Nullable com.zalmelix.android.payment.paymentcards.selectcard.viewmodel.SelectCardViewModel model) {
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.zalmelix.android.payment.BR.model);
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
            // Reading and zeroing the flags together under the lock means a setter that runs in
            // between leaves its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.payment.paymentcards.selectcard.view.SelectCardFragment fragment = mFragment;
        com.zalmelix.android.payment.paymentcards.selectcard.viewmodel.SelectCardViewModel model = mModel;
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): model
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
