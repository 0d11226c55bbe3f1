/*
 * Concrete binding for the redesigned order details layout, which holds one included loading
 * layout and one RecyclerView. The included binding is a child of this one: invalidation, pending
 * checks, the lifecycle owner and each bind pass are all forwarded to it, so parent and child
 * refresh together. Three dirty bits are used: 0x1 for a whole-child change, 0x2 for a newly set
 * view model, and 0x4 for a full refresh. setViewmodel sets 0x2 and schedules a pass, but
 * executeBindings writes no view from the model and only runs the child's pending bindings.
 */
package com.zalmelix.android.orders.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

public class OrderDetailsRedesignBindingImpl extends OrderDetailsRedesignBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized to the 3-slot bindings array. setIncludes(0, ...) records that the include named
        // layout_loading sits under the root in slot 0, is stored in slot 1, and is inflated from
        // R.layout.layout_loading.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"layout_loading"},
            new int[] {1},
            new int[] {R.layout.layout_loading});
        sViewsWithIds = new SparseIntArray();
        // The list takes slot 2, so the array holds the root, the include and the list, 3 slots in
        // all.
        sViewsWithIds.put(R.id.rv_order_details, 2);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public OrderDetailsRedesignBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private OrderDetailsRedesignBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A count of 1 reserves observed field 0 for the included binding, which is the case
        // handled in onFieldChange.
        super(bindingComponent, root, 1
            , (com.zalmelix.android.orders.databinding.LayoutLoadingBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            );
        // Registers the child binding so that its changes are reported here as local field 0.
        setContainedBinding(this.containerLoading);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-refresh bit, then invalidates the child too, so the next pass
                // rebinds both.
                mDirtyFlags = 0x4L;
        }
        containerLoading.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work even when this binding's own flags are zero, because the child may
        // still owe a pass.
        if (containerLoading.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.zalmelix.android.orders.BR.viewmodel == variableId) {
            // A value of another type under the viewmodel id fails here with a ClassCastException.
            setViewmodel((com.zalmelix.android.orders.orderdetails.viewmodel.OrderDetailsRedesignViewModel) variable);
        }
        else {
            // Any other id is rejected with false, which tells the caller the variable does not
            // belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.zalmelix.android.orders.orderdetails.viewmodel.OrderDetailsRedesignViewModel viewmodel) {
        this.mViewmodel = viewmodel;
        synchronized(this) {
            // OR keeps any bits that are already pending; for example, after construction 0x4
            // becomes 0x6.
            mDirtyFlags |= 0x2L;
        }
        // Observers of this binding hear about the new value before the pass is scheduled.
        notifyPropertyChanged(com.zalmelix.android.orders.BR.viewmodel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child gets the same owner, so any lifecycle-aware data in the included layout
        // follows this screen's lifecycle.
        containerLoading.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeContainerLoading((com.zalmelix.android.orders.databinding.LayoutLoadingBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContainerLoading(com.zalmelix.android.orders.databinding.LayoutLoadingBinding ContainerLoading, int fieldId) {
        // Only BR._all, which means the whole child changed, marks bit 0x1. Any single property id
        // returns false, and no rebind is triggered.
        if (fieldId == com.zalmelix.android.orders.BR._all) {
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
            // Copies and clears the flags atomically, so a flag set during this pass is kept for
            // the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.orders.orderdetails.viewmodel.OrderDetailsRedesignViewModel viewmodel = mViewmodel;
        // Runs the child's pending bindings inside this pass. After invalidateAll, for example,
        // this clears 0x4 here and also settles the child's own dirty state.
        executeBindingsOn(containerLoading);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): containerLoading
        flag 1 (0x2L): viewmodel
        flag 2 (0x4L): null
    flag mapping end*/
    //end
}
