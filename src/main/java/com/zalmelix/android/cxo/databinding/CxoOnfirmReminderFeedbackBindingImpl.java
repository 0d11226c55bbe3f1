/*
 * Binds an order confirmation view model and a fulfillment address to a layout that holds a
 * reminder container, a reminder text view and a row of rating views. Setters and view model
 * change callbacks only set bits in mDirtyFlags and request a rebind. executeBindings later takes
 * and clears those bits and updates only the views whose inputs changed. The container is visible
 * only when an address is set, its click runs the view model's createReminderIntent through a
 * reused Function0Impl, and the text comes from getReminderText.
 */
package com.zalmelix.android.cxo.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.cxo.BR;
import com.zalmelix.android.cxo.R;

public class CxoOnfirmReminderFeedbackBindingImpl extends CxoOnfirmReminderFeedbackBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots 3 to 17 of the bindings array, so views with no binding
        // expression can still be looked up and handed to the base class; slots 0 to 2 are filled
        // by mapBindings from the layout's binding tags.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rating_container, 3);
        sViewsWithIds.put(R.id.review_header_container, 4);
        sViewsWithIds.put(R.id.review_button, 5);
        sViewsWithIds.put(R.id.rate_your_experience, 6);
        sViewsWithIds.put(R.id.rating_bar_container, 7);
        sViewsWithIds.put(R.id.rating_bar_one, 8);
        sViewsWithIds.put(R.id.rating_bar_two, 9);
        sViewsWithIds.put(R.id.rating_bar_three, 10);
        sViewsWithIds.put(R.id.rating_bar_four, 11);
        sViewsWithIds.put(R.id.rating_bar_five, 12);
        sViewsWithIds.put(R.id.rating_bar_six, 13);
        sViewsWithIds.put(R.id.rating_bar_seven, 14);
        sViewsWithIds.put(R.id.rating_bar_eight, 15);
        sViewsWithIds.put(R.id.rating_bar_nine, 16);
        sViewsWithIds.put(R.id.rating_bar_ten, 17);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // listeners
    @Nullable
    private Function0Impl mViewmodelCreateReminderIntentKotlinJvmFunctionsFunction0;

    /**
     * mapBindings walks root and fills an 18-slot array (indices 0 to 17), which the private
     * constructor unpacks into the base class fields.
     */
    public CxoOnfirmReminderFeedbackBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    /**
     * The local field count of 1 matches the single observed variable, the view model at local
     * field id 0; each cast must match the view type in the layout, or construction fails with
     * ClassCastException.
     */
    private CxoOnfirmReminderFeedbackBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[15]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[16]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[14]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[17]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[9]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.FrameLayout) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the binding tags these views carried in the inflated layout once mapBindings has
        // located them; setRootTag then links root back to this binding.
        this.mboundView0.setTag(null);
        this.reminderContainer.setTag(null);
        this.reminderCopy.setTag(null);
        setRootTag(root);
        // Schedules the first full bind; hasPendingBindings reports true until executeBindings
        // clears the flags.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags with 0x8 rather than OR-ing it in; 0x8 is part of every mask
                // in executeBindings (0xa, 0x9 and 0xd), so a full invalidate refreshes the
                // visibility, the click action and the text.
                mDirtyFlags = 0x8L;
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

    /**
     * Returns false for a variable id this layout does not declare, so the caller can tell the
     * value was ignored; a value of the wrong type fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.address == variableId) {
            setAddress((com.zalmelix.android.restapi.service.data.cart.Cart.FulfillmentAddress) variable);
        }
        else if (BR.viewmodel == variableId) {
            setViewmodel((com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x2 without registering the address as an observable, so a change inside the
     * address object updates nothing until this setter is called again.
     */
    public void setAddress(@Nullable com.zalmelix.android.restapi.service.data.cart.Cart.FulfillmentAddress Address) {
        this.mAddress = Address;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.address);
        super.requestRebind();
    }
    public void setViewmodel(@Nullable com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel Viewmodel) {
        // Moves the change listener for local field 0 onto the new view model, so its property
        // notifications reach onFieldChange.
        updateRegistration(0, Viewmodel);
        this.mViewmodel = Viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewmodel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewmodel((com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * BR._all marks the whole model (0x1) and BR.reminderText marks only the text (0x4); any other
     * field id returns false, so no rebind is requested for it.
     */
    private boolean onChangeViewmodel(com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel Viewmodel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.reminderText) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock, so a setter that runs during this pass
        // records its bit for the next pass instead of having it lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.restapi.service.data.cart.Cart.FulfillmentAddress address = this.mAddress;
        java.lang.String viewmodelReminderText = null;
        int ingleAddressDisplay = 0;
        com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel viewmodel = this.mViewmodel;
        boolean ingleAddressDisplayAddressJavaLangObjectNull = false;

        // Mask 0xa is the address bit plus full invalidate. For example, setAddress(null) leaves
        // 0x2, 0x2 & 0xa is non-zero, the null check fails, and the container becomes GONE.
        if ((dirtyFlags & 0xaL) != 0) {



                if (address != null) {
                    // read address != null
                    ingleAddressDisplayAddressJavaLangObjectNull = (address) != (null);
                }
            if((dirtyFlags & 0xaL) != 0) {
                if(ingleAddressDisplayAddressJavaLangObjectNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read address != null ? View.VISIBLE : View.GONE
                ingleAddressDisplay = ((ingleAddressDisplayAddressJavaLangObjectNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        Function0Impl viewmodelCreateReminderIntentKotlinJvmFunctionsFunction0 = null;
        // Mask 0xd covers the view model (0x1), the reminder text (0x4) and full invalidate (0x8);
        // with no view model, both the text and the click listener stay null.
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewmodel != null) {
                    // read viewmodel.getReminderText()
                    viewmodelReminderText = viewmodel.getReminderText();
                }


                // The click listener depends only on which view model is set, so a
                // reminderText-only change (0x4) skips rebuilding it.
                if ((dirtyFlags & 0x9L) != 0) {

                        // One Function0Impl is kept per binding and only repointed at the current
                        // view model.
                        if (viewmodel != null) {
                            // read viewmodel::createReminderIntent.setValue(viewmodel)
                        viewmodelCreateReminderIntentKotlinJvmFunctionsFunction0 = ((mViewmodelCreateReminderIntentKotlinJvmFunctionsFunction0 == null) ? (mViewmodelCreateReminderIntentKotlinJvmFunctionsFunction0 = new Function0Impl()) : mViewmodelCreateReminderIntentKotlinJvmFunctionsFunction0).setValue(viewmodel);
                        }
                }
        }
        if ((dirtyFlags & 0xaL) != 0) {

            this.reminderContainer.setVisibility(ingleAddressDisplay);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // onSafeClick receives null here when no view model is set.
            com.zalmelix.android.cxo.view.BindingUtilsKt.onSafeClick(this.reminderContainer, (viewmodelCreateReminderIntentKotlinJvmFunctionsFunction0));
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // reminderCopy is given null text when the view model or its reminder text is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.reminderCopy, viewmodelReminderText);
        }
    }
    // Listener Stub Implementations
    public static class Function0Impl implements kotlin.jvm.functions.Function0<kotlin.Unit> {
        /**
         * Calls createReminderIntent on the model last passed to setValue and returns null;
         * setValue must have received a non-null model before this runs.
         */
        public kotlin.Unit invoke() {
            this.value.createReminderIntent();
            return null;
        }

        private com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel value;
        /**
         * Returns null for a null model, so the view gets no listener, and otherwise returns this,
         * which allows the chained call in executeBindings.
         */
        public Function0Impl setValue(com.zalmelix.android.cxo.viewmodel.OrderConfirmationViewModel value) {
            this.value = value;
            return (value == null) ? null : this;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
