/*
 * Implements the home_anonymous binding for a view tree whose five included layouts all sit under
 * one LinearLayout. The constructor maps the tree into slots, stores the views and included
 * bindings, and schedules a first bind. A dirty mask, guarded by synchronizing on this binding,
 * records what changed; setModel and invalidateAll set bits, and executeBindings reads and clears
 * them. It then pushes the model into the new-home button's listener and into every include before
 * running their bindings.
 */
package com.zalmelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.zalmelix.android.R;
import com.zalmelix.android.app.home.HomeViewModel;
import com.facebook.litho.LithoView;

public class HomeAnonymousBindingImpl extends HomeAnonymousBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 1, mainContent, hosts the five includes, which land in slots 4 to 8 in the order
        // given; the count of 11 covers slots 0 to 10.
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(1, 
            new String[] {"home_card_sign_in", "home_card_buttons", "home_settings_button", "home_help_button", "home_tc_button"},
            new int[] {4, 5, 6, 7, 8},
            new int[] {R.layout.home_card_sign_in, R.layout.home_card_buttons,
                R.layout.home_settings_button, R.layout.home_help_button,
                R.layout.home_tc_button});
        // Id-only views get fixed slots for mapBindings to fill: banners 3, top section 9, bottom
        // section 10.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.banners, 3);
        sViewsWithIds.put(R.id.dynamic_top_section, 9);
        sViewsWithIds.put(R.id.dynamic_bottom_section, 10);
    }
    // views
    @NonNull
    private final ScrollView mboundView0;
    @Nullable
    private final HomeSettingsButtonBinding mboundView1;
    @Nullable
    private final HomeHelpButtonBinding mboundView11;
    @Nullable
    private final HomeTcButtonBinding mboundView12;
    // listeners
    private OnClickListenerImpl mModelOnClickNewHomeAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public HomeAnonymousBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private HomeAnonymousBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of watched local fields, matching the two cases in onFieldChange;
        // these slot indices must agree with sIncludes and sViewsWithIds.
        super(bindingComponent, root, 2
            , (View) bindings[3]
            , (Button) bindings[2]
            , (LithoView) bindings[10]
            , (LithoView) bindings[9]
            , (HomeCardButtonsBinding) bindings[5]
            , (HomeCardSignInBinding) bindings[4]
            , (LinearLayout) bindings[1]
            );
        this.btnNewHome.setTag(null);
        this.mainContent.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (HomeSettingsButtonBinding) bindings[6];
        setContainedBinding(this.mboundView1);
        this.mboundView11 = (HomeHelpButtonBinding) bindings[7];
        setContainedBinding(this.mboundView11);
        this.mboundView12 = (HomeTcButtonBinding) bindings[8];
        setContainedBinding(this.mboundView12);
        // Ties this binding to the root view; the invalidateAll that follows defers the first bind
        // instead of binding inside the constructor.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing drops the other pending bits; 0x8 alone suffices
                // because executeBindings treats it like a new model.
                mDirtyFlags = 0x8L;
        }
        loginForm.invalidateAll();
        homeCardButtons.invalidateAll();
        mboundView1.invalidateAll();
        mboundView11.invalidateAll();
        mboundView12.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A pending bit on this binding or on any of the five includes counts, so the result
            // is false only when all six are clean.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (loginForm.hasPendingBindings()) {
            return true;
        }
        if (homeCardButtons.hasPendingBindings()) {
            return true;
        }
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        if (mboundView12.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the id that setModel notifies with is accepted; any other id returns false, and a
        // value of the wrong type fails the cast.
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
        this.mModel = Model;
        // Example: with 0x1 already pending the mask becomes 0x5, and 0x5 & 0xc is non-zero, so
        // the next pass rewires the listener and the child models.
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        loginForm.setLifecycleOwner(lifecycleOwner);
        homeCardButtons.setLifecycleOwner(lifecycleOwner);
        mboundView1.setLifecycleOwner(lifecycleOwner);
        mboundView11.setLifecycleOwner(lifecycleOwner);
        mboundView12.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is homeCardButtons and 1 is loginForm; only their field 0 sets a bit, and
        // returning true asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeHomeCardButtons((HomeCardButtonsBinding) object, fieldId);
            case 1 :
                return onChangeLoginForm((HomeCardSignInBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHomeCardButtons(HomeCardButtonsBinding HomeCardButtons, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    private boolean onChangeLoginForm(HomeCardSignInBinding LoginForm, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means changes made while views update set fresh
            // bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener modelOnClickNewHomeAndroidViewViewOnClickListener = null;
        com.zalmelix.android.app.home.HomeViewModel model = mModel;

        // 0xc tests the new-model and invalidation bits; a change reported only by an include (0x1
        // or 0x2) skips this and just reruns the includes below.
        if ((dirtyFlags & 0xcL) != 0) {



                // One listener object is created lazily and reused, with setValue repointing it at
                // the model; with no model the local stays null and the button's handler is
                // cleared.
                if (model != null) {
                    // read model::onClickNewHome(android.view.View)
                    modelOnClickNewHomeAndroidViewViewOnClickListener = (((mModelOnClickNewHomeAndroidViewViewOnClickListener == null) ? (mModelOnClickNewHomeAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModelOnClickNewHomeAndroidViewViewOnClickListener).setValue(model));
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.btnNewHome.setOnClickListener(modelOnClickNewHomeAndroidViewViewOnClickListener);
            this.homeCardButtons.setModel(model);
            this.loginForm.setModel(model);
            this.mboundView1.setModel(model);
            this.mboundView11.setModel(model);
            this.mboundView12.setModel(model);
        }
        executeBindingsOn(loginForm);
        executeBindingsOn(homeCardButtons);
        executeBindingsOn(mboundView1);
        executeBindingsOn(mboundView11);
        executeBindingsOn(mboundView12);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private HomeViewModel value;
        public OnClickListenerImpl setValue(HomeViewModel value) {
            this.value = value;
            // Null in, null out, so the result can go straight to setOnClickListener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onClickNewHome(arg0);
        }
    }
}
