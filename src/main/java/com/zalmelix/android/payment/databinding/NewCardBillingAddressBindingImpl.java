/*
 * Implements NewCardBillingAddressBinding, driving the CVV views and the radio button from two
 * observable booleans on the bound PaymentCards item. Bits in mDirtyFlags record what changed: 0x1
 * isCVVChecked, 0x2 isChecked, 0x4 the data object, and 0x8 a full invalidation. setData and the
 * change handlers set bits and schedule a rebind. executeBindings then takes the bits, rereads and
 * re-registers only the observables whose bits are set, and updates the views that depend on them.
 */
package com.zalmelix.android.payment.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.payment.BR;
import com.zalmelix.android.payment.R;

public class NewCardBillingAddressBindingImpl extends NewCardBillingAddressBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 3 to 11 are found by id. Slots 0 to 2 are the root layout, the radio button and the
     * CVV error text, which the expressions update.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.cvvLayout, 3);
        sViewsWithIds.put(R.id.cardIcon, 4);
        sViewsWithIds.put(R.id.cardNumber, 5);
        sViewsWithIds.put(R.id.useNewCard, 6);
        sViewsWithIds.put(R.id.cardName, 7);
        sViewsWithIds.put(R.id.cardExpiry, 8);
        sViewsWithIds.put(R.id.cardUpdate, 9);
        sViewsWithIds.put(R.id.deleteCard, 10);
        sViewsWithIds.put(R.id.bottomLine, 11);
    }

    /**
     * mapBindings fills a 12-element array, one slot per view indexed 0 to 11.
     */
    public NewCardBillingAddressBindingImpl(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        this(
                bindingComponent,
                root,
                mapBindings(
                        bindingComponent,
                        root,
                        12,
                        sIncludes,
                        sViewsWithIds
                )
        );
    }

    private NewCardBillingAddressBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        // The 2 matches registration ids 0 and 1 used for isCVVChecked and isChecked.
        super(
                bindingComponent,
                root,
                2,
                (View) bindings[11],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
                (TextView) bindings[8],
                (ImageView) bindings[4],
                (TextView) bindings[7],
                (TextView) bindings[5],
                (TextView) bindings[9],
                (TextView) bindings[2],
                (View) bindings[3],
                (ImageView) bindings[10],
                (RadioButton) bindings[1],
                (TextView) bindings[6]
        );
        // These are the three views in slots 0 to 2; clearing their tags frees the tag slot after
        // they have been located.
        this.cardBillingLayout.setTag(null);
        this.cvvError.setTag(null);
        this.radioButton.setTag(null);
        setRootTag(root);
        // If the first pass runs before setData, data is null, so cvvError and cvvLayout become
        // GONE and the radio button is unchecked.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 lies in both masks 0xd and 0xe, so it forces both sections of executeBindings.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.data is accepted; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.data == variableId) {
            setData((com.zalmelix.android.restapi.service.data.PaymentDetailsResponse.PaymentCards) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x4 is in both masks, so new data rereads both flags and moves the listeners to the new
     * item's observables.
     */
    @Override
    public void setData(
            @Nullable
            com.zalmelix.android.restapi.service.data.PaymentDetailsResponse.PaymentCards Data
    ) {
        this.mData = Data;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }

    /**
     * Id 0 is isCVVChecked and id 1 is isChecked; any other id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeDataIsCVVChecked(
                        (androidx.databinding.ObservableBoolean) object,
                        fieldId
                );
            case 1:
                return onChangeDataIsChecked(
                        (androidx.databinding.ObservableBoolean) object,
                        fieldId
                );
        }
        return false;
    }

    /**
     * Sets bit 0x1 only for whole-object notifications (BR._all), as an ObservableBoolean sends on
     * set. onChangeDataIsChecked does the same with bit 0x2.
     */
    private boolean onChangeDataIsCVVChecked(
            androidx.databinding.ObservableBoolean Data_isCVVChecked,
            int fieldId
    ) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeDataIsChecked(
            androidx.databinding.ObservableBoolean Data_isChecked,
            int fieldId
    ) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags under the lock, so a change during this pass schedules
        // another one instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.restapi.service.data.PaymentDetailsResponse.PaymentCards data = mData;
        androidx.databinding.ObservableBoolean dataIsCVVChecked = null;
        boolean dataIsCVVCheckedAndroidxDatabindingViewDataBindingSafeUnboxDataIsCVVCheckedGet = false;
        androidx.databinding.ObservableBoolean dataIsChecked = null;
        boolean dataIsCVVCheckedGet = false;
        boolean dataIsCheckedAndroidxDatabindingViewDataBindingSafeUnboxDataIsCheckedGet = false;
        boolean dataIsCheckedGet = false;

        // Example: if only isChecked changed, dirtyFlags is 0x2. Since 0x2 & 0xd is 0, the CVV
        // section is skipped. Since 0x2 & 0xe is non-zero, only isChecked is reread and the radio
        // button is updated.
        if ((dirtyFlags & 0xfL) != 0) {

            if ((dirtyFlags & 0xdL) != 0) {

                // Reads the public field directly. With null data the field stays null, so the
                // registration below drops any earlier listener and the value reads false.
                if (data != null) {
                    // read data.isCVVChecked
                    dataIsCVVChecked = data.isCVVChecked;
                }
                updateRegistration(0, dataIsCVVChecked);

                if (dataIsCVVChecked != null) {
                    // read data.isCVVChecked.get()
                    dataIsCVVCheckedGet = dataIsCVVChecked.get();
                }
                dataIsCVVCheckedAndroidxDatabindingViewDataBindingSafeUnboxDataIsCVVCheckedGet =
                        androidx.databinding.ViewDataBinding.safeUnbox(dataIsCVVCheckedGet);
                if ((dirtyFlags & 0xdL) != 0) {
                    if (dataIsCVVCheckedAndroidxDatabindingViewDataBindingSafeUnboxDataIsCVVCheckedGet) {
                        dirtyFlags |= 0x20L;
                    } else {
                        dirtyFlags |= 0x10L;
                    }
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                if (data != null) {
                    // read data.isChecked
                    dataIsChecked = data.isChecked;
                }
                updateRegistration(1, dataIsChecked);

                if (dataIsChecked != null) {
                    // read data.isChecked.get()
                    dataIsCheckedGet = dataIsChecked.get();
                }
                dataIsCheckedAndroidxDatabindingViewDataBindingSafeUnboxDataIsCheckedGet =
                        androidx.databinding.ViewDataBinding.safeUnbox(dataIsCheckedGet);
            }
        }
        // cvvError and cvvLayout share one flag, so they are shown together or both GONE.
        if ((dirtyFlags & 0xdL) != 0) {

            this.cvvError.setVisibility(
                    dataIsCVVCheckedAndroidxDatabindingViewDataBindingSafeUnboxDataIsCVVCheckedGet
                            ? android.view.View.VISIBLE
                            : android.view.View.GONE
            );
            this.cvvLayout.setVisibility(
                    dataIsCVVCheckedAndroidxDatabindingViewDataBindingSafeUnboxDataIsCVVCheckedGet
                            ? android.view.View.VISIBLE
                            : android.view.View.GONE
            );
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The adapter calls setChecked only when the button's state differs, so an unchanged
            // value does not fire the button's change listener.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(
                    this.radioButton,
                    dataIsCheckedAndroidxDatabindingViewDataBindingSafeUnboxDataIsCheckedGet
            );
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
