/*
 * Binds the simple sign-in card, in which a green button and the blue sign-in button get click
 * listeners that call into the HomeViewModel. The constructor maps six views, three of them
 * through the id table, passes four of them to the superclass, and starts with a full rebind. When
 * bit 0x1 or 0x2 is set, executeBindings reuses or creates one cached listener per action, points
 * it at the current model, and installs both listeners. A null model installs null listeners
 * instead.
 */
package com.zalmelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;
import com.zalmelix.android.app.home.HomeViewModel;
import com.zalmelix.android.app.view.TextViewExtended;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue;
import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;

public class HomeCardSignInSimpleBindingImpl extends HomeCardSignInSimpleBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Ids map to slots 3 to 5. Slots 0 to 2 (the root, the green button and the sign-in button)
    // are filled by mapping without an entry here.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.welcome_to, 3);
    sViewsWithIds.put(R.id.asda_groceries, 4);
    sViewsWithIds.put(R.id.save_money, 5);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;
  @NonNull
  private final PrimaryButtonGreen mboundView1;
  // listeners
  @Nullable
  private OnClickListenerImpl mModelOnClickSignInRegisterAndroidViewViewOnClickListener;
  /**
   * Listener objects are kept in fields so that each rebind reuses them instead of allocating new
   * ones.
   */
  @Nullable
  private OnClickListenerImpl1 mModelOnClickStartShoppingAndroidViewViewOnClickListener;
  // bit 0x1: model changed, bit 0x2: full rebind
  private long mDirtyFlags = -1;
  public HomeCardSignInSimpleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: root 0, green button 1, sign-in button 2, then the three text views at 3 to 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private HomeCardSignInSimpleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot order differs from parameter order: slots 4 and 5 fill the first two text fields, slot
    // 2 the blue button, and slot 3 welcomeTo.
    super(bindingComponent, root, 0
      , (TextViewExtended) bindings[4]
      , (TextViewExtended) bindings[5]
      , (PrimaryButtonBlue) bindings[2]
      , (TextViewExtended) bindings[3]
      );
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (PrimaryButtonGreen) bindings[1];
    this.mboundView1.setTag(null);
    // Tags are cleared on the three views that get bindings; the id-mapped text views are left as
    // they are.
    this.signInBtn.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // There is no nested binding, so a full invalidation only needs this binding's own flag.
        mDirtyFlags = 0x2L;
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
    boolean variableSet = true;
    // Variable id 20 is the model, the same id sent to notifyPropertyChanged; other ids return
    // false.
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
    // The model is stored before bit 0x1 is set, so the pass that sees the bit reads this model.
    this.mModel = Model;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(20);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are tracked (the count is 0), so this always returns false.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and reset under the lock; a setModel arriving later sets 0x1 again and triggers
      // another pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    HomeViewModel model = mModel;
    OnClickListenerImpl modelOnClickSignInRegisterAndroidViewViewOnClickListener = null;
    OnClickListenerImpl1 modelOnClickStartShoppingAndroidViewViewOnClickListener = null;

    if ((dirtyFlags & 0x3L) != 0) {
        // With a null model both local listeners stay null, and the cached objects keep their
        // previous model.
        if (model != null) {
            // read model::onClickSignInRegister
            modelOnClickSignInRegisterAndroidViewViewOnClickListener = ((mModelOnClickSignInRegisterAndroidViewViewOnClickListener == null) ? (mModelOnClickSignInRegisterAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModelOnClickSignInRegisterAndroidViewViewOnClickListener).setValue(model);
            // read model::onClickStartShopping
            modelOnClickStartShoppingAndroidViewViewOnClickListener = ((mModelOnClickStartShoppingAndroidViewViewOnClickListener == null) ? (mModelOnClickStartShoppingAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mModelOnClickStartShoppingAndroidViewViewOnClickListener).setValue(model);
        }
    }
    // Example: setModel(null) leaves flags 0x1, and 0x1 & 0x3 is nonzero, so both buttons receive
    // null and lose their click handlers.
    if ((dirtyFlags & 0x3L) != 0) {
        this.mboundView1.setOnClickListener(modelOnClickStartShoppingAndroidViewViewOnClickListener);
        this.signInBtn.setOnClickListener(modelOnClickSignInRegisterAndroidViewViewOnClickListener);
    }
  }
  // Listener Stub Implementations
  public static class OnClickListenerImpl implements View.OnClickListener{
      /**
       * Holds the model from the last setValue. Because the object is reused, a click calls the
       * most recently bound model.
       */
      private HomeViewModel value;
      public OnClickListenerImpl setValue(HomeViewModel value) {
          this.value = value;
          // Returning null for a null model lets the caller install "no listener" in one
          // expression.
          return value == null ? null : this;
      }
      @Override
      public void onClick(View view) {
          // value is non-null whenever this listener is installed, because setValue hands back the
          // listener only for a non-null model.
          value.onClickSignInRegister(view);
      }
  }
  /**
   * Same caching pattern as above, for the start-shopping action that is attached to the green
   * button.
   */
  public static class OnClickListenerImpl1 implements View.OnClickListener{
      private HomeViewModel value;
      public OnClickListenerImpl1 setValue(HomeViewModel value) {
          this.value = value;
          // Yields null for a null model so the green button is left without a listener.
          return value == null ? null : this;
      }
      @Override
      public void onClick(View view) {
          // Reached only while installed, and this object is installed only when setValue received
          // a non-null model.
          value.onClickStartShopping(view);
      }
  }
}
