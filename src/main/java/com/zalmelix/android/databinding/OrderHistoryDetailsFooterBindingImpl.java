/*
 * Binds the default order_history_details_footer layout. A static table maps 40 view ids to slots
 * 1 through 40 of a 41-slot array, slot 0 being the root ConstraintLayout, and the private
 * constructor passes those slots to the base class fields. After the fields are set, the root's
 * tag is cleared, setRootTag records this binding on the root, and invalidateAll flags a pending
 * rebind. Dirty state is one long guarded by this. executeBindings only clears that state, so a
 * model given through setVariable or setModel is stored but is written to no view.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.orders.OrderDetailsViewModel;

/**
 * Slot 4 here holds subtotal_text, so subtotalText is filled and seamlessSubtotalText is left
 * null.
 */
public class OrderHistoryDetailsFooterBindingImpl extends OrderHistoryDetailsFooterBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slots run from 1 to 40 and slot 0
        // is kept for the root, which is why mapBindings is asked for 41 slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recipes_header_view, 1);
        sViewsWithIds.put(R.id.divider, 2);
        sViewsWithIds.put(R.id.summary, 3);
        sViewsWithIds.put(R.id.subtotal_text, 4);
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
     * Bit set of pending work. It starts with every bit set, and invalidateAll narrows it to 0x2,
     * the only bit this class ever sets; any nonzero value means a rebind is pending.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public OrderHistoryDetailsFooterBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree under root and returns a 41-entry array in which each
        // view listed in sViewsWithIds sits at its mapped slot and the root sits at slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 41, sIncludes, sViewsWithIds));
    }
    private OrderHistoryDetailsFooterBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts each slot to the field's view type in constructor order. For example, slot 27
        // (brand_powered_discount_text) becomes brandPoweredDiscountText, the first view argument,
        // and slot 0 becomes footer. The literal null lands in the seamlessSubtotalText position.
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
            , null
            , (android.widget.TextView) bindings[4]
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
        // Clears the root's tag before setRootTag stores this binding on the root view, so a later
        // lookup of the binding for that view finds this instance.
        this.footer.setTag(null);
        setRootTag(root);
        // Leaves the new binding dirty and schedules its first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The same lock on this guards every read and write of mDirtyFlags in this class.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Asks the base class to schedule executeBindings instead of running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings has run, since only invalidateAll sets
            // bits again.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 42 is accepted; any other id returns false and leaves the model
        // untouched. A non-null value of another type makes the cast throw ClassCastException.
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
        // Only stores the model: no dirty bit is set and requestRebind is not called, so no view
        // changes follow.
        this.mModel = Model;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0, no observable is registered, so there is no change to
        // react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the pending state; nothing is read from the model or written to a view.
            mDirtyFlags = 0;
        }
    }
}
