/*
 * Binds the signed-in home screen layout for this 720dp-wide variant to a HomeViewModel. The
 * constructor maps 22 view slots, keeps the seven included card and button bindings, and marks
 * everything dirty. setModel, and changes in the model's three ObservableFields (next shop title,
 * messages count, messages text), set bits in mDirtyFlags. executeBindings later reads those bits
 * to decide which views to refresh. Click listeners are holder objects that forward to the model
 * and are reused across passes. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each pass their work on to all seven included bindings.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.app.home.HomeViewModel;

public class HomeSignedInBindingW720dpImpl extends HomeSignedInBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized for the 22 binding slots that mapBindings fills. Each setIncludes call names the
        // included layouts inside a parent slot and the slots their bindings occupy. For example,
        // the view in slot 1 holds home_card_your_orders in slot 12 and home_card_buttons in slot
        // 15.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(1, 
            new String[] {"home_card_your_orders", "home_card_buttons"},
            new int[] {12, 15},
            new int[] {com.zalmelix.android.R.layout.home_card_your_orders,
                com.zalmelix.android.R.layout.home_card_buttons});
        sIncludes.setIncludes(5, 
            new String[] {"home_card_trolley", "home_card_area_c"},
            new int[] {13, 14},
            new int[] {com.zalmelix.android.R.layout.home_card_trolley,
                com.zalmelix.android.R.layout.home_card_area_c});
        sIncludes.setIncludes(9, 
            new String[] {"home_settings_button", "home_help_button", "home_tc_button"},
            new int[] {16, 17, 18},
            new int[] {com.zalmelix.android.R.layout.home_settings_button, com.zalmelix.android.R.layout.home_help_button,
                com.zalmelix.android.R.layout.home_tc_button});
        // Views that are reached only by resource id, not by any binding expression, get slots
        // here: banners in 10, frequently_bought_container in 11, and the two dynamic sections and
        // the welcome card in 19 to 21.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zalmelix.android.R.id.banners, 10);
        sViewsWithIds.put(com.zalmelix.android.R.id.frequently_bought_container, 11);
        sViewsWithIds.put(com.zalmelix.android.R.id.dynamic_top_section, 19);
        sViewsWithIds.put(com.zalmelix.android.R.id.home_card_welcome, 20);
        sViewsWithIds.put(com.zalmelix.android.R.id.dynamic_bottom_section, 21);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.LinearLayout mboundView5;
    @Nullable
    private final com.zalmelix.android.databinding.HomeCardAreaCBinding mboundView51;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    @Nullable
    private final com.zalmelix.android.databinding.HomeSettingsButtonBinding mboundView91;
    @Nullable
    private final com.zalmelix.android.databinding.HomeHelpButtonBinding mboundView92;
    @Nullable
    private final com.zalmelix.android.databinding.HomeTcButtonBinding mboundView93;
    // variables
    private HomeSignedInBindingW720dpImpl.OnClickListenerImpl mModelOnClickNewHomeAndroidViewViewOnClickListener;
    /**
     * Both listener holders are created in executeBindings the first time a non-null model is
     * bound, and are reused after that, so a rebind only repoints them at the current model.
     */
    private HomeSignedInBindingW720dpImpl.OnClickListenerImpl1 mModelOnClickMessagesAndroidViewViewOnClickListener;

    public HomeSignedInBindingW720dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns an array of 22 entries indexed by
        // binding slot, using the two tables built in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private HomeSignedInBindingW720dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 6 is the number of locally observed objects and matches localFieldId cases 0 to 5 in
        // onFieldChange. The other arguments hand slot entries to the base class, with null for
        // the one base field that has no view in this variant.
        super(bindingComponent, root, 6
            , (android.view.View) bindings[10]
            , (android.widget.Button) bindings[3]
            , (com.facebook.litho.LithoView) bindings[21]
            , (com.facebook.litho.LithoView) bindings[19]
            , (android.view.View) bindings[11]
            , (com.zalmelix.android.databinding.HomeCardButtonsBinding) bindings[15]
            , null
            , (com.zalmelix.android.databinding.HomeCardTrolleyBinding) bindings[13]
            , (android.widget.TextView) bindings[20]
            , (com.zalmelix.android.databinding.HomeCardYourOrdersBinding) bindings[12]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[1]
            );
        // Clears the tags that mapBindings used to locate each view.
        this.btnNewHome.setTag(null);
        this.homeExpressBanner.setTag(null);
        this.homeMessagesCount.setTag(null);
        this.homeMessagesCounter.setTag(null);
        this.mainContent.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView51 = (com.zalmelix.android.databinding.HomeCardAreaCBinding) bindings[14];
        // Registers the included binding as a child of this one, so its rebind requests are routed
        // through this binding.
        setContainedBinding(this.mboundView51);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.mboundView91 = (com.zalmelix.android.databinding.HomeSettingsButtonBinding) bindings[16];
        setContainedBinding(this.mboundView91);
        this.mboundView92 = (com.zalmelix.android.databinding.HomeHelpButtonBinding) bindings[17];
        setContainedBinding(this.mboundView92);
        this.mboundView93 = (com.zalmelix.android.databinding.HomeTcButtonBinding) bindings[18];
        setContainedBinding(this.mboundView93);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // Schedules a first full pass, so every view is set even before any model arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x80 is part of every mask that executeBindings tests (0xe6, 0xc2, 0xc4, 0xc0,
                // 0xe0), so this one bit forces every view update on the next pass.
                mDirtyFlags = 0x80L;
        }
        // The included bindings keep their own dirty state apart from these flags, so each one is
        // invalidated separately.
        homeCardYourOrders.invalidateAll();
        homeCardTrolley.invalidateAll();
        mboundView51.invalidateAll();
        homeCardButtons.invalidateAll();
        mboundView91.invalidateAll();
        mboundView92.invalidateAll();
        mboundView93.invalidateAll();
        // Only requests a pass; the views change when executeBindings later runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Checks this binding's own flags first, then each included binding in turn, and
            // returns true as soon as any of them has work pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (homeCardYourOrders.hasPendingBindings()) {
            return true;
        }
        if (homeCardTrolley.hasPendingBindings()) {
            return true;
        }
        if (mboundView51.hasPendingBindings()) {
            return true;
        }
        if (homeCardButtons.hasPendingBindings()) {
            return true;
        }
        if (mboundView91.hasPendingBindings()) {
            return true;
        }
        if (mboundView92.hasPendingBindings()) {
            return true;
        }
        if (mboundView93.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 20 is the model's variable id, the same id that setModel reports through
        // notifyPropertyChanged. Any other id returns false, telling the caller this binding has
        // no such variable. A value of the wrong type throws ClassCastException at the cast.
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
            // 0x40 is part of every executeBindings mask, so a new model, including null,
            // refreshes all bound views and the models of the included bindings.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passed to every included binding so they observe with the same owner as this one.
        super.setLifecycleOwner(lifecycleOwner);
        homeCardYourOrders.setLifecycleOwner(lifecycleOwner);
        homeCardTrolley.setLifecycleOwner(lifecycleOwner);
        mboundView51.setLifecycleOwner(lifecycleOwner);
        homeCardButtons.setLifecycleOwner(lifecycleOwner);
        mboundView91.setLifecycleOwner(lifecycleOwner);
        mboundView92.setLifecycleOwner(lifecycleOwner);
        mboundView93.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId says which observed object fired. Ids 1, 2 and 5 are the ObservableFields
        // registered in executeBindings, and 0, 3 and 4 are included bindings. Each handler sets
        // only its own flag bit.
        switch (localFieldId) {
            case 0 :
                return onChangeHomeCardTrolley((com.zalmelix.android.databinding.HomeCardTrolleyBinding) object, fieldId);
            case 1 :
                return onChangeModelMNextShopTitle((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 2 :
                return onChangeModelMMessagesCount((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 3 :
                return onChangeHomeCardButtons((com.zalmelix.android.databinding.HomeCardButtonsBinding) object, fieldId);
            case 4 :
                return onChangeHomeCardYourOrders((com.zalmelix.android.databinding.HomeCardYourOrdersBinding) object, fieldId);
            case 5 :
                return onChangeModelMMessagesText((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHomeCardTrolley(com.zalmelix.android.databinding.HomeCardTrolleyBinding HomeCardTrolley, int fieldId) {
        // Only field id 0, which means a change of the whole object, sets the flag. A change
        // reported for a single property id returns false and leaves the flags unchanged.
        if (fieldId == 0) {
            synchronized(this) {
                    // 0x1 is in none of the masks that executeBindings tests, so it marks the
                    // binding pending without changing any of its own views; the same holds for
                    // 0x8 and 0x10.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMNextShopTitle(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMNextShopTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMMessagesCount(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMMessagesCount, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Example: a new count such as "3" sets 0x4. That bit matches 0xc4 but not
                    // 0xc2 or 0xe0, so the next pass updates only the counter text and the
                    // visibility of the two message views.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomeCardButtons(com.zalmelix.android.databinding.HomeCardButtonsBinding HomeCardButtons, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomeCardYourOrders(com.zalmelix.android.databinding.HomeCardYourOrdersBinding HomeCardYourOrders, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMMessagesText(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMMessagesText, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a change that arrives while views are
        // being set raises fresh bits for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads the model once. With a null model, every local below keeps its null, false or 0
        // default, and those defaults are written to the views.
        HomeViewModel Model = mModel;
        java.lang.CharSequence modelMessagesText = null;
        java.lang.CharSequence modelMNextShopTitleGet = null;
        java.lang.CharSequence modelMessagesCountGet = null;
        androidx.databinding.ObservableField<java.lang.CharSequence> modelMMessagesText = null;
        androidx.databinding.ObservableField<java.lang.CharSequence> modelMNextShopTitle = null;
        androidx.databinding.ObservableField<java.lang.CharSequence> modelMessagesCount = null;
        boolean modelMessagesCountGetIsEmpty = false;
        HomeSignedInBindingW720dpImpl.OnClickListenerImpl modelOnClickNewHomeAndroidViewViewOnClickListener = null;
        HomeSignedInBindingW720dpImpl.OnClickListenerImpl1 modelOnClickMessagesAndroidViewViewOnClickListener = null;
        int modelMessagesCountViewGONEModelMessagesCountViewVISIBLE = 0;

        // Skips all model reads when only the included-binding bits (0x1, 0x8, 0x10) are set,
        // since none of this binding's own views depend on them.
        if ((dirtyFlags & 0xe6L) != 0) {

            if ((dirtyFlags & 0xc2L) != 0) {

                if (Model != null) {
                    // read model.mNextShopTitle
                    modelMNextShopTitle = Model.mNextShopTitle;
                }
                // Points the observer for slot 1 at the current field object, so after a model
                // swap the old model's field is no longer watched. A null field drops the
                // registration.
                updateRegistration(1, modelMNextShopTitle);

                if (modelMNextShopTitle != null) {
                    // read model.mNextShopTitle.get()
                    modelMNextShopTitleGet = modelMNextShopTitle.get();
                }
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                if (Model != null) {
                    // read model.mMessagesCount
                    modelMessagesCount = Model.mMessagesCount;
                }
                updateRegistration(2, modelMessagesCount);

                if (modelMessagesCount != null) {
                    // read model.mMessagesCount.get()
                    modelMessagesCountGet = modelMessagesCount.get();
                }

                // Example: a count of null or "" gives true and View.GONE below, while "3" gives
                // false and View.VISIBLE.
                modelMessagesCountGetIsEmpty = android.text.TextUtils.isEmpty(modelMessagesCountGet);
                if ((dirtyFlags & 0xc4L) != 0) {
                    if (modelMessagesCountGetIsEmpty) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }

                // the message views are hidden while there is no count
                modelMessagesCountViewGONEModelMessagesCountViewVISIBLE = ((modelMessagesCountGetIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0xc0L) != 0) {

                // Without a model the listener locals stay null, so the setOnClickListener calls
                // below remove any earlier click handler.
                if (Model != null) {
                    // read Model::onClickNewHome
                    modelOnClickNewHomeAndroidViewViewOnClickListener = (((mModelOnClickNewHomeAndroidViewViewOnClickListener == null) ? (mModelOnClickNewHomeAndroidViewViewOnClickListener = new HomeSignedInBindingW720dpImpl.OnClickListenerImpl()) : mModelOnClickNewHomeAndroidViewViewOnClickListener).setValue(Model));
                    // read Model::onClickMessages
                    modelOnClickMessagesAndroidViewViewOnClickListener = (((mModelOnClickMessagesAndroidViewViewOnClickListener == null) ? (mModelOnClickMessagesAndroidViewViewOnClickListener = new HomeSignedInBindingW720dpImpl.OnClickListenerImpl1()) : mModelOnClickMessagesAndroidViewViewOnClickListener).setValue(Model));
                }
            }
            if ((dirtyFlags & 0xe0L) != 0) {

                if (Model != null) {
                    // read model.mMessagesText
                    modelMMessagesText = Model.mMessagesText;
                }
                updateRegistration(5, modelMMessagesText);

                if (modelMMessagesText != null) {
                    // read model.mMessagesText.get()
                    modelMessagesText = modelMMessagesText.get();
                }
            }
        }
        // Model-wide updates: the listeners, and the model handed to five of the included
        // bindings. homeCardYourOrders and homeCardTrolley are not given the model here.
        if ((dirtyFlags & 0xc0L) != 0) {

            this.btnNewHome.setOnClickListener(modelOnClickNewHomeAndroidViewViewOnClickListener);
            this.homeCardButtons.setModel(Model);
            this.homeMessagesCount.setOnClickListener(modelOnClickMessagesAndroidViewViewOnClickListener);
            this.homeMessagesCounter.setOnClickListener(modelOnClickMessagesAndroidViewViewOnClickListener);
            this.mboundView51.setModel(Model);
            this.mboundView91.setModel(Model);
            this.mboundView92.setModel(Model);
            this.mboundView93.setModel(Model);
        }
        if ((dirtyFlags & 0xe0L) != 0) {

            // homeMessagesCount shows the messages text, while the count itself goes to
            // homeMessagesCounter below.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeMessagesCount, modelMessagesText);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            // Both message views share the one visibility value derived from the count.
            this.homeMessagesCount.setVisibility(modelMessagesCountViewGONEModelMessagesCountViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.homeMessagesCounter, modelMessagesCountGet);
            this.homeMessagesCounter.setVisibility(modelMessagesCountViewGONEModelMessagesCountViewVISIBLE);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, modelMNextShopTitleGet);
        }
        // The included bindings run after this binding's own updates, so the models handed to them
        // above are applied in the same pass.
        executeBindingsOn(homeCardYourOrders);
        executeBindingsOn(homeCardTrolley);
        executeBindingsOn(mboundView51);
        executeBindingsOn(homeCardButtons);
        executeBindingsOn(mboundView91);
        executeBindingsOn(mboundView92);
        executeBindingsOn(mboundView93);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private HomeViewModel value;
        /**
         * Repoints the shared holder at the given model. It returns null for a null model, so the
         * caller clears the view's listener instead of attaching a holder that has no model to
         * call.
         */
        public HomeSignedInBindingW720dpImpl.OnClickListenerImpl setValue(HomeViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards each click, with the clicked view, to the model's onClickNewHome.
            this.value.onClickNewHome(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private HomeViewModel value;
        public HomeSignedInBindingW720dpImpl.OnClickListenerImpl1 setValue(HomeViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards to onClickMessages; the same holder serves both message views.
            this.value.onClickMessages(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): homeCardTrolley
        flag 1 (0x2L): model.nextShopTitle
        flag 2 (0x4L): model.messagesCount
        flag 3 (0x8L): homeCardButtons
        flag 4 (0x10L): homeCardYourOrders
        flag 5 (0x20L): model.messagesText
        flag 6 (0x40L): model
        flag 7 (0x80L): null
        flag 8 (0x100L): model.messagesCount not empty
        flag 9 (0x200L): model.messagesCount empty
    flag mapping end*/
}
