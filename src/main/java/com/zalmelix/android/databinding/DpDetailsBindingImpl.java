package com.zalmelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;

public class DpDetailsBindingImpl extends DpDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(0, 
            new String[] {"asda_loading_page"},
            new int[] {1},
            new int[] {R.layout.asda_loading_page});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.auto_renew_prompt, 2);
        sViewsWithIds.put(R.id.auto_renew_value, 3);
        sViewsWithIds.put(R.id.cancel_dp, 4);
        sViewsWithIds.put(R.id.container_active_dp, 5);
        sViewsWithIds.put(R.id.content, 6);
        sViewsWithIds.put(R.id.faq_link, 7);
        sViewsWithIds.put(R.id.offer_section, 8);
        sViewsWithIds.put(R.id.savings, 9);
        sViewsWithIds.put(R.id.subtitle, 10);
        sViewsWithIds.put(R.id.tc, 11);
        sViewsWithIds.put(R.id.title, 12);
        sViewsWithIds.put(R.id.toggle_auto_renew, 13);
        sViewsWithIds.put(R.id.topup_shops_used_value, 14);
        sViewsWithIds.put(R.id.total_available_shops_value, 15);
        sViewsWithIds.put(R.id.total_shops_delivered, 16);
        sViewsWithIds.put(R.id.tv_total_shop_delivered_header, 17);
        sViewsWithIds.put(R.id.validity, 18);
        sViewsWithIds.put(R.id.view_passes, 19);
        sViewsWithIds.put(R.id.view_passes_offer, 20);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public DpDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private DpDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (com.zalmelix.android.databinding.AsdaLoadingPageBinding) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ToggleButton) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[19]
            , (android.widget.Button) bindings[20]
            );
        setContainedBinding(this.progress);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x10L;
        }
        progress.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (progress.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (com.zalmelix.android.BR.model == variableId) {
            setModel((com.zalmelix.android.slots.deliverypass.viewmodel.ActiveDPViewModel) variable);
        }
        else if (com.zalmelix.android.BR.handler == variableId) {
            setHandler((com.zalmelix.android.app.dp.view.ActiveDPViewHandler) variable);
        }
        else if (com.zalmelix.android.BR.fragment == variableId) {
            setFragment((com.zalmelix.android.app.dp.view.ActiveDPFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.zalmelix.android.slots.deliverypass.viewmodel.ActiveDPViewModel model) {
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(com.zalmelix.android.BR.model);
        super.requestRebind();
    }

    public void setHandler(@Nullable com.zalmelix.android.app.dp.view.ActiveDPViewHandler handler) {
        this.mHandler = handler;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(com.zalmelix.android.BR.handler);
        super.requestRebind();
    }

    public void setFragment(@Nullable com.zalmelix.android.app.dp.view.ActiveDPFragment fragment) {
        this.mFragment = fragment;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(com.zalmelix.android.BR.fragment);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        progress.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeProgress((com.zalmelix.android.databinding.AsdaLoadingPageBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProgress(com.zalmelix.android.databinding.AsdaLoadingPageBinding Progress, int fieldId) {
        if (fieldId == com.zalmelix.android.BR._all) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.slots.deliverypass.viewmodel.ActiveDPViewModel model = mModel;
        com.zalmelix.android.app.dp.view.ActiveDPViewHandler handler = mHandler;
        com.zalmelix.android.app.dp.view.ActiveDPFragment fragment = mFragment;
        executeBindingsOn(progress);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): progress
        flag 1 (0x2L): model
        flag 2 (0x4L): handler
        flag 3 (0x8L): fragment
        flag 4 (0x10L): null
    flag mapping end*/
    //end
}
