/*
 * Builds the concrete binding for the order list entry layout by mapping views into slots and
 * casting each slot into its field. The static table gives each view id a slot number. mapBindings
 * walks the root's hierarchy into an 11-slot array with the root in slot 0, and the private
 * constructor casts each slot into the matching parent field. The layout has no variables and no
 * observed fields, so the only state is mDirtyFlags: invalidateAll sets it and schedules a rebind,
 * executeBindings clears it, and hasPendingBindings reports whether it is still nonzero.
 */
package com.zalmelix.android.orders.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.designlibrary.view.orderProgress.OrderStateView;
import com.zalmelix.android.orders.R;

public class ViewOrderListEntryBindingImpl extends ViewOrderListEntryBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers index the array returned by mapBindings. For example, R.id.tv_date is put
        // at 3, so bindings[3] becomes tvDate. Slot 0 stays free for the root, which needs no
        // entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.order_state, 1);
        sViewsWithIds.put(R.id.tv_delivery_type, 2);
        sViewsWithIds.put(R.id.tv_date, 3);
        sViewsWithIds.put(R.id.view_margin_order_id_label, 4);
        sViewsWithIds.put(R.id.tv_order_id_label, 5);
        sViewsWithIds.put(R.id.tv_order_id_value, 6);
        sViewsWithIds.put(R.id.tv_order_cost_label, 7);
        sViewsWithIds.put(R.id.tv_order_cost_value, 8);
        sViewsWithIds.put(R.id.img_express_order, 9);
        sViewsWithIds.put(R.id.group_delivery_type, 10);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ViewOrderListEntryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the array size: slot 0 for the root plus the ten slots 1 to 10 listed in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ViewOrderListEntryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root
            , 0 // numBindings
            , (ConstraintLayout) bindings[0] // clOrderListParent
            , (Group) bindings[10] // groupDeliveryType
            , (AppCompatImageView) bindings[9] // imgExpressOrder
            , (OrderStateView) bindings[1] // orderState
            , (TextView) bindings[3] // tvDate
            , (TextView) bindings[2] // tvDeliveryType
            , (TextView) bindings[7] // tvOrderCostLabel
            , (TextView) bindings[8] // tvOrderCostValue
            , (TextView) bindings[5] // tvOrderIdLabel
            , (TextView) bindings[6] // tvOrderIdValue
            , (View) bindings[4] // viewMarginOrderIdLabel
            );
        // Clears the root's tag before setRootTag stores this binding on the root view, so a later
        // bind(view) on the same root returns this instance.
        this.clOrderListParent.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass as soon as construction ends.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means a pass is pending. Only bit 0 is used because there are
                // no variables needing separate bits.
                mDirtyFlags = 0x1L;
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
            // This layout declares no variables, so each id and value is ignored and every call
            // returns true.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // numBindings is 0, so no observable is ever registered and no field change can ask for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view needs to be updated, so clearing the flags is the whole pass;
            // hasPendingBindings then returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
