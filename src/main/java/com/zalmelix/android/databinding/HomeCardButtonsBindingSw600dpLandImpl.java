/*
 * Binds a wide-screen landscape home card in which one root LinearLayout directly holds five
 * included button layouts, and hands a HomeViewModel to the recipes, messages and shopping-list
 * child bindings. The constructor maps the views once; afterwards a new model or a change reported
 * by four of the children sets a bit in mDirtyFlags under the instance lock. executeBindings takes
 * and clears the bits, passes the model down only for the model or full-rebind bit, then runs each
 * child's pending bindings. invalidateAll, hasPendingBindings and setLifecycleOwner reach the same
 * five children.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class HomeCardButtonsBindingSw600dpLandImpl extends HomeCardButtonsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six slots: 0 is the root and 1 to 5 are the includes; the count must match the size
        // passed to mapBindings in the public constructor.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // Every include sits directly under root slot 0, at indices 1 to 5 in the order recipes,
        // messages, shopping lists, storefinder, petrol.
        sIncludes.setIncludes(0, 
            new String[] {"home_button_recipes", "home_button_messages", "home_button_shoppinglists", "home_button_storefinder", "home_button_petrol"},
            new int[] {1, 2, 3, 4, 5},
            new int[] {com.zalmelix.android.R.layout.home_button_recipes,
                        com.zalmelix.android.R.layout.home_button_messages,
                        com.zalmelix.android.R.layout.home_button_shoppinglists,
                        com.zalmelix.android.R.layout.home_button_storefinder,
                        com.zalmelix.android.R.layout.home_button_petrol});
        // No id-based view lookups are registered, so only tagged views and the includes are
        // mapped.
        sViewsWithIds = null;
    }
    // views
    @Nullable
    private final com.zalmelix.android.databinding.HomeButtonRecipesBinding mboundView01;
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public HomeCardButtonsBindingSw600dpLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private HomeCardButtonsBindingSw600dpLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 local fields match the four children handled in onFieldChange; messages come from slot
        // 2, shopping lists 3, petrol 5 and storefinder 4.
        super(bindingComponent, root, 4
            , (com.zalmelix.android.databinding.HomeButtonMessagesBinding) bindings[2]
            , (com.zalmelix.android.databinding.HomeButtonShoppinglistsBinding) bindings[3]
            , (com.zalmelix.android.databinding.HomeButtonPetrolBinding) bindings[5]
            , (com.zalmelix.android.databinding.HomeButtonStorefinderBinding) bindings[4]
            );
        this.mboundView01 = (com.zalmelix.android.databinding.HomeButtonRecipesBinding) bindings[1];
        // Registers the recipes child as nested inside this binding.
        setContainedBinding(this.mboundView01);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared once it has been resolved into a field.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first full bind right after wiring.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment drops the initial all-ones value to just the full-rebind bit 0x20,
                // enough for executeBindings to pass the model down.
                mDirtyFlags = 0x20L;
        }
        mboundView01.invalidateAll();
        homeButtonMessages.invalidateAll();
        homeButtonShoppinglists.invalidateAll();
        storefinderButton.invalidateAll();
        petrolButton.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Own bits are checked first under the lock, then each child, so pending work anywhere
        // reports true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView01.hasPendingBindings()) {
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
        // 20 is the model variable id; other ids change nothing and return false.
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
        // Written before the bit is set so the next pass sees the new model.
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
        mboundView01.setLifecycleOwner(lifecycleOwner);
        homeButtonMessages.setLifecycleOwner(lifecycleOwner);
        homeButtonShoppinglists.setLifecycleOwner(lifecycleOwner);
        storefinderButton.setLifecycleOwner(lifecycleOwner);
        petrolButton.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Ids 0 to 3 name the observed children; true marks this binding dirty, unknown ids return
        // false.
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
        // Only field id 0 counts, setting 0x1; other field ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePetrolButton(com.zalmelix.android.databinding.HomeButtonPetrolBinding PetrolButton, int fieldId) {
        // Petrol sets 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeStorefinderButton(com.zalmelix.android.databinding.HomeButtonStorefinderBinding StorefinderButton, int fieldId) {
        // Storefinder sets 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeHomeButtonShoppinglists(com.zalmelix.android.databinding.HomeButtonShoppinglistsBinding HomeButtonShoppinglists, int fieldId) {
        // Shopping lists set 0x8.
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
        // Snapshot and clear under the lock, so bits set during the pass survive for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.app.home.HomeViewModel model = mModel;
        // 0x30 covers model 0x10 and full rebind 0x20: a lone child bit such as 0x8 gives 0x8 &
        // 0x30 = 0 and skips the model push. Storefinder and petrol never get the model here.
        if ((dirtyFlags & 0x30L) != 0) {
            homeButtonMessages.setModel(model);
            homeButtonShoppinglists.setModel(model);
            mboundView01.setModel(model);
        }
        // Children execute their own pending bindings every pass regardless of the bits above.
        executeBindingsOn(mboundView01);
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
