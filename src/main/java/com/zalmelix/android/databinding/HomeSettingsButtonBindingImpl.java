/*
 * Wires the settings TextView's click to the model's onClickSettings. setModel sets bit 0x1 and
 * requests a rebind. executeBindings then updates one reused listener with the current model and
 * installs it on the button; with a null model, the button's listener is cleared. Bit 0x2 is a
 * full refresh, and no observable fields are tracked.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HomeSettingsButtonBindingImpl extends HomeSettingsButtonBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.TextView mSettingsButton;
    // listeners
    @Nullable
    private OnClickListenerImpl mOnClickSettingsListener;

    public HomeSettingsButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A single view slot: the root TextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }
    private HomeSettingsButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because the layout reads no observables.
        super(bindingComponent, root, 0
            );
        this.mSettingsButton = (android.widget.TextView) bindings[0];
        this.mSettingsButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-refresh bit, covered by the 0x3 mask.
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
        // 20 is the model variable id; any other id leaves this binding unchanged and returns
        // false.
        if (20 == variableId) {
            setModel((com.zalmelix.android.app.home.HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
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
        // The empty switch means no field change ever triggers a rebind here.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are read and zeroed under the lock, so a setModel during the pass is kept for the
        // next one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.app.home.HomeViewModel model = mModel;
        android.view.View.OnClickListener modelOnClickSettingsComAsdaAndroidAppHomeHomeViewModelOnClickSettingsAndroidViewViewAndroidViewOnClickListenerNull = null;

        // Either input bit causes the listener to be rebuilt for the current model.
        if ((dirtyFlags & 0x3L) != 0) {



                // One listener instance is kept and retargeted; with a null model, setValue yields
                // null and the click handler is removed.
                if (model != null) {
                    // read (model::onClickSettings)
                    modelOnClickSettingsComAsdaAndroidAppHomeHomeViewModelOnClickSettingsAndroidViewViewAndroidViewOnClickListenerNull = ((mOnClickSettingsListener == null) ? (mOnClickSettingsListener = new OnClickListenerImpl()) : mOnClickSettingsListener).setValue(model);
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // A null listener is set too, so a handler from an earlier model does not linger.
            this.mSettingsButton.setOnClickListener(modelOnClickSettingsComAsdaAndroidAppHomeHomeViewModelOnClickSettingsAndroidViewViewAndroidViewOnClickListenerNull);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.home.HomeViewModel value;
        public OnClickListenerImpl setValue(com.zalmelix.android.app.home.HomeViewModel value) {
            // The field is updated even for null, and a null model returns null so the button gets
            // no listener.
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model's settings handler.
            this.value.onClickSettings(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
