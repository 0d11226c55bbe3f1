/*
 * Concrete binding for the edit_payment_method layout. It binds no data of its own: it maps the
 * layout's views into the parent's fields and drives the included loading-page binding. A change
 * in that binding sets a dirty bit, and each pass clears the bits and runs the included binding's
 * pending work.
 */
package com.zalmelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zalmelix.android.R;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;
import com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen;

public class EditPaymentMethodBindingImpl extends EditPaymentMethodBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // There are seven slots. The root is in 0 and the included binding is in 1, declared inside
    // the root. The five views with ids fill slots 2 through 6, which must match the casts in the
    // private constructor.
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    sIncludes.setIncludes(0, 
            new String[] {"asda_loading_page"},
            new int[] {1},
            new int[] {com.zalmelix.android.R.layout.asda_loading_page});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.svCards, 2);
    sViewsWithIds.put(R.id.group, 3);
    sViewsWithIds.put(R.id.add_label, 4);
    sViewsWithIds.put(R.id.save_button, 5);
    sViewsWithIds.put(R.id.cancel_button, 6);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Bit 0x1 marks a change in the included binding and 0x2 a full invalidation. The starting value
   * -1 sets every bit.
   */
  private long mDirtyFlags = -1L;

  public EditPaymentMethodBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private EditPaymentMethodBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // One local field is observed: the included binding, handled as id 0 in onFieldChange.
    super(bindingComponent, root, 1
        , (PrimaryButtonBlue) bindings[4]
        , (SecondaryButtonGreen) bindings[6]
        , (LinearLayout) bindings[3]
        , (AsdaLoadingPageBinding) bindings[1]
        , (PrimaryButtonGreen) bindings[5]
        , (ScrollView) bindings[2]
        );

    // Marks the included binding as contained by this one, so its rebind requests are routed
    // through this binding.
    setContainedBinding(this.loading);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
          // Only marks work as pending, since executeBindings never tests individual bits.
          mDirtyFlags = 0x2L;
    }
    loading.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    if (loading.hasPendingBindings()) {
          return true;
      }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    loading.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeLoading((AsdaLoadingPageBinding) object, fieldId);
    }
    return false;
  }

  private boolean onChangeLoading(AsdaLoadingPageBinding Loading, int fieldId) {
    // Only a whole-binding change is tracked; any other field id returns false and causes no
    // rebind.
    if (fieldId == com.zalmelix.android.BR._all) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // No bit selects any work here. The flags are simply cleared, and the included binding does
    // its own pass.
    synchronized(this) {
      mDirtyFlags = 0;
    }
    executeBindingsOn(loading);
  }
}
