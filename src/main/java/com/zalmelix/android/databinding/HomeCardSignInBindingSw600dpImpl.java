/*
 * Same contract as the other card variants, but here the card's root is a LinearLayout around the
 * included simple sign-in card. The constructor fills two mapped slots, with slot 0 the root and
 * slot 1 the nested binding, registers the nested binding, and requests a full rebind. setModel
 * stores the model, sets bit 0x1 and asks for a rebind. executeBindings swaps the flags for zero
 * under the lock, gives the current model to the nested binding when either bit is set, and then
 * executes that binding's own pending work.
 */
package com.zalmelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zalmelix.android.R;
import com.zalmelix.android.app.home.HomeViewModel;

public class HomeCardSignInBindingSw600dpImpl extends HomeCardSignInBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // The include sits on the view in slot 0 and maps home_card_sign_in_simple to slot 1, giving
    // two slots in total.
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
  private final LinearLayout mboundView01;
  // bit 0x1: model changed, bit 0x2: full rebind
  private long mDirtyFlags = -1;
  public HomeCardSignInBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private HomeCardSignInBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
      );
    this.mboundView0 = (HomeCardSignInSimpleBinding) bindings[1];
    // Links the nested binding to this one as its container before invalidateAll requests the
    // first rebind.
    setContainedBinding(this.mboundView0);
    this.mboundView01 = (LinearLayout) bindings[0];
    // Removes the tag consumed during mapping from the root layout before this binding is stored
    // on the root view.
    this.mboundView01.setTag(null);
    setRootTag(root);
    // Flags become 0x2, so the first pass pushes the model into the nested card even when no model
    // has been set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Overwrites rather than ORs, since 0x2 alone already passes the 0x3 test used in
        // executeBindings.
        mDirtyFlags = 0x2L;
    }
    // Marks the nested card fully dirty as well, so its listeners are recomputed.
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
    // A nested card with unflushed work makes this binding report pending work too.
    if (mboundView0.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // The model's variable id is 20, matching notifyPropertyChanged below; other ids are rejected
    // by returning false.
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
    // The model is assigned before bit 0x1 is raised, so any pass that observes the bit also sees
    // this model.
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
    // Forwards the lifecycle owner to the nested card so both bindings share it.
    mboundView0.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing observable is registered, because the local field count is 0, so this always reports
    // no change.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reads and clears the flags atomically; a later setModel re-marks 0x1 and triggers another
      // pass instead of being dropped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    HomeViewModel model = mModel;

    // Example: setModel on a clean binding gives flags 0x1, and 0x1 & 0x3 = 0x1, so the new model
    // reaches the nested card.
    if ((dirtyFlags & 0x3L) != 0) {
        this.mboundView0.setModel(model);
    }
    // Executes the nested card's pending bindings in this same pass, even when this binding had
    // nothing to push.
    executeBindingsOn(mboundView0);
  }
}
