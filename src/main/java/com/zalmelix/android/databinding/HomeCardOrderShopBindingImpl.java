/*
 * Binds an OrderShopModel to the order-shop card; its only job is to send clicks on the
 * RelativeLayout in slot 1 and the button in slot 2 to the model's onClickShop. setModel stores
 * the model, sets bit 0x1 and requests a rebind, and invalidateAll sets bit 0x2. executeBindings
 * responds to either bit by attaching one shared listener to both views. The model is never
 * registered for property changes, so only setModel or invalidateAll starts a new pass.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.R;
import com.zalmelix.android.app.model.OrderShopModel;

public class HomeCardOrderShopBindingImpl extends HomeCardOrderShopBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 3 to 6 hold views that have ids but no bindings; they are cast only so the base
        // class can expose them.
        sViewsWithIds.put(R.id.wismo_banner, 3);
        sViewsWithIds.put(R.id.hc_shop_header_start, 4);
        sViewsWithIds.put(R.id.hc_shop_header_end, 5);
        sViewsWithIds.put(R.id.hc_shop_sub_header_start, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    private final com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen mboundView2;
    // variables
    private OnClickListenerImpl mModelOnClickShopAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public HomeCardOrderShopBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots are allocated because 6 is the highest index used.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private HomeCardOrderShopBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed; null is passed for
        // hcShopSubHeaderEnd, rule and shop because this layout has no such views.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , null
            , (android.widget.TextView) bindings[6]
            , null
            , null
            , (android.widget.ImageView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The clickable container and the button are kept as private fields because the base class
        // has no public fields for them.
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 falls inside the 0x3 mask, so invalidateAll rebinds the listener just as
                // a new model does.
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
        // Variable id 20 matches the id passed to notifyPropertyChanged in setModel.
        if (20 == variableId) {
            setModel((OrderShopModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable OrderShopModel Model) {
        // Without updateRegistration, later changes inside the model are not seen; only replacing
        // the model triggers a rebind.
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
            // Copying and clearing under the lock means a setModel made during the pass sets a
            // fresh bit for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.app.model.OrderShopModel model = mModel;
        OnClickListenerImpl modelOnClickShopAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model the listener stays null, so both views lose any click listener
                // they had.
                if (model != null) {
                    // read model::onClickShop
                    modelOnClickShopAndroidViewViewOnClickListener = (((mModelOnClickShopAndroidViewViewOnClickListener == null) ? (mModelOnClickShopAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModelOnClickShopAndroidViewViewOnClickListener).setValue(model));
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The same listener instance goes on both views, so a click on either one calls
            // onClickShop.
            this.mboundView1.setOnClickListener(modelOnClickShopAndroidViewViewOnClickListener);
            this.mboundView2.setOnClickListener(modelOnClickShopAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private OrderShopModel value;
        public OnClickListenerImpl setValue(OrderShopModel value) {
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
