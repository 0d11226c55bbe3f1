/*
 * Implements the same base binding class with identical behaviour: two OnClickListener variables
 * reach tvAskForRefund and tvContactUs through a dirty mask that setters fill and executeBindings
 * drains. Setters record a bit and schedule a rebind, and the scheduled pass applies only what the
 * snapshot marks. Bit 0x4 forces both listeners to be applied; the constructor sets it through
 * invalidateAll.
 */
package com.zalmelix.android.orders.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

public class FragmentProblemWithMyOrderBindingSw600dpImpl extends FragmentProblemWithMyOrderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentProblemWithMyOrderBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 3 sizes the array: the root at index 0, then the two text views at 1 and 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private FragmentProblemWithMyOrderBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the two text views into the base class, which exposes them as tvAskForRefund and
        // tvContactUs, with no observable local fields.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvAskForRefund.setTag(null);
        this.tvContactUs.setTag(null);
        // setRootTag ties this binding to the root view, and invalidateAll then schedules the
        // first full bind.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the mask with the full-refresh bit. Any earlier bits are covered,
                // because executeBindings checks 0x4 for every view.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero mask counts as pending. After the constructor that is 0x4, until
            // executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.zalmelix.android.orders.BR.askForRefundClick == variableId) {
            // Dispatches by generated variable id. An unknown id leaves every field untouched and
            // returns false.
            setAskForRefundClick((android.view.View.OnClickListener) variable);
        }
        else if (com.zalmelix.android.orders.BR.contactUsClick == variableId) {
            setContactUsClick((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAskForRefundClick(@Nullable android.view.View.OnClickListener askForRefundClick) {
        this.mAskForRefundClick = askForRefundClick;
        synchronized(this) {
            // Sets bit 0x1 only; the contact-us bit is untouched, so only the refund view is
            // re-attached unless a refresh is also pending.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.zalmelix.android.orders.BR.askForRefundClick);
        super.requestRebind();
    }

    public void setContactUsClick(@Nullable android.view.View.OnClickListener contactUsClick) {
        this.mContactUsClick = contactUsClick;
        synchronized(this) {
            // Sets bit 0x2, the contact-us bit; requestRebind then schedules executeBindings.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.zalmelix.android.orders.BR.contactUsClick);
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
            // Copying and zeroing in one locked block keeps this pass and any concurrent setter
            // from both consuming the same bits.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener askForRefundClick = mAskForRefundClick;
        android.view.View.OnClickListener contactUsClick = mContactUsClick;
        // Example: after invalidateAll the mask is 0x4, and 0x4&0x5 is 4, so the current refund
        // listener, possibly null, is attached.
        if ((dirtyFlags & 0x5L) != 0) {
            // api target 1

            this.tvAskForRefund.setOnClickListener(askForRefundClick);
        }
        // 0x6 combines the contact-us bit 0x2 with the refresh bit 0x4.
        if ((dirtyFlags & 0x6L) != 0) {
            // api target 1

            this.tvContactUs.setOnClickListener(contactUsClick);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): askForRefundClick
        flag 1 (0x2L): contactUsClick
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
