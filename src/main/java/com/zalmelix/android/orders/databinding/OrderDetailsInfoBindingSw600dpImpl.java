/*
 * Binds the tablet-width order details info layout to typed view references. A static table maps
 * 18 view ids to slots 1 to 18 of a 19-slot array, with slot 0 kept for the root. mapBindings
 * fills that array from the inflated tree, and the private constructor casts each slot to its
 * widget type and passes it to the parent class. No variables or observed fields exist, so the
 * single dirty bit only records that one bind pass is still owed. invalidateAll sets that bit and
 * requestRebind schedules executeBindings, which clears it.
 */
package com.zalmelix.android.orders.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

public class OrderDetailsInfoBindingSw600dpImpl extends OrderDetailsInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each key is a view id and each value is that view's index in the bindings array; for
        // example, R.id.imgOrderID lands in slot 8, and slot 8 is cast to AppCompatImageView
        // below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.delivery_info_tablet, 1);
        sViewsWithIds.put(R.id.driver_delivery_icon, 2);
        sViewsWithIds.put(R.id.guideline_center, 3);
        sViewsWithIds.put(R.id.img_express_order, 4);
        sViewsWithIds.put(R.id.imgOrderAddress, 5);
        sViewsWithIds.put(R.id.imgOrderDate, 6);
        sViewsWithIds.put(R.id.imgOrderEstCost, 7);
        sViewsWithIds.put(R.id.imgOrderID, 8);
        sViewsWithIds.put(R.id.text_payment_not_taken, 9);
        sViewsWithIds.put(R.id.text_vat_receipt, 10);
        sViewsWithIds.put(R.id.tv_order_confirm_address, 11);
        sViewsWithIds.put(R.id.tv_order_confirm_cost, 12);
        sViewsWithIds.put(R.id.tv_order_confirm_date, 13);
        sViewsWithIds.put(R.id.tv_order_confirm_id, 14);
        sViewsWithIds.put(R.id.tv_order_get_directions, 15);
        sViewsWithIds.put(R.id.tv_order_vehicle_details, 16);
        sViewsWithIds.put(R.id.vat_availability_banner, 17);
        sViewsWithIds.put(R.id.vat_availability_banner_barrier, 18);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public OrderDetailsInfoBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 19 is the root slot plus the 18 mapped ids; it has to grow with the
        // table, or a new index would fall outside the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private OrderDetailsInfoBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observed fields. The casts follow slot order 1 to 18, so each cast must
        // match the widget type in the layout, or construction fails with a ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (com.zalmelix.android.designlibrary.view.banner.AsdaBanner) bindings[17]
            , (androidx.constraintlayout.widget.Barrier) bindings[18]
            );
        // Slot 0 is the root ConstraintLayout, kept privately because no public field exposes it.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Ties this binding to the root view so the binding lookups of ViewDataBinding can find it
        // from that view.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only bit this binding uses, and it stands for a full refresh; plain
                // assignment drops any other bits, including the all-ones starting value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock the writers use, so a flag set on another thread is
        // seen.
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so a change callback never marks anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags under the lock; no expressions are bound, so the pass only
        // resets the flags, and hasPendingBindings then returns false.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    //end
}
