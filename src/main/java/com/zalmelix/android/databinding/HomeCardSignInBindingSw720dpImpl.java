/*
 * Binds a FrameLayout card whose only content is the included simple sign-in card, passing the
 * model through to it. The constructor takes the root from slot 0 and the nested binding from slot
 * 1, registers the nested binding as contained, and marks a full rebind. setModel records the
 * model and sets bit 0x1. executeBindings swaps the flags for zero under the lock, forwards the
 * model if either tracked bit was set, and then executes the nested binding's pending work.
 */
package com.zalmelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zalmelix.android.R;
import com.zalmelix.android.app.home.HomeViewModel;

public class HomeCardSignInBindingSw720dpImpl extends HomeCardSignInBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The include on slot 0 maps the home_card_sign_in_simple binding into slot 1, which is why
    // two slots are allocated.
    sIncludes = new ViewDataBinding.IncludedLayouts(2);
    sIncludes.setIncludes(0, 
    	new String[] {"home_card_sign_in_simple"},
    	new int[] {1},
    	new int[] { R.layout.home_card_sign_in_simple});
    sViewsWithIds = null;
  }
  // views
  @Nullable
  private final HomeCardSignInSimpleBinding mboundView0;
  @NonNull
  private final FrameLayout mboundView01;
  // bit 0x1: model changed, bit 0x2: full rebind
  private long mDirtyFlags = -1;
  public HomeCardSignInBindingSw720dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private HomeCardSignInBindingSw720dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      );
    this.mboundView0 = (HomeCardSignInSimpleBinding) bindings[1];
    // Makes this binding the container of the nested card before any rebind has been requested.
    setContainedBinding(this.mboundView0);
    this.mboundView01 = (FrameLayout) bindings[0];
    // Drops the tag that mapping used on the root, before setRootTag ties the root view to this
    // binding.
    this.mboundView01.setTag(null);
    setRootTag(root);
    // Starting at 0x2 forces the first pass to give the nested card the model, even if the model
    // is still null.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs, because the 0x2 bit alone makes the 0x3 test in executeBindings
        // succeed.
        mDirtyFlags = 0x2L;
    }
    // The nested card is invalidated in full as well, so its click listeners are rebuilt.
    mboundView0.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Unflushed work in the nested card counts as pending work for this binding.
    if (mboundView0.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Id 20 identifies the model and is the same id notifyPropertyChanged uses; any other id
    // yields false.
    if (20 == variableId) {
      setModel((HomeViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setModel(@Nullable HomeViewModel Model) {
    // The model is written before bit 0x1 is set, so a pass that sees the bit reads this model.
    this.mModel = Model;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(20);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Propagates the lifecycle owner so that the nested card uses the same one.
    mboundView0.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed (the count is 0), so this never marks the binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copies and zeroes the flags in one locked step; a later setModel sets 0x1 again and causes
      // another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    HomeViewModel model = mModel;

    // Example: flags 0x1 after setModel give 0x1 & 0x3 = 0x1, so the model is forwarded.
    if ((dirtyFlags & 0x3L) != 0) {
        this.mboundView0.setModel(model);
    }
    // Flushes the nested card's bindings in this pass whether or not a model was forwarded.
    executeBindingsOn(mboundView0);
  }
}
