/*
 * Binds one variant of the top info section. mapBindings fills a 21-slot array from the view tree
 * and creates the nested order_details_info binding for the single include, and the super
 * constructor receives those objects. The nested binding is registered as local field 0, so its
 * changes arrive through onFieldChange and set bit 0x1. Invalidation, pending checks, the
 * lifecycle owner and each binding pass are forwarded to the nested binding, and this class holds
 * no variables of its own.
 */
package com.zalmelix.android.orders.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

public class TopInfoSectionBindingImpl extends TopInfoSectionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Inside slot 0, the root, the include tagged order_details_info goes to slot 1 and is
        // inflated from R.layout.order_details_info; mapBindings stores the nested binding object
        // in that slot, not a view.
        sIncludes = new ViewDataBinding.IncludedLayouts(20);
        sIncludes.setIncludes(0, 
            new String[] {"order_details_info"},
            new int[] {1},
            new int[] {R.layout.order_details_info});
        // Slots 2 to 20 come from view IDs, because slots 0 and 1 are taken by the root and the
        // include.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.banner_amend_loyalty, 2);
        sViewsWithIds.put(R.id.btn_leave_feedback, 3);
        sViewsWithIds.put(R.id.btn_rebook, 4);
        sViewsWithIds.put(R.id.btn_shop_again, 5);
        sViewsWithIds.put(R.id.cancel_amend_order, 6);
        sViewsWithIds.put(R.id.cancel_order, 7);
        sViewsWithIds.put(R.id.container_note_card, 8);
        sViewsWithIds.put(R.id.group_rebook, 9);
        sViewsWithIds.put(R.id.iv_status, 10);
        sViewsWithIds.put(R.id.notecard_action_btn, 11);
        sViewsWithIds.put(R.id.p_bar, 12);
        sViewsWithIds.put(R.id.rv_action_items, 13);
        sViewsWithIds.put(R.id.tv_call_us, 14);
        sViewsWithIds.put(R.id.tv_error, 15);
        sViewsWithIds.put(R.id.tv_heading, 16);
        sViewsWithIds.put(R.id.tv_rebook_message, 17);
        sViewsWithIds.put(R.id.tv_sub_heading, 18);
        sViewsWithIds.put(R.id.tv_sub_heading2, 19);
        // Although it is last in slot order, this view is the twelfth argument to the super
        // constructor, because the arguments follow field names.
        sViewsWithIds.put(R.id.order_state_detail_page, 20);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public TopInfoSectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 slots = the root + one include + 19 ID entries.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private TopInfoSectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0 for the nested binding registered below.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (androidx.appcompat.widget.AppCompatButton) bindings[3]
            , (androidx.appcompat.widget.AppCompatButton) bindings[4]
            , (androidx.appcompat.widget.AppCompatButton) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.Group) bindings[9]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
            , (com.zalmelix.android.orders.databinding.OrderDetailsInfoBinding) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (com.zalmelix.android.designlibrary.view.orderProgress.OrderStateView) bindings[20]
            , (android.widget.ProgressBar) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[18]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[19]
            );
        // Registers the nested binding as local field 0 and makes this binding its container, so
        // its changes reach onFieldChange. It must come after super, because layoutOrderInfo is
        // assigned there.
        setContainedBinding(this.layoutOrderInfo);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Cascades so the included section is refreshed as well; the nested binding keeps its own
        // bits, and none are copied here.
        layoutOrderInfo.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending nested pass counts as pending here even when this object's own bits are clear.
        if (layoutOrderInfo.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner down so LiveData used inside the included layout is observed with
        // it.
        layoutOrderInfo.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Slot 0 is the only registered field.
            case 0 :
                return onChangeLayoutOrderInfo((com.zalmelix.android.orders.databinding.OrderDetailsInfoBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutOrderInfo(com.zalmelix.android.orders.databinding.OrderDetailsInfoBinding LayoutOrderInfo, int fieldId) {
        // Only BR._all, meaning the nested binding changed as a whole, sets bit 0x1 and returns
        // true to request a rebind; narrower property IDs are ignored.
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
        // The bits are taken and cleared under the same lock used by invalidateAll and
        // onChangeLayoutOrderInfo.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the nested binding's pending work within this same pass.
        executeBindingsOn(layoutOrderInfo);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutOrderInfo
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
