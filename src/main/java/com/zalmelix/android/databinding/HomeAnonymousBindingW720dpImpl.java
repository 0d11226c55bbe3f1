/*
 * Implements the same home_anonymous binding for an arrangement whose includes are split across
 * three containers: the buttons card under mainContent, the sign-in card under a second
 * LinearLayout, and the settings, help and home_tc_button layouts under a third. Apart from slot
 * numbers and the two extra containers, its flow matches the single-container implementation:
 * setters and invalidateAll mark bits in a synchronized dirty mask, and executeBindings clears it,
 * rewires the new-home listener and hands the model to all five includes.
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

public class HomeAnonymousBindingW720dpImpl extends HomeAnonymousBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Thirteen slots, 0 to 12: slot 1 hosts the buttons card in slot 7, slot 3 the sign-in
        // card in slot 6, and slot 4 the three small buttons in slots 8 to 10.
        sIncludes = new ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(1, 
            new String[] {"home_card_buttons"},
            new int[] {7},
            new int[] {R.layout.home_card_buttons});
        sIncludes.setIncludes(3, 
            new String[] {"home_card_sign_in"},
            new int[] {6},
            new int[] {R.layout.home_card_sign_in});
        sIncludes.setIncludes(4, 
            new String[] {"home_settings_button", "home_help_button", "home_tc_button"},
            new int[] {8, 9, 10},
            new int[] {R.layout.home_settings_button, R.layout.home_help_button,
                R.layout.home_tc_button});
        // Banners and the two Litho sections take slots 5, 11 and 12, after all the includes.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.banners, 5);
        sViewsWithIds.put(R.id.dynamic_top_section, 11);
        sViewsWithIds.put(R.id.dynamic_bottom_section, 12);
    }
    // views
    @NonNull
    private final ScrollView mboundView0;
    /**
     * The two extra containers have no expressions bound; their only use here is clearing their
     * tags.
     */
    @NonNull
    private final LinearLayout mboundView3;
    @NonNull
    private final LinearLayout mboundView4;
    @Nullable
    private final HomeSettingsButtonBinding mboundView41;
    @Nullable
    private final HomeHelpButtonBinding mboundView42;
    @Nullable
    private final HomeTcButtonBinding mboundView43;
    // listeners
    private OnClickListenerImpl mModelOnClickNewHomeAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public HomeAnonymousBindingW720dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private HomeAnonymousBindingW720dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order differs from the single-container variant (banners 5, sections 12 and 11,
        // buttons 7, sign-in 6), so edits to sIncludes or sViewsWithIds must be mirrored here.
        super(bindingComponent, root, 2
            , (View) bindings[5]
            , (Button) bindings[2]
            , (LithoView) bindings[12]
            , (LithoView) bindings[11]
            , (HomeCardButtonsBinding) bindings[7]
            , (HomeCardSignInBinding) bindings[6]
            , (LinearLayout) bindings[1]
            );
        this.btnNewHome.setTag(null);
        this.mainContent.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView41 = (HomeSettingsButtonBinding) bindings[8];
        setContainedBinding(this.mboundView41);
        this.mboundView42 = (HomeHelpButtonBinding) bindings[9];
        setContainedBinding(this.mboundView42);
        this.mboundView43 = (HomeTcButtonBinding) bindings[10];
        setContainedBinding(this.mboundView43);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the mask, and since executeBindings tests 0x8 together with 0x4, this
                // one bit triggers a full rebind; each include is invalidated on its own.
                mDirtyFlags = 0x8L;
        }
        loginForm.invalidateAll();
        homeCardButtons.invalidateAll();
        mboundView41.invalidateAll();
        mboundView42.invalidateAll();
        mboundView43.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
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
        if (mboundView41.hasPendingBindings()) {
            return true;
        }
        if (mboundView42.hasPendingBindings()) {
            return true;
        }
        if (mboundView43.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id is rejected with false; a value that is not a HomeViewModel throws
        // ClassCastException.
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
        synchronized(this) {
            // The bit is set under the lock before the rebind request, so any pass that starts
            // afterwards sees it.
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
        mboundView41.setLifecycleOwner(lifecycleOwner);
        mboundView42.setLifecycleOwner(lifecycleOwner);
        mboundView43.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Cases 0 and 1 match the two local fields declared in the constructor; unknown ids, or
        // any fieldId other than 0, return false.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.view.View.OnClickListener modelOnClickNewHomeAndroidViewViewOnClickListener = null;
        com.zalmelix.android.app.home.HomeViewModel model = mModel;

        // Example: after invalidateAll the mask is 0x8 and 0x8 & 0xc = 0x8, so this runs; after
        // only a sign-in change it is 0x2 and 0x2 & 0xc = 0, so the listener and child models stay
        // as they are.
        if ((dirtyFlags & 0xcL) != 0) {



                // The cached listener is reused across passes; with no model the local stays null,
                // so setOnClickListener below removes any earlier handler.
                if (model != null) {
                    // read model::onClickNewHome(android.view.View)
                    modelOnClickNewHomeAndroidViewViewOnClickListener = (((mModelOnClickNewHomeAndroidViewViewOnClickListener == null) ? (mModelOnClickNewHomeAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModelOnClickNewHomeAndroidViewViewOnClickListener).setValue(model));
                }
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.btnNewHome.setOnClickListener(modelOnClickNewHomeAndroidViewViewOnClickListener);
            this.homeCardButtons.setModel(model);
            this.loginForm.setModel(model);
            this.mboundView41.setModel(model);
            this.mboundView42.setModel(model);
            this.mboundView43.setModel(model);
        }
        // Runs each include's pending bindings now, after its model has been set in the same pass.
        executeBindingsOn(loginForm);
        executeBindingsOn(homeCardButtons);
        executeBindingsOn(mboundView41);
        executeBindingsOn(mboundView42);
        executeBindingsOn(mboundView43);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private HomeViewModel value;
        public OnClickListenerImpl setValue(HomeViewModel value) {
            this.value = value;
            // A null model yields no listener, so the button is never given a listener whose click
            // would call through a null model.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            value.onClickNewHome(arg0);
        }
    }
}
