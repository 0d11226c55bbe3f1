/*
 * Concrete binding for the select card layout. It resolves each view into a slot array, tracks
 * pending work in a dirty-flag word, and passes lifecycle, invalidation and execution on to the
 * included loading binding. The public constructor maps the layout into six slots, and the private
 * one hands them to the parent. invalidateAll then marks the binding dirty and requests a rebind,
 * and executeBindings later clears the flags and runs the included binding.
 */
package com.zalmelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.BR;
import com.zalmelix.android.R;

public class SelectCardFragmentBindingImpl extends SelectCardFragmentBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    // Six slots: 0 is the root RelativeLayout, 1 is the included loading layout, and 2 to 5 are
    // the id'd views mapped below.
    sIncludes = new ViewDataBinding.IncludedLayouts(6);
    sIncludes.setIncludes(0, 
            new String[] {"asda_loading_page"},
            new int[] {1},
            new int[] {R.layout.asda_loading_page});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.warning_message, 2);
    sViewsWithIds.put(R.id.group, 3);
    sViewsWithIds.put(R.id.add_label, 4);
    sViewsWithIds.put(R.id.save_button, 5);
  }

  // views
  @NonNull
  private final android.widget.RelativeLayout mboundView0;
  // dirty flags
  private long mDirtyFlags = 0xffffffffffffffffL;

  public SelectCardFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private SelectCardFragmentBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A local field count of 1 reserves local field id 0 for the included binding, which
    // onFieldChange matches as case 0.
    super(bindingComponent, root, 1
        , (android.widget.TextView) bindings[4]
        , (android.widget.LinearLayout) bindings[3]
        , (com.zalmelix.android.databinding.AsdaLoadingPageBinding) bindings[1]
        , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[5]
        , (android.widget.TextView) bindings[2]
        );
    setContainedBinding(this.loading);
    this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 marks the whole binding invalid; bit 0x1 is set only when the included binding
        // reports a change.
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
    // Pending work in the included binding also counts as pending here.
    if (loading.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    loading.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeLoading((com.zalmelix.android.databinding.AsdaLoadingPageBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeLoading(com.zalmelix.android.databinding.AsdaLoadingPageBinding Loading, int fieldId) {
    // Only a change reported as BR._all marks this binding dirty; any other field id returns false
    // and leaves the flags unchanged.
    if (fieldId == BR._all) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // The layout declares no variables, so the id and value are ignored.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Flags are cleared under the lock before the included binding runs, so a change that
      // arrives during execution sets them again instead of being lost.
      mDirtyFlags = 0;
    }
    executeBindingsOn(loading);
  }
}
