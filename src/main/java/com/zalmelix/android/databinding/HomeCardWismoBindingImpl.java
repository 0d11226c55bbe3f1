/*
 * Binds a WismoCardModel to the views of a home order card and keeps them in step as the model
 * reports property changes. setViewModel and onChangeViewModel do not touch views: they set bits
 * in mDirtyFlags and ask for a rebind. executeBindings later takes a snapshot of those bits, calls
 * only the getters the bits select, and pushes the values into texts, visibilities, click
 * listeners and the progress view. Bit 0x1 stands for the whole model and 0x400000 for a full
 * invalidation, and every mask includes both, so a new model or invalidateAll refreshes every
 * view. The three nested listener classes forward clicks to whichever model was bound last.
 */
package com.zalmelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;

/**
 * Concrete binding for the card layout. The view fields come from the superclass constructor, and
 * the view model, held in mViewModel, is the one observed variable.
 */
public class HomeCardWismoBindingImpl extends HomeCardWismoBinding  {

    /**
     * Null because no included layouts are passed to mapBindings for resolving.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slot indexes 19 to 24 of the bindings array, for views that mapBindings
        // locates by id rather than by a binding tag; the constructor casts those slots to its
        // matching view arguments.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(2131362488, 19);
        sViewsWithIds.put(R.id.driver_details, 20);
        sViewsWithIds.put(R.id.driver_van_details, 21);
        sViewsWithIds.put(R.id.divider1, 22);
        sViewsWithIds.put(R.id.order_number_heading, 23);
        sViewsWithIds.put(R.id.order_total_heading, 24);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;
    // variables
    private OnClickListenerImpl mViewModelOnAmendClickAndroidViewViewOnClickListener;
    /**
     * Listener instances are cached across binding passes and created lazily in executeBindings
     * the first time a non-null model is bound.
     */
    private OnClickListenerImpl1 mViewModelOnClickMessageAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mViewModelOnClickCardAndroidViewViewOnClickListener;
    /**
     * Starts with every bit set, but the constructor's invalidateAll overwrites it with 0x400000
     * before the first pass.
     */
    private long mDirtyFlags = -1L;

