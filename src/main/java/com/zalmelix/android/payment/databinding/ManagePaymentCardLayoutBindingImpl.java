/*
 * Binds a payment card management layout to a ManagePaymentCardViewModel. Six observable booleans
 * and the card type string become view visibilities and the card icon's content description. The
 * constructor maps the inflated hierarchy into an array, passes the views to the superclass,
 * clears tags on the bound views and calls invalidateAll. setModel, invalidateAll and the change
 * handlers only set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the object lock, rereads only the model values whose bits are set,
 * re-registers listeners on those observables, and updates the matching views.
 */
package com.zalmelix.android.payment.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.payment.BR;
import com.zalmelix.android.payment.R;

public class ManagePaymentCardLayoutBindingImpl extends ManagePaymentCardLayoutBinding {

    /**
     * There are no included sub-layouts, so mapBindings has no include entries to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to their slot in the bindings array. Slots 10 to 25 hold views reached only by
     * id. Slots 0 to 9 are the views the binding expressions update, and they are located without
     * this map.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        sViewsWithIds.put(R.id.billingAddressLoading, 10);
        sViewsWithIds.put(R.id.shop_securley_info, 11);
        sViewsWithIds.put(R.id.cardNumberLayout, 12);
        sViewsWithIds.put(R.id.cardNumber, 13);
        sViewsWithIds.put(R.id.scanButton, 14);
        sViewsWithIds.put(R.id.nameLayout, 15);
        sViewsWithIds.put(R.id.nameOnCard, 16);
        sViewsWithIds.put(R.id.expiryDateLayout, 17);
        sViewsWithIds.put(R.id.expiryDate, 18);
        sViewsWithIds.put(R.id.cvvEditText, 19);
        sViewsWithIds.put(R.id.paymentBarrier, 20);
        sViewsWithIds.put(R.id.cardNickName, 21);
        sViewsWithIds.put(R.id.billingAddress, 22);
        sViewsWithIds.put(R.id.saveButton, 23);
        sViewsWithIds.put(R.id.shopSecurleyBannerText, 24);
        sViewsWithIds.put(R.id.shopSecurleyDescription, 25);
    }

    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * The root ScrollView (slot 0) and this ConstraintLayout (slot 1) are kept privately; the
     * constructor only clears their tags.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView1;

    /**
     * Walks the root hierarchy once through mapBindings into a 26-element array, one slot per view
     * indexed 0 to 25. It then delegates to the private constructor, which casts each slot to its
     * view type.
     */
    public ManagePaymentCardLayoutBindingImpl(
            @Nullable DataBindingComponent bindingComponent,
            @NonNull View root
    ) {
        this(
                bindingComponent,
                root,
                mapBindings(
                        bindingComponent,
                        root,
                        26,
                        sIncludes,
                        sViewsWithIds
                )
        );
    }

