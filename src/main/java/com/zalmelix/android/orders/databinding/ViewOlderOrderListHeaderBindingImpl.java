/*
 * Connects the header's contact-us listener to its text view. mapBindings fills three slots: the
 * root at 0, tvContactUs at 1 found by its binding tag, and tvOlderOrder at 2 found by id. Calling
 * setContactUsClick or setVariable stores the listener, raises bit 0x1 and requests a rebind.
 * executeBindings applies the listener when that bit or the invalidate bit 0x2 is set.
 */
package com.zalmelix.android.orders.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

public class ViewOlderOrderListHeaderBindingImpl extends ViewOlderOrderListHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only tvOlderOrder is looked up by id, and its slot 2 must match the index cast in the
        // private constructor.
        sViewsWithIds.put(R.id.tv_older_order, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public ViewOlderOrderListHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ViewOlderOrderListHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // tvContactUs was found by tag, so its lookup tag is cleared like the root's;
        // tvOlderOrder's tag is left untouched.
        this.tvContactUs.setTag(null);
        setRootTag(root);
        // listeners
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
        // Only BR.contactUsClick is accepted, and any other id returns false so the caller can
        // tell this layout lacks that variable.
        if (com.zalmelix.android.orders.BR.contactUsClick == variableId) {
            setContactUsClick((android.view.View.OnClickListener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setContactUsClick(@Nullable android.view.View.OnClickListener contactUsClick) {
        this.mContactUsClick = contactUsClick;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers are told about the change right away, while the view itself changes only when
        // the requested rebind runs.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener contactUsClick = mContactUsClick;
        // The mask 0x3 covers both the listener bit and the invalidate bit, so after construction
        // the current listener, even null, is applied once. For example, setContactUsClick(l)
        // leaves the flags at 0x1, and the next pass sets l on tvContactUs.
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            this.tvContactUs.setOnClickListener(contactUsClick);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): contactUsClick
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
