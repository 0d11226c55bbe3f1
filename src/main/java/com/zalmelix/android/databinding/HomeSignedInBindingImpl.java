/*
 * Maps the inflated home layout into 20 view slots, links eight included card layouts, and tracks
 * changed inputs as bits in mDirtyFlags. setModel, invalidateAll and changes reported through
 * onFieldChange set bits and request a rebind. executeBindings takes and clears the bits under
 * lock, reads the model's message count, message text and click handlers, pushes them into the
 * views and nested bindings, then runs every nested binding. Bits: 0x1 trolley card, 0x2 message
 * count, 0x4 buttons card, 0x8 your-orders card, 0x10 message text, 0x20 model, 0x40 everything.
 */
package com.zalmelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zalmelix.android.R;

public class HomeSignedInBindingImpl extends HomeSignedInBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 1, the main content layout, holds the eight included layouts in slots 8 to 15; the
    // name, slot and layout arrays line up by position.
    sIncludes = new ViewDataBinding.IncludedLayouts(20);
    sIncludes.setIncludes(1, 
        new String[] {"home_card_your_orders", "home_your_next_shop_header", "home_card_trolley", "home_card_area_c", "home_card_buttons", "home_settings_button", "home_help_button", "home_tc_button"},
        new int[] {8, 9, 10, 11, 12, 13, 14, 15},
        new int[] {R.layout.home_card_your_orders,
            R.layout.home_your_next_shop_header,
            R.layout.home_card_trolley,
            R.layout.home_card_area_c,
            R.layout.home_card_buttons,
            R.layout.home_settings_button,
            R.layout.home_help_button,
            R.layout.home_tc_button});
    // Views found by resource id rather than by binding tag, each with its slot in the 20-entry
    // array.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.banners, 5);
    sViewsWithIds.put(R.id.home_card_express_layout, 6);
    sViewsWithIds.put(R.id.frequently_bought_container, 7);
    sViewsWithIds.put(R.id.dynamic_top_section, 16);
    sViewsWithIds.put(R.id.home_card_welcome, 17);
    sViewsWithIds.put(R.id.home_express_banner, 18);
    sViewsWithIds.put(R.id.dynamic_bottom_section, 19);
  }
  // views
  @NonNull
  private final android.widget.ScrollView mboundView0;
  @Nullable
  private final HomeYourNextShopHeaderBinding mboundView1;
  @Nullable
  private final HomeCardAreaCBinding mboundView11;
  @Nullable
  private final HomeSettingsButtonBinding mboundView12;
  @Nullable
  private final HomeHelpButtonBinding mboundView13;
  @Nullable
  private final HomeTcButtonBinding mboundView14;
  /**
   * Listener objects are created on the first pass that needs them, then reused and pointed at the
   * current model on later passes.
   */
  private OnClickListenerImpl mModelOnClickNewHomeAndroidViewViewOnClickListener;
  private OnClickListenerImpl1 mModelOnClickMessagesAndroidViewViewOnClickListener;

  /**
   * Starts with every bit set; the constructor's invalidateAll then replaces this with 0x40.
   */
  private long mDirtyFlags = -1L;

  public HomeSignedInBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings walks root and fills a 20-entry array, using sIncludes and sViewsWithIds to
    // place the included bindings and the views found by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
  }

  private HomeSignedInBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The local field count of 5 matches slots 0 to 4 handled in onFieldChange; the array indices
    // here follow the slot numbers in sIncludes and sViewsWithIds.
    super(bindingComponent, root, 5
      , (android.view.View) bindings[5]
      , (android.widget.Button) bindings[4]
      , (com.facebook.litho.LithoView) bindings[19]
      , (com.facebook.litho.LithoView) bindings[16]
      , (android.view.View) bindings[7]
      , (com.zalmelix.android.databinding.HomeCardButtonsBinding) bindings[12]
      , (android.view.View) bindings[6]
      , (com.zalmelix.android.databinding.HomeCardTrolleyBinding) bindings[10]
      , (android.widget.TextView) bindings[17]
      , (com.zalmelix.android.databinding.HomeCardYourOrdersBinding) bindings[8]
      , (android.widget.FrameLayout) bindings[18]
      , (android.widget.TextView) bindings[3]
      , (android.widget.TextView) bindings[2], (android.widget.LinearLayout) bindings[1]
      );
    // Clears the tag that was used to find this view while the bindings were mapped; the same is
    // done for the other tagged views below.
    this.btnNewHome.setTag(null);

    this.mboundView1 = (com.zalmelix.android.databinding.HomeYourNextShopHeaderBinding) bindings[9];
    this.mboundView11 = (com.zalmelix.android.databinding.HomeCardAreaCBinding) bindings[11];
    this.mboundView12 = (com.zalmelix.android.databinding.HomeSettingsButtonBinding) bindings[13];
    this.mboundView13 = (com.zalmelix.android.databinding.HomeHelpButtonBinding) bindings[14];
    this.mboundView14 = (com.zalmelix.android.databinding.HomeTcButtonBinding) bindings[15];

    // Each included layout that has no public field is also linked here, so it is treated as part
    // of this binding.
    setContainedBinding(this.mboundView1);

    setContainedBinding(this.mboundView11);

    setContainedBinding(this.mboundView12);

    setContainedBinding(this.mboundView13);

    setContainedBinding(this.mboundView14);

    this.homeMessagesCount.setTag(null);
    this.homeMessagesCounter.setTag(null);
    this.mainContent.setTag(null);
    this.mboundView0 = (android.widget.ScrollView) bindings[0];
    this.mboundView0.setTag(null);

    // Stores this binding on the root view so bind can find it again for the same view.
    setRootTag(root);
    // Marks everything dirty so the first executeBindings fills every view.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigning rather than OR-ing is enough because each mask tested in executeBindings
        // (0x72, 0x62, 0x70, 0x60) includes 0x40, so every branch runs.
        mDirtyFlags = 0x40L;
    }
    // Nested bindings are invalidated as well, so they are fully redrawn on the next pass.
    homeCardYourOrders.invalidateAll();

    mboundView1.invalidateAll();

    homeCardTrolley.invalidateAll();
    mboundView11.invalidateAll();
    homeCardButtons.invalidateAll();
    mboundView12.invalidateAll();
    mboundView13.invalidateAll();
    mboundView14.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Reports pending work if this binding has any dirty bit or if any of the eight nested
        // bindings does.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    if (homeCardYourOrders.hasPendingBindings()) {
        return true;
    }

    if (mboundView1.hasPendingBindings()) {
        return true;
    }
    if (homeCardTrolley.hasPendingBindings()) {
        return true;
    }
    if (mboundView11.hasPendingBindings()) {
        return true;
    }
    if (homeCardButtons.hasPendingBindings()) {
        return true;
    }
    if (mboundView12.hasPendingBindings()) {
        return true;
    }
    if (mboundView13.hasPendingBindings()) {
        return true;
    }
    if (mboundView14.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // 20 is the id of the model variable, the same id passed to notifyPropertyChanged; any other
    // id is refused by returning false.
    if (20 == variableId) {
      setModel((com.zalmelix.android.app.home.HomeViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setModel(@Nullable com.zalmelix.android.app.home.HomeViewModel Model) {
    this.mModel = Model;
    synchronized(this) {
        // 0x20 makes every model-dependent branch in executeBindings run again.
        mDirtyFlags |= 0x20L;
    }
    // Lets listeners on this binding know that the bindable model changed, before the rebind is
    // requested.
    notifyPropertyChanged(20);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    // Passes the same owner to all eight nested bindings.
    super.setLifecycleOwner(lifecycleOwner);
    homeCardYourOrders.setLifecycleOwner(lifecycleOwner);

    mboundView1.setLifecycleOwner(lifecycleOwner);
    homeCardTrolley.setLifecycleOwner(lifecycleOwner);
    mboundView11.setLifecycleOwner(lifecycleOwner);
    homeCardButtons.setLifecycleOwner(lifecycleOwner);
    mboundView12.setLifecycleOwner(lifecycleOwner);
    mboundView13.setLifecycleOwner(lifecycleOwner);
    mboundView14.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Each slot sets its own dirty bit; any unknown slot returns false, so no rebind is triggered.
    switch (localFieldId) {
      case 0 :
        return onChangeHomeCardTrolley((com.zalmelix.android.databinding.HomeCardTrolleyBinding) object, fieldId);
      case 1 :
        return onChangeModelMMessagesCount((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
      case 2 :
        return onChangeHomeCardButtons((com.zalmelix.android.databinding.HomeCardButtonsBinding) object, fieldId);
      case 3 :
        return onChangeHomeCardYourOrders((com.zalmelix.android.databinding.HomeCardYourOrdersBinding) object, fieldId);
      case 4 :
        return onChangeModelMMessagesText((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeHomeCardTrolley(com.zalmelix.android.databinding.HomeCardTrolleyBinding HomeCardTrolley, int fieldId) {
    // Only field id 0, the whole-object change, marks the card dirty; other field ids are ignored.
    if (fieldId == 0) {
      synchronized(this) {
          // No mask in executeBindings includes 0x1 (nor 0x4 or 0x8), so this change only leads to
          // the nested bindings running again at the end of the pass.
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeModelMMessagesCount(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMMessagesCount, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeHomeCardButtons(com.zalmelix.android.databinding.HomeCardButtonsBinding HomeCardButtons, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeHomeCardYourOrders(com.zalmelix.android.databinding.HomeCardYourOrdersBinding HomeCardYourOrders, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeModelMMessagesText(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMMessagesText, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // Bits are copied and cleared under lock, so a change that arrives during binding sets fresh
    // bits and causes another pass instead of being lost.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.CharSequence modelMMessagesCountGet = null;
    android.widget.FrameLayout.OnClickListener modelOnClickNewHomeAndroidViewViewOnClickListener = null;
    com.zalmelix.android.app.home.HomeViewModel model = mModel;
    java.lang.CharSequence modelMMessagesTextGet = null;
    android.widget.ImageView.OnClickListener modelOnClickMessagesAndroidViewViewOnClickListener = null;
    boolean modelMMessagesCountGetIsEmpty = false;
    androidx.databinding.ObservableField<java.lang.CharSequence> modelMMessagesCount = null;
    int modelMMessagesCountGetIsEmptyViewGONEViewVISIBLE = 0;
    androidx.databinding.ObservableField<java.lang.CharSequence> modelMMessagesText = null;

    // 0x72 covers a count change, a text change, a new model, or a full invalidation.
    if ((dirtyFlags & 0x72L) != 0) {


        if ((dirtyFlags & 0x62L) != 0) {
                if (model != null) {
                    // read model.mMessagesCount
                    modelMMessagesCount = model.mMessagesCount;
                }
                // Moves the observer in slot 1 to the current count field, or drops it when that
                // is null, so a later set() on the field comes back as bit 0x2.
                updateRegistration(1, modelMMessagesCount);


                if (modelMMessagesCount != null) {
                    // read model.mMessagesCount.get()
                    modelMMessagesCountGet = modelMMessagesCount.get();
                }


                // read TextUtils.isEmpty(model.mMessagesCount.get())
                modelMMessagesCountGetIsEmpty = android.text.TextUtils.isEmpty(modelMMessagesCountGet);
            // The chosen branch is recorded only in the local copy of the bits, which is cleared
            // after this pass.
            if((dirtyFlags & 0x62L) != 0) {
                if(modelMMessagesCountGetIsEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }


                // read TextUtils.isEmpty(model.mMessagesCount.get()) ? View.GONE : View.VISIBLE
                modelMMessagesCountGetIsEmptyViewGONEViewVISIBLE = ((modelMMessagesCountGetIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x70L) != 0) {


                if (model != null) {
                    // read model.mMessagesText
                    modelMMessagesText = model.mMessagesText;
                }
                // Same as slot 1, but for the text field, so its changes come back as bit 0x10.
                updateRegistration(4, modelMMessagesText);


                if (modelMMessagesText != null) {
                    // read model.mMessagesText.get()
                    modelMMessagesTextGet = modelMMessagesText.get();
                }
        }
    }
        // setValue returns null for a null model, so the views get a null click listener and old
        // handlers are removed.
        if ((dirtyFlags & 0x60L) != 0) {

                // read model::onClickNewHome
                modelOnClickNewHomeAndroidViewViewOnClickListener = (((mModelOnClickNewHomeAndroidViewViewOnClickListener == null) ? (mModelOnClickNewHomeAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModelOnClickNewHomeAndroidViewViewOnClickListener).setValue(model));
                // read model::onClickMessages
                modelOnClickMessagesAndroidViewViewOnClickListener = (((mModelOnClickMessagesAndroidViewViewOnClickListener == null) ? (mModelOnClickMessagesAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mModelOnClickMessagesAndroidViewViewOnClickListener).setValue(model));
        }
        if ((dirtyFlags & 0x60L) != 0) {

            this.btnNewHome.setOnClickListener(modelOnClickNewHomeAndroidViewViewOnClickListener);
            // Nested bindings take the model directly on a model change; those without a public
            // field get it through their own fields.
            this.homeCardButtons.setModel(model);
            this.homeMessagesCount.setOnClickListener(modelOnClickMessagesAndroidViewViewOnClickListener);
            this.homeMessagesCounter.setOnClickListener(modelOnClickMessagesAndroidViewViewOnClickListener);
            this.mboundView1.setModel(model);
            this.mboundView11.setModel(model);
            this.mboundView12.setModel(model);
            this.mboundView13.setModel(model);
            this.mboundView14.setModel(model);
        }
        if ((dirtyFlags & 0x70L) != 0) {

            // The count view shows the message text, while its visibility follows the message
            // count below.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeMessagesCount, modelMMessagesTextGet);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            // Both message views are shown or hidden together, depending only on whether the count
            // is empty.
            this.homeMessagesCount.setVisibility(modelMMessagesCountGetIsEmptyViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeMessagesCounter, modelMMessagesCountGet);
            this.homeMessagesCounter.setVisibility(modelMMessagesCountGetIsEmptyViewGONEViewVISIBLE);
        }

      // Nested bindings run on every pass, whatever the bits are; each one uses its own dirty
      // state to decide what to redraw.
      this.executeBindingsOn(this.homeCardYourOrders);

      this.executeBindingsOn(mboundView1);
      this.executeBindingsOn(homeCardTrolley);
      this.executeBindingsOn(mboundView11);
      this.executeBindingsOn(homeCardButtons);
      this.executeBindingsOn(mboundView12);
      this.executeBindingsOn(mboundView13);
      this.executeBindingsOn(mboundView14);

  }
  /**
   * Forwards a click to the model's onClickNewHome; because setValue returns null for a null
   * model, an instance is only installed while it holds a model.
   */
  public static class OnClickListenerImpl implements android.widget.FrameLayout.OnClickListener{
    private com.zalmelix.android.app.home.HomeViewModel value;
    public OnClickListenerImpl setValue(com.zalmelix.android.app.home.HomeViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.onClickNewHome(
      arg0);
    }
  }
  /**
   * Forwards a click to the model's onClickMessages; it is installed only while it holds a
   * non-null model, in the same way as the new-home listener.
   */
  public static class OnClickListenerImpl1 implements android.widget.ImageView.OnClickListener{
    private com.zalmelix.android.app.home.HomeViewModel value;
    public OnClickListenerImpl1 setValue(com.zalmelix.android.app.home.HomeViewModel value) {
      this.value = value;
      return value == null ? null : this;
    }
    @Override
    public void onClick(android.view.View arg0) {
      this.value.onClickMessages(
      arg0);
    }
  }
}
