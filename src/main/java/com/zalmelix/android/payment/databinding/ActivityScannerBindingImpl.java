/*
 * Concrete binding for activity_scanner with no variables or observed fields. It looks up the
 * views once, hands them to the parent's fields and keeps a single dirty flag only so that the
 * first rebind can run.
 */
package com.zalmelix.android.payment.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.base.core.view.ProgressBar;
import com.zalmelix.android.payment.R;

public class ActivityScannerBindingImpl extends ActivityScannerBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the bindings array. Slot 0 is the root, which is why a size
   * of 7 is passed to mapBindings.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.previewView, 1);
    sViewsWithIds.put(R.id.rectOverlay, 2);
    sViewsWithIds.put(R.id.placeCardText, 3);
    sViewsWithIds.put(R.id.scanButton, 4);
    sViewsWithIds.put(R.id.cancelButton, 5);
    sViewsWithIds.put(R.id.loader, 6);
  }

  /**
   * -1 sets every bit, so hasPendingBindings is true until executeBindings clears it.
   */
  private long mDirtyFlags = -1;

  public ActivityScannerBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ActivityScannerBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots follow the indexes in sViewsWithIds; for example, slot 5 is cancelButton and slot 0 is
    // the ConstraintLayout root.
    super(bindingComponent, root, 0
        , (Button) bindings[5]
        , (ProgressBar) bindings[6]
        , (AppCompatTextView) bindings[3]
        , (PreviewView) bindings[1]
        , (AppCompatImageView) bindings[2]
        , (ConstraintLayout) bindings[0]
        , (Button) bindings[4]
        );
    // Once the layout tag has selected this class, it is cleared, and setRootTag then records this
    // binding on the root view.
    this.root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
    // The layout has no variables, so the value is ignored and true is returned for any id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // Clearing the flags is what makes hasPendingBindings false after a rebind.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
