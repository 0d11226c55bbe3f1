/*
 * Binds a WismoCardModel to the views of a home order card, pushing text, visibility, tags,
 * enabled state and click listeners from the model's getters into the card's views. The model is
 * observed through slot 0, and each recognised property change sets one bit in mDirtyFlags.
 * setViewModel and invalidateAll set bits that every update block checks. executeBindings takes
 * and clears those bits under the object lock, calls only the getters whose bits are set, then
 * writes only the matching views. Four small listener classes hold the current model, forward
 * clicks to its handlers and are reused from pass to pass.
 */
package com.zalmelix.android.databinding;

import android.text.Spanned;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.zalmelix.android.R;
import com.zalmelix.android.app.model.WismoCardModel;

/**
 * Concrete binding for the card layout; view fields and mViewModel live in the superclass, while
 * this class owns the dirty-bit bookkeeping and the order in which model values reach the views.
 */
public class HomeCardWismoNewBindingImpl extends HomeCardWismoNewBinding {

    /**
     * No included sub-layouts, so mapBindings gets null and every view in the bindings array comes
     * from this layout itself.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views located by resource id rather than by binding tag, stored at array slots 25 to 29 of
     * the 30-slot bindings array that the constructors fill.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slots 25 to 29 sit after the tagged slots 0 to 24, so both kinds of view share one array
        // without clashing.
        sViewsWithIds.put(com.zalmelix.android.R.id.overlay_wismo_layout, 25);
        sViewsWithIds.put(R.id.divider1, 26);
        sViewsWithIds.put(R.id.order_number_heading, 27);
        sViewsWithIds.put(R.id.order_total_heading, 28);
        sViewsWithIds.put(R.id.divider2, 29);
    }

    /**
     * Listener objects are created lazily on the first bind with a non-null model and then reused;
     * each later pass only swaps the model they point at, so views keep the same listener
     * instances.
     */
    private OnClickListenerImpl mViewModelOnAmendClickAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mViewModelOnClickMessageAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mViewModelOnClickCardAndroidViewViewOnClickListener;
    private OnClickListenerImpl3 mViewModelOnClickTrackOrderAndroidViewViewOnClickListener;
    /**
     * One bit per observed model property, from 0x2 up to 0x200000000, plus bit 0x1 for the whole
     * model and bit 0x400000000 for a full rebind. Starts at -1 and is reset by invalidateAll in
     * the constructor.
     */
    private long mDirtyFlags = -1L;
    /**
     * Second flag word; it is zeroed together with mDirtyFlags in invalidateAll and
     * executeBindings, and hasPendingBindings reports work while it is nonzero.
     */
    private long mDirtyFlags_1 = -1L;

