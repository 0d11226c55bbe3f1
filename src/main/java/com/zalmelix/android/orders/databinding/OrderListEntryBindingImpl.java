/*
 * Fills one order row from an OrderRowState. setRowState stores the state, sets bit 0x1 and
 * schedules a pass. executeBindings then copies the state's five getters into the five TextViews.
 * No id table exists: all six views are found through binding tags during mapBindings. Bit 0x2
 * marks the full refresh that invalidateAll requests.
 */
package com.zalmelix.android.orders.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

public class OrderListEntryBindingImpl extends OrderListEntryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both are null because every view in this layout is found by its binding tag, not by an
        // id table or an include.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public OrderListEntryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root in 0 and the five text views in 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private OrderListEntryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order matches the parent's parameters: 1 date, 2 cost, 3 id, 4 status, 5 slot
        // type.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the tags that were used to find these views during mapping.
        this.dateText.setTag(null);
        this.orderCost.setTag(null);
        this.orderId.setTag(null);
        this.orderStatus.setTag(null);
        this.slotType.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only the full-refresh bit remains, so the first pass writes every text even
                // before any state is set.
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
        // Only the rowState id is accepted; any other id returns false.
        if (com.zalmelix.android.orders.BR.rowState == variableId) {
            setRowState((com.zalmelix.android.orders.orders.model.OrderRowState) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setRowState(@Nullable com.zalmelix.android.orders.orders.model.OrderRowState rowState) {
        this.mRowState = rowState;
        synchronized(this) {
            // OR keeps a pending full refresh; after construction the flags become 0x3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(com.zalmelix.android.orders.BR.rowState);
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
        com.zalmelix.android.orders.orders.model.OrderRowState rowState = mRowState;
        // The mask 0x3 fires on either bit. With flags 0x2 and no state, for example, all five
        // texts are set to null.
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            this.dateText.setText(rowState != null ? rowState.getDate() : null);
            // A null state clears each text instead of leaving the old value, so a reused binding
            // does not keep the previous row's text.
            this.orderCost.setText(rowState != null ? rowState.getOrderCost() : null);
            this.orderId.setText(rowState != null ? rowState.getOrderID() : null);
            this.orderStatus.setText(rowState != null ? rowState.getOrderStatus() : null);
            this.slotType.setText(rowState != null ? rowState.getSlotType() : null);
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): rowState
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