    private ManagePaymentCardLayoutBindingImpl(
            DataBindingComponent bindingComponent,
            View root,
            Object[] bindings
    ) {
        // The 6 is the number of observable fields this binding may listen to, matching
        // registration ids 0 to 5 in executeBindings and onFieldChange. The casts must follow the
        // parameter order of the superclass constructor.
        super(
                bindingComponent,
                root,
                6,
                (androidx.appcompat.widget.AppCompatTextView) bindings[7],
                (View) bindings[6],
                (androidx.appcompat.widget.AppCompatAutoCompleteTextView) bindings[22],
                (View) bindings[10],
                (com.google.android.material.textfield.TextInputLayout) bindings[5],
                (androidx.appcompat.widget.AppCompatImageView) bindings[2],
                (com.google.android.material.textfield.TextInputEditText) bindings[21],
                (com.zalmelix.android.base.core.view.GroupFourDigitsEditText) bindings[13],
                (com.google.android.material.textfield.TextInputLayout) bindings[12],
                (com.google.android.material.textfield.TextInputEditText) bindings[19],
                (com.google.android.material.textfield.TextInputLayout) bindings[3],
                (com.google.android.material.textfield.TextInputEditText) bindings[18],
                (com.google.android.material.textfield.TextInputLayout) bindings[17],
                (com.google.android.material.textfield.TextInputLayout) bindings[15],
                (com.google.android.material.textfield.TextInputEditText) bindings[16],
                (com.google.android.material.textfield.TextInputLayout) bindings[4],
                (androidx.constraintlayout.widget.Barrier) bindings[20],
                (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[23],
                (androidx.appcompat.widget.AppCompatCheckBox) bindings[8],
                (androidx.appcompat.widget.AppCompatTextView) bindings[9],
                (androidx.appcompat.widget.AppCompatImageView) bindings[14],
                (androidx.appcompat.widget.AppCompatTextView) bindings[24],
                (androidx.appcompat.widget.AppCompatTextView) bindings[25],
                (View) bindings[11]
        );
        // These are the views in slots 0 to 9 that the expressions update; clearing their tags
        // leaves the tag slot free once the view has been located.
        addressError.setTag(null);
        addressErrorLine.setTag(null);
        billingLayout.setTag(null);
        cardIcon.setTag(null);
        cvvLayout.setTag(null);
        mboundView0 = (android.widget.ScrollView) bindings[0];
        mboundView0.setTag(null);
        mboundView1 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        mboundView1.setTag(null);
        nickNameLayout.setTag(null);
        saveCard.setTag(null);
        saveCardText.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from the view.
        setRootTag(root);
        // Runs last so the first executeBindings applies every expression once. If that pass runs
        // before a model is set, every flag reads false: addressError, billingAddressLoading,
        // cvvLayout, nickNameLayout, saveCard and saveCardText become GONE, addressErrorLine and
        // billingLayout become INVISIBLE, and the card icon's description becomes null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Bit 0x100 is part of every mask tested in executeBindings
            // (0x141 to 0x160 and 0x140), so this one bit forces every branch to run, and the
            // assignment also replaces the all-ones starting value of the field.
            mDirtyFlags = 0x100L;
        }
        // Schedules executeBindings rather than running it on this call.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit counts, including one from an observable change that has not been
            // applied yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dispatches by BR id and returns false for any other id, so a caller can tell the variable
     * does not belong to this layout. A value of the wrong type for a matching id fails at the
     * cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((com.zalmelix.android.payment.managecard.viewmodel.ManagePaymentCardViewModel) variable);
        } else if (BR.fragment == variableId) {
            setFragment((com.zalmelix.android.payment.managecard.view.ManagePaymentCardFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Bit 0x40 marks the model itself as changed. Every mask in executeBindings includes it, so a
     * new model rereads all six observables and cardType and moves the listener registrations to
     * the new model's fields.
     */
    @Override
    public void setModel(@Nullable com.zalmelix.android.payment.managecard.viewmodel.ManagePaymentCardViewModel Model) {
        this.mModel = Model;
        synchronized (this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    /**
     * Only stores the reference; it sets no dirty bit and requests no rebind, so no view in this
     * class updates because of it.
     */
    @Override
    public void setFragment(
            @Nullable
            com.zalmelix.android.payment.managecard.view.ManagePaymentCardFragment Fragment
    ) {
        this.mFragment = Fragment;
    }

    /**
     * localFieldId is the registration id given to updateRegistration: 0 address error, 1 billing
     * loader, 2 cvv, 3 save card, 4 card nickname, 5 address spinner. Returning true tells the
     * library the binding is dirty so it schedules a rebind; an unknown id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeModelMAddressError(
                        (androidx.databinding.ObservableBoolean) object,
                        fieldId
                );
            case 1:
                return onChangeModelMBillingLoader(
                        (androidx.databinding.ObservableBoolean) object,
                        fieldId
                );
            case 2:
                return onChangeModelCvv((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3:
                return onChangeModelMSaveCard(
                        (androidx.databinding.ObservableBoolean) object,
                        fieldId
                );
            case 4:
                return onChangeModelCardNickName(
                        (androidx.databinding.ObservableBoolean) object,
                        fieldId
                );
            case 5:
                return onChangeModelMAddressSpinner(
                        (androidx.databinding.ObservableBoolean) object,
                        fieldId
                );
        }
        return false;
    }

    /**
     * Sets bit 0x1 only when the notification covers the whole object (BR._all), which is what an
     * ObservableBoolean sends on set; any other field id is ignored. The five handlers below
     * follow the same pattern with bits 0x2, 0x4, 0x8, 0x10 and 0x20.
     */
    private boolean onChangeModelMAddressError(
            androidx.databinding.ObservableBoolean Model_mAddressError,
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

    private boolean onChangeModelMBillingLoader(
            androidx.databinding.ObservableBoolean Model_mBillingLoader,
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

    private boolean onChangeModelCvv(androidx.databinding.ObservableBoolean Model_cvv, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelMSaveCard(
            androidx.databinding.ObservableBoolean Model_mSaveCard,
            int fieldId
    ) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeModelCardNickName(
            androidx.databinding.ObservableBoolean Model_cardNickName,
            int fieldId
    ) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bit 0x20 drives two views in executeBindings, addressErrorLine and billingLayout, so both
     * follow this one flag.
     */
    private boolean onChangeModelMAddressSpinner(
            androidx.databinding.ObservableBoolean Model_mAddressSpinner,
            int fieldId
    ) {
        if (fieldId == BR._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Each read section runs when its own observable bit, the model bit 0x40 or the
     * full-invalidate bit 0x100 is set. The view update sections after it test the same masks, so
     * reads and writes stay paired.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and zeroes the flags under the same lock the setters use. A change that arrives
        // during this pass sets fresh bits and leads to another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Local copy so the whole pass works against one model even if setModel runs meanwhile.
        com.zalmelix.android.payment.managecard.viewmodel.ManagePaymentCardViewModel model = mModel;
        androidx.databinding.ObservableBoolean modelMAddressError = null;
        boolean modelMAddressErrorAndroidxDatabindingViewDataBindingSafeUnboxModelMAddressErrorGet = false;
        boolean modelMAddressErrorGet = false;
        androidx.databinding.ObservableBoolean modelMBillingLoader = null;
        boolean modelMBillingLoaderAndroidxDatabindingViewDataBindingSafeUnboxModelMBillingLoaderGet =
                false;
        boolean modelMBillingLoaderGet = false;
        androidx.databinding.ObservableBoolean modelCvv = null;
        boolean modelCvvAndroidxDatabindingViewDataBindingSafeUnboxModelCvvGet = false;
        boolean modelCvvGet = false;
        androidx.databinding.ObservableBoolean modelMSaveCard = null;
        boolean modelMSaveCardAndroidxDatabindingViewDataBindingSafeUnboxModelMSaveCardGet = false;
        boolean modelMSaveCardGet = false;
        androidx.databinding.ObservableBoolean modelMAddressSpinner = null;
        boolean modelMAddressSpinnerAndroidxDatabindingViewDataBindingSafeUnboxModelMAddressSpinnerGet =
                false;
        boolean modelMAddressSpinnerGet = false;
        androidx.databinding.ObservableBoolean modelCardNickName = null;
        boolean modelCardNickNameAndroidxDatabindingViewDataBindingSafeUnboxModelCardNickNameGet = false;
        boolean modelCardNickNameGet = false;
        java.lang.String modelCardType = null;

        // 0x17f covers bits 0x1 to 0x40 plus 0x100; when none of them is set, none of the update
        // sections below run either.
        if ((dirtyFlags & 0x17fL) != 0) {

            // Example: if only mSaveCard changed, dirtyFlags is 0x8. Since 0x8 & 0x141 is 0, this
            // block and the addressError update are skipped. Since 0x8 & 0x148 is non-zero, only
            // saveCard and saveCardText are refreshed.
            if ((dirtyFlags & 0x141L) != 0) {

                // A null model leaves the observable null, so the registration below drops any
                // earlier listener and the value falls back to false.
                if (model != null) {
                    // read model.mAddressError
                    modelMAddressError = model.getMAddressError();
                }
                // Registering on every pass keeps the listener on the model's current instance;
                // when a different instance is passed, the old listener is removed and the new one
                // is added.
                updateRegistration(0, modelMAddressError);

                if (modelMAddressError != null) {
                    // read model.mAddressError.get()
                    modelMAddressErrorGet = modelMAddressError.get();
                }
                modelMAddressErrorAndroidxDatabindingViewDataBindingSafeUnboxModelMAddressErrorGet =
                        androidx.databinding.ViewDataBinding.safeUnbox(modelMAddressErrorGet);
                if ((dirtyFlags & 0x141L) != 0) {
                    if (modelMAddressErrorAndroidxDatabindingViewDataBindingSafeUnboxModelMAddressErrorGet) {
                        dirtyFlags |= 0x1000L;
                    } else {
                        dirtyFlags |= 0x800L;
                    }
                }
            }
            if ((dirtyFlags & 0x142L) != 0) {

                if (model != null) {
                    // read model.mBillingLoader
                    modelMBillingLoader = model.getMBillingLoader();
                }
                updateRegistration(1, modelMBillingLoader);

                if (modelMBillingLoader != null) {
                    // read model.mBillingLoader.get()
                    modelMBillingLoaderGet = modelMBillingLoader.get();
                }
                modelMBillingLoaderAndroidxDatabindingViewDataBindingSafeUnboxModelMBillingLoaderGet =
                        androidx.databinding.ViewDataBinding.safeUnbox(modelMBillingLoaderGet);
                if ((dirtyFlags & 0x142L) != 0) {
                    if (modelMBillingLoaderAndroidxDatabindingViewDataBindingSafeUnboxModelMBillingLoaderGet) {
                        dirtyFlags |= 0x100000L;
                    } else {
                        dirtyFlags |= 0x80000L;
                    }
                }
            }
            if ((dirtyFlags & 0x144L) != 0) {

                if (model != null) {
                    // read model.cvv
                    modelCvv = model.getCvv();
                }
                updateRegistration(2, modelCvv);

                if (modelCvv != null) {
                    // read model.cvv.get()
                    modelCvvGet = modelCvv.get();
                }
                modelCvvAndroidxDatabindingViewDataBindingSafeUnboxModelCvvGet = androidx.databinding.ViewDataBinding.safeUnbox(
                        modelCvvGet);
                if ((dirtyFlags & 0x144L) != 0) {
                    if (modelCvvAndroidxDatabindingViewDataBindingSafeUnboxModelCvvGet) {
                        dirtyFlags |= 0x400L;
                    } else {
                        dirtyFlags |= 0x200L;
                    }
                }
            }
            if ((dirtyFlags & 0x148L) != 0) {

                if (model != null) {
                    // read model.mSaveCard
                    modelMSaveCard = model.getMSaveCard();
                }
                updateRegistration(3, modelMSaveCard);

                if (modelMSaveCard != null) {
                    // read model.mSaveCard.get()
                    modelMSaveCardGet = modelMSaveCard.get();
                }
                modelMSaveCardAndroidxDatabindingViewDataBindingSafeUnboxModelMSaveCardGet =
                        androidx.databinding.ViewDataBinding.safeUnbox(modelMSaveCardGet);
                if ((dirtyFlags & 0x148L) != 0) {
                    if (modelMSaveCardAndroidxDatabindingViewDataBindingSafeUnboxModelMSaveCardGet) {
                        dirtyFlags |= 0x40000L;
                    } else {
                        dirtyFlags |= 0x20000L;
                    }
                }
            }
            if ((dirtyFlags & 0x150L) != 0) {

                if (model != null) {
                    // read model.cardNickName
                    modelCardNickName = model.getCardNickName();
                }
                updateRegistration(4, modelCardNickName);

                if (modelCardNickName != null) {
                    // read model.cardNickName.get()
                    modelCardNickNameGet = modelCardNickName.get();
                }
                modelCardNickNameAndroidxDatabindingViewDataBindingSafeUnboxModelCardNickNameGet =
                        androidx.databinding.ViewDataBinding.safeUnbox(modelCardNickNameGet);
                if ((dirtyFlags & 0x150L) != 0) {
                    if (modelCardNickNameAndroidxDatabindingViewDataBindingSafeUnboxModelCardNickNameGet) {
                        dirtyFlags |= 0x10000L;
                    } else {
                        dirtyFlags |= 0x8000L;
                    }
                }
            }
            if ((dirtyFlags & 0x160L) != 0) {

                if (model != null) {
                    // read model.mAddressSpinner
                    modelMAddressSpinner = model.getMAddressSpinner();
                }
                updateRegistration(5, modelMAddressSpinner);

                if (modelMAddressSpinner != null) {
                    // read model.mAddressSpinner.get()
                    modelMAddressSpinnerGet = modelMAddressSpinner.get();
                }
                modelMAddressSpinnerAndroidxDatabindingViewDataBindingSafeUnboxModelMAddressSpinnerGet =
                        androidx.databinding.ViewDataBinding.safeUnbox(modelMAddressSpinnerGet);
                if ((dirtyFlags & 0x160L) != 0) {
                    if (modelMAddressSpinnerAndroidxDatabindingViewDataBindingSafeUnboxModelMAddressSpinnerGet) {
                        dirtyFlags |= 0x4000L;
                    } else {
                        dirtyFlags |= 0x2000L;
                    }
                }
            }
            // cardType is a plain String read without any registration. A later change to it shows
            // only after the model is set again or invalidateAll runs, since mask 0x140 is 0x100 |
            // 0x40.
            if ((dirtyFlags & 0x140L) != 0) {

                if (model != null) {
                    // read model.cardType
                    modelCardType = model.getCardType();
                }
            }
        }
        // The error text uses GONE, so it gives up its layout space when hidden.
        if ((dirtyFlags & 0x141L) != 0) {

            this.addressError.setVisibility(
                    modelMAddressErrorAndroidxDatabindingViewDataBindingSafeUnboxModelMAddressErrorGet
                            ? android.view.View.VISIBLE
                            : android.view.View.GONE
            );
        }
        // Unlike the GONE used elsewhere, this flag hides with INVISIBLE, so addressErrorLine and
        // billingLayout keep their layout space while hidden.
        if ((dirtyFlags & 0x160L) != 0) {

            this.addressErrorLine.setVisibility(
                    modelMAddressSpinnerAndroidxDatabindingViewDataBindingSafeUnboxModelMAddressSpinnerGet
                            ? android.view.View.VISIBLE
                            : android.view.View.INVISIBLE
            );
            this.billingLayout.setVisibility(
                    modelMAddressSpinnerAndroidxDatabindingViewDataBindingSafeUnboxModelMAddressSpinnerGet
                            ? android.view.View.VISIBLE
                            : android.view.View.INVISIBLE
            );
        }
        if ((dirtyFlags & 0x142L) != 0) {

            this.billingAddressLoading.setVisibility(
                    modelMBillingLoaderAndroidxDatabindingViewDataBindingSafeUnboxModelMBillingLoaderGet
                            ? android.view.View.VISIBLE
                            : android.view.View.GONE
            );
        }
        // The card icon's description follows cardType and becomes null, clearing it, when the
        // model is null.
        if ((dirtyFlags & 0x140L) != 0) {

            if (getBuildSdkInt() >= 4) {
                this.cardIcon.setContentDescription(modelCardType);
            }
        }
        if ((dirtyFlags & 0x144L) != 0) {

            this.cvvLayout.setVisibility(
                    modelCvvAndroidxDatabindingViewDataBindingSafeUnboxModelCvvGet
                            ? android.view.View.VISIBLE
                            : android.view.View.GONE
            );
        }
        if ((dirtyFlags & 0x150L) != 0) {

            this.nickNameLayout.setVisibility(
                    modelCardNickNameAndroidxDatabindingViewDataBindingSafeUnboxModelCardNickNameGet
                            ? android.view.View.VISIBLE
                            : android.view.View.GONE
            );
        }
        // The checkbox and its label share one flag, so they are always shown or hidden together.
        if ((dirtyFlags & 0x148L) != 0) {

            this.saveCard.setVisibility(
                    modelMSaveCardAndroidxDatabindingViewDataBindingSafeUnboxModelMSaveCardGet
                            ? android.view.View.VISIBLE
                            : android.view.View.GONE
            );
            this.saveCardText.setVisibility(
                    modelMSaveCardAndroidxDatabindingViewDataBindingSafeUnboxModelMSaveCardGet
                            ? android.view.View.VISIBLE
                            : android.view.View.GONE
            );
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
