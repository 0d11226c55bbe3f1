/*
 * Keeps the offer card views in step with a DPOfferCardViewHandler by reading its offer text,
 * expiry text and visibility flag, and by installing a click listener that forwards to it. Setting
 * the model, or a change in one of its three observables, sets a bit in mDirtyFlags and requests a
 * rebind. executeBindings later takes and clears those bits under the lock and updates only the
 * views whose bits are set. The bits are 0x1 expiry, 0x2 text, 0x4 visibility, 0x8 model replaced
 * and 0x10 full refresh.
 */
package com.zalmelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.app.dp.view.DPOfferCardViewHandler;

public class DpOfferCardBindingImpl extends DpOfferCardBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  @NonNull
  private final android.widget.LinearLayout mboundView0;
  @NonNull
  private final android.widget.TextView mboundView2;
  @Nullable
  private OnClickListenerImpl mModelOnClickBuyDPAndroidViewViewOnClickListener;
  /**
   * Starts with every bit set, but the constructor's call to invalidateAll replaces it with 0x10
   * before any binding runs.
   */
  private long mDirtyFlags = -1L;

  public DpOfferCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings collects 3 views into an array: index 0 is the root layout, 1 the offer text
    // view and 2 the expiry text view, matching the casts in the private constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private DpOfferCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // This 3 is the number of observable fields the binding can watch, matching local ids 0 to 2
    // in onFieldChange.
    super(bindingComponent, root, 3
        , (android.widget.TextView) bindings[1]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView2 = (android.widget.TextView) bindings[2];
    this.mboundView2.setTag(null);
    this.textView10.setTag(null);
    setRootTag(root);
    // Forces the first executeBindings pass to fill every view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning instead of OR-ing is enough, because 0x10 lies inside every mask that
        // executeBindings tests, so any bits already pending are covered.
        mDirtyFlags = 0x10L;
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
    // 42 is the same id that setModel announces, so setVariable(42, handler) acts like
    // setModel(handler); any other id is rejected by returning false.
    if (42 == variableId) {
      setModel((DPOfferCardViewHandler) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setModel(@Nullable DPOfferCardViewHandler Model) {
    this.mModel = Model;
    synchronized(this) {
      // Only the model bit is set, yet executeBindings re-reads all three observables, because
      // masks 0x19, 0x1a and 0x1c each include 0x8.
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(42);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Local ids 0, 1 and 2 are the slots that updateRegistration uses for expiry, text and
    // visibility; an unknown id reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeModelMDPOfferExpire((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
      case 1 :
        return onChangeModelMDPOfferText((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
      case 2 :
        return onChangeModelMIsVisible((androidx.databinding.ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onChangeModelMDPOfferExpire(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMDPOfferExpire, int fieldId) {
    // Only fieldId 0 counts as a change here; any other id returns false and leaves the flags
    // untouched, so no rebind follows.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeModelMDPOfferText(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMDPOfferText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeModelMIsVisible(androidx.databinding.ObservableBoolean ModelMIsVisible, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and then zeroing the flags under the lock means changes that arrive during this
      // pass set fresh bits for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    int modelMIsVisibleViewGONEViewVISIBLE = 0;
    androidx.databinding.ObservableField<java.lang.CharSequence> modelMDPOfferExpire = null;
    java.lang.CharSequence modelMDPOfferExpireGet = null;
    androidx.databinding.ObservableField<java.lang.CharSequence> modelMDPOfferText = null;
    OnClickListenerImpl modelOnClickBuyDPAndroidViewViewOnClickListener = null;
    java.lang.CharSequence modelMDPOfferTextGet = null;
    com.zalmelix.android.app.dp.view.DPOfferCardViewHandler model = mModel;
    androidx.databinding.ObservableBoolean modelMIsVisible = null;
    boolean modelMIsVisibleGet = false;

    // 0x1f is the union of all five bits; if none is set, nothing is read from the model.
    if ((dirtyFlags & 0x1fL) != 0) {


      if ((dirtyFlags & 0x18L) != 0) {
        // A single listener is created lazily and reused, with only its handler swapped; with a
        // null model the listener stays null and the root view loses its click handler.
        if (model != null) {
          // read com.zalmelix.android.app.dp.view.DPOfferCardViewHandler::onClickBuyDP
          modelOnClickBuyDPAndroidViewViewOnClickListener = (((mModelOnClickBuyDPAndroidViewViewOnClickListener == null) ? (mModelOnClickBuyDPAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModelOnClickBuyDPAndroidViewViewOnClickListener).setValue(model));
        }
      }

      if ((dirtyFlags & 0x19L) != 0) {


        if (model != null) {
          // read model.mDPOfferExpire
          modelMDPOfferExpire = model.getMDPOfferExpire();
        }
        // Registration runs even when the observable is null, which drops the watch on the
        // previous model's observable; the expiry text then becomes null.
        updateRegistration(0, modelMDPOfferExpire);


        if (modelMDPOfferExpire != null) {
          // read model.mDPOfferExpire.get()
          modelMDPOfferExpireGet = modelMDPOfferExpire.get();
        }
      }
      if ((dirtyFlags & 0x1aL) != 0) {


        if (model != null) {
          // read model.mDPOfferText
          modelMDPOfferText = model.getMDPOfferText();
        }
        updateRegistration(1, modelMDPOfferText);


        if (modelMDPOfferText != null) {
          // read model.mDPOfferText.get()
          modelMDPOfferTextGet = modelMDPOfferText.get();
        }
      }
      if ((dirtyFlags & 0x1cL) != 0) {


        if (model != null) {
          // read model.mIsVisible
          modelMIsVisible = model.getMIsVisible();
        }
        updateRegistration(2, modelMIsVisible);


        // A null model or observable leaves modelMIsVisibleGet false, so the card is hidden with
        // GONE rather than INVISIBLE.
        if (modelMIsVisible != null) {
          // read model.mIsVisible.get()
          modelMIsVisibleGet = modelMIsVisible.get();
        }
        if ((dirtyFlags & 0x1cL) != 0) {
          if(modelMIsVisibleGet) {
                  dirtyFlags |= 0x40L;
          }
          else {
                  dirtyFlags |= 0x20L;
          }
        }


        // read model.mIsVisible.get() ? View.VISIBLE : View.GONE
        modelMIsVisibleViewGONEViewVISIBLE = ((modelMIsVisibleGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
      }
    }
    // Each view is written only when one of its bits is set; for example, after a change that sets
    // only 0x2, only textView10 receives new text.
    if ((dirtyFlags & 0x18L) != 0) {

      this.mboundView0.setOnClickListener(modelOnClickBuyDPAndroidViewViewOnClickListener);
    }
    if ((dirtyFlags & 0x1cL) != 0) {

      this.mboundView0.setVisibility(modelMIsVisibleViewGONEViewVISIBLE);
    }
    if ((dirtyFlags & 0x19L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, modelMDPOfferExpireGet);
    }
    if ((dirtyFlags & 0x1aL) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView10, modelMDPOfferTextGet);
    }
  }
  public static class OnClickListenerImpl implements android.view.View.OnClickListener{
    private DPOfferCardViewHandler value;
    public OnClickListenerImpl setValue(DPOfferCardViewHandler value) {
      this.value = value;
      // Returning null for a null handler lets the caller clear the click listener rather than
      // install one with no target.
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      // The handler is non-null whenever this listener is installed, since setValue hands back the
      // listener only for a non-null handler.
      this.value.onClickBuyDP(arg0); 
    }
  }
}
