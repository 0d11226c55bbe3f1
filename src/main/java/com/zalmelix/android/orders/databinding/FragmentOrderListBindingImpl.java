/*
 * Concrete order-list binding that joins the root ConstraintLayout, seven views with ids, the
 * contact text and three included layouts in one binding cycle. The listener and each included
 * binding map to bits in mDirtyFlags. setContactUsClick sets bit 3, a whole-object change in an
 * included binding sets bit 0, 1 or 2 through onFieldChange, and invalidateAll sets bit 4.
 * executeBindings applies the listener to tvContactUs only when bit 3 or 4 is set, then lets each
 * included binding run its own pending work. Lifecycle owner, invalidation and pending checks are
 * all passed on to the three included bindings.
 */
package com.zalmelix.android.orders.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

public class FragmentOrderListBindingImpl extends FragmentOrderListBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Twelve slots: 0 the root, 1 the contact text, 2 to 4 the included layouts, 5 to 11 the
        // views with ids. This size must equal the count given to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(12);
        // The includes sit under the root (slot 0), and their binding objects go to slots 2, 3 and
        // 4, in the same order as the layout names and ids.
        sIncludes.setIncludes(0, 
            new String[] {"layout_error", "layout_loading", "layout_no_order"},
            new int[] {2, 3, 4},
            new int[] {R.layout.layout_error,
                R.layout.layout_loading,
                R.layout.layout_no_order});
        // tvContactUs has no entry here yet fills slot 1, which the constructor reads as the
        // contact text.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.group_content, 5);
        sViewsWithIds.put(R.id.group_content_older_order, 6);
        sViewsWithIds.put(R.id.rv_older_orders_list, 7);
        sViewsWithIds.put(R.id.rv_orders_list, 8);
        sViewsWithIds.put(R.id.tv_older_order_label, 9);
        sViewsWithIds.put(R.id.view_loading_older_order, 10);
        sViewsWithIds.put(R.id.view_loading_recent_order, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public FragmentOrderListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private FragmentOrderListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three observed fields, the included bindings, numbered 0, 1 and 2 to match the cases in
        // onFieldChange.
        super(bindingComponent, root, 3
            , (com.zalmelix.android.orders.databinding.LayoutErrorBinding) bindings[2]
            , (com.zalmelix.android.orders.databinding.LayoutLoadingBinding) bindings[3]
            , (com.zalmelix.android.orders.databinding.LayoutNoOrderBinding) bindings[4]
            , (androidx.constraintlayout.widget.Group) bindings[5]
            , (androidx.constraintlayout.widget.Group) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[11]
            );
        // Makes each included binding defer its rebind requests to this parent, so the included
        // bindings are rebound as part of this binding's pass.
        setContainedBinding(this.containerError);
        setContainedBinding(this.containerLoading);
        setContainedBinding(this.containerNoOrder);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tags left on the root and the contact text after mapping; setRootTag then
        // stores this binding on the root view.
        this.mboundView0.setTag(null);
        this.tvContactUs.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 4, which the 0x18 mask in executeBindings accepts. Example: right
                // after construction the flags are 0x10, and 0x10 & 0x18 = 0x10, so the current
                // listener, even null, is applied.
                mDirtyFlags = 0x10L;
        }
        containerError.invalidateAll();
        containerLoading.invalidateAll();
        containerNoOrder.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // An included binding with its own pending work makes this report true even when this
        // binding's flags are 0.
        if (containerError.hasPendingBindings()) {
            return true;
        }
        if (containerLoading.hasPendingBindings()) {
            return true;
        }
        if (containerNoOrder.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other variable id returns false and leaves the binding unchanged.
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
            // Bit 3 is ORed in so that bits already set by other changes survive until the next
            // pass.
            mDirtyFlags |= 0x8L;
        }
        // Tells observers of this binding that the contactUsClick property changed.
        notifyPropertyChanged(com.zalmelix.android.orders.BR.contactUsClick);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passes the owner on so the included layouts observe LiveData under the same lifecycle as
        // this binding.
        super.setLifecycleOwner(lifecycleOwner);
        containerError.setLifecycleOwner(lifecycleOwner);
        containerLoading.setLifecycleOwner(lifecycleOwner);
        containerNoOrder.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeContainerError((com.zalmelix.android.orders.databinding.LayoutErrorBinding) object, fieldId);
            case 1 :
                return onChangeContainerLoading((com.zalmelix.android.orders.databinding.LayoutLoadingBinding) object, fieldId);
            case 2 :
                return onChangeContainerNoOrder((com.zalmelix.android.orders.databinding.LayoutNoOrderBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContainerError(com.zalmelix.android.orders.databinding.LayoutErrorBinding ContainerError, int fieldId) {
        // Only a whole-object change (BR._all) marks bit 0; any other field id returns false, and
        // no rebind is requested.
        if (fieldId == com.zalmelix.android.orders.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContainerLoading(com.zalmelix.android.orders.databinding.LayoutLoadingBinding ContainerLoading, int fieldId) {
        if (fieldId == com.zalmelix.android.orders.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeContainerNoOrder(com.zalmelix.android.orders.databinding.LayoutNoOrderBinding ContainerNoOrder, int fieldId) {
        if (fieldId == com.zalmelix.android.orders.BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reads and clears the flags together under the lock, so a change made during binding
            // sets fresh bits and causes a later pass.
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener contactUsClick = mContactUsClick;
        // 0x18 covers bit 3 (listener set) and bit 4 (invalidateAll). Example: after
        // setContactUsClick the flags are 0x8, and 0x8 & 0x18 = 0x8, so the listener is applied. A
        // change in the error include alone gives 0x1 & 0x18 = 0, so the listener is left as it
        // was.
        if ((dirtyFlags & 0x18L) != 0) {
            // api target 1

            this.tvContactUs.setOnClickListener(contactUsClick);
        }
        // Runs whatever this binding's own flags are; each included binding checks its own pending
        // state before applying anything.
        executeBindingsOn(containerError);
        executeBindingsOn(containerLoading);
        executeBindingsOn(containerNoOrder);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): containerError
        flag 1 (0x2L): containerLoading
        flag 2 (0x4L): containerNoOrder
        flag 3 (0x8L): contactUsClick
        flag 4 (0x10L): null
    flag mapping end*/
    //end
}
