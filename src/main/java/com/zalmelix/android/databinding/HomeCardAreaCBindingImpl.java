/*
 * Keeps the home card's two alternative rows in step with the model's mIsCNCBannerVisible flag and
 * routes clicks on three views to HomeViewModel handlers. Setters and change callbacks only OR
 * bits into mDirtyFlags under the instance lock and request a rebind. executeBindings later takes
 * those bits, clears them, and uses them to choose which views to update. Bit 0x1 means the
 * observed flag changed, 0x2 means a new model, and 0x4 means rebind everything. Each of the three
 * listener classes is created once per binding and reused, and every rebind points it at the
 * current model.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.R;

public class HomeCardAreaCBindingImpl extends HomeCardAreaCBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only learn_cnc_icon is looked up by id; it lands in slot 5, which the constructor passes
        // to the superclass as the ImageView.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.learn_cnc_icon, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    // variables
    private com.zalmelix.android.databinding.HomeCardAreaCBindingImpl.OnClickListenerImpl mModelOnClickReorderAndroidViewViewOnClickListener;
    private com.zalmelix.android.databinding.HomeCardAreaCBindingImpl.OnClickListenerImpl1 mModelOnClickFavoritesAndroidViewViewOnClickListener;
    private com.zalmelix.android.databinding.HomeCardAreaCBindingImpl.OnClickListenerImpl2 mModelOnClickCNCBannerAndroidViewViewOnClickListener;

    public HomeCardAreaCBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: indexes 0 to 4 hold the bound layouts and text views, and index 5 holds the
        // icon.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private HomeCardAreaCBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 later tracks the model's ObservableBoolean through
        // updateRegistration.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tag has already been used to find this view, so it is reset to null.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Forces a first full bind, so the views reflect the model, or its absence, before
        // anything is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags instead of ORing them in: 0x4 alone is enough to pass both
                // the 0x7 and 0x6 checks in executeBindings.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including a lone 0x1 from the observable.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 20, the same id setModel notifies, is accepted; any other id returns
        // false and changes nothing. A value that is not a HomeViewModel throws ClassCastException
        // here.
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
            // 0x2 passes both the 0x7 and the 0x6 checks, so a new model rebuilds both the
            // visibility and the listeners.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only registered observable; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeModelMIsCNCBannerVisible((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelMIsCNCBannerVisible(androidx.databinding.ObservableBoolean ModelMIsCNCBannerVisible, int fieldId) {
        // Only field id 0 sets bit 0x1; any other id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are read and cleared under the lock, so a change that arrives while the views
        // are updated sets fresh bits for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean modelMIsCNCBannerVisible = null;
        int modelMIsCNCBannerVisibleMboundView1AndroidViewViewGONEMboundView2AndroidViewViewVISIBLE = 0;
        com.zalmelix.android.app.home.HomeViewModel model = mModel;
        boolean modelMIsCNCBannerVisibleViewGONEViewVISIBLE = false;
        com.zalmelix.android.databinding.HomeCardAreaCBindingImpl.OnClickListenerImpl modelOnClickReorderAndroidViewViewOnClickListener = null;
        com.zalmelix.android.databinding.HomeCardAreaCBindingImpl.OnClickListenerImpl1 modelOnClickFavoritesAndroidViewViewOnClickListener = null;
        com.zalmelix.android.databinding.HomeCardAreaCBindingImpl.OnClickListenerImpl2 modelOnClickCNCBannerAndroidViewViewOnClickListener = null;
        int modelMIsCNCBannerVisibleMboundView1AndroidViewViewVISIBLEMboundView2AndroidViewViewGONE = 0;

        if ((dirtyFlags & 0x7L) != 0) {


                // With a null model the observable stays null, so the registration below drops any
                // earlier listener and the flag reads as false.
                if (model != null) {
                    // read model.mIsCNCBannerVisible
                    modelMIsCNCBannerVisible = model.mIsCNCBannerVisible;
                }
                // Re-registering on each pass moves the listener to the current model's
                // observable, so the old flag of a replaced model stops causing rebinds.
                updateRegistration(0, modelMIsCNCBannerVisible);


                // read androidx.databinding.ViewDataBinding.safeUnbox(model.mIsCNCBannerVisible)
                modelMIsCNCBannerVisibleViewGONEViewVISIBLE = androidx.databinding.ViewDataBinding.safeUnbox(modelMIsCNCBannerVisible != null ? modelMIsCNCBannerVisible.get() : false);
            if((dirtyFlags & 0x7L) != 0) {
                if(modelMIsCNCBannerVisibleViewGONEViewVISIBLE) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }


                // read androidx.databinding.ViewDataBinding.safeUnbox(model.mIsCNCBannerVisible) ? View.GONE : View.VISIBLE
                modelMIsCNCBannerVisibleMboundView1AndroidViewViewGONEMboundView2AndroidViewViewVISIBLE = ((modelMIsCNCBannerVisibleViewGONEViewVISIBLE) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                // read androidx.databinding.ViewDataBinding.safeUnbox(model.mIsCNCBannerVisible) ? View.VISIBLE : View.GONE
                modelMIsCNCBannerVisibleMboundView1AndroidViewViewVISIBLEMboundView2AndroidViewViewGONE = ((modelMIsCNCBannerVisibleViewGONEViewVISIBLE) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Listeners depend only on the model, so a flag change alone (0x1) skips this block and
        // keeps the current listeners.
        if ((dirtyFlags & 0x6L) != 0) {

                // Each listener object is created on first use and then reused, and setValue
                // points it at the current model. With a null model all three locals stay null, so
                // the setters below clear the click listeners.
                if (model != null) {
                    // read model::onClickReorder
                    modelOnClickReorderAndroidViewViewOnClickListener = (((mModelOnClickReorderAndroidViewViewOnClickListener == null) ? (mModelOnClickReorderAndroidViewViewOnClickListener = new com.zalmelix.android.databinding.HomeCardAreaCBindingImpl.OnClickListenerImpl()) : mModelOnClickReorderAndroidViewViewOnClickListener).setValue(model));
                    // read model::onClickFavorites
                    modelOnClickFavoritesAndroidViewViewOnClickListener = (((mModelOnClickFavoritesAndroidViewViewOnClickListener == null) ? (mModelOnClickFavoritesAndroidViewViewOnClickListener = new com.zalmelix.android.databinding.HomeCardAreaCBindingImpl.OnClickListenerImpl1()) : mModelOnClickFavoritesAndroidViewViewOnClickListener).setValue(model));
                    // read model::onClickCNCBanner
                    modelOnClickCNCBannerAndroidViewViewOnClickListener = (((mModelOnClickCNCBannerAndroidViewViewOnClickListener == null) ? (mModelOnClickCNCBannerAndroidViewViewOnClickListener = new com.zalmelix.android.databinding.HomeCardAreaCBindingImpl.OnClickListenerImpl2()) : mModelOnClickCNCBannerAndroidViewViewOnClickListener).setValue(model));
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // mboundView1 calls onClickCNCBanner, mboundView3 calls onClickFavorites, and
            // mboundView4 calls onClickReorder.
            this.mboundView1.setOnClickListener(modelOnClickCNCBannerAndroidViewViewOnClickListener);
            this.mboundView3.setOnClickListener(modelOnClickFavoritesAndroidViewViewOnClickListener);
            this.mboundView4.setOnClickListener(modelOnClickReorderAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Example: a true flag gives mboundView1 VISIBLE and mboundView2 GONE; a false flag,
            // or no model, gives the reverse, so exactly one of the two rows shows.
            this.mboundView1.setVisibility(modelMIsCNCBannerVisibleMboundView1AndroidViewViewVISIBLEMboundView2AndroidViewViewGONE);
            this.mboundView2.setVisibility(modelMIsCNCBannerVisibleMboundView1AndroidViewViewGONEMboundView2AndroidViewViewVISIBLE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.home.HomeViewModel value;
        /**
         * Returns null for a null model, so the view gets no listener at all rather than one that
         * would dereference null on a click.
         */
        public OnClickListenerImpl setValue(com.zalmelix.android.app.home.HomeViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Reads value when the click happens, so it follows whichever model the last rebind
            // stored.
            this.value.onClickReorder(arg0);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.home.HomeViewModel value;
        public OnClickListenerImpl1 setValue(com.zalmelix.android.app.home.HomeViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickFavorites(arg0);
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.home.HomeViewModel value;
        public OnClickListenerImpl2 setValue(com.zalmelix.android.app.home.HomeViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickCNCBanner(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
