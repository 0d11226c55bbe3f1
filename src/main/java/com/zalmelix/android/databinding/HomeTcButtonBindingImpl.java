/*
 * Binds the single TextView of home_tc_button to a HomeViewModel, so that clicks on it call the
 * model's onClickTC. setModel sets bit 0x1 and invalidateAll sets 0x2. executeBindings clears the
 * flags and, when either bit is set, attaches a reused listener holder that points at the model,
 * or removes the listener if the model is null. No observable fields are registered, so
 * onFieldChange never reports a change.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.app.home.HomeViewModel;

public class HomeTcButtonBindingImpl extends HomeTcButtonBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no included layouts and no views reached only by id, so both tables are
        // null.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.TextView mboundView0;
    // variables
    private HomeTcButtonBindingImpl.OnClickListenerImpl mModelOnClickTCAndroidViewViewOnClickListener;

    public HomeTcButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // One binding slot: slot 0 is the root TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private HomeTcButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed objects, matching the empty switch in onFieldChange.
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit; both it and the model bit fall under the 0x3 mask in
                // executeBindings.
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
        // 20 is the model's variable id, the same id setModel reports through
        // notifyPropertyChanged. Other ids return false.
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
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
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
        HomeViewModel Model = mModel;
        HomeTcButtonBindingImpl.OnClickListenerImpl modelOnClickTCAndroidViewViewOnClickListener = null;

        // Example: setModel(null) sets 0x1, and 0x1 & 0x3 is nonzero. The Model check then fails,
        // so the listener local stays null and the click handler is removed below.
        if ((dirtyFlags & 0x3L) != 0) {



                if (Model != null) {
                    // read Model::onClickTC
                    modelOnClickTCAndroidViewViewOnClickListener = (((mModelOnClickTCAndroidViewViewOnClickListener == null) ? (mModelOnClickTCAndroidViewViewOnClickListener = new HomeTcButtonBindingImpl.OnClickListenerImpl()) : mModelOnClickTCAndroidViewViewOnClickListener).setValue(Model));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView0.setOnClickListener(modelOnClickTCAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private HomeViewModel value;
        /**
         * Returns null for a null model, so no holder without a model is attached to the view.
         */
        public HomeTcButtonBindingImpl.OnClickListenerImpl setValue(HomeViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the click, with the clicked view, to the model's onClickTC.
            this.value.onClickTC(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
