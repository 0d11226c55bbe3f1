/*
 * Binds a FrameLayout-rooted card that includes the simple sign-in card and passes the model down
 * to that nested binding. Construction maps the root into two slots, with slot 0 the root and slot
 * 1 the included binding, links the nested binding, and then marks everything dirty. setModel sets
 * bit 0x1 and requests a rebind. executeBindings reads and clears the flags under the lock, hands
 * the model to the included card, and runs that card's pending work in the same pass.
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

public class HomeCardSignInBindingImpl extends HomeCardSignInBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The include is declared on the view in slot 0 and places the home_card_sign_in_simple
    // binding in slot 1, which is why the array has two entries.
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
  public HomeCardSignInBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private HomeCardSignInBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      );
    this.mboundView0 = (HomeCardSignInSimpleBinding) bindings[1];
    // Registers this binding as the included card's container before the first invalidateAll, so
    // later rebind requests involve both bindings.
    setContainedBinding(this.mboundView0);
    this.mboundView01 = (FrameLayout) bindings[0];
    // Clears the tag that mapping read from the root view; setRootTag then records this binding on
    // the root.
    this.mboundView01.setTag(null);
    setRootTag(root);
    // Starts with a full rebind, so the first executeBindings hands the model down even while it
    // is still null.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Plain assignment rather than OR, because a full rebind (0x2) already satisfies the 0x3
        // mask that a pending 0x1 would.
        mDirtyFlags = 0x2L;
    }
    // Also invalidates the included card, so its click listeners are rebuilt on the next pass.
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
    // Pending work inside the included card also counts as pending for this binding.
    if (mboundView0.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 20 is the model variable's id, the same id sent to notifyPropertyChanged. Any other id
    // returns false and leaves the model untouched.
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
    // The field is written before the dirty bit is set, so a pass that sees 0x1 reads the new
    // model.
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
    // Passes the owner down so the included card observes with the same lifecycle.
    mboundView0.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked (the local field count is 0), so field changes never make
    // this binding dirty.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Takes a snapshot and resets under the lock. A setModel that arrives afterwards sets 0x1
      // again and schedules another pass, so the change is not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    HomeViewModel model = mModel;

    // Example: after invalidateAll the flags are 0x2, and 0x2 & 0x3 = 0x2, so the model is pushed
    // down even if unchanged.
    if ((dirtyFlags & 0x3L) != 0) {
        this.mboundView0.setModel(model);
    }
    // Flushes the included card now, whether or not the model was handed down in this pass.
    executeBindingsOn(mboundView0);
  }
}
