/*
 * Concrete binding that copies a DPCheckoutViewModel's text and visibility values into the
 * checkout views and routes three clicks to the handler. Setters and observable-change callbacks
 * OR bits into mDirtyFlags and request a rebind. executeBindings takes and clears the flags under
 * the lock, reads only the model values whose bits are set, then writes only the views that depend
 * on them. Bit 0x2000, set by invalidateAll, is part of every mask, so a full pass rereads
 * everything and attaches the click listeners.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;

public class DeliveryPassCheckoutBindingImpl extends DeliveryPassCheckoutBinding implements com.zalmelix.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // These three views carry ids but no expressions, so they land in slots 13 to 15 and
        // executeBindings never writes to them.
        sViewsWithIds.put(R.id.card_nickname, 13);
        sViewsWithIds.put(R.id.card_security_code_label, 14);
        sViewsWithIds.put(R.id.security_code, 15);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Shown only while model.mIsAutoRenew holds true.
     */
    @NonNull
    private final android.widget.TextView mboundView12;
    /**
     * Shows the free-trial period text and is visible only while model.isFreeTrial() is true.
     */
    @NonNull
    private final android.widget.TextView mboundView5;
    /**
     * Shows the next-payment text with the same free-trial visibility.
     */
    @NonNull
    private final android.widget.TextView mboundView6;
    /**
     * A plain View that only takes the free-trial visibility.
     */
    @NonNull
    private final android.view.View mboundView7;
    // listeners
    private final android.view.View.OnClickListener mCallback15;
    /**
     * Source ids passed to _internalCallbackOnClick: mCallback13 is 1 (change card), mCallback14
     * is 2 (confirm), mCallback15 is 3 (terms and conditions).
     */
    private final android.view.View.OnClickListener mCallback13;
    private final android.view.View.OnClickListener mCallback14;

    public DeliveryPassCheckoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots: views tagged by the layout fill 0 to 12, and the id-only views fill 13 to
        // 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private DeliveryPassCheckoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Five observed slots, matching onFieldChange: 0 model, 1 mNextPayment, 2
        // mFreeTrialPeriod, 3 mIsAutoRenew, 4 mTotal.
        super(bindingComponent, root, 5
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[8]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue) bindings[10]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.EditText) bindings[15]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            );
        // Clears the tags that mapBindings used to locate each bound view.
        this.changeCard.setTag(null);
        this.confirmButton.setTag(null);
        this.extraInfo.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.view.View) bindings[7];
        this.mboundView7.setTag(null);
        this.name.setTag(null);
        this.price.setTag(null);
        this.promoOffer.setTag(null);
        this.termsAndConditionsText.setTag(null);
        this.total.setTag(null);
        setRootTag(root);
        // listeners
        mCallback15 = new com.zalmelix.android.generated.callback.OnClickListener(this, 3);
        mCallback13 = new com.zalmelix.android.generated.callback.OnClickListener(this, 1);
        mCallback14 = new com.zalmelix.android.generated.callback.OnClickListener(this, 2);
        // Called after the listeners exist, so the first pass can attach them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: any pending bits are replaced by 0x2000, which every mask in
                // executeBindings includes.
                mDirtyFlags = 0x2000L;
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
        // Unknown ids return false; a value of the wrong type throws ClassCastException from the
        // cast.
        boolean variableSet = true;
        // binding ids: 42 model, 25 fragment, 28 handler
        if (42 == variableId) {
            setModel((com.zalmelix.android.slots.deliverypass.viewmodel.DPCheckoutViewModel) variable);
        }
        else if (25 == variableId) {
            setFragment((com.zalmelix.android.app.dp.view.DeliveryPassCheckoutFragment) variable);
        }
        else if (28 == variableId) {
            setHandler((com.zalmelix.android.app.dp.view.DeliveryPassCheckoutViewHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.zalmelix.android.slots.deliverypass.viewmodel.DPCheckoutViewModel Model) {
        // Moves observation slot 0 to the new model so its notifications reach onFieldChange; a
        // null model just drops the registration.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 is in every model-derived mask, so a new model rereads every model value on
            // the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(42);
        super.requestRebind();
    }
    @Override
    public void setFragment(@Nullable com.zalmelix.android.app.dp.view.DeliveryPassCheckoutFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // No mask in executeBindings contains 0x20, so this only takes effect when a click
            // reads mFragment.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }
    @Override
    public void setHandler(@Nullable com.zalmelix.android.app.dp.view.DeliveryPassCheckoutViewHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Likewise, 0x40 is in no mask; the handler is read at click time.
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true lets the base class schedule a rebind; unknown slots return false and
        // change nothing.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.zalmelix.android.slots.deliverypass.viewmodel.DPCheckoutViewModel) object, fieldId);
            case 1 :
                return onChangeModelMNextPayment((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 2 :
                return onChangeModelMFreeTrialPeriod((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 3 :
                return onChangeModelMIsAutoRenew((androidx.databinding.ObservableField<java.lang.Boolean>) object, fieldId);
            case 4 :
                return onChangeModelMTotal((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
        }
        return false;
    }
    // each changed model property marks the bindings that read it as dirty (see flag mapping)
    private boolean onChangeModel(com.zalmelix.android.slots.deliverypass.viewmodel.DPCheckoutViewModel Model, int fieldId) {
        // Field id 0 is the all-properties notification, which marks the whole model dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 43) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 41) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 53) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 58) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 44) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 26) {
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMNextPayment(androidx.databinding.ObservableField<java.lang.CharSequence> MNextPayment, int fieldId) {
        // An ObservableField reports its change with field id 0; bit 0x2 refreshes only the
        // next-payment text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMFreeTrialPeriod(androidx.databinding.ObservableField<java.lang.CharSequence> MFreeTrialPeriod, int fieldId) {
        // Bit 0x4 refreshes only the free-trial period text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMIsAutoRenew(androidx.databinding.ObservableField<java.lang.Boolean> MIsAutoRenew, int fieldId) {
        // Bit 0x8 refreshes only mboundView12's visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMTotal(androidx.databinding.ObservableField<java.lang.CharSequence> MTotal, int fieldId) {
        // Bit 0x10 refreshes only the total text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so a change arriving during the pass sets fresh
            // bits and triggers another pass rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.CharSequence modelMNextPaymentGet = null;
        int freeTrialViewVISIBLEViewGONE = 0;
        androidx.databinding.ObservableField<java.lang.CharSequence> modelMNextPayment = null;
        int modelIsAutoRenewViewVISIBLEViewGONE = 0;
        boolean modelFreeTrial = false;
        // Read once so the whole pass works from one model even if setModel runs meanwhile.
        com.zalmelix.android.slots.deliverypass.viewmodel.DPCheckoutViewModel model = mModel;
        java.lang.String modelPrice = null;
        boolean modelOffer = false;
        int modelOfferViewVISIBLEViewGONE = 0;
        java.lang.String modelName = null;
        java.lang.CharSequence modelMTotalGet = null;
        java.lang.CharSequence modelPromoOfferTextJavaLangObjectNullModelPromoOfferText = null;
        androidx.databinding.ObservableField<java.lang.CharSequence> modelMFreeTrialPeriod = null;
        java.lang.CharSequence modelMFreeTrialPeriodGet = null;
        androidx.databinding.ObservableField<java.lang.Boolean> modelMIsAutoRenew = null;
        java.lang.String modelMinSpend = null;
        androidx.databinding.ObservableField<java.lang.CharSequence> modelMTotal = null;

        // 0x3f9f is the union of every model-related bit and 0x2000; the fragment and handler bits
        // 0x20 and 0x40 are left out.
        if ((dirtyFlags & 0x3f9fL) != 0) {


            // Mask 0x3001 covers the model bit, the freeTrial property bit and 0x2000; for
            // example, notifying id 26 sets 0x1000, which only this mask and the matching 0x3001
            // write block pick up.
            if ((dirtyFlags & 0x3001L) != 0) {

                        // With a null model, modelFreeTrial stays false, so the free-trial views
                        // become GONE.
                        if (model != null) {
                            // read model.isFreeTrial
                            modelFreeTrial = model.isFreeTrial();
                        }


                if ((dirtyFlags & 0x3001L) != 0) {
                    if(modelFreeTrial) {
                            // The branch bits only mark, in the local copy, which visibility was
                            // chosen.
                            dirtyFlags |= 0x20000L;
                    }
                    else {
                            dirtyFlags |= 0x10000L;
                    }
                }


                    // read modelFreeTrial ? View.VISIBLE : View.GONE
                    freeTrialViewVISIBLEViewGONE = ((modelFreeTrial) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x2003L) != 0) {

                        if (model != null) {
                            // read model.mNextPayment
                            modelMNextPayment = model.getMNextPayment();
                        }
                        // Runs inside the dirty check so that a new model re-points slot 1 to its
                        // own field; a null field unregisters the slot.
                        updateRegistration(1, modelMNextPayment);


                        // A null field leaves the text null.
                        if (modelMNextPayment != null) {
                            // read model.mNextPayment.get()
                            modelMNextPaymentGet = modelMNextPayment.get();
                        }
            }
            // Slot 2 tracks mFreeTrialPeriod the same way, refreshed on bits 0x1, 0x4 or 0x2000.
            if ((dirtyFlags & 0x2005L) != 0) {

                        if (model != null) {
                            // read model.mFreeTrialPeriod
                            modelMFreeTrialPeriod = model.getMFreeTrialPeriod();
                        }
                        updateRegistration(2, modelMFreeTrialPeriod);


                        if (modelMFreeTrialPeriod != null) {
                            // read model.mFreeTrialPeriod.get()
                            modelMFreeTrialPeriodGet = modelMFreeTrialPeriod.get();
                        }
            }
            // mIsAutoRenew is registered on slot 3 the same way before its value is unboxed.
            if ((dirtyFlags & 0x2009L) != 0) {

                        if (model != null) {
                            // read model.mIsAutoRenew
                            modelMIsAutoRenew = model.getMIsAutoRenew();
                        }
                        updateRegistration(3, modelMIsAutoRenew);


                        // read model.mIsAutoRenew.get()
                        boolean modelMIsAutoRenewGet = androidx.databinding.ViewDataBinding.safeUnbox(modelMIsAutoRenew != null ? modelMIsAutoRenew.get() : null);


                if ((dirtyFlags & 0x2009L) != 0) {
                    if(modelMIsAutoRenewGet) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }

                    // read androidx.databinding.ViewDataBinding.safeUnbox(modelMIsAutoRenew.get()) ? View.VISIBLE : View.GONE
                    modelIsAutoRenewViewVISIBLEViewGONE = ((modelMIsAutoRenewGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // The plain properties below are each reread when their own bit, the model bit or
            // 0x2000 is set, and stay null for a null model.
            if ((dirtyFlags & 0x2081L) != 0) {

                        if (model != null) {
                            // read model.name
                            modelName = model.getName();
                        }
            }
            if ((dirtyFlags & 0x2101L) != 0) {

                        if (model != null) {
                            // read model.minSpend
                            modelMinSpend = model.getMinSpend();
                        }
            }
            if ((dirtyFlags & 0x2401L) != 0) {

                        if (model != null) {
                            // read model.promoOfferText
                            modelPromoOfferTextJavaLangObjectNullModelPromoOfferText = model.getPromoOfferText();
                        }
            }
            if ((dirtyFlags & 0x2201L) != 0) {

                        if (model != null) {
                            // read model.price
                            modelPrice = model.getPrice();
                        }
            }
            // Same pattern for offer: a null model leaves it false and promoOffer GONE.
            if ((dirtyFlags & 0x2801L) != 0) {

                        if (model != null) {
                            // read model.offer
                            modelOffer = model.isOffer();
                        }


                if ((dirtyFlags & 0x2801L) != 0) {
                    if(modelOffer) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }

                    // read model.offer ? View.VISIBLE : View.GONE
                    modelOfferViewVISIBLEViewGONE = modelOffer ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // With a null model, slot 4 is unregistered and the total text stays null, the same
            // way slot 1 follows mNextPayment.
            if ((dirtyFlags & 0x2011L) != 0) {

                        if (model != null) {
                            // read model.mTotal
                            modelMTotal = model.getMTotal();
                        }
                        updateRegistration(4, modelMTotal);


                        if (modelMTotal != null) {
                            // read model.mTotal.get()
                            modelMTotalGet = modelMTotal.get();
                        }
            }
        }
        // Only invalidateAll sets 0x2000, so listeners are attached on the first pass and after
        // each invalidateAll, not on model changes.
        if ((dirtyFlags & 0x2000L) != 0) {

            this.changeCard.setOnClickListener(mCallback13);
            this.confirmButton.setOnClickListener(mCallback14);
            this.termsAndConditionsText.setOnClickListener(mCallback15);
        }
        if ((dirtyFlags & 0x2101L) != 0) {

            // extraInfo shows the model's minSpend string.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.extraInfo, modelMinSpend);
        }
        if ((dirtyFlags & 0x2009L) != 0) {

            this.mboundView12.setVisibility(modelIsAutoRenewViewVISIBLEViewGONE);
        }
        // mboundView5 takes its text here and its visibility below; both can run in one pass.
        if ((dirtyFlags & 0x2005L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, modelMFreeTrialPeriodGet);
        }
        if ((dirtyFlags & 0x3001L) != 0) {

            // The three free-trial views share one visibility value computed from
            // model.isFreeTrial().
            this.mboundView5.setVisibility(freeTrialViewVISIBLEViewGONE);
            this.mboundView6.setVisibility(freeTrialViewVISIBLEViewGONE);
            this.mboundView7.setVisibility(freeTrialViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x2003L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, modelMNextPaymentGet);
        }
        if ((dirtyFlags & 0x2081L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, modelName);
        }
        if ((dirtyFlags & 0x2201L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.price, modelPrice);
        }
        if ((dirtyFlags & 0x2401L) != 0) {

            // promoOffer takes its text from promoOfferText and, separately, its visibility from
            // offer.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.promoOffer, modelPromoOfferTextJavaLangObjectNullModelPromoOfferText);
        }
        if ((dirtyFlags & 0x2801L) != 0) {

            this.promoOffer.setVisibility(modelOfferViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x2011L) != 0) {

            // total shows mTotal.get(), which is null when the model or the field is missing.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.total, modelMTotalGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler
        com.zalmelix.android.app.dp.view.DeliveryPassCheckoutViewHandler handler = mHandler;
        // fragment
        com.zalmelix.android.app.dp.view.DeliveryPassCheckoutFragment fragment = mFragment;



        // sourceId comes from the listener that fired. handler and fragment are read at click
        // time, a null handler makes the click a no-op, and the fragment is passed on even when
        // null. An id outside 1 to 3 matches no case.
        switch(sourceId) {
            case 1: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.onClickChangeCard(fragment);
                }
                break;
            }
            case 2: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.onClickConfirm(fragment);
                }
                break;
            }
            case 3: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    // onClickTC also receives the clicked view.
                    handler.onClickTC(callbackArg_0, fragment);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): model.mNextPayment
        flag 2 (0x4L): model.mFreeTrialPeriod
        flag 3 (0x8L): model.mIsAutoRenew
        flag 4 (0x10L): model.mTotal
        flag 5 (0x20L): fragment
        flag 6 (0x40L): handler
        flag 7 (0x80L): model.name
        flag 8 (0x100L): model.minSpend
        flag 9 (0x200L): model.price
        flag 10 (0x400L): model.promoOfferText
        flag 11 (0x800L): model.offer
        flag 12 (0x1000L): model.freeTrial
        flag 13 (0x2000L): null
        flag 14 (0x4000L): model.offer ? View.VISIBLE : View.GONE (GONE)
        flag 15 (0x8000L): model.offer ? View.VISIBLE : View.GONE (VISIBLE)
        flag 16 (0x10000L): model.freeTrial ? View.VISIBLE : View.GONE (GONE)
        flag 17 (0x20000L): model.freeTrial ? View.VISIBLE : View.GONE (VISIBLE)
        flag 18 (0x40000L): safeUnbox(model.mIsAutoRenew.get()) ? View.VISIBLE : View.GONE (GONE)
        flag 19 (0x80000L): safeUnbox(model.mIsAutoRenew.get()) ? View.VISIBLE : View.GONE (VISIBLE)
    flag mapping end*/
}
