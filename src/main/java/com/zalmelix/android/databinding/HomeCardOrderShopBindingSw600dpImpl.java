/*
 * Binds an OrderShopModel to the alternate order-shop card layout, sending clicks on the root
 * RelativeLayout and on the shop button to the model's onClickShop. This variant supplies rule,
 * hcShopSubHeaderEnd and shop to the base class but passes null for wismoBanner. setModel sets bit
 * 0x1 and invalidateAll sets bit 0x2, and either one makes executeBindings re-create the listener
 * and attach it to both views. The model is not registered for property changes, so only setModel
 * or invalidateAll starts a pass.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.R;

public class HomeCardOrderShopBindingSw600dpImpl extends HomeCardOrderShopBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 2 to 6 hold views that have ids but no bindings; they are mapped only so the base
        // class can expose them.
        sViewsWithIds.put(R.id.hc_shop_header_start, 2);
        sViewsWithIds.put(R.id.hc_shop_header_end, 3);
        sViewsWithIds.put(R.id.rule, 4);
        sViewsWithIds.put(R.id.hc_shop_sub_header_start, 5);
        sViewsWithIds.put(R.id.hc_shop_sub_header_end, 6);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    // variables
    private OnClickListenerImpl mModelOnClickShopAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public HomeCardOrderShopBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots are allocated because 6 is the highest index used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private HomeCardOrderShopBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's order; the shop button comes from slot 1,
        // and null fills wismoBanner because this layout has no such view.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[4]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[1]
            , null
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // shop is a bound view, so its mapping tag is cleared just like the root's.
        this.shop.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 falls inside the 0x3 mask that executeBindings tests, so it refreshes
                // the listener.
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
        // Variable id 20 matches the id that setModel passes to notifyPropertyChanged.
        if (20 == variableId) {
            setModel((com.zalmelix.android.app.model.OrderShopModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.zalmelix.android.app.model.OrderShopModel Model) {
        // The model is not registered for change notifications, so only assigning a new model here
        // triggers a rebind.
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
            // Copying and clearing the flags under the lock keeps a setModel made during binding
            // from being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.app.model.OrderShopModel model = mModel;
        OnClickListenerImpl modelOnClickShopAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model the listener stays null, which removes the click listeners
                // from both the root and the button.
                if (model != null) {
                    // read model::onClickShop
                    modelOnClickShopAndroidViewViewOnClickListener = (((mModelOnClickShopAndroidViewViewOnClickListener == null) ? (mModelOnClickShopAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModelOnClickShopAndroidViewViewOnClickListener).setValue(model));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Both the whole card and the button share one listener, so either click calls
            // onClickShop.
            this.mboundView0.setOnClickListener(modelOnClickShopAndroidViewViewOnClickListener);
            this.shop.setOnClickListener(modelOnClickShopAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.model.OrderShopModel value;
        public OnClickListenerImpl setValue(com.zalmelix.android.app.model.OrderShopModel value) {
            this.value = value;
            // Returns null for a null model, so no listener is attached that would have no model
            // to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onClickShop(view); 
        }
    }
}
