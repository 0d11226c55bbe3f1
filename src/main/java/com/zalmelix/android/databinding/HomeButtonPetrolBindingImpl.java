/*
 * Keeps the views of a petrol home button in step with a StoreLocationViewModel. The model arrives
 * through setModel or setVariable, and each of its ten observable fields is registered under a
 * local id from 0 to 9. A change to one of those fields, or to the model itself, sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits, reads only
 * the fields whose bits are set, and works out visibility from the fuel, error and loading flags.
 * It then writes text, drawables, visibility and a click listener to the views. mDirtyFlags is
 * read and written only inside synchronized(this).
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.R;

/**
 * Holds one plain field per tagged view, and keeps the image_button view in slot 10 of the
 * bindings array, which is passed to the superclass.
 */
public class HomeButtonPetrolBindingImpl extends HomeButtonPetrolBinding  {

    /**
     * Null because this layout has no included layouts with bindings of their own.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the image_button id to slot 10 so that mapBindings finds it by id, while slots 0 to
        // 9 are filled from the tagged views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image_button, 10);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * mboundView1 shows the status icon. Slots 2–3 are the unleaded row, with 3 taking the price.
     * Slots 4–6 are the diesel row, with 6 taking the price. Slots 7 and 8 take the title and
     * subtitle, and 9 is the error button.
     */
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.TextView mboundView8;
    @NonNull
    private final android.widget.TextView mboundView9;
    // variables
    private com.zalmelix.android.databinding.HomeButtonPetrolBindingImpl.OnClickListenerImpl mModelOnClickPetrolAndroidViewViewOnClickListener;