    /**
     * Public entry point: mapBindings walks root and fills a 25-slot array, with slot 0 being root
     * itself, and the private constructor hands the slots to typed fields.
     */
    public HomeCardWismoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private HomeCardWismoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields, matching the single slot 0 registered in
        // setViewModel; each cast's slot index must match what mapBindings stored, and the
        // argument order must follow the superclass constructor.
        super(bindingComponent, root, 1
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[22]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (com.zalmelix.android.designlibrary.view.button.SecondaryButtonGreen) bindings[9]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue) bindings[8]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[5]
            , (com.zalmelix.android.app.view.WismoProgressView) bindings[3]
            , (android.widget.TextView) bindings[16]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            );
        // Clears the layout tags mapBindings used to locate each bound view; the id-only views in
        // slots 19 to 24 are not touched here.
        this.amendOrder.setTag(null);
        this.amendText.setTag(null);
        this.deliveryAddressOne.setTag(null);
        this.dispenseSlotDate.setTag(null);
        this.dispenseSlotText.setTag(null);
        this.dispenseTypeImage.setTag(null);
        this.divider.setTag(null);
        this.errorCancelOrder.setTag(null);
        this.errorChangeCardBtn.setTag(null);
        // Slot 0 is the root view passed in, kept as its own field.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.orderNumber.setTag(null);
        this.orderTotal.setTag(null);
        this.paymentErrorMsg.setTag(null);
        this.progressWismo.setTag(null);
        this.slotClickMessage.setTag(null);
        this.streetImage.setTag(null);
        this.trackingErrorMsg.setTag(null);
        this.wismoLayout.setTag(null);
        this.wismoLoadingLayoutDebug.setTag(null);
        // Ties root to this binding, then invalidateAll schedules a first full pass in which every
        // check succeeds.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Replaces the flags instead of ORing them: 0x400000 alone suffices because every mask in
     * executeBindings contains it, so every getter is read and every view written.
     */
    @Override
    public void invalidateAll() {
        // All reads and writes of mDirtyFlags happen under this lock, since property changes and
        // binding passes may come from different threads.
        synchronized(this) {
                mDirtyFlags = 0x400000L;
        }
        requestRebind();
    }

    /**
     * True while any change bit is waiting; executeBindings zeroes the field when it takes its
     * snapshot.
     */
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
     * Generic setter called with a variable id: id 3, the same id setViewModel notifies, goes to
     * setViewModel, and an object of another type under id 3 fails the cast with an exception.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setViewModel((com.zalmelix.android.app.model.WismoCardModel) variable);
        }
        else {
            // Any other id is ignored and reported back as not set.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Order matters: updateRegistration moves the property observer from any earlier model to this
     * one as local field 0, so onFieldChange hears its changes; the 0x1 bit then forces every
     * getter to be re-read. A null model leaves every value at its default on the next pass.
     */
    @Override
    public void setViewModel(@Nullable com.zalmelix.android.app.model.WismoCardModel ViewModel) {
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Ored in, so bits for property changes that are already waiting are kept.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that variable 3 changed; requestRebind then schedules
        // executeBindings rather than running it here.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Invoked when an observed local field raises a change; only field 0, the view model, is
     * registered, so any other id returns false and asks for no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.zalmelix.android.app.model.WismoCardModel) object, fieldId);
        }
        return false;
    }
    // Each bindable property id of the view model marks its own dirty bit
    private boolean onChangeViewModel(com.zalmelix.android.app.model.WismoCardModel ViewModel, int fieldId) {
        // Property id 0 means the whole object changed, so the model bit 0x1 is set, which every
        // mask in executeBindings includes.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Example: isLoading (id 32) sets 0x2, which lies only inside mask 0x400003, so the next
        // pass reads getIsLoading alone and updates only the two layout visibilities.
        if (fieldId == 32) { // isLoading
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 13) { // startDotText
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 42) { // endDotText
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 67) { // progressError
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 22) { // trackingError
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 60) { // hintText
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 66) { // progress
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 7) { // orderNumber
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        else if (fieldId == 21) { // amendCutOffTime
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        else if (fieldId == 35) { // amendBtnVisibility
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        else if (fieldId == 68) { // isPaymentError
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        else if (fieldId == 29) { // trackingErrorMsgLabel
            synchronized(this) {
                    mDirtyFlags |= 0x1000L;
            }
            return true;
        }
        else if (fieldId == 64) { // amendBtnLabel
            synchronized(this) {
                    mDirtyFlags |= 0x2000L;
            }
            return true;
        }
        else if (fieldId == 59) { // cancelBtnVisibility
            synchronized(this) {
                    mDirtyFlags |= 0x4000L;
            }
            return true;
        }
        else if (fieldId == 14) { // hideDetails
            synchronized(this) {
                    mDirtyFlags |= 0x8000L;
            }
            return true;
        }
        else if (fieldId == 36) { // hideDispenseDetails
            synchronized(this) {
                    mDirtyFlags |= 0x10000L;
            }
            return true;
        }
        else if (fieldId == 52) { // orderTitle
            synchronized(this) {
                    mDirtyFlags |= 0x20000L;
            }
            return true;
        }
        else if (fieldId == 53) { // orderDispenseDate
            synchronized(this) {
                    mDirtyFlags |= 0x40000L;
            }
            return true;
        }
        else if (fieldId == 27) { // addressLineOne
            synchronized(this) {
                    mDirtyFlags |= 0x80000L;
            }
            return true;
        }
        else if (fieldId == 16) { // slotClickMessage
            synchronized(this) {
                    mDirtyFlags |= 0x100000L;
            }
            return true;
        }
        else if (fieldId == 48) { // total
            synchronized(this) {
                    mDirtyFlags |= 0x200000L;
            }
            return true;
        }
        // An unknown property id sets no bit and returns false, so no rebind is requested for it.
        return false;
    }

    /**
     * Works in two phases: it first reads each getter whose own bit, the model bit 0x1 or the
     * invalidate bit 0x400000 is set, then writes to views under the same masks. Values not read
     * stay null, false or 0, and these are exactly what views receive when the model is null.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means a change that arrives mid-pass sets a fresh bit
        // and causes another pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelOrderTitle = null;
        int viewModelCancelBtnVisibilityViewVISIBLEViewGONE = 0;
        java.lang.String viewModelOrderNumber = null;
        // Read once, so the whole pass works against one model even if setViewModel runs
        // meanwhile; that call sets its own bit for a later pass.
        com.zalmelix.android.app.model.WismoCardModel viewModel = mViewModel;
        int viewModelAmendBtnVisibilityViewVISIBLEViewGONE = 0;
        java.lang.String viewModelAmendCutOffTime = null;
        java.lang.String viewModelAmendBtnLabel = null;
        java.lang.String viewModelEndDotText = null;
        java.lang.String viewModelTrackingErrorMsgLabel = null;
        int viewModelIsLoadingViewGONEViewVISIBLE = 0;
        java.lang.String viewModelStartDotText = null;
        android.text.Spanned viewModelOrderDispenseDate = null;
        boolean viewModelProgressError = false;
        int viewModelIsPaymentErrorViewVISIBLEViewGONE = 0;
        java.lang.String viewModelHintText = null;
        OnClickListenerImpl2 viewModelOnClickCardAndroidViewViewOnClickListener = null;
        java.lang.String viewModelSlotClickMessage = null;
        OnClickListenerImpl viewModelOnAmendClickAndroidViewViewOnClickListener = null;
        int viewModelIsLoadingViewVISIBLEViewGONE = 0;
        int viewModelHideDispenseDetailsViewVISIBLEViewGONE = 0;
        int viewModelHideDetailsViewVISIBLEViewGONE = 0;
        boolean viewModelTrackingError = false;
        int viewModelProgress = 0;
        java.lang.String viewModelAddressLineOne = null;
        OnClickListenerImpl1 viewModelOnClickMessageAndroidViewViewOnClickListener = null;
        int viewModelTrackingErrorViewVISIBLEViewGONE = 0;
        boolean viewModelHideDetails = false;
        java.lang.String viewModelTotal = null;
        boolean viewModelIsLoading = false;
        boolean viewModelCancelBtnVisibility = false;
        boolean viewModelHideDispenseDetails = false;
        boolean viewModelAmendBtnVisibility = false;
        boolean viewModelIsPaymentError = false;

        // 0x7fffff spans bits 0x1 through 0x400000, every bit that onChangeViewModel or
        // invalidateAll can set; the write blocks below use masks inside this range, so with none
        // of these bits set no view is written either.
        if ((dirtyFlags & 0x7fffffL) != 0) {


            if (((dirtyFlags & 0x400081L) != 0)) {

                    // Without a model, progress stays 0, and setProgress still receives that 0
                    // below.
                    if (viewModel != null) {
                        // read viewModel.progress
                        viewModelProgress = viewModel.getProgress();
                    }
            }
            if (((dirtyFlags & 0x400201L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.amendCutOffTime
                        viewModelAmendCutOffTime = viewModel.getAmendCutOffTime();
                    }
            }
            if (((dirtyFlags & 0x400041L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.hintText
                        viewModelHintText = viewModel.getHintText();
                    }
            }
            // A true hideDetails makes deliveryAddressOne, divider and streetImage VISIBLE; false,
            // including a null model, makes them GONE.
            if (((dirtyFlags & 0x408001L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.hideDetails
                        viewModelHideDetails = viewModel.getHideDetails();
                    }
                if((dirtyFlags & 0x408001L) != 0) {
                    if(viewModelHideDetails) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }


                    // read viewModel.hideDetails ? View.VISIBLE : View.GONE
                    viewModelHideDetailsViewVISIBLEViewGONE = ((viewModelHideDetails) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if (((dirtyFlags & 0x480001L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.addressLineOne
                        viewModelAddressLineOne = viewModel.getAddressLineOne();
                    }
            }
            if (((dirtyFlags & 0x500001L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.slotClickMessage
                        viewModelSlotClickMessage = viewModel.getSlotClickMessage();
                    }
            }
            if (((dirtyFlags & 0x400011L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.progressError
                        viewModelProgressError = viewModel.getProgressError();
                    }
            }
            // As with hideDetails, true shows and false hides the dispense date, text and image.
            if (((dirtyFlags & 0x410001L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.hideDispenseDetails
                        viewModelHideDispenseDetails = viewModel.getHideDispenseDetails();
                    }
                if((dirtyFlags & 0x410001L) != 0) {
                    if(viewModelHideDispenseDetails) {
                            dirtyFlags |= 0x100000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000L;
                    }
                }


                    // read viewModel.hideDispenseDetails ? View.VISIBLE : View.GONE
                    viewModelHideDispenseDetailsViewVISIBLEViewGONE = ((viewModelHideDispenseDetails) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if (((dirtyFlags & 0x400009L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.endDotText
                        viewModelEndDotText = viewModel.getEndDotText();
                    }
            }
            // The listeners depend only on which model is bound, so they are rebuilt on bits 0x1
            // and 0x400000 and never on a single property change.
            if (((dirtyFlags & 0x400001L) != 0)) {

                    if (viewModel != null) {
                        // viewModel::onAmendClick
                        if (mViewModelOnAmendClickAndroidViewViewOnClickListener == null) {
                            mViewModelOnAmendClickAndroidViewViewOnClickListener = new OnClickListenerImpl();
                        }
                        // setValue returns null only for a null model, which this guarded branch
                        // never passes.
                        viewModelOnAmendClickAndroidViewViewOnClickListener = mViewModelOnAmendClickAndroidViewViewOnClickListener.setValue(viewModel);
                        // viewModel::onClickMessage
                        if (mViewModelOnClickMessageAndroidViewViewOnClickListener == null) {
                            mViewModelOnClickMessageAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                        }
                        viewModelOnClickMessageAndroidViewViewOnClickListener = mViewModelOnClickMessageAndroidViewViewOnClickListener.setValue(viewModel);
                        // viewModel::onClickCard
                        if (mViewModelOnClickCardAndroidViewViewOnClickListener == null) {
                            mViewModelOnClickCardAndroidViewViewOnClickListener = new OnClickListenerImpl2();
                        }
                        viewModelOnClickCardAndroidViewViewOnClickListener = mViewModelOnClickCardAndroidViewViewOnClickListener.setValue(viewModel);
                    }
            }
            // Like the other visibility flags, a null model yields false and so GONE for
            // errorCancelOrder.
            if (((dirtyFlags & 0x404001L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.cancelBtnVisibility
                        viewModelCancelBtnVisibility = viewModel.getCancelBtnVisibility();
                    }
                if((dirtyFlags & 0x404001L) != 0) {
                    if(viewModelCancelBtnVisibility) {
                            dirtyFlags |= 0x4000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                    }
                }


                    // read viewModel.cancelBtnVisibility ? View.VISIBLE : View.GONE
                    viewModelCancelBtnVisibilityViewVISIBLEViewGONE = ((viewModelCancelBtnVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if (((dirtyFlags & 0x440001L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.orderDispenseDate
                        viewModelOrderDispenseDate = viewModel.getOrderDispenseDate();
                    }
            }
            // One flag drives two opposite visibilities: loading true shows
            // wismoLoadingLayoutDebug and hides wismoLayout, and false, including a null model,
            // does the reverse.
            if (((dirtyFlags & 0x400003L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isLoading
                        viewModelIsLoading = viewModel.getIsLoading();
                    }
                if((dirtyFlags & 0x400003L) != 0) {
                    if(viewModelIsLoading) {
                            dirtyFlags |= 0x40000000L;
                            dirtyFlags |= 0x400000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                            dirtyFlags |= 0x200000000L;
                    }
                }


                    // read viewModel.isLoading ? View.VISIBLE : View.GONE
                    viewModelIsLoadingViewVISIBLEViewGONE = ((viewModelIsLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewModel.isLoading ? View.GONE : View.VISIBLE
                    viewModelIsLoadingViewGONEViewVISIBLE = ((viewModelIsLoading) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if (((dirtyFlags & 0x420001L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.orderTitle
                        viewModelOrderTitle = viewModel.getOrderTitle();
                    }
            }
            if (((dirtyFlags & 0x400401L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.amendBtnVisibility
                        viewModelAmendBtnVisibility = viewModel.getAmendBtnVisibility();
                    }
                if((dirtyFlags & 0x400401L) != 0) {
                    if(viewModelAmendBtnVisibility) {
                            dirtyFlags |= 0x4000000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000000L;
                    }
                }


                    // read viewModel.amendBtnVisibility ? View.VISIBLE : View.GONE
                    viewModelAmendBtnVisibilityViewVISIBLEViewGONE = ((viewModelAmendBtnVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if (((dirtyFlags & 0x400801L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.isPaymentError
                        viewModelIsPaymentError = viewModel.getIsPaymentError();
                    }
                if((dirtyFlags & 0x400801L) != 0) {
                    if(viewModelIsPaymentError) {
                            dirtyFlags |= 0x1000000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000000L;
                    }
                }


                    // read viewModel.isPaymentError ? View.VISIBLE : View.GONE
                    viewModelIsPaymentErrorViewVISIBLEViewGONE = ((viewModelIsPaymentError) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if (((dirtyFlags & 0x402001L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.amendBtnLabel
                        viewModelAmendBtnLabel = viewModel.getAmendBtnLabel();
                    }
            }
            if (((dirtyFlags & 0x400021L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.trackingError
                        viewModelTrackingError = viewModel.getTrackingError();
                    }
                if((dirtyFlags & 0x400021L) != 0) {
                    if(viewModelTrackingError) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }
                }


                    // read viewModel.trackingError ? View.VISIBLE : View.GONE
                    viewModelTrackingErrorViewVISIBLEViewGONE = ((viewModelTrackingError) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // Because this mask also holds 0x100, a change to orderNumber alone re-reads
            // startDotText too, so the start dot gets startDotText back after the order number is
            // written there.
            if (((dirtyFlags & 0x400105L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.startDotText
                        viewModelStartDotText = viewModel.getStartDotText();
                    }
            }
            // Example: total (id 48) sets 0x200000, and 0x600001 & 0x200000 is nonzero, so only
            // getTotal is read and only orderTotal is rewritten.
            if (((dirtyFlags & 0x600001L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.total
                        viewModelTotal = viewModel.getTotal();
                    }
            }
            if (((dirtyFlags & 0x400101L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.orderNumber
                        viewModelOrderNumber = viewModel.getOrderNumber();
                    }
            }
            if (((dirtyFlags & 0x401001L) != 0)) {

                    if (viewModel != null) {
                        // read viewModel.trackingErrorMsgLabel
                        viewModelTrackingErrorMsgLabel = viewModel.getTrackingErrorMsgLabel();
                    }
            }
        }
        // With a null model the listener locals are still null, so every click listener is
        // removed.
        if ((dirtyFlags & 0x400001L) != 0) {

            this.amendOrder.setOnClickListener(viewModelOnAmendClickAndroidViewViewOnClickListener);
            // errorCancelOrder, errorChangeCardBtn and wismoLayout share one listener instance, so
            // all three end up in onClickCard.
            this.errorCancelOrder.setOnClickListener(viewModelOnClickCardAndroidViewViewOnClickListener);
            this.errorChangeCardBtn.setOnClickListener(viewModelOnClickCardAndroidViewViewOnClickListener);
            this.slotClickMessage.setOnClickListener(viewModelOnClickMessageAndroidViewViewOnClickListener);
            this.wismoLayout.setOnClickListener(viewModelOnClickCardAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x402001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amendOrder, viewModelAmendBtnLabel);
        }
        // amendOrder and amendText share a single visibility derived from amendBtnVisibility.
        if ((dirtyFlags & 0x400401L) != 0) {

            this.amendOrder.setVisibility(viewModelAmendBtnVisibilityViewVISIBLEViewGONE);
            this.amendText.setVisibility(viewModelAmendBtnVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x400201L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.amendText, viewModelAmendCutOffTime);
        }
        if ((dirtyFlags & 0x480001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.deliveryAddressOne, viewModelAddressLineOne);
        }
        // One hideDetails result sets all three address-related views together.
        if ((dirtyFlags & 0x408001L) != 0) {

            this.deliveryAddressOne.setVisibility(viewModelHideDetailsViewVISIBLEViewGONE);
            this.divider.setVisibility(viewModelHideDetailsViewVISIBLEViewGONE);
            this.streetImage.setVisibility(viewModelHideDetailsViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x440001L) != 0) {

            // orderDispenseDate is a Spanned, so any styling spans it carries reach
            // dispenseSlotDate.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dispenseSlotDate, viewModelOrderDispenseDate);
        }
        // The dispense date, text and image always change visibility together.
        if ((dirtyFlags & 0x410001L) != 0) {

            this.dispenseSlotDate.setVisibility(viewModelHideDispenseDetailsViewVISIBLEViewGONE);
            this.dispenseSlotText.setVisibility(viewModelHideDispenseDetailsViewVISIBLEViewGONE);
            this.dispenseTypeImage.setVisibility(viewModelHideDispenseDetailsViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x420001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dispenseSlotText, viewModelOrderTitle);
        }
        if ((dirtyFlags & 0x404001L) != 0) {

            this.errorCancelOrder.setVisibility(viewModelCancelBtnVisibilityViewVISIBLEViewGONE);
        }
        // paymentErrorMsg and errorChangeCardBtn are shown together only while isPaymentError is
        // true.
        if ((dirtyFlags & 0x400801L) != 0) {

            this.errorChangeCardBtn.setVisibility(viewModelIsPaymentErrorViewVISIBLEViewGONE);
            this.paymentErrorMsg.setVisibility(viewModelIsPaymentErrorViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x400101L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderNumber, viewModelOrderNumber);
            // The order number is also pushed to the progress view's start dot. If startDotText is
            // dirty in the same pass, the later call overwrites it. If only orderNumber changed,
            // the startDotText block below also runs and writes startDotText back.
            this.progressWismo.setStartDotText(viewModelOrderNumber);
        }
        if ((dirtyFlags & 0x600001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderTotal, viewModelTotal);
        }
        if ((dirtyFlags & 0x400105L) != 0) {

            this.progressWismo.setStartDotText(viewModelStartDotText);
        }
        // Each remaining progressWismo setter has its own bit, so, for example, a hintText change
        // (0x40) calls only setHintText.
        if ((dirtyFlags & 0x400009L) != 0) {

            this.progressWismo.setEndDotText(viewModelEndDotText);
        }
        if ((dirtyFlags & 0x400011L) != 0) {

            this.progressWismo.setError(viewModelProgressError);
        }
        // trackingError feeds both the progress view's own error state and the visibility of the
        // separate trackingErrorMsg text.
        if ((dirtyFlags & 0x400021L) != 0) {

            this.progressWismo.setTrackingError(viewModelTrackingError);
            this.trackingErrorMsg.setVisibility(viewModelTrackingErrorViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x400041L) != 0) {

            this.progressWismo.setHintText(viewModelHintText);
        }
        if ((dirtyFlags & 0x400081L) != 0) {

            this.progressWismo.setProgress(viewModelProgress);
        }
        // The message text is set here while its click listener is set only on model or invalidate
        // bits.
        if ((dirtyFlags & 0x500001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.slotClickMessage, viewModelSlotClickMessage);
        }
        if ((dirtyFlags & 0x401001L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.trackingErrorMsg, viewModelTrackingErrorMsgLabel);
        }
        // Order among the write blocks matters only for progressWismo's start dot, as every other
        // view property is written by one block.
        if ((dirtyFlags & 0x400003L) != 0) {

            this.wismoLayout.setVisibility(viewModelIsLoadingViewGONEViewVISIBLE);
            this.wismoLoadingLayoutDebug.setVisibility(viewModelIsLoadingViewVISIBLEViewGONE);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the model to call. onClick has no null check, so it depends on executeBindings
         * attaching this object only after setValue received a non-null model.
         */
        private com.zalmelix.android.app.model.WismoCardModel value;
        public OnClickListenerImpl setValue(com.zalmelix.android.app.model.WismoCardModel value) {
            this.value = value;
            // Returning null for a null model lets the caller pass the result straight to
            // setOnClickListener, clearing the listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the amend handler of the model bound last.
            this.value.onAmendClick(arg0); 
        }
    }
    /**
     * Same pattern as OnClickListenerImpl, forwarding to onClickMessage; it is attached only to
     * slotClickMessage.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.model.WismoCardModel value;
        public OnClickListenerImpl1 setValue(com.zalmelix.android.app.model.WismoCardModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickMessage(arg0); 
        }
    }
    /**
     * Same pattern again, forwarding to onClickCard; this one instance serves three views.
     */
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.model.WismoCardModel value;
        public OnClickListenerImpl2 setValue(com.zalmelix.android.app.model.WismoCardModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onClickCard(arg0); 
        }
    }
}
