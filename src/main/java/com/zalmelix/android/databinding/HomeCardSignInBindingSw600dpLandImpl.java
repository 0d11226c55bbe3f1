/*
 * Binds a FrameLayout root that includes the simple sign-in card and relays the model to it.
 * Mapping yields two slots, with slot 0 the root and slot 1 the nested binding, which is linked as
 * a contained binding before a full invalidation. setModel raises bit 0x1 and schedules a rebind.
 * executeBindings clears the flags under the lock, hands the model down when bit 0x1 or 0x2 was
 * set, and then runs the nested binding's own pending work.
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

public class HomeCardSignInBindingSw600dpLandImpl extends HomeCardSignInBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Slot 0 owns the include, and the home_card_sign_in_simple binding goes to slot 1, so the
    // bindings array has two entries.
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
  public HomeCardSignInBindingSw600dpLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private HomeCardSignInBindingSw600dpLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      );
    this.mboundView0 = (HomeCardSignInSimpleBinding) bindings[1];
    // Connects the nested binding to this container before the first rebind request is made.
    setContainedBinding(this.mboundView0);
    this.mboundView01 = (FrameLayout) bindings[0];
    // Clears the mapping tag on the root FrameLayout; setRootTag afterwards associates the root
    // with this binding.
    this.mboundView01.setTag(null);
    setRootTag(root);
    // Sets flags to 0x2 so that the first execution pushes the model, null or not, into the nested
    // card.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assignment is enough here, because 0x2 on its own passes the 0x3 check in
        // executeBindings.
        mDirtyFlags = 0x2L;
    }
    // Fully invalidates the nested card too, so its listeners are reassigned on the next pass.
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
    // Reports pending work when the nested card still has bindings to run.
    if (mboundView0.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // Only variable id 20, the model, is accepted; for other ids the method returns false and
    // changes nothing.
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
    // The model is stored first, so a pass triggered by bit 0x1 always reads this value.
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
    // Gives the nested card the same lifecycle owner as this binding.
    mboundView0.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With a local field count of 0 there is nothing to observe, so false is returned
    // unconditionally.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The snapshot and reset happen under the lock; a setModel racing with this pass sets 0x1
      // again and is picked up by the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    HomeViewModel model = mModel;

    // Example: invalidateAll leaves 0x2, and 0x2 & 0x3 = 0x2, so the nested card receives the
    // current model.
    if ((dirtyFlags & 0x3L) != 0) {
        this.mboundView0.setModel(model);
    }
    // Runs the nested card's bindings immediately, independent of whether this pass pushed a
    // model.
    executeBindingsOn(mboundView0);
  }
}
