/*
 * Builds a concrete binding for the your-orders list item by mapping 19 id-carrying views into
 * slots and casting each slot into its field. mapBindings walks the root's hierarchy into a
 * 20-slot array, using sViewsWithIds to place each view and keeping the root in slot 0. The
 * private constructor then passes each slot, cast to its view type, to the parent's constructor.
 * There are no variables or observed fields, so the only state is mDirtyFlags: invalidateAll sets
 * it and schedules a rebind, executeBindings clears it, and hasPendingBindings reports it.
 */
package com.zalmelix.android.orders.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.designlibrary.view.asdarewards.AsdaRewardsPromoView;
import com.zalmelix.android.orders.R;
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView;

public class YourOrdersListItemBindingImpl extends YourOrdersListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers index the mapBindings array. For example, R.id.write_review is put at 18,
        // so bindings[18] is cast to AppCompatButton and becomes writeReview. If the view with an
        // id is not of the cast type, construction fails with ClassCastException.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.item_details_holder, 1);
        sViewsWithIds.put(R.id.guideline_2, 2);
        sViewsWithIds.put(R.id.guideline_3, 3);
        sViewsWithIds.put(R.id.shelf_product_image, 4);
        sViewsWithIds.put(R.id.product_details_layout, 5);
        sViewsWithIds.put(R.id.shelf_item_title, 6);
        sViewsWithIds.put(R.id.shelf_item_weight, 7);
        sViewsWithIds.put(R.id.promotion_tag, 8);
        sViewsWithIds.put(R.id.item_recipe_info, 9);
        sViewsWithIds.put(R.id.qty, 10);
        sViewsWithIds.put(R.id.shelf_item_cost, 11);
        sViewsWithIds.put(R.id.changed_qty, 12);
        sViewsWithIds.put(R.id.changed_shelf_item_cost, 13);
        sViewsWithIds.put(R.id.sdrs_refund_amount, 14);
        sViewsWithIds.put(R.id.weight_change_text, 15);
        sViewsWithIds.put(R.id.weight_change_info, 16);
        sViewsWithIds.put(R.id.label_star_product, 17);
        sViewsWithIds.put(R.id.write_review, 18);
        sViewsWithIds.put(R.id.weight_change_group, 19);
    }

    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public YourOrdersListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 20 is the array size: slot 0 for the root plus slots 1 to 19 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private YourOrdersListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The argument order follows the parent constructor's parameters, not the slot numbers.
    // Swapping two arguments of the same type, such as qty and shelfItemCost, would compile but
    // bind the wrong view.
    super(bindingComponent, root
            , 0 // numBindings
            , (AppCompatTextView) bindings[12] // changedQty
            , (AppCompatTextView) bindings[13] // changedShelfItemCost
            , (ConstraintLayout) bindings[0] // contentArea
            , (Guideline) bindings[2] // guideline2
            , (Guideline) bindings[3] // guideline3
            , (ConstraintLayout) bindings[1] // itemDetailsHolder
            , (AppCompatTextView) bindings[9] // itemRecipeInfo
            , (AsdaRewardsPromoView) bindings[17] // labelStarProduct
            , (LinearLayout) bindings[5] // productDetailsLayout
            , (AsdaPromoBannerView) bindings[8] // promotionTag
            , (AppCompatTextView) bindings[10] // qty
            , (AppCompatTextView) bindings[14] // sdrsRefundAmount
            , (AppCompatTextView) bindings[11] // shelfItemCost
            , (AppCompatTextView) bindings[6] // shelfItemTitle
            , (AppCompatTextView) bindings[7] // shelfItemWeight
            , (AppCompatImageView) bindings[4] // shelfProductImage
            , (Group) bindings[19] // weightChangeGroup
            , (AppCompatImageView) bindings[16] // weightChangeInfo
            , (AppCompatTextView) bindings[15] // weightChangeText
            , (AppCompatButton) bindings[18] // writeReview
            );
        // Clears the root's tag before setRootTag stores this binding on the root view, so a later
        // bind(view) on the same root returns this instance.
        this.contentArea.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first pass as soon as construction ends.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any nonzero value means a pass is pending. Only bit 0 is used, since no variable
                // needs its own bit.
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
        // No variables exist for this layout, so each id and value is ignored and every call
        // returns true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With numBindings 0, no observable is ever registered, so this is never asked to react to
        // a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view needs to be updated, so clearing the flags is the whole pass;
            // hasPendingBindings returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
}
