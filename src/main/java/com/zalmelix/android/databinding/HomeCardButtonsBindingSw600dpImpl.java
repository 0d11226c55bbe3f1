/*
 * Binds a wide-screen home card whose root LinearLayout holds two inner LinearLayout rows filled
 * with five included button layouts, and hands a HomeViewModel to the recipes, messages and
 * shopping-list child bindings. The constructor maps every view once, after which a new model or a
 * change reported by four of the children is recorded as a bit in mDirtyFlags under the instance
 * lock. executeBindings takes and clears those bits, passes the model down only when the model or
 * full-rebind bit is set, and then runs each child's own pending bindings. invalidateAll,
 * hasPendingBindings and setLifecycleOwner fan out to the same five children.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class HomeCardButtonsBindingSw600dpImpl extends HomeCardButtonsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Eight binding slots: 0 is the root, 1 and 2 are the inner rows, 3 to 7 are the included
        // buttons; the count must equal the size passed to mapBindings in the public constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // Row slot 1 receives recipes, messages and shopping lists at indices 3, 4 and 5, which
        // are the indices the private constructor reads back from bindings.
        sIncludes.setIncludes(1, 
            new String[] {"home_button_recipes", "home_button_messages", "home_button_shoppinglists"},
            new int[] {3, 4, 5},
            new int[] {com.zalmelix.android.R.layout.home_button_recipes,
                        com.zalmelix.android.R.layout.home_button_messages,
                        com.zalmelix.android.R.layout.home_button_shoppinglists});
        // Row slot 2 receives storefinder and petrol at indices 6 and 7.
        sIncludes.setIncludes(2, 
            new String[] {"home_button_storefinder", "home_button_petrol"},
            new int[] {6, 7},
            new int[] {com.zalmelix.android.R.layout.home_button_storefinder,
                        com.zalmelix.android.R.layout.home_button_petrol});
        // No views are registered for lookup by id, so only tagged views and the includes above
        // are mapped.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    /**
     * The recipes binding is kept here rather than passed to the superclass, so this class
     * forwards invalidation, lifecycle owner, model and execution to it itself.
     */
    @Nullable
    private final com.zalmelix.android.databinding.HomeButtonRecipesBinding mboundView31;
    @NonNull
    private final android.widget.LinearLayout mboundView2;

    public HomeCardButtonsBindingSw600dpImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private HomeCardButtonsBindingSw600dpImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the local field count and matches the four children handled in onFieldChange; the
        // casts read messages 4, shopping lists 5, petrol 7 and storefinder 6, so argument order
        // differs from slot order.
        super(bindingComponent, root, 4
            , (com.zalmelix.android.databinding.HomeButtonMessagesBinding) bindings[4]
            , (com.zalmelix.android.databinding.HomeButtonShoppinglistsBinding) bindings[5]
            , (com.zalmelix.android.databinding.HomeButtonPetrolBinding) bindings[7]
            , (com.zalmelix.android.databinding.HomeButtonStorefinderBinding) bindings[6]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tags on the mapped row containers are cleared once they have been resolved into
        // fields.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView31 = (com.zalmelix.android.databinding.HomeButtonRecipesBinding) bindings[3];
        // Registers the recipes child as nested inside this binding.
        setContainedBinding(this.mboundView31);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Schedules the first full bind as soon as the views are wired.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment replaces the initial all-ones value with only the full-rebind
                // bit 0x20, which on its own makes executeBindings pass the model down.
                mDirtyFlags = 0x20L;
        }
        mboundView31.invalidateAll();
        homeButtonMessages.invalidateAll();
        homeButtonShoppinglists.invalidateAll();
        storefinderButton.invalidateAll();
        petrolButton.invalidateAll();
        // Schedules executeBindings rather than running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own flags are checked under the lock first, then each child in turn, so pending work in
        // any child, petrol included, reports true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView31.hasPendingBindings()) {
            return true;
        }
        if (homeButtonMessages.hasPendingBindings()) {
            return true;
        }
        if (homeButtonShoppinglists.hasPendingBindings()) {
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 20 is the model variable id, the same id notified in setModel; any other id leaves state
        // unchanged and returns false.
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
        // The field is written before the bit is set so the next executeBindings reads the new
        // model.
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView31.setLifecycleOwner(lifecycleOwner);
        homeButtonMessages.setLifecycleOwner(lifecycleOwner);
        homeButtonShoppinglists.setLifecycleOwner(lifecycleOwner);
        storefinderButton.setLifecycleOwner(lifecycleOwner);
        petrolButton.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids 0 to 3 identify the observed child bindings; true marks this binding
        // dirty, and an unknown id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeHomeButtonMessages((com.zalmelix.android.databinding.HomeButtonMessagesBinding) object, fieldId);
            case 1 :
                return onChangePetrolButton((com.zalmelix.android.databinding.HomeButtonPetrolBinding) object, fieldId);
            case 2 :
                return onChangeStorefinderButton((com.zalmelix.android.databinding.HomeButtonStorefinderBinding) object, fieldId);
            case 3 :
                return onChangeHomeButtonShoppinglists((com.zalmelix.android.databinding.HomeButtonShoppinglistsBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHomeButtonMessages(com.zalmelix.android.databinding.HomeButtonMessagesBinding HomeButtonMessages, int fieldId) {
        // Only field id 0 from the child counts, setting bit 0x1; any other field id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePetrolButton(com.zalmelix.android.databinding.HomeButtonPetrolBinding PetrolButton, int fieldId) {
        // Petrol changes set bit 0x2 under the same rule.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStorefinderButton(com.zalmelix.android.databinding.HomeButtonStorefinderBinding StorefinderButton, int fieldId) {
        // Storefinder changes set bit 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomeButtonShoppinglists(com.zalmelix.android.databinding.HomeButtonShoppinglistsBinding HomeButtonShoppinglists, int fieldId) {
        // Shopping-list changes set bit 0x8.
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
        // Copying and clearing under the lock means a change arriving mid-pass sets fresh bits for
        // the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.app.home.HomeViewModel model = mModel;
        // 0x30 is model 0x10 plus full rebind 0x20: after setModel alone, 0x10 & 0x30 = 0x10, so
        // the model is passed; with only child bit 0x1, 0x1 & 0x30 = 0, so it is not. Storefinder
        // and petrol never receive the model here.
        if ((dirtyFlags & 0x30L) != 0) {
            homeButtonMessages.setModel(model);
            homeButtonShoppinglists.setModel(model);
            mboundView31.setModel(model);
        }
        // Each child runs its own pending bindings on every pass, whatever bits were set above.
        executeBindingsOn(mboundView31);
        executeBindingsOn(homeButtonMessages);
        executeBindingsOn(homeButtonShoppinglists);
        executeBindingsOn(storefinderButton);
        executeBindingsOn(petrolButton);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): homeButtonMessages
        flag 1 (0x2L): petrolButton
        flag 2 (0x4L): storefinderButton
        flag 3 (0x8L): homeButtonShoppinglists
        flag 4 (0x10L): model
        flag 5 (0x20L): full rebind
    flag mapping end*/
}