    public HomeButtonPetrolBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: indices 0 to 9 for the tagged views and index 10 for image_button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private HomeButtonPetrolBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 10 is the number of local observable ids (0 to 9) that onFieldChange and
        // updateRegistration use.
        super(bindingComponent, root, 10
            , (android.widget.ImageView) bindings[10]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Each view has its tag cleared once mapBindings has located it, so the layout's binding
        // tags do not remain on the views.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.TextView) bindings[9];
        this.mboundView9.setTag(null);
        // Links this binding to the root view so that it can be looked up later from that view.
        setRootTag(root);
        // Schedules the first full bind; without it, the views would stay as inflated until
        // something marked them dirty.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 11 appears in every mask that executeBindings tests directly, so assigning
                // it on its own forces every view to update. Any bits set earlier are covered by
                // it.
                mDirtyFlags = 0x800L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own bits are checked, since sIncludes is null and there are no
            // child bindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 20 is accepted, and it is routed to setModel. Any other id returns false so the
        // caller knows the variable does not belong here.
        if (20 == variableId) {
            setModel((com.zalmelix.android.app.home.StoreLocationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.zalmelix.android.app.home.StoreLocationViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 10 marks the model reference itself as changed. Every field mask in
            // executeBindings includes it, so a new model, or a null one, re-reads all fields.
            mDirtyFlags |= 0x400L;
        }
        // Notifies observers of this binding under the same id 20 that setVariable accepts, and
        // then asks for a rebind.
        notifyPropertyChanged(20);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the first argument that executeBindings passes to updateRegistration.
        // For example, id 6 is mPriceDiesel, so a change there arrives as case 6 and sets bit
        // 0x40. Returning true is what requests the rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelMErrorButton((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 1 :
                return onChangeModelMHasDiesel((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeModelMHasUnleaded((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeModelMSubtitle((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 4 :
                return onChangeModelMTitle((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 5 :
                return onChangeModelMIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 6 :
                return onChangeModelMPriceDiesel((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 7 :
                return onChangeModelMStatusIcon((androidx.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
            case 8 :
                return onChangeModelMPriceUnleaded((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
            case 9 :
                return onChangeModelMHasError((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelMErrorButton(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMErrorButton, int fieldId) {
        // Only fieldId 0, which an observable reports when its whole value changes, marks the bit.
        // Any other fieldId is ignored and returns false. The same rule holds for each handler
        // below.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMHasDiesel(androidx.databinding.ObservableBoolean ModelMHasDiesel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMHasUnleaded(androidx.databinding.ObservableBoolean ModelMHasUnleaded, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMSubtitle(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMSubtitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMTitle(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMIsLoading(androidx.databinding.ObservableBoolean ModelMIsLoading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMPriceDiesel(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMPriceDiesel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMStatusIcon(androidx.databinding.ObservableField<android.graphics.drawable.Drawable> ModelMStatusIcon, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMPriceUnleaded(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMPriceUnleaded, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMHasError(androidx.databinding.ObservableBoolean ModelMHasError, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset under the lock, so a change that arrives while this
        // method runs sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once into a local, so a setModel call made mid-pass does not mix two
        // models in one bind.
        com.zalmelix.android.app.home.StoreLocationViewModel model = mModel;
        // Each derived value starts as false, null or 0. With a null model, the text becomes null,
        // every visibility check yields GONE and no click listener is set.
        boolean modelMHasDieselGetValue = false;
        boolean modelMHasUnleadedGetValue = false;
        boolean modelMHasErrorGetValue = false;
        boolean androidDatabindingViewDataBindingSafeUnboxModelMHasDieselGet = false;
        boolean androidDatabindingViewDataBindingSafeUnboxModelMHasUnleadedGet = false;
        boolean androidDatabindingViewDataBindingSafeUnboxModelMHasErrorGet = false;
        boolean androidDatabindingViewDataBindingSafeUnboxModelMIsLoadingGet = false;
        boolean modelMHasErrorGetValueInversed = false;
        boolean modelMHasUnleadedGetValueAndModelMHasErrorGetValueInversed = false;
        boolean modelMHasDieselGetValueAndModelMHasErrorGetValueInversed = false;
        boolean modelMHasErrorGetValueOrModelMIsLoadingGetValue = false;
        int modelMHasErrorGetValueViewVISIBLEViewGONE = 0;
        int modelMHasUnleadedGetValueViewVISIBLEViewGONE = 0;
        int modelMHasDieselGetValueViewVISIBLEViewGONE = 0;
        int modelMHasErrorGetValueOrModelMIsLoadingGetValueViewVISIBLEViewGONE = 0;
        android.graphics.drawable.Drawable modelMStatusIconGetValue = null;
        java.lang.CharSequence modelMPriceDieselGetValue = null;
        java.lang.CharSequence modelMSubtitleGetValue = null;
        java.lang.CharSequence modelMPriceUnleadedGetValue = null;
        java.lang.CharSequence modelMTitleGetValue = null;
        java.lang.CharSequence modelMErrorButtonGetValue = null;
        com.zalmelix.android.databinding.HomeButtonPetrolBindingImpl.OnClickListenerImpl modelMOnClickPetrolAndroidViewViewOnClickListener = null;
        androidx.databinding.ObservableField<java.lang.CharSequence> modelMErrorButton = null;
        androidx.databinding.ObservableBoolean modelMHasDiesel = null;
        androidx.databinding.ObservableBoolean modelMHasUnleaded = null;
        androidx.databinding.ObservableField<java.lang.CharSequence> modelMSubtitle = null;
        androidx.databinding.ObservableField<java.lang.CharSequence> modelMTitle = null;
        androidx.databinding.ObservableField<java.lang.CharSequence> modelMPriceDiesel = null;
        androidx.databinding.ObservableField<android.graphics.drawable.Drawable> modelMStatusIcon = null;
        androidx.databinding.ObservableField<java.lang.CharSequence> modelMPriceUnleaded = null;
        androidx.databinding.ObservableBoolean modelMHasError = null;
        androidx.databinding.ObservableBoolean modelMIsLoading = null;

        // 0xfff covers bits 0 to 11, which are the field bits, the model bit and the
        // invalidate-all bit. A pass with none of them set skips the model reads.
        if ((dirtyFlags & 0xfffL) != 0) {


            // 0xc01 means the error button text changed (bit 0), the model changed (bit 10) or
            // everything is invalidated (bit 11).
            if ((dirtyFlags & 0xc01L) != 0) {

                    if (model != null) {
                        // read model.mErrorButton
                        modelMErrorButton = model.mErrorButton;
                    }
                    // Re-registers local id 0 on the field currently found. If the model is null,
                    // this passes null, which drops the listener from the old field.
                    updateRegistration(0, modelMErrorButton);


                    if (modelMErrorButton != null) {
                        // read model.mErrorButton.get()
                        modelMErrorButtonGetValue = modelMErrorButton.get();
                    }
            }
            // 0xe02 adds bit 9, the error flag, because diesel visibility depends on it as well as
            // on mHasDiesel.
            if ((dirtyFlags & 0xe02L) != 0) {

                    if (model != null) {
                        // read model.mHasDiesel
                        modelMHasDiesel = model.mHasDiesel;
                    }
                    updateRegistration(1, modelMHasDiesel);


                    if (modelMHasDiesel != null) {
                        // read model.mHasDiesel.get()
                        modelMHasDieselGetValue = modelMHasDiesel.get();
                    }
                // safeUnbox turns the value into a plain boolean, and false stays the default when
                // the field or model is null.
                androidDatabindingViewDataBindingSafeUnboxModelMHasDieselGet = androidx.databinding.ViewDataBinding.safeUnbox(modelMHasDieselGetValue);
                if((dirtyFlags & 0xe02L) != 0) {
                    // Records the diesel result as bit 25 (true) or bit 24 (false). Bit 25 later
                    // decides whether the error flag must be read for the fuel rows.
                    if(androidDatabindingViewDataBindingSafeUnboxModelMHasDieselGet) {
                            dirtyFlags |= 0x2000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000000L;
                    }
                }
            }
            // Same as the diesel branch: 0xe04 adds the error and model bits to the mHasUnleaded
            // bit, and the result goes to bit 21 or bit 20.
            if ((dirtyFlags & 0xe04L) != 0) {

                    if (model != null) {
                        // read model.mHasUnleaded
                        modelMHasUnleaded = model.mHasUnleaded;
                    }
                    updateRegistration(2, modelMHasUnleaded);


                    if (modelMHasUnleaded != null) {
                        // read model.mHasUnleaded.get()
                        modelMHasUnleadedGetValue = modelMHasUnleaded.get();
                    }
                androidDatabindingViewDataBindingSafeUnboxModelMHasUnleadedGet = androidx.databinding.ViewDataBinding.safeUnbox(modelMHasUnleadedGetValue);
                if((dirtyFlags & 0xe04L) != 0) {
                    if(androidDatabindingViewDataBindingSafeUnboxModelMHasUnleadedGet) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
            }
            // The text fields below each use their own bit plus 0xc00, since their views depend on
            // no other field.
            if ((dirtyFlags & 0xc08L) != 0) {

                    if (model != null) {
                        // read model.mSubtitle
                        modelMSubtitle = model.mSubtitle;
                    }
                    updateRegistration(3, modelMSubtitle);


                    if (modelMSubtitle != null) {
                        // read model.mSubtitle.get()
                        modelMSubtitleGetValue = modelMSubtitle.get();
                    }
            }
            if ((dirtyFlags & 0xc10L) != 0) {

                    if (model != null) {
                        // read model.mTitle
                        modelMTitle = model.mTitle;
                    }
                    updateRegistration(4, modelMTitle);


                    if (modelMTitle != null) {
                        // read model.mTitle.get()
                        modelMTitleGetValue = modelMTitle.get();
                    }
            }
            if ((dirtyFlags & 0xc40L) != 0) {

                    if (model != null) {
                        // read model.mPriceDiesel
                        modelMPriceDiesel = model.mPriceDiesel;
                    }
                    updateRegistration(6, modelMPriceDiesel);


                    if (modelMPriceDiesel != null) {
                        // read model.mPriceDiesel.get()
                        modelMPriceDieselGetValue = modelMPriceDiesel.get();
                    }
            }
            if ((dirtyFlags & 0xc80L) != 0) {

                    if (model != null) {
                        // read model.mStatusIcon
                        modelMStatusIcon = model.mStatusIcon;
                    }
                    updateRegistration(7, modelMStatusIcon);


                    if (modelMStatusIcon != null) {
                        // read model.mStatusIcon.get()
                        modelMStatusIconGetValue = modelMStatusIcon.get();
                    }
            }
            // 0xc00 covers only a model change or an invalidate-all, because the listener depends
            // on the model reference, not on any observable field.
            if ((dirtyFlags & 0xc00L) != 0) {



                    // One OnClickListenerImpl is created lazily and then reused, with setValue
                    // swapping in the current model for each pass.
                    if (model != null) {
                        // read ((com.zalmelix.android.app.home.StoreLocationViewModel) model)::onClickPetrol
                        modelMOnClickPetrolAndroidViewViewOnClickListener = ((((mModelOnClickPetrolAndroidViewViewOnClickListener == null) ? (mModelOnClickPetrolAndroidViewViewOnClickListener = new com.zalmelix.android.databinding.HomeButtonPetrolBindingImpl.OnClickListenerImpl()) : mModelOnClickPetrolAndroidViewViewOnClickListener).setValue(model)));
                    }
            }
            // 0xd00 is bit 8 (unleaded price) plus bits 10 and 11.
            if ((dirtyFlags & 0xd00L) != 0) {

                    if (model != null) {
                        // read model.mPriceUnleaded
                        modelMPriceUnleaded = model.mPriceUnleaded;
                    }
                    updateRegistration(8, modelMPriceUnleaded);


                    if (modelMPriceUnleaded != null) {
                        // read model.mPriceUnleaded.get()
                        modelMPriceUnleadedGetValue = modelMPriceUnleaded.get();
                    }
            }
            // 0xe20 is reached when the error flag, the loading flag, the model or invalidate-all
            // is dirty. A loading change has to re-read mHasError too, because loading is shown
            // only when there is no error.
            if ((dirtyFlags & 0xe20L) != 0) {

                    if (model != null) {
                        // read model.mHasError
                        modelMHasError = model.mHasError;
                    }
                    updateRegistration(9, modelMHasError);


                    if (modelMHasError != null) {
                        // read model.mHasError.get()
                        modelMHasErrorGetValue = modelMHasError.get();
                    }
                androidDatabindingViewDataBindingSafeUnboxModelMHasErrorGet = androidx.databinding.ViewDataBinding.safeUnbox(modelMHasErrorGetValue);
                if((dirtyFlags & 0xe20L) != 0) {
                    // Bit 15 or bit 14 records the error state. Bit 14 (no error) is the gate that
                    // later allows mIsLoading to be read.
                    if(androidDatabindingViewDataBindingSafeUnboxModelMHasErrorGet) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if((dirtyFlags & 0xe00L) != 0) {
                    if(androidDatabindingViewDataBindingSafeUnboxModelMHasErrorGet) {
                            dirtyFlags |= 0x800000L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                    }
                }
                // The error button row is VISIBLE exactly when mHasError is true, and GONE
                // otherwise or when there is no model.
                if ((dirtyFlags & 0xe00L) != 0) {

                        // read model.mHasError.get() ? View.VISIBLE : View.GONE
                        modelMHasErrorGetValueViewVISIBLEViewGONE = ((androidDatabindingViewDataBindingSafeUnboxModelMHasErrorGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                }
            }
        }
        // only needed when diesel or unleaded is available
        if ((dirtyFlags & 0x2200000L) != 0) {

                if (model != null) {
                    // read model.mHasError
                    modelMHasError = model.mHasError;
                }
                // This block runs when bit 21 or bit 25 was set above, that is, when a fuel flag
                // is true. In that case the error flag is needed even if only the fuel field
                // changed. For example, with dirty bit 0x2 alone, the 0xe20 branch is skipped, so
                // mHasError is read here.
                updateRegistration(9, modelMHasError);


                if (modelMHasError != null) {
                    // read model.mHasError.get()
                    modelMHasErrorGetValue = modelMHasError.get();
                }
            // Recomputes the same error bits as the earlier branch, so either path leaves bits 14
            // and 15 consistent for the loading step.
            androidDatabindingViewDataBindingSafeUnboxModelMHasErrorGet = androidx.databinding.ViewDataBinding.safeUnbox(modelMHasErrorGetValue);
            if((dirtyFlags & 0xe20L) != 0) {
                if(androidDatabindingViewDataBindingSafeUnboxModelMHasErrorGet) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0xe00L) != 0) {
                if(androidDatabindingViewDataBindingSafeUnboxModelMHasErrorGet) {
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400000L;
                }
            }


                // read !model.mHasError.get()
                modelMHasErrorGetValueInversed = !(androidDatabindingViewDataBindingSafeUnboxModelMHasErrorGet);
        }
        // For example, if mHasUnleaded is true and mHasError is false, the result is true and both
        // unleaded views are VISIBLE. If mHasError is true, they are GONE. If no fuel flag was
        // true, the inverted error flag keeps its default of false, which the ternary never uses.
        if ((dirtyFlags & 0xe04L) != 0) {

                // read model.mHasUnleaded.get() ? !model.mHasError.get() : false
                modelMHasUnleadedGetValueAndModelMHasErrorGetValueInversed = ((androidDatabindingViewDataBindingSafeUnboxModelMHasUnleadedGet) ? (modelMHasErrorGetValueInversed) : (false));
            if((dirtyFlags & 0xe04L) != 0) {
                if(modelMHasUnleadedGetValueAndModelMHasErrorGetValueInversed) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }


                // read (model.mHasUnleaded.get() ? !model.mHasError.get() : false) ? View.VISIBLE : View.GONE
                modelMHasUnleadedGetValueViewVISIBLEViewGONE = ((modelMHasUnleadedGetValueAndModelMHasErrorGetValueInversed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // Same rule for the diesel views: they are VISIBLE only if mHasDiesel is true and
        // mHasError is false.
        if ((dirtyFlags & 0xe02L) != 0) {

                // read model.mHasDiesel.get() ? !model.mHasError.get() : false
                modelMHasDieselGetValueAndModelMHasErrorGetValueInversed = ((androidDatabindingViewDataBindingSafeUnboxModelMHasDieselGet) ? (modelMHasErrorGetValueInversed) : (false));
            if((dirtyFlags & 0xe02L) != 0) {
                if(modelMHasDieselGetValueAndModelMHasErrorGetValueInversed) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }


                // read (model.mHasDiesel.get() ? !model.mHasError.get() : false) ? View.VISIBLE : View.GONE
                modelMHasDieselGetValueViewVISIBLEViewGONE = ((modelMHasDieselGetValueAndModelMHasErrorGetValueInversed) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        // loading state is only read when there is no error
        if ((dirtyFlags & 0x4000L) != 0) {

                if (model != null) {
                    // read model.mIsLoading
                    modelMIsLoading = model.mIsLoading;
                }
                // Local id 5 is registered here, so mIsLoading is watched only on passes where
                // this branch runs.
                updateRegistration(5, modelMIsLoading);


                // read model.mIsLoading.get()
                androidDatabindingViewDataBindingSafeUnboxModelMIsLoadingGet = androidx.databinding.ViewDataBinding.safeUnbox(((modelMIsLoading != null) ? modelMIsLoading.get() : false));
        }
        // For example, with mHasError false and mIsLoading true, the result is true and
        // mboundView1 is VISIBLE. With mHasError true, it is VISIBLE whatever the loading value
        // is. With both false, it is GONE.
        if ((dirtyFlags & 0xe20L) != 0) {

                // read model.mHasError.get() ? true : model.mIsLoading.get()
                modelMHasErrorGetValueOrModelMIsLoadingGetValue = ((androidDatabindingViewDataBindingSafeUnboxModelMHasErrorGet) ? (true) : (androidDatabindingViewDataBindingSafeUnboxModelMIsLoadingGet));
            if((dirtyFlags & 0xe20L) != 0) {
                if(modelMHasErrorGetValueOrModelMIsLoadingGetValue) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }


                // read (model.mHasError.get() ? true : model.mIsLoading.get()) ? View.VISIBLE : View.GONE
                modelMHasErrorGetValueOrModelMIsLoadingGetValueViewVISIBLEViewGONE = ((modelMHasErrorGetValueOrModelMIsLoadingGetValue) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // The views are written only after every value has been derived, and each write is gated
        // by the same mask used to compute its value, so untouched views keep their state.
        if ((dirtyFlags & 0xc00L) != 0) {

            // The whole button root takes the click. With a null model, the listener is null, so
            // the button has no click listener.
            this.mboundView0.setOnClickListener(modelMOnClickPetrolAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0xe20L) != 0) {

            this.mboundView1.setVisibility(modelMHasErrorGetValueOrModelMIsLoadingGetValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc80L) != 0) {

            // The status icon and the loading/error visibility share mboundView1 but update under
            // separate masks, so a new icon does not re-evaluate visibility.
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.mboundView1, modelMStatusIconGetValue);
        }
        if ((dirtyFlags & 0xe04L) != 0) {

            // The two unleaded views share one visibility value, so they always appear and
            // disappear together.
            this.mboundView2.setVisibility(modelMHasUnleadedGetValueViewVISIBLEViewGONE);
            this.mboundView3.setVisibility(modelMHasUnleadedGetValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xd00L) != 0) {

            // TextViewBindingAdapter.setText skips the update when the new text equals what the
            // view already shows.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, modelMPriceUnleadedGetValue);
        }
        if ((dirtyFlags & 0xe02L) != 0) {

            // The three diesel views share one visibility value.
            this.mboundView4.setVisibility(modelMHasDieselGetValueViewVISIBLEViewGONE);
            this.mboundView5.setVisibility(modelMHasDieselGetValueViewVISIBLEViewGONE);
            this.mboundView6.setVisibility(modelMHasDieselGetValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc40L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, modelMPriceDieselGetValue);
        }
        if ((dirtyFlags & 0xc10L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, modelMTitleGetValue);
        }
        if ((dirtyFlags & 0xc08L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView8, modelMSubtitleGetValue);
        }
        if ((dirtyFlags & 0xe00L) != 0) {

            // mboundView9 gets its visibility from the error flag and its text from mErrorButton,
            // under different masks.
            this.mboundView9.setVisibility(modelMHasErrorGetValueViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0xc01L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, modelMErrorButtonGetValue);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.home.StoreLocationViewModel value;
        /**
         * Returns null for a null model, so the root is given no listener rather than one that has
         * nothing to call.
         */
        public OnClickListenerImpl setValue(com.zalmelix.android.app.home.StoreLocationViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            // Forwards every click to the model that was last passed to setValue.
            this.value.onClickPetrol(view);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model.mErrorButton
        flag 1 (0x2L): model.mHasDiesel
        flag 2 (0x4L): model.mHasUnleaded
        flag 3 (0x8L): model.mSubtitle
        flag 4 (0x10L): model.mTitle
        flag 5 (0x20L): model.mIsLoading
        flag 6 (0x40L): model.mPriceDiesel
        flag 7 (0x80L): model.mStatusIcon
        flag 8 (0x100L): model.mPriceUnleaded
        flag 9 (0x200L): model.mHasError
        flag 10 (0x400L): model
        flag 11 (0x800L): null
        flag 12 (0x1000L): model.mHasUnleaded.get() ? !model.mHasError.get() : false == false
        flag 13 (0x2000L): model.mHasUnleaded.get() ? !model.mHasError.get() : false == true
        flag 14 (0x4000L): model.mHasError.get() == false
        flag 15 (0x8000L): model.mHasError.get() == true
        flag 16 (0x10000L): model.mHasError.get() ? true : model.mIsLoading.get() == false
        flag 17 (0x20000L): model.mHasError.get() ? true : model.mIsLoading.get() == true
        flag 18 (0x40000L): model.mHasDiesel.get() ? !model.mHasError.get() : false == false
        flag 19 (0x80000L): model.mHasDiesel.get() ? !model.mHasError.get() : false == true
        flag 20 (0x100000L): model.mHasUnleaded.get() == false
        flag 21 (0x200000L): model.mHasUnleaded.get() == true
        flag 22 (0x400000L): model.mHasError.get() == false
        flag 23 (0x800000L): model.mHasError.get() == true
        flag 24 (0x1000000L): model.mHasDiesel.get() == false
        flag 25 (0x2000000L): model.mHasDiesel.get() == true
    flag mapping end*/
}
