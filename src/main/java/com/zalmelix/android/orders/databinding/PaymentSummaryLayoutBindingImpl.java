/*
 * Binds the payment summary layout to typed view references. A static table maps 42 view ids to
 * slots 1 to 42 of a 43-slot array, with the root in slot 0. The constructor casts each slot to
 * its widget type and passes it to the parent class; the views include label and value text pairs,
 * method containers, a gift card list, dividers and a guideline. A view-model variable is held:
 * setViewmodel sets bit 0x1 and schedules a pass, and invalidateAll sets 0x2. executeBindings
 * clears the flags and writes to no view.
 */
package com.zalmelix.android.orders.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

public class PaymentSummaryLayoutBindingImpl extends PaymentSummaryLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view ids and values are slot indexes. A label and its value sit in neighbouring
        // slots; for example, delivery_fee_text is 8 and delivery_fee_value is 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.amount_saved_text, 1);
        sViewsWithIds.put(R.id.asda_rewards_text, 2);
        sViewsWithIds.put(R.id.asda_rewards_value, 3);
        sViewsWithIds.put(R.id.charitable_donation_text, 4);
        sViewsWithIds.put(R.id.charitable_donation_value, 5);
        sViewsWithIds.put(R.id.colleague_discount_text, 6);
        sViewsWithIds.put(R.id.colleague_discount_value, 7);
        sViewsWithIds.put(R.id.delivery_fee_text, 8);
        sViewsWithIds.put(R.id.delivery_fee_value, 9);
        sViewsWithIds.put(R.id.evouchers_text, 10);
        sViewsWithIds.put(R.id.evouchers_value, 11);
        sViewsWithIds.put(R.id.footer_note, 12);
        sViewsWithIds.put(R.id.gift_cards_rv, 13);
        sViewsWithIds.put(R.id.gift_cards_text, 14);
        sViewsWithIds.put(R.id.gift_method_container, 15);
        sViewsWithIds.put(R.id.guideline, 16);
        sViewsWithIds.put(R.id.min_basket_text, 17);
        sViewsWithIds.put(R.id.min_basket_value, 18);
        sViewsWithIds.put(R.id.payment_card, 19);
        sViewsWithIds.put(R.id.payment_card_icon, 20);
        sViewsWithIds.put(R.id.payment_card_value, 21);
        sViewsWithIds.put(R.id.payment_method_container, 22);
        sViewsWithIds.put(R.id.payment_method_text, 23);
        sViewsWithIds.put(R.id.sdrs_text, 24);
        sViewsWithIds.put(R.id.sdrs_value, 25);
        sViewsWithIds.put(R.id.subtotal_text, 26);
        sViewsWithIds.put(R.id.subtotal_value, 27);
        sViewsWithIds.put(R.id.total_text, 28);
        sViewsWithIds.put(R.id.total_value, 29);
        sViewsWithIds.put(R.id.tv_brand_power_discount, 30);
        sViewsWithIds.put(R.id.tv_brand_power_discount_value, 31);
        sViewsWithIds.put(R.id.tv_free_sample_saving, 32);
        sViewsWithIds.put(R.id.tv_free_sample_saving_value, 33);
        sViewsWithIds.put(R.id.tv_learn_more_note, 34);
        sViewsWithIds.put(R.id.tv_multi_buy_discount, 35);
        sViewsWithIds.put(R.id.tv_multi_buy_discount_value, 36);
        sViewsWithIds.put(R.id.tv_refund_text, 37);
        sViewsWithIds.put(R.id.tv_refund_value, 38);
        sViewsWithIds.put(R.id.tv_terms_and_condition, 39);
        sViewsWithIds.put(R.id.view_divider1, 40);
        sViewsWithIds.put(R.id.view_divider2, 41);
        sViewsWithIds.put(R.id.view_gift_card_details, 42);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public PaymentSummaryLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 43 = the root slot plus the 42 ids mapped above; adding an id to the table needs a
        // larger size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 43, sIncludes, sViewsWithIds));
    }
    private PaymentSummaryLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow slot order, and most slots are AppCompatTextView. The exceptions are 13
        // (RecyclerView), 15 and 22 (ConstraintLayout), 16 (Guideline), 20 (AppCompatImageView),
        // and 40 and 41 (plain View). A cast that no longer matches the layout fails at
        // construction.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[20]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[21]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[24]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[25]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[26]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[27]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[28]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[29]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[30]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[31]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[32]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[33]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[34]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[35]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[36]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[37]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[38]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[39]
            , (android.view.View) bindings[40]
            , (android.view.View) bindings[41]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[42]
            );
        // The root ConstraintLayout is slot 0, kept privately and not exposed as a field.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Ties this binding to the root view so the lookups of ViewDataBinding return it.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-refresh bit and drops the all-ones starting value, so one
                // pass is owed.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the lock shared with every writer of the flags.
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
        // The accepted type is the same view model the redesigned details binding takes; any other
        // id returns false.
        if (com.zalmelix.android.orders.BR.viewmodel == variableId) {
            // A value of another type under this id throws a ClassCastException.
            setViewmodel((com.zalmelix.android.orders.orderdetails.viewmodel.OrderDetailsRedesignViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewmodel(@Nullable com.zalmelix.android.orders.orderdetails.viewmodel.OrderDetailsRedesignViewModel viewmodel) {
        this.mViewmodel = viewmodel;
        synchronized(this) {
            // OR keeps a pending refresh; right after construction the flags become 0x3.
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding are told before the pass is scheduled.
        notifyPropertyChanged(com.zalmelix.android.orders.BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The view model is not observed, so a change inside it never sets a flag; only another
        // setViewmodel call does.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears under the lock, so hasPendingBindings reports false once this pass has
        // run.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.orders.orderdetails.viewmodel.OrderDetailsRedesignViewModel viewmodel = mViewmodel;
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewmodel
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