    public HomeCardWismoNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 30 is the size of the bindings array, matching the highest slot index 29 plus one;
        // mapBindings walks the root and fills the array from layout tags and from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds));
    }

    private HomeCardWismoNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 tells the base binding to reserve a single observable slot, which
        // updateRegistration(0, ...) in setViewModel uses for the model.
        super(bindingComponent, root, 1
                , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[7]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[21]
                , (android.widget.ImageView) bindings[25]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[15]
                , (android.widget.ImageView) bindings[13]
                , (android.view.View) bindings[12]
                , (android.view.View) bindings[26]
                , (android.view.View) bindings[29]
                , (android.widget.TextView) bindings[18]
                , (android.widget.ImageView) bindings[17]
                , (android.widget.TextView) bindings[19]
                , (com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen) bindings[9]
                , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue) bindings[8]
                , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[10]
                , (android.widget.TextView) bindings[23]
                , (android.widget.TextView) bindings[27]
                , (android.widget.TextView) bindings[24]
                , (android.widget.TextView) bindings[28]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.TextView) bindings[5]
                , (android.widget.ProgressBar) bindings[11]
                , (com.zalmelix.android.app.view.WismoProgressView) bindings[3]
                , (android.widget.TextView) bindings[22]
                , (android.widget.ImageView) bindings[20]
                , (android.widget.TextView) bindings[6]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
                , (android.widget.LinearLayout) bindings[1]
        );
        // Clears the layout tags that mapBindings used to find these views, so the views start
        // with no tag. Later setTag calls for amendBtnTag, cancelBtnTag and checkinBtnLabel then
        // begin from null.
        this.amendOrder.setTag(null);
        this.amendText.setTag(null);
        this.deliveryAddressOne.setTag(null);
        this.dispenseSlotDate.setTag(null);
        this.dispenseSlotText.setTag(null);
        this.dispenseTrackLink.setTag(null);
        this.dispenseTypeImage.setTag(null);
        this.divider.setTag(null);
        this.driverDetails.setTag(null);
        this.driverImage.setTag(null);
        this.driverVanDetails.setTag(null);
        this.errorCancelOrder.setTag(null);
        this.errorChangeCardBtn.setTag(null);
        this.iAmOnMyWay.setTag(null);
        this.orderNumber.setTag(null);
        this.orderTotal.setTag(null);
        this.parentLayout.setTag(null);
        this.paymentErrorMsg.setTag(null);
        this.progressBarCheckInButton.setTag(null);
        this.progressWismo.setTag(null);
        this.slotClickMessage.setTag(null);
        this.streetImage.setTag(null);
        this.trackingErrorMsg.setTag(null);
        this.wismoLayout.setTag(null);
        this.wismoLoadingLayoutDebug.setTag(null);
        // Links the root view to this binding so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // Forces a first pass even with no model. With mViewModel null, every text becomes null,
        // every VISIBLE/GONE pair resolves to GONE, listeners are cleared, and wismoLayout is
        // VISIBLE because isLoading falls back to false.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x400000000 appears in every read and write mask in executeBindings. For
            // example, 0x400000000 & 0x400000011 is nonzero, so this single bit reruns every
            // block. Any existing property bits are dropped because they are no longer needed.
            mDirtyFlags = 0x400000000L;
            mDirtyFlags_1 = 0x0L;
        }
        // Schedules executeBindings instead of running it now, so several invalidations before the
        // next frame collapse into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checked under the same lock that setters and executeBindings use, so a bit set on
            // another thread is seen here.
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlags_1 != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 81 is the only variable id this binding accepts; any other id returns false so the
        // caller can tell the variable does not belong to this layout.
        if (81 == variableId) {
            setViewModel((com.zalmelix.android.app.model.WismoCardModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zalmelix.android.app.model.WismoCardModel ViewModel) {
        // Registers the new model in slot 0 before it is stored, so property changes on it reach
        // onFieldChange and the old model's registration is replaced.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            // Bit 0x1 is part of every block mask, so replacing the model re-reads every getter
            // and rewrites every view on the next pass.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 81 as setVariable, so observers of this binding learn that its model
        // variable changed.
        notifyPropertyChanged(81);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is registered, so any other local field id is ignored and causes no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((com.zalmelix.android.app.model.WismoCardModel) object, fieldId);
        }
        return false;
    }

    // Maps each changed property id of the view model to its dirty bit
    private boolean onChangeViewModel(com.zalmelix.android.app.model.WismoCardModel ViewModel, int fieldId) {
        // A field id of 0 means the model reported a change to all of its properties; it sets the
        // same bit as replacing the model, so every block reruns.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        } else if (fieldId == 52) {
            // parentLayoutVisibility
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        } else if (fieldId == 35) {
            // isLoading
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        } else if (fieldId == 66) {
            // startDotText
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        } else if (fieldId == 76) {
            // trackingError
            synchronized (this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        } else if (fieldId == 22) {
            // endDotText
            synchronized (this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        } else if (fieldId == 56) {
            // progressError
            synchronized (this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        } else if (fieldId == 32) {
            // hintText
            synchronized (this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        } else if (fieldId == 54) {
            // progress
            synchronized (this) {
                mDirtyFlags |= 0x100L;
            }
            return true;
        } else if (fieldId == 48) {
            // orderNumber
            synchronized (this) {
                mDirtyFlags |= 0x200L;
            }
            return true;
        } else if (fieldId == 6) {
            // amendCutOffTime
            synchronized (this) {
                mDirtyFlags |= 0x400L;
            }
            return true;
        } else if (fieldId == 5) {
            // amendBtnVisibility
            synchronized (this) {
                mDirtyFlags |= 0x800L;
            }
            return true;
        } else if (fieldId == 37) {
            // isPaymentError
            synchronized (this) {
                mDirtyFlags |= 0x1000L;
            }
            return true;
        } else if (fieldId == 77) {
            // trackingErrorMsgLabel
            synchronized (this) {
                mDirtyFlags |= 0x2000L;
            }
            return true;
        } else if (fieldId == 3) {
            // amendBtnLabel
            synchronized (this) {
                mDirtyFlags |= 0x4000L;
            }
            return true;
        } else if (fieldId == 4) {
            // amendBtnTag
            synchronized (this) {
                mDirtyFlags |= 0x8000L;
            }
            return true;
        } else if (fieldId == 9) {
            // cancelBtnLabel
            synchronized (this) {
                mDirtyFlags |= 0x10000L;
            }
            return true;
        } else if (fieldId == 11) {
            // cancelBtnVisibility
            synchronized (this) {
                mDirtyFlags |= 0x20000L;
            }
            return true;
        } else if (fieldId == 10) {
            // cancelBtnTag
            synchronized (this) {
                mDirtyFlags |= 0x40000L;
            }
            return true;
        } else if (fieldId == 14) {
            // checkinBtnLabel
            synchronized (this) {
                mDirtyFlags |= 0x80000L;
            }
            return true;
        } else if (fieldId == 33) {
            // iAmOnMyWayVisibility
            synchronized (this) {
                mDirtyFlags |= 0x100000L;
            }
            return true;
        } else if (fieldId == 13) {
            // checkInBtnClickable
            synchronized (this) {
                mDirtyFlags |= 0x200000L;
            }
            return true;
        } else if (fieldId == 55) {
            // progressBarCheckInVisibility
            synchronized (this) {
                mDirtyFlags |= 0x400000L;
            }
            return true;
        } else if (fieldId == 30) {
            // hideDetails
            synchronized (this) {
                mDirtyFlags |= 0x800000L;
            }
            return true;
        } else if (fieldId == 31) {
            // hideDispenseDetails
            synchronized (this) {
                mDirtyFlags |= 0x1000000L;
            }
            return true;
        } else if (fieldId == 49) {
            // orderTitle
            synchronized (this) {
                mDirtyFlags |= 0x2000000L;
            }
            return true;
        } else if (fieldId == 64) {
            // showTrackingLink
            synchronized (this) {
                mDirtyFlags |= 0x4000000L;
            }
            return true;
        } else if (fieldId == 46) {
            // orderDispenseDate
            synchronized (this) {
                mDirtyFlags |= 0x8000000L;
            }
            return true;
        } else if (fieldId == 63) {
            // showDriverInformation
            synchronized (this) {
                mDirtyFlags |= 0x10000000L;
            }
            return true;
        } else if (fieldId == 20) {
            // driverInformation
            synchronized (this) {
                mDirtyFlags |= 0x20000000L;
            }
            return true;
        } else if (fieldId == 21) {
            // driverVehicleInformation
            synchronized (this) {
                mDirtyFlags |= 0x40000000L;
            }
            return true;
        } else if (fieldId == 2) {
            // addressLineOne
            synchronized (this) {
                mDirtyFlags |= 0x80000000L;
            }
            return true;
        } else if (fieldId == 65) {
            // slotClickMessage
            synchronized (this) {
                mDirtyFlags |= 0x100000000L;
            }
            return true;
        } else if (fieldId == 75) {
            // total
            synchronized (this) {
                mDirtyFlags |= 0x200000000L;
            }
            return true;
        }
        // An unrecognised field id sets no bit and returns false, so the base binding does not
        // schedule a pass for it.
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and cleared inside the lock before any getter runs. A model change
        // arriving mid-pass therefore sets fresh bits and triggers another pass instead of being
        // lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            mDirtyFlags_1 = 0;
        }
        // The model is read once into a local so a concurrent setViewModel cannot swap it between
        // the reads and writes of this pass.
        com.zalmelix.android.app.model.WismoCardModel viewModel = mViewModel;
        // Defaults used when a block is skipped or the model is null: 0 for ints, false for
        // booleans and null for strings and listeners. A write block never uses a default from a
        // skipped read, because each write mask matches its read mask.
        int viewModelIAmOnMyWayVisibilityViewVISIBLEViewGONE = 0;
        int viewModelProgress = 0;
        int viewModelProgressBarCheckInVisibilityViewVISIBLEViewGONE = 0;
        java.lang.String viewModelAmendCutOffTime = null;
        java.lang.String viewModelHintText = null;
        java.lang.String viewModelCancelBtnTag = null;
        boolean viewModelHideDetails = false;
        int viewModelHideDetailsViewVISIBLEViewGONE = 0;
        java.lang.String viewModelAddressLineOne = null;
        java.lang.String viewModelSlotClickMessage = null;
        boolean viewModelProgressError = false;
        boolean viewModelHideDispenseDetails = false;
        int viewModelHideDispenseDetailsViewVISIBLEViewGONE = 0;
        java.lang.String viewModelEndDotText = null;
        java.lang.String viewModelDriverVehicleInformation = null;
        android.view.View.OnClickListener viewModelOnAmendClickAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelOnClickMessageAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener viewModelOnClickTrackOrderAndroidViewViewOnClickListener = null;
        boolean viewModelCancelBtnVisibility = false;
        int viewModelCancelBtnVisibilityViewVISIBLEViewGONE = 0;
        boolean viewModelShowDriverInformation = false;
        int viewModelShowDriverInformationViewVISIBLEViewGONE = 0;
        java.lang.String viewModelCheckinBtnLabel = null;
        Spanned viewModelOrderDispenseDate = null;
        boolean viewModelIsLoading = false;
        int viewModelIsLoadingViewGONEViewVISIBLE = 0;
        int viewModelIsLoadingViewVISIBLEViewGONE = 0;
        java.lang.String viewModelDriverInformation = null;
        java.lang.String viewModelOrderTitle = null;
        boolean viewModelAmendBtnVisibility = false;
        int viewModelAmendBtnVisibilityViewVISIBLEViewGONE = 0;
        boolean viewModelParentLayoutVisibility = false;
        int viewModelParentLayoutVisibilityViewVISIBLEViewGONE = 0;
        boolean viewModelIsPaymentError = false;
        int viewModelIsPaymentErrorViewVISIBLEViewGONE = 0;
        android.view.View.OnClickListener viewModelOnClickCardAndroidViewViewOnClickListener = null;
        boolean viewModelCheckInBtnClickable = false;
        java.lang.String viewModelAmendBtnLabel = null;
        java.lang.String viewModelAmendBtnTag = null;
        boolean viewModelTrackingError = false;
        int viewModelTrackingErrorViewVISIBLEViewGONE = 0;
        boolean viewModelShowTrackingLink = false;
        int viewModelShowTrackingLinkViewVISIBLEViewGONE = 0;
        java.lang.String viewModelStartDotText = null;
        java.lang.String viewModelTotal = null;
        java.lang.String viewModelOrderNumber = null;
        java.lang.String viewModelCancelBtnLabel = null;
        java.lang.String viewModelTrackingErrorMsgLabel = null;

        // 0x7ffffffff covers bits 0 through 34, that is every property bit plus the whole-model
        // and full-rebind bits; if none is set, no getter is called.
        if ((dirtyFlags & 0x7ffffffffL) != 0) {

            // Each read block tests full-rebind bit, whole-model bit and one property bit. For
            // example, 0x400100001 is 0x400000000 | 0x100000 | 0x1, where 0x100000 is the bit set
            // for iAmOnMyWayVisibility.
            if ((dirtyFlags & 0x400100001L) != 0) {

                // read viewModel.iAmOnMyWayVisibility
                boolean viewModelIAmOnMyWayVisibility = ((viewModel != null) ? viewModel.getIAmOnMyWayVisibility() : false);
                if (!viewModelIAmOnMyWayVisibility) {
                    // Bits above 34 record which branch a boolean took in this pass; they live
                    // only in the local copy. The only one read again later is 0x10000000000000.
                    dirtyFlags |= 0x8000000000000000L;
                }
                viewModelIAmOnMyWayVisibilityViewVISIBLEViewGONE = (viewModelIAmOnMyWayVisibility) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x400000101L) != 0) {

                // read viewModel.progress
                viewModelProgress = ((viewModel != null) ? viewModel.getProgress() : 0);
            }
            if ((dirtyFlags & 0x400400001L) != 0) {

                // read viewModel.progressBarCheckInVisibility
                boolean viewModelProgressBarCheckInVisibility = ((viewModel != null) ? viewModel.getProgressBarCheckInVisibility() : false);
                if (viewModelProgressBarCheckInVisibility) {
                    dirtyFlags |= 0x1000000000000L;
                } else {
                    dirtyFlags |= 0x800000000000L;
                }
                viewModelProgressBarCheckInVisibilityViewVISIBLEViewGONE = (viewModelProgressBarCheckInVisibility) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x400000401L) != 0) {

                // read viewModel.amendCutOffTime
                viewModelAmendCutOffTime = ((viewModel != null) ? viewModel.getAmendCutOffTime() : null);
            }
            if ((dirtyFlags & 0x400000081L) != 0) {

                // read viewModel.hintText
                viewModelHintText = ((viewModel != null) ? viewModel.getHintText() : null);
            }
            if ((dirtyFlags & 0x400040001L) != 0) {

                // read viewModel.cancelBtnTag
                viewModelCancelBtnTag = ((viewModel != null) ? viewModel.getCancelBtnTag() : null);
            }
            if ((dirtyFlags & 0x400800001L) != 0) {

                // read viewModel.hideDetails
                viewModelHideDetails = ((viewModel != null) ? viewModel.getHideDetails() : false);
                if (viewModelHideDetails) {
                    dirtyFlags |= 0x100000000000L;
                } else {
                    dirtyFlags |= 0x80000000000L;
                }
                // read viewModelHideDetails ? android.view.View.VISIBLE : android.view.View.GONE
                viewModelHideDetailsViewVISIBLEViewGONE = (viewModelHideDetails) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x480000001L) != 0) {

                // read viewModel.addressLineOne
                viewModelAddressLineOne = ((viewModel != null) ? viewModel.getAddressLineOne() : null);
            }
            if ((dirtyFlags & 0x500000001L) != 0) {

                // read viewModel.slotClickMessage
                viewModelSlotClickMessage = ((viewModel != null) ? viewModel.getSlotClickMessage() : null);
            }
            if ((dirtyFlags & 0x400000041L) != 0) {

                // read viewModel.progressError
                viewModelProgressError = ((viewModel != null) ? viewModel.getProgressError() : false);
            }
            // The mask unions the hideDispenseDetails bit 0x1000000 with the showTrackingLink bit
            // 0x4000000, because the slot-text visibility further down depends on both values.
            if ((dirtyFlags & 0x405000001L) != 0) {

                // read viewModel.hideDispenseDetails
                viewModelHideDispenseDetails = ((viewModel != null) ? viewModel.getHideDispenseDetails() : false);
                // Narrower mask: the dispense date and type image depend on hideDispenseDetails
                // alone, so their visibility is computed only when that bit, the model bit or the
                // full-rebind bit is set.
                if ((dirtyFlags & 0x401000001L) != 0) {
                    if (viewModelHideDispenseDetails) {
                        dirtyFlags |= 0x4000000000000L;
                    } else {
                        dirtyFlags |= 0x2000000000000L;
                    }
                }
                if ((dirtyFlags & 0x405000001L) != 0) {
                    if (viewModelHideDispenseDetails) {
                        // Bit 0x10000000000000 marks that dispense details are flagged true in
                        // this pass; it gates the second showTrackingLink read further down.
                        dirtyFlags |= 0x10000000000000L;
                    } else {
                        dirtyFlags |= 0x8000000000000L;
                    }
                }
                if ((dirtyFlags & 0x401000001L) != 0) {
                    viewModelHideDispenseDetailsViewVISIBLEViewGONE = (viewModelHideDispenseDetails) ? android.view.View.VISIBLE : android.view.View.GONE;
                }
            }
            if ((dirtyFlags & 0x400000021L) != 0) {

                // read viewModel.endDotText
                viewModelEndDotText = ((viewModel != null) ? viewModel.getEndDotText() : null);
            }
            if ((dirtyFlags & 0x440000001L) != 0) {

                // read viewModel.driverVehicleInformation
                viewModelDriverVehicleInformation = ((viewModel != null) ? viewModel.getDriverVehicleInformation() : null);
            }
            if ((dirtyFlags & 0x400000001L) != 0) {

                // With a null model the three listeners stay null, and the write block further
                // down then removes the click listeners from their views.
                if (viewModel != null) {
                    // read viewModel::onAmendClick
                    viewModelOnAmendClickAndroidViewViewOnClickListener = (((mViewModelOnAmendClickAndroidViewViewOnClickListener == null) ? (mViewModelOnAmendClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnAmendClickAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel::onClickMessage
                    viewModelOnClickMessageAndroidViewViewOnClickListener = (((mViewModelOnClickMessageAndroidViewViewOnClickListener == null) ? (mViewModelOnClickMessageAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelOnClickMessageAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel::onClickTrackOrder
                    viewModelOnClickTrackOrderAndroidViewViewOnClickListener = (((mViewModelOnClickTrackOrderAndroidViewViewOnClickListener == null) ? (mViewModelOnClickTrackOrderAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mViewModelOnClickTrackOrderAndroidViewViewOnClickListener).setValue(viewModel));
                }
            }
            if ((dirtyFlags & 0x400020001L) != 0) {

                // read viewModel.cancelBtnVisibility
                viewModelCancelBtnVisibility = ((viewModel != null) ? viewModel.getCancelBtnVisibility() : false);
                if (viewModelCancelBtnVisibility) {
                    dirtyFlags |= 0x40000000000L;
                } else {
                    dirtyFlags |= 0x20000000000L;
                }
                viewModelCancelBtnVisibilityViewVISIBLEViewGONE = (viewModelCancelBtnVisibility) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x410000001L) != 0) {

                // read viewModel.showDriverInformation
                viewModelShowDriverInformation = ((viewModel != null) ? viewModel.getShowDriverInformation() : false);
                if (viewModelShowDriverInformation) {
                    dirtyFlags |= 0x4000000000000000L;
                } else {
                    dirtyFlags |= 0x2000000000000000L;
                }
                viewModelShowDriverInformationViewVISIBLEViewGONE = (viewModelShowDriverInformation) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x400080001L) != 0) {

                // read viewModel.checkinBtnLabel
                viewModelCheckinBtnLabel = ((viewModel != null) ? viewModel.getCheckinBtnLabel() : null);
            }
            if ((dirtyFlags & 0x408000001L) != 0) {

                // read viewModel.orderDispenseDate
                viewModelOrderDispenseDate = ((viewModel != null) ? viewModel.getOrderDispenseDate() : null);
            }
            // Bit 0x4 marks isLoading; one value drives two opposite visibilities applied to
            // wismoLayout and wismoLoadingLayoutDebug.
            if ((dirtyFlags & 0x400000005L) != 0) {

                // read viewModel.isLoading
                viewModelIsLoading = ((viewModel != null) ? viewModel.getIsLoading() : false);
                if (viewModelIsLoading) {
                    dirtyFlags |= 0x400000000000L;
                    dirtyFlags |= 0x40000000000000L;
                } else {
                    dirtyFlags |= 0x200000000000L;
                    dirtyFlags |= 0x20000000000000L;
                }
                viewModelIsLoadingViewVISIBLEViewGONE = (viewModelIsLoading) ? android.view.View.VISIBLE : android.view.View.GONE;
                // Inverse of the line above. With isLoading true, the card body is GONE and the
                // loading layout VISIBLE; with false the reverse.
                viewModelIsLoadingViewGONEViewVISIBLE = (viewModelIsLoading) ? android.view.View.GONE : android.view.View.VISIBLE;
            }
            if ((dirtyFlags & 0x420000001L) != 0) {

                // read viewModel.driverInformation
                viewModelDriverInformation = ((viewModel != null) ? viewModel.getDriverInformation() : null);
            }
            if ((dirtyFlags & 0x402000001L) != 0) {

                // read viewModel.orderTitle
                viewModelOrderTitle = ((viewModel != null) ? viewModel.getOrderTitle() : null);
            }
            if ((dirtyFlags & 0x400000801L) != 0) {

                // read viewModel.amendBtnVisibility
                viewModelAmendBtnVisibility = ((viewModel != null) ? viewModel.getAmendBtnVisibility() : false);
                if (viewModelAmendBtnVisibility) {
                    dirtyFlags |= 0x400000000000000L;
                } else {
                    dirtyFlags |= 0x200000000000000L;
                }
                viewModelAmendBtnVisibilityViewVISIBLEViewGONE = (viewModelAmendBtnVisibility) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x400000003L) != 0) {

                // read viewModel.parentLayoutVisibility
                viewModelParentLayoutVisibility = ((viewModel != null) ? viewModel.getParentLayoutVisibility() : false);
                if (viewModelParentLayoutVisibility) {
                    dirtyFlags |= 0x4000000000L;
                } else {
                    dirtyFlags |= 0x2000000000L;
                }
                viewModelParentLayoutVisibilityViewVISIBLEViewGONE = (viewModelParentLayoutVisibility) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x400001001L) != 0) {

                // read viewModel.isPaymentError
                viewModelIsPaymentError = ((viewModel != null) ? viewModel.getIsPaymentError() : false);
                if (viewModelIsPaymentError) {
                    dirtyFlags |= 0x100000000000000L;
                } else {
                    dirtyFlags |= 0x80000000000000L;
                }
                viewModelIsPaymentErrorViewVISIBLEViewGONE = (viewModelIsPaymentError) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x400200001L) != 0) {

                // The card listener and the clickable flag share one mask. As a result, the shared
                // listener for errorCancelOrder, errorChangeCardBtn, wismoLayout and iAmOnMyWay is
                // rebuilt whenever checkInBtnClickable changes, as well as on model replacement.
                if (viewModel != null) {
                    // read viewModel::onClickCard
                    viewModelOnClickCardAndroidViewViewOnClickListener = (((mViewModelOnClickCardAndroidViewViewOnClickListener == null) ? (mViewModelOnClickCardAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mViewModelOnClickCardAndroidViewViewOnClickListener).setValue(viewModel));
                    // read viewModel.checkInBtnClickable
                    viewModelCheckInBtnClickable = viewModel.isCheckInBtnClickable();
                }
            }
            if ((dirtyFlags & 0x400004001L) != 0) {

                // read viewModel.amendBtnLabel
                viewModelAmendBtnLabel = ((viewModel != null) ? viewModel.getAmendBtnLabel() : null);
            }
            if ((dirtyFlags & 0x400008001L) != 0) {

                // read viewModel.amendBtnTag
                viewModelAmendBtnTag = ((viewModel != null) ? viewModel.getAmendBtnTag() : null);
            }
            // Worked case: a trackingError change sets only 0x10. This block and the write block
            // with mask 0x400000011 are the only ones that match, so only progressWismo's tracking
            // error and trackingErrorMsg's visibility are touched.
            if ((dirtyFlags & 0x400000011L) != 0) {

                // read viewModel.trackingError
                viewModelTrackingError = ((viewModel != null) ? viewModel.getTrackingError() : false);
                if (viewModelTrackingError) {
                    dirtyFlags |= 0x10000000000L;
                } else {
                    dirtyFlags |= 0x8000000000L;
                }
                viewModelTrackingErrorViewVISIBLEViewGONE = (viewModelTrackingError) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0x404000001L) != 0) {

                // read viewModel.showTrackingLink
                viewModelShowTrackingLink = ((viewModel != null) ? viewModel.getShowTrackingLink() : false);
                if (viewModelShowTrackingLink) {
                    dirtyFlags |= 0x1000000000L;
                } else {
                    dirtyFlags |= 0x800000000L;
                }
                viewModelShowTrackingLinkViewVISIBLEViewGONE = (viewModelShowTrackingLink) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            // The mask includes 0x200, the orderNumber bit, as well as 0x8 for startDotText, so
            // this getter is re-read when either property changes.
            if ((dirtyFlags & 0x400000209L) != 0) {

                // read viewModel.startDotText
                viewModelStartDotText = ((viewModel != null) ? viewModel.getStartDotText() : null);
            }
            if ((dirtyFlags & 0x600000001L) != 0) {

                // read viewModel.total
                viewModelTotal = ((viewModel != null) ? viewModel.getTotal() : null);
            }
            if ((dirtyFlags & 0x400000201L) != 0) {

                // read viewModel.orderNumber
                viewModelOrderNumber = ((viewModel != null) ? viewModel.getOrderNumber() : null);
            }
            if ((dirtyFlags & 0x400010001L) != 0) {

                // read viewModel.cancelBtnLabel
                viewModelCancelBtnLabel = ((viewModel != null) ? viewModel.getCancelBtnLabel() : null);
            }
            if ((dirtyFlags & 0x400002001L) != 0) {

                // read viewModel.trackingErrorMsgLabel
                viewModelTrackingErrorMsgLabel = ((viewModel != null) ? viewModel.getTrackingErrorMsgLabel() : null);
            }
        }

        boolean viewModelShowTrackingLinkNot = false;
        // Runs only when hideDispenseDetails was true in this pass. When it is false, the ternary
        // below yields false without needing the tracking-link value.
        if ((dirtyFlags & 0x10000000000000L) != 0) {

            // read viewModel.showTrackingLink again, only needed when dispense details are hidden
            if (viewModel != null) {
                viewModelShowTrackingLink = viewModel.getShowTrackingLink();
            }
            // Re-records the showTrackingLink branch bits only if that property's own block was
            // due; those bits are not read afterwards.
            if ((dirtyFlags & 0x404000001L) != 0) {
                if (viewModelShowTrackingLink) {
                    dirtyFlags |= 0x1000000000L;
                } else {
                    dirtyFlags |= 0x800000000L;
                }
            }
            viewModelShowTrackingLinkNot = !viewModelShowTrackingLink;
        }

        int dispenseSlotTextVisibility = 0;
        // Worked case: hideDispenseDetails true and showTrackingLink false give true, so
        // dispenseSlotText is VISIBLE. Either hideDispenseDetails false, or showTrackingLink true,
        // gives GONE.
        if ((dirtyFlags & 0x405000001L) != 0) {

            // slot text is shown only when dispense details are hidden and there is no tracking link
            boolean hideDispenseDetailsWithoutTrackingLink = ((viewModelHideDispenseDetails) ? viewModelShowTrackingLinkNot : false);
            if (hideDispenseDetailsWithoutTrackingLink) {
                dirtyFlags |= 0x1000000000000000L;
            } else {
                dirtyFlags |= 0x800000000000000L;
            }
            dispenseSlotTextVisibility = (hideDispenseDetailsWithoutTrackingLink) ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        // batch finished
        if ((dirtyFlags & 0x400000001L) != 0) {
            this.amendOrder.setOnClickListener(viewModelOnAmendClickAndroidViewViewOnClickListener);
            this.dispenseTrackLink.setOnClickListener(viewModelOnClickTrackOrderAndroidViewViewOnClickListener);
            this.errorCancelOrder.setOnClickListener(viewModelOnClickCardAndroidViewViewOnClickListener);
            this.errorChangeCardBtn.setOnClickListener(viewModelOnClickCardAndroidViewViewOnClickListener);
            this.slotClickMessage.setOnClickListener(viewModelOnClickMessageAndroidViewViewOnClickListener);
            this.wismoLayout.setOnClickListener(viewModelOnClickCardAndroidViewViewOnClickListener);
        }
        // Write blocks use the same mask as the read block of each value they write, which keeps
        // every view update paired with a fresh read.
        if ((dirtyFlags & 0x400004001L) != 0) {
            TextViewBindingAdapter.setText(this.amendOrder, viewModelAmendBtnLabel);
        }
        if ((dirtyFlags & 0x400000801L) != 0) {
            this.amendOrder.setVisibility(viewModelAmendBtnVisibilityViewVISIBLEViewGONE);
            this.amendText.setVisibility(viewModelAmendBtnVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x400008001L) != 0) {
            this.amendOrder.setTag(viewModelAmendBtnTag);
        }
        if ((dirtyFlags & 0x400000401L) != 0) {
            TextViewBindingAdapter.setText(this.amendText, viewModelAmendCutOffTime);
        }
        if ((dirtyFlags & 0x480000001L) != 0) {
            TextViewBindingAdapter.setText(this.deliveryAddressOne, viewModelAddressLineOne);
        }
        if ((dirtyFlags & 0x400800001L) != 0) {
            this.deliveryAddressOne.setVisibility(viewModelHideDetailsViewVISIBLEViewGONE);
            this.divider.setVisibility(viewModelHideDetailsViewVISIBLEViewGONE);
            this.streetImage.setVisibility(viewModelHideDetailsViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x408000001L) != 0) {
            TextViewBindingAdapter.setText(this.dispenseSlotDate, viewModelOrderDispenseDate);
        }
        if ((dirtyFlags & 0x401000001L) != 0) {
            this.dispenseSlotDate.setVisibility(viewModelHideDispenseDetailsViewVISIBLEViewGONE);
            this.dispenseTypeImage.setVisibility(viewModelHideDispenseDetailsViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x402000001L) != 0) {
            TextViewBindingAdapter.setText(this.dispenseSlotText, viewModelOrderTitle);
        }
        if ((dirtyFlags & 0x405000001L) != 0) {
            this.dispenseSlotText.setVisibility(dispenseSlotTextVisibility);
        }
        if ((dirtyFlags & 0x404000001L) != 0) {
            this.dispenseTrackLink.setVisibility(viewModelShowTrackingLinkViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x420000001L) != 0) {
            TextViewBindingAdapter.setText(this.driverDetails, viewModelDriverInformation);
        }
        if ((dirtyFlags & 0x410000001L) != 0) {
            this.driverDetails.setVisibility(viewModelShowDriverInformationViewVISIBLEViewGONE);
            this.driverImage.setVisibility(viewModelShowDriverInformationViewVISIBLEViewGONE);
            this.driverVanDetails.setVisibility(viewModelShowDriverInformationViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x440000001L) != 0) {
            TextViewBindingAdapter.setText(this.driverVanDetails, viewModelDriverVehicleInformation);
        }
        if ((dirtyFlags & 0x400010001L) != 0) {
            TextViewBindingAdapter.setText(this.errorCancelOrder, viewModelCancelBtnLabel);
        }
        if ((dirtyFlags & 0x400020001L) != 0) {
            this.errorCancelOrder.setVisibility(viewModelCancelBtnVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x400040001L) != 0) {
            this.errorCancelOrder.setTag(viewModelCancelBtnTag);
        }
        if ((dirtyFlags & 0x400001001L) != 0) {
            this.errorChangeCardBtn.setVisibility(viewModelIsPaymentErrorViewVISIBLEViewGONE);
            this.paymentErrorMsg.setVisibility(viewModelIsPaymentErrorViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x400080001L) != 0) {
            TextViewBindingAdapter.setText(this.iAmOnMyWay, viewModelCheckinBtnLabel);
            // The label string is also stored as the view's tag, so code reading the tag gets the
            // same text that is shown.
            this.iAmOnMyWay.setTag(viewModelCheckinBtnLabel);
        }
        if ((dirtyFlags & 0x400100001L) != 0) {
            this.iAmOnMyWay.setVisibility(viewModelIAmOnMyWayVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x400200001L) != 0) {
            this.iAmOnMyWay.setEnabled(viewModelCheckInBtnClickable);
            // The clickable flag is applied both to enabled state and to the listener adapter.
            // With a null model, both are false or null, leaving the button disabled and without a
            // click handler.
            ViewBindingAdapter.setOnClick(this.iAmOnMyWay, viewModelOnClickCardAndroidViewViewOnClickListener, viewModelCheckInBtnClickable);
        }
        if ((dirtyFlags & 0x400000201L) != 0) {
            TextViewBindingAdapter.setText(this.orderNumber, viewModelOrderNumber);
            // This call and the startDotText block further down both write the progress view's
            // start text. startDotText wins because it is applied later, and that block also runs
            // when only orderNumber changed. Keep the two blocks in this order.
            this.progressWismo.setStartDotText(viewModelOrderNumber);
        }
        if ((dirtyFlags & 0x600000001L) != 0) {
            // Bit 0x200000000 is the total property; no other write block checks it.
            TextViewBindingAdapter.setText(this.orderTotal, viewModelTotal);
        }
        if ((dirtyFlags & 0x400000003L) != 0) {
            this.parentLayout.setVisibility(viewModelParentLayoutVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x400400001L) != 0) {
            this.progressBarCheckInButton.setVisibility(viewModelProgressBarCheckInVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x400000209L) != 0) {
            this.progressWismo.setStartDotText(viewModelStartDotText);
        }
        if ((dirtyFlags & 0x400000011L) != 0) {
            this.progressWismo.setTrackingError(viewModelTrackingError);
            this.trackingErrorMsg.setVisibility(viewModelTrackingErrorViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x400000021L) != 0) {
            this.progressWismo.setEndDotText(viewModelEndDotText);
        }
        if ((dirtyFlags & 0x400000041L) != 0) {
            this.progressWismo.setError(viewModelProgressError);
        }
        if ((dirtyFlags & 0x400000081L) != 0) {
            this.progressWismo.setHintText(viewModelHintText);
        }
        if ((dirtyFlags & 0x400000101L) != 0) {
            this.progressWismo.setProgress(viewModelProgress);
        }
        if ((dirtyFlags & 0x500000001L) != 0) {
            TextViewBindingAdapter.setText(this.slotClickMessage, viewModelSlotClickMessage);
        }
        if ((dirtyFlags & 0x400002001L) != 0) {
            TextViewBindingAdapter.setText(this.trackingErrorMsg, viewModelTrackingErrorMsgLabel);
        }
        // Both visibilities come from one read of isLoading, so the two layouts always flip
        // together in the same pass.
        if ((dirtyFlags & 0x400000005L) != 0) {
            this.wismoLayout.setVisibility(viewModelIsLoadingViewGONEViewVISIBLE);
            this.wismoLoadingLayoutDebug.setVisibility(viewModelIsLoadingViewVISIBLEViewGONE);
        }
    }

    /**
     * Forwards clicks to the model's onClickTrackOrder; the instance is reused and only its model
     * reference changes per pass.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener {
        private WismoCardModel value;

        public OnClickListenerImpl3 setValue(WismoCardModel value) {
            this.value = value;
            // Returns null for a null model so the caller clears the view's listener rather than
            // attaching one that would call into null.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            // value is non-null here whenever the listener is attached, since setValue hands back
            // this only for a non-null model.
            this.value.onClickTrackOrder(view);
        }
    }

    /**
     * Forwards to onClickCard; one instance serves errorCancelOrder, errorChangeCardBtn,
     * wismoLayout and iAmOnMyWay, so those views share one handler.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private WismoCardModel value;

        public OnClickListenerImpl2 setValue(WismoCardModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onClickCard(view);
        }
    }

    /**
     * Forwards clicks on slotClickMessage to the model's onClickMessage.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private WismoCardModel value;

        public OnClickListenerImpl1 setValue(WismoCardModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onClickMessage(view);
        }
    }

    /**
     * Forwards clicks on amendOrder to the model's onAmendClick; it is created and assigned in the
     * same block as the other two model-bound listeners.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private WismoCardModel value;

        public OnClickListenerImpl setValue(WismoCardModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onAmendClick(view);
        }
    }
}
