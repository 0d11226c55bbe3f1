/*
 * Concrete account_home binding that only wires views. It maps the inflated tree into a 19-slot
 * array and hands the typed references to AccountHomeBinding; there are no variables or observed
 * fields to evaluate. Its dirty-flag cycle is minimal. invalidateAll sets one bit and requests a
 * rebind, hasPendingBindings reports whether any bit is still set, and executeBindings just clears
 * the flags.
 */
package com.zalmelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;

public class AccountHomeBindingImpl extends AccountHomeBinding {
  /**
   * No other layout is included, so mapBindings receives null for includes.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the bindings array. Slot 0 is kept for the root ScrollView,
   * which gives slots 0 to 18 and the count 19 passed to mapBindings.
   */
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.items, 1);
    sViewsWithIds.put(R.id.orders, 2);
    sViewsWithIds.put(R.id.delivery_pass, 3);
    sViewsWithIds.put(R.id.recurring_slot, 4);
    sViewsWithIds.put(R.id.personal_details, 5);
    sViewsWithIds.put(R.id.sign_in_details, 6);
    sViewsWithIds.put(R.id.change_password, 7);
    sViewsWithIds.put(R.id.addresses, 8);
    sViewsWithIds.put(R.id.sp_addresses, 9);
    sViewsWithIds.put(R.id.sp_phone_book, 10);
    sViewsWithIds.put(R.id.permission_center, 11);
    sViewsWithIds.put(R.id.payment_cards, 12);
    sViewsWithIds.put(R.id.evouchers, 13);
    sViewsWithIds.put(R.id.ask_us_question, 14);
    sViewsWithIds.put(R.id.settings, 15);
    sViewsWithIds.put(R.id.app_feedback, 16);
    sViewsWithIds.put(R.id.logout, 17);
    sViewsWithIds.put(R.id.costumer_id, 18);
  }

  private final ScrollView mboundView0;

  /**
   * Starts as all ones, so a binding counts as pending before the constructor's invalidateAll
   * narrows it to bit 0x1.
   */
  private long mDirtyFlags = -1L;

  public AccountHomeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }

  private AccountHomeBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Passes 0 local fields because nothing is observed. The casts must follow
    // AccountHomeBinding's parameter order: slot 8 (R.id.addresses) goes first as addresses, and
    // slot 18 (R.id.costumer_id) goes fifth as costumerId.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[18]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[13]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[10]
        );
    this.mboundView0 = (android.widget.ScrollView) bindings[0];
    // Clears the tag that let mapBindings locate the root view.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Leaves one pending bit, so the first frame runs executeBindings once.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Any nonzero value counts as pending; requestRebind then schedules executeBindings.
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
    // No variable exists for this layout, so nothing is stored; the method still returns true for
    // every id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clears the pending state only, since there are no expressions to evaluate.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
