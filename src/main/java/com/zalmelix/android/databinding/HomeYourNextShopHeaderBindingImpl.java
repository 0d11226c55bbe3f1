/*
 * Shows the next-shop title from a HomeViewModel in the layout's single root TextView, and updates
 * it when that title changes. Three bits in mDirtyFlags record what changed: 0x1 when the observed
 * mNextShopTitle field fires, 0x2 when a new model is set, and 0x4 for a full invalidation.
 * executeBindings takes and clears those bits under a lock. If any of them is set, it reads the
 * field again and pushes the text to the view. The constructor ends by invalidating everything, so
 * the first pass always writes the text.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class HomeYourNextShopHeaderBindingImpl extends HomeYourNextShopHeaderBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.TextView mboundView0;

    private long mDirtyFlags = -1L;

    public HomeYourNextShopHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings is asked for one slot because the root TextView is the only bound view, and
        // no includes or id-mapped views are declared.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private HomeYourNextShopHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves registration slot 0, which executeBindings uses for
        // the observed title field.
        super(bindingComponent, root, 1
                );
        this.mboundView0 = (android.widget.TextView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending bits are replaced. 0x4 alone still
                // falls inside the 0x7 mask in executeBindings, so the whole pass runs again.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 20, the model, is accepted. Any other id leaves the binding untouched
        // and returns false.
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
            mDirtyFlags |= 0x2L;
        }
        // The same id 20 is announced, so listeners on this binding hear about the model swap.
        notifyPropertyChanged(20);
        super.requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the one registered for model.mNextShopTitle in executeBindings.
                // Changes on any other slot return false and mark nothing dirty.
                return onChangeModelMNextShopTitle((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelMNextShopTitle(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMNextShopTitle, int fieldId) {
        // Only fieldId 0 marks the binding dirty. Other property ids return false without touching
        // the flags.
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
        // The flags are read and zeroed in one locked step. A change that lands during the pass
        // therefore sets fresh bits for a later pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence modelMNextShopTitle = null;
        androidx.databinding.ObservableField<java.lang.CharSequence> modelMNextShopTitle1 = null;
        com.zalmelix.android.app.home.HomeViewModel model = mModel;
        java.lang.CharSequence javaLangStringModelMNextShopTitleGet = null;

        if ((dirtyFlags & 0x7L) != 0) {



                if (model != null) {
                    // read model.mNextShopTitle
                    modelMNextShopTitle1 = model.mNextShopTitle;
                }
                // Registration runs even when model is null. Slot 0 is then moved to the new field
                // or dropped, so the old model's field no longer marks this binding dirty.
                updateRegistration(0, modelMNextShopTitle1);


                if (modelMNextShopTitle1 != null) {
                    // read model.mNextShopTitle.get()
                    javaLangStringModelMNextShopTitleGet = modelMNextShopTitle1.get();
                }


                modelMNextShopTitle = (javaLangStringModelMNextShopTitleGet);
        }
        // With a null model, or a field holding null, the value passed to the view is null.
        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView0, modelMNextShopTitle);
        }
    }
}
