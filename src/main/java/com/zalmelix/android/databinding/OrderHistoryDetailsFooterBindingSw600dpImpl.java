/*
 * Binds the Sw600dp variant of order_history_details_footer. Its id table and constructor match
 * the default binding except at slot 4, which holds seamless_subtotal_text and fills
 * seamlessSubtotalText while subtotalText stays null. Construction maps the view tree into 41
 * slots, hands them to the base fields, moves the root's tag over to this binding, and calls
 * invalidateAll to schedule the first pass. mDirtyFlags, guarded by this, is the only state;
 * executeBindings resets it without touching any view, and the model is merely stored.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.orders.OrderDetailsViewModel;

/**
 * Callers that read subtotalText on this variant get null; the subtotal label is reached through
 * seamlessSubtotalText instead.
 */
public class OrderHistoryDetailsFooterBindingSw600dpImpl extends OrderHistoryDetailsFooterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Same mapping as the default binding apart from slot 4: 40 ids on slots 1 to 40, with
        // slot 0 taken by the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recipes_header_view, 1);
        sViewsWithIds.put(R.id.divider, 2);
        sViewsWithIds.put(R.id.summary, 3);
        sViewsWithIds.put(R.id.seamless_subtotal_text, 4);
        sViewsWithIds.put(R.id.subtotal_value, 5);
        sViewsWithIds.put(R.id.delivery_fee_text, 6);
        sViewsWithIds.put(R.id.delivery_fee_value, 7);
        sViewsWithIds.put(R.id.delivery_surcharge_info, 8);
        sViewsWithIds.put(R.id.min_basket_text, 9);
        sViewsWithIds.put(R.id.tooltip, 10);
        sViewsWithIds.put(R.id.min_basket_value, 11);
        sViewsWithIds.put(R.id.carrier_bag_info, 12);
        sViewsWithIds.put(R.id.carrier_bag_text, 13);
        sViewsWithIds.put(R.id.carrier_bag_value, 14);
        sViewsWithIds.put(R.id.vouchers_text, 15);
        sViewsWithIds.put(R.id.vouchers_value, 16);
        sViewsWithIds.put(R.id.savings_text, 17);
        sViewsWithIds.put(R.id.savings_value, 18);
        sViewsWithIds.put(R.id.tr_colleague_discount, 19);
        sViewsWithIds.put(R.id.colleague_discount_text, 20);
        sViewsWithIds.put(R.id.colleague_discount_value, 21);
        sViewsWithIds.put(R.id.tr_free_sample_discount, 22);
        sViewsWithIds.put(R.id.free_sample_discount_text, 23);
        sViewsWithIds.put(R.id.free_sample_discount_tooltip, 24);
        sViewsWithIds.put(R.id.free_sample_discount_value, 25);
        sViewsWithIds.put(R.id.tr_brand_powered_discount, 26);
        sViewsWithIds.put(R.id.brand_powered_discount_text, 27);
        sViewsWithIds.put(R.id.brand_powered_discount_tooltip, 28);
        sViewsWithIds.put(R.id.brand_powered_discount_value, 29);
        sViewsWithIds.put(R.id.tr_rewards_voucher, 30);
        sViewsWithIds.put(R.id.tv_rewards_voucher_label, 31);
        sViewsWithIds.put(R.id.tv_rewards_voucher_value, 32);
        sViewsWithIds.put(R.id.refunds_footer, 33);
        sViewsWithIds.put(R.id.refunds_text, 34);
        sViewsWithIds.put(R.id.refunds_value, 35);
        sViewsWithIds.put(R.id.total_text, 36);
        sViewsWithIds.put(R.id.total_value, 37);
        sViewsWithIds.put(R.id.footer_note, 38);
        sViewsWithIds.put(R.id.find_out_more_text, 39);
        sViewsWithIds.put(R.id.terms_and_conditions_text, 40);
    }
    /**
     * Pending-work bits: every bit is set at first, then invalidateAll leaves only 0x2, and
     * executeBindings sets the value to 0.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public OrderHistoryDetailsFooterBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Requests 41 slots from mapBindings: the 40 mapped ids plus the root at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    private OrderHistoryDetailsFooterBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Same argument order as the base constructor, so slot 4 goes into the
        // seamlessSubtotalText position and the literal null goes into the subtotalText position.
        // For example, slot 5 (subtotal_value) still fills subtotalValue.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[27]
            , (android.widget.ImageView) bindings[28]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TableRow) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TableRow) bindings[8]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[39]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.view.View) bindings[1]
            , (android.widget.TableRow) bindings[33]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[4]
            , null
            , (android.widget.TextView) bindings[5]
            , (android.widget.TableLayout) bindings[3]
            , (android.widget.TextView) bindings[40]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TableRow) bindings[26]
            , (android.widget.TableRow) bindings[19]
            , (android.widget.TableRow) bindings[22]
            , (android.widget.TableRow) bindings[30]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            );
        // Drops the tag left on the root before setRootTag records this binding there.
        this.footer.setTag(null);
        setRootTag(root);
        // Leaves the binding with a pending rebind so that a first executeBindings pass is
        // scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Every access to mDirtyFlags in this class synchronizes on this.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings through the base class instead of calling it directly.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true after construction until executeBindings runs, because only invalidateAll
            // raises bits.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 42 is the only one routed to setModel; any other id returns false. A
        // non-null argument that is not an OrderDetailsViewModel throws ClassCastException at the
        // cast.
        if (42 == variableId) {
            setModel((com.zalmelix.android.app.orders.OrderDetailsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable OrderDetailsViewModel Model) {
        // Stores the model without setting a dirty bit or requesting a rebind, so the views stay
        // as they are.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked here, because the local field count passed to the base
        // class is 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the whole pass: no view reads from mModel.
            mDirtyFlags = 0;
        }
    }
}
