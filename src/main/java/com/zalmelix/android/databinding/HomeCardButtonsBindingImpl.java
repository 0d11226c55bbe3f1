/*
 * Builds the home button row from five included layouts grouped under three LinearLayouts and
 * keeps them in sync with one HomeViewModel. setModel marks bit 0x10, and executeBindings then
 * passes the model to the recipes, messages and shopping-list children. In the same pass it runs
 * the pending bindings of all five children. invalidateAll, hasPendingBindings and
 * setLifecycleOwner each pass through to every child, so a call here reaches the whole tree.
 * Change callbacks from the petrol, messages, storefinder and shopping-list children set bits 0x1
 * to 0x8.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.R;

public class HomeCardButtonsBindingImpl extends HomeCardButtonsBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight slots: 0 to 2 are the layouts that hold includes, and 3 to 7 are the included
        // bindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(8);
        // The root (slot 0) holds the recipes include at slot 3. LinearLayout slot 1 holds
        // messages and shopping lists at 4 and 5, and slot 2 holds storefinder and petrol at 6 and
        // 7.
        sIncludes.setIncludes(0, 
            new String[] {"home_button_recipes"},
            new int[] {3},
            new int[] { R.layout.home_button_recipes});
        sIncludes.setIncludes(1, 
            new String[] {"home_button_messages", "home_button_shoppinglists"},
            new int[] {4, 5},
            new int[] { R.layout.home_button_messages,
                R.layout.home_button_shoppinglists});
        sIncludes.setIncludes(2, 
            new String[] {"home_button_storefinder", "home_button_petrol"},
            new int[] {6, 7},
            new int[] { R.layout.home_button_storefinder,
                R.layout.home_button_petrol});
        // No view is looked up by id; every child binding comes from the include table.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView01;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @Nullable
    private final com.zalmelix.android.databinding.HomeButtonMessagesBinding mboundView11;
    @Nullable
    private final com.zalmelix.android.databinding.HomeButtonShoppinglistsBinding mboundView12;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @Nullable
    private final com.zalmelix.android.databinding.HomeButtonRecipesBinding mboundView0;

    public HomeCardButtonsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private HomeCardButtonsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Four local fields, matching the four cases in onFieldChange. The messages and
        // shopping-list arguments are null, so those children are reachable only through
        // mboundView11 and mboundView12.
        super(bindingComponent, root, 4
            , null
            , null
            , (com.zalmelix.android.databinding.HomeButtonPetrolBinding) bindings[7]
            , (com.zalmelix.android.databinding.HomeButtonStorefinderBinding) bindings[6]
            );
        // Each included binding is linked as contained, as the superclass does for the ones it
        // stores.
        this.mboundView0 = (com.zalmelix.android.databinding.HomeButtonRecipesBinding) bindings[3];
        setContainedBinding(this.mboundView0);
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView11 = (com.zalmelix.android.databinding.HomeButtonMessagesBinding) bindings[4];
        setContainedBinding(this.mboundView11);
        this.mboundView12 = (com.zalmelix.android.databinding.HomeButtonShoppinglistsBinding) bindings[5];
        setContainedBinding(this.mboundView12);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 alone passes the 0x30 check, so the next pass hands the model to the
                // children again; each child is also invalidated, so it rebinds fully.
                mDirtyFlags = 0x20L;
        }
        mboundView0.invalidateAll();
        mboundView11.invalidateAll();
        mboundView12.invalidateAll();
        storefinderButton.invalidateAll();
        petrolButton.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns true at the first child with pending work; only when nothing anywhere in the
        // tree is dirty does it return false.
        if (mboundView0.hasPendingBindings()) {
            return true;
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        if (mboundView12.hasPendingBindings()) {
            return true;
        }
        if (storefinderButton.hasPendingBindings()) {
            return true;
        }
        if (petrolButton.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 20 is accepted; any other id returns false.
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
            // 0x10 passes the 0x30 check, so the next executeBindings hands this model to the
            // three children that take it.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passed on to every child, so all of them use the same lifecycle owner as this binding.
        super.setLifecycleOwner(lifecycleOwner);
        this.mboundView0.setLifecycleOwner(lifecycleOwner);
        this.mboundView11.setLifecycleOwner(lifecycleOwner);
        this.mboundView12.setLifecycleOwner(lifecycleOwner);
        this.storefinderButton.setLifecycleOwner(lifecycleOwner);
        this.petrolButton.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slots are 0 petrol, 1 messages, 2 storefinder and 3 shopping lists. Each handler records
        // a dirty bit only for field id 0 and returns false for any other id.
        switch (localFieldId) {
            case 0 :
                return onChangePetrolButton((com.zalmelix.android.databinding.HomeButtonPetrolBinding) object, fieldId);
            case 1 :
                return onChangeHomeButtonMessages((com.zalmelix.android.databinding.HomeButtonMessagesBinding) object, fieldId);
            case 2 :
                return onChangeStorefinderButton((com.zalmelix.android.databinding.HomeButtonStorefinderBinding) object, fieldId);
            case 3 :
                return onChangeHomeButtonShoppinglists((com.zalmelix.android.databinding.HomeButtonShoppinglistsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangePetrolButton(com.zalmelix.android.databinding.HomeButtonPetrolBinding PetrolButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomeButtonMessages(com.zalmelix.android.databinding.HomeButtonMessagesBinding HomeButtonMessages, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStorefinderButton(com.zalmelix.android.databinding.HomeButtonStorefinderBinding StorefinderButton, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomeButtonShoppinglists(com.zalmelix.android.databinding.HomeButtonShoppinglistsBinding HomeButtonShoppinglists, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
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
        com.zalmelix.android.app.home.HomeViewModel model = mModel;

        // Only the recipes, messages and shopping-list children receive the model; storefinder and
        // petrol are never given it here.
        if ((dirtyFlags & 0x30L) != 0) {

            this.mboundView0.setModel(model);
            this.mboundView11.setModel(model);
            this.mboundView12.setModel(model);
        }
        // Runs every child's pending bindings even when no bit of this binding was set, so changes
        // made only in a child are applied during the parent's pass.
        executeBindingsOn(mboundView0);
        executeBindingsOn(mboundView11);
        executeBindingsOn(mboundView12);
        executeBindingsOn(storefinderButton);
        executeBindingsOn(petrolButton);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
