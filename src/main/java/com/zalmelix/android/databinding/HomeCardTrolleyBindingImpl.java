/*
 * Binds a trolley card model to a home-screen card layout by holding the card's views, watching
 * the model and three of its observable fields, and pushing their values into view visibility,
 * text, drawables and click listeners. Change callbacks arrive through onFieldChange, which only
 * sets bits in the shared mDirtyFlags word under the object lock and asks for a rebind.
 * executeBindings later takes and clears those bits and recomputes only the view properties whose
 * bits are set. The card mode picks which of five content rows is visible, and an included offer
 * card binding gets the model's handler and is rebound in the same pass. Four reusable listener
 * objects forward clicks to whichever model is current.
 */
package com.zalmelix.android.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.zalmelix.android.app.dp.view.DPOfferCardViewHandler;
import com.zalmelix.android.app.model.TrolleyCardModel;

/**
 * Extends the abstract binding whose constructor receives the views in slots 21, 18, 17, 22, 16,
 * 13, 12 and 11 and exposes fields such as buttonAction, message and slotTitle that this class
 * updates; this class adds the remaining views, the observation of the model and the binding pass.
 */
public class HomeCardTrolleyBindingImpl extends HomeCardTrolleyBinding  {

    /**
     * Static layout tables shared by every instance and filled once by the static block below.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The include table is sized for all 23 binding slots; view slot 3, a LinearLayout, hosts
        // one included dp_offer_card layout whose binding object lands in slot 20, which the
        // constructor reads as mboundView31.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(23);
        sIncludes.setIncludes(3, 
            new String[] {"dp_offer_card"},
            new int[] {20},
            new int[] {com.zalmelix.android.R.layout.dp_offer_card});
        // Views that have a layout id but no binding expression are found by id and placed in
        // slots 21 and 22, which the constructor then hands to the superclass.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zalmelix.android.R.id.book_a_delivery, 21);
        sViewsWithIds.put(com.zalmelix.android.R.id.dp_active, 22);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * Views without an id are kept by their binding slot number; most are the targets of the
     * visibility and click-listener setters at the end of executeBindings.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    /**
     * Binding of the included offer card inside mboundView3; it is not a view, so this class
     * invalidates it, forwards the lifecycle owner to it and runs its bindings along with its own.
     */
    @Nullable
    private final com.zalmelix.android.databinding.DpOfferCardBinding mboundView31;
    @NonNull
    private final android.widget.LinearLayout mboundView4;
    @NonNull
    private final android.widget.FrameLayout mboundView5;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.LinearLayout mboundView7;
    @NonNull
    private final android.widget.LinearLayout mboundView8;
    @NonNull
    private final android.widget.LinearLayout mboundView9;
    @NonNull
    private final android.widget.RelativeLayout mboundView10;
    @NonNull
    private final android.view.View mboundView14;
    @NonNull
    private final android.widget.LinearLayout mboundView15;
    @NonNull
    private final android.view.View mboundView19;
    // click listeners bound to the view model
    private OnClickListenerImpl1 mViewModelOnClickBookCCAndroidViewViewOnClickListener;
    /**
     * These four listeners are created on the first pass that has a non-null model and are then
     * reused; later passes only swap the model they call through setValue.
     */
    private OnClickListenerImpl3 mViewModelOnClickBookDeliveryAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mViewModelOnClickChangeSlotAndroidViewViewOnClickListener;
    private OnClickListenerImpl mViewModelOnClickCheckoutAndroidViewViewOnClickListener;

    /**
     * mapBindings walks the inflated tree under root and returns a 23-slot array filled using
     * sIncludes and sViewsWithIds; the private constructor then casts each slot into a field.
     */
    public HomeCardTrolleyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private HomeCardTrolleyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the number of local observable slots, matching ids 0 to 3 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 4
            , (android.widget.TextView) bindings[21]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[18]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonBlue) bindings[17]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            );
        // Each setTag(null) clears the tag that the view carried so mapBindings could locate it.
        this.buttonAction.setTag(null);
        this.buttonActionSeamless.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.RelativeLayout) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView14 = (android.view.View) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.LinearLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView19 = (android.view.View) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView31 = (com.zalmelix.android.databinding.DpOfferCardBinding) bindings[20];
        // Slot 20 holds the included layout's binding rather than a view, so it is linked as a
        // contained binding instead of having a tag cleared.
        setContainedBinding(this.mboundView31);
        this.mboundView4 = (android.widget.LinearLayout) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.FrameLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.LinearLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (android.widget.LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        this.message.setTag(null);
        this.slotClickMessage.setTag(null);
        this.slotSubtitle.setTag(null);
        this.slotTitle.setTag(null);
        // Marks root as owned by this binding, then invalidateAll queues the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only bit 0x1000, the everything bit that each mask tested in executeBindings includes,
     * so the next pass recomputes every value. It assigns rather than ORs, so any pending bits are
     * replaced, and when called from the constructor it also replaces the field's all-ones
     * starting value. The included card is invalidated too before a rebind is requested.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1000L;
        }
        mboundView31.invalidateAll();
        requestRebind();
    }

    /**
     * Work is pending if this binding has unconsumed dirty bits or the included offer card reports
     * pending bindings; the lock is released before the child is asked.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView31.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only variable id 3 is accepted and routed to setViewModel; any other id returns false and
     * changes nothing. A non-model object passed for id 3 fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setViewModel((com.zalmelix.android.app.model.TrolleyCardModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * updateRegistration moves local slot 3 to the new model, or to nothing for null, so its
     * property changes reach onChangeViewModel; bit 0x8 marks every model-derived value stale and
     * notifyPropertyChanged informs observers of this binding. A null model binds as card mode 0,
     * so mboundView9 shows, with the subtitle hidden, mboundView19 visible and no click listeners.
     */
    @Override
    public void setViewModel(@Nullable com.zalmelix.android.app.model.TrolleyCardModel ViewModel) {
        updateRegistration(3, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Gives the included card the same lifecycle owner as this binding.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        mboundView31.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * The local slot identifies which observed object changed: 0 card mode, 1 slot-blocked flag, 2
     * amending flag, 3 the model itself, as set by the updateRegistration calls. Returning true
     * makes the base class request a rebind; unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelMCardMode((androidx.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelMIsSlotBlockedByAmends((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelMIsAmending((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModel((com.zalmelix.android.app.model.TrolleyCardModel) object, fieldId);
        }
        return false;
    }
    /**
     * Only fieldId 0, the whole-object notification an ObservableInt sends when its value is set,
     * marks bit 0x1; any other id is ignored.
     */
    private boolean onChangeViewModelMCardMode(androidx.databinding.ObservableInt ViewModelMCardMode, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern for the slot-blocked ObservableBoolean, using bit 0x2.
     */
    private boolean onChangeViewModelMIsSlotBlockedByAmends(androidx.databinding.ObservableBoolean ViewModelMIsSlotBlockedByAmends, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same pattern for the amending ObservableBoolean, using bit 0x4.
     */
    private boolean onChangeViewModelMIsAmending(androidx.databinding.ObservableBoolean ViewModelMIsAmending, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Each model property id gets its own bit from 0x10 to 0x800 so one property change recomputes
     * only the views that read it, while fieldId 0 means any property may have changed and sets
     * 0x8, which every model-dependent mask contains. For example a slotSubTitle change sets 0x20,
     * which masks 0x1028 and 0x1038 include, so the subtitle text, its visibility and both
     * slotClickMessage layout calls are redone. Unknown ids return false and cause no rebind.
     */
    private boolean onChangeViewModel(com.zalmelix.android.app.model.TrolleyCardModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // slotTitle
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // slotSubTitle
        else if (fieldId == 70) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // slotClickMessage
        else if (fieldId == 16) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        // slotDrawable
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // messageVisibility
        else if (fieldId == 15) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // message
        else if (fieldId == 56) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        // seamlessEnabled
        else if (fieldId == 49) {
            synchronized(this) {
                    mDirtyFlags |= 0x400L;
            }
            return true;
        }
        // isLoading
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x800L;
            }
            return true;
        }
        return false;
    }

    /**
     * Bits 0x1 to 0x1000 of the snapshot are change bits: card mode, slot blocked, amending,
     * model, the eight model properties, then 0x1000 for everything. Each block tests a mask such
     * as 0x1009, meaning everything or model or card mode. Bits from 0x2000 up are only set in the
     * local copy and record which side of a condition was taken, so later blocks know whether a
     * value behind a short-circuit still has to be read.
     */
    @Override
    protected void executeBindings() {
        // Taking and clearing the bits in one locked step means a change reported during the rest
        // of the pass sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The model is read once; every read below is guarded, so a null model leaves each local
        // at its default value.
        TrolleyCardModel viewModel = mViewModel;
        ObservableInt viewModelMCardMode = null;
        int viewModelMCardModeGet = 0;
        boolean viewModelCardModeZero = false;
        boolean viewModelCardModeZeroOrOne = false;
        int viewModelCardModeThreeViewVISIBLEViewGONE = 0;
        int viewModelCardModeFourViewVISIBLEViewGONE = 0;
        int viewModelCardModeFiveViewVISIBLEViewGONE = 0;
        int viewModelCardModeTwoViewVISIBLEViewGONE = 0;
        int viewModelCardModeZeroOrOneViewVISIBLEViewGONE = 0;
        java.lang.String viewModelMessage = null;
        boolean viewModelSeamlessEnabled = false;
        int viewModelSeamlessEnabledViewGONEViewVISIBLE = 0;
        int viewModelSeamlessAndAmendingViewVISIBLEViewGONE = 0;
        java.lang.String viewModelSlotClickMessage = null;
        Drawable viewModelSlotDrawable = null;
        ObservableBoolean viewModelMIsAmending = null;
        boolean viewModelMIsAmendingGet = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelMIsAmending = false;
        ObservableBoolean viewModelMIsSlotBlockedByAmends = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelMIsSlotBlockedByAmends = false;
        int viewModelSlotBlockedWhileAmendingViewGONEViewVISIBLE = 0;
        DPOfferCardViewHandler viewModelDPOfferCardViewHandler = null;
        OnClickListenerImpl viewModelOnClickCheckout = null;
        OnClickListenerImpl1 viewModelOnClickBookCC = null;
        OnClickListenerImpl2 viewModelOnClickChangeSlot = null;
        OnClickListenerImpl3 viewModelOnClickBookDelivery = null;
        boolean viewModelIsLoading = false;
        int viewModelIsLoadingViewGONEViewVISIBLE = 0;
        java.lang.String viewModelSlotTitle = null;
        boolean viewModelSlotTitleNotNull = false;
        java.lang.String viewModelSlotSubTitle = null;
        boolean viewModelSlotSubTitleNotNull = false;
        boolean viewModelSlotTitleOrSubTitleNotNull = false;
        int viewModelSlotSubTitleViewVISIBLEViewGONE = 0;
        int viewModelMessageVisibility = 0;

        // 0x1fff covers all thirteen change bits, so this block runs whenever any change is
        // pending.
        if ((dirtyFlags & 0x1fffL) != 0) {


            if ((dirtyFlags & 0x1009L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.mCardMode
                        viewModelMCardMode = viewModel.mCardMode;
                    }
                    // Slot 0 is re-registered on whichever mCardMode object the model holds now,
                    // so replacing the model moves the observation; a null model or field leaves
                    // the mode at 0.
                    updateRegistration(0, viewModelMCardMode);


                    if (viewModelMCardMode != null) {
                        // read viewModel.mCardMode.get()
                        viewModelMCardModeGet = viewModelMCardMode.get();
                    }
                    viewModelMCardModeGet = ViewDataBinding.safeUnbox(viewModelMCardModeGet);

                    // Each comparison drives one row: mode 3 shows mboundView1, 4 mboundView3, 5
                    // mboundView5, 2 mboundView6, and 0 or 1 shows mboundView9; any other value
                    // such as 7 hides all five.
                    boolean viewModelCardModeThree = viewModelMCardModeGet == 3;
                    boolean viewModelCardModeFour = viewModelMCardModeGet == 4;
                    boolean viewModelCardModeFive = viewModelMCardModeGet == 5;
                    boolean viewModelCardModeTwo = viewModelMCardModeGet == 2;
                    viewModelCardModeZero = viewModelMCardModeGet == 0;
                // Each comparison's outcome is recorded as a branch bit in the local copy;
                // 0x80000, meaning the mode is not 0, is what lets the later block test for mode
                // 1.
                if((dirtyFlags & 0x1009L) != 0) {
                    if(viewModelCardModeThree) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                if((dirtyFlags & 0x1009L) != 0) {
                    if(viewModelCardModeFour) {
                            dirtyFlags |= 0x10000000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000000L;
                    }
                }
                if((dirtyFlags & 0x1009L) != 0) {
                    if(viewModelCardModeFive) {
                            dirtyFlags |= 0x100000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000L;
                    }
                }
                if((dirtyFlags & 0x1009L) != 0) {
                    if(viewModelCardModeTwo) {
                            dirtyFlags |= 0x10000000L;
                    }
                    else {
                            dirtyFlags |= 0x8000000L;
                    }
                }
                if((dirtyFlags & 0x1009L) != 0) {
                    if(viewModelCardModeZero) {
                            dirtyFlags |= 0x100000L;
                    }
                    else {
                            dirtyFlags |= 0x80000L;
                    }
                }
                    // read viewModel.mCardMode.get() == 3 ? View.VISIBLE : View.GONE
                    viewModelCardModeThreeViewVISIBLEViewGONE = ((viewModelCardModeThree) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewModel.mCardMode.get() == 4 ? View.VISIBLE : View.GONE
                    viewModelCardModeFourViewVISIBLEViewGONE = ((viewModelCardModeFour) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewModel.mCardMode.get() == 5 ? View.VISIBLE : View.GONE
                    viewModelCardModeFiveViewVISIBLEViewGONE = ((viewModelCardModeFive) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                    // read viewModel.mCardMode.get() == 2 ? View.VISIBLE : View.GONE
                    viewModelCardModeTwoViewVISIBLEViewGONE = ((viewModelCardModeTwo) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }


            // message is read only when the model, its message property or everything changed.
            if ((dirtyFlags & 0x1208L) != 0) {


                    if (viewModel != null) {
                        // read ViewModel.message
                        viewModelMessage = viewModel.getMessage();
                    }
            }


            // Mask 0x140c also has the amending bit because seamlessEnabled feeds the
            // seamless-and-amending visibility computed further down.
            if ((dirtyFlags & 0x140cL) != 0) {


                    if (viewModel != null) {
                        // read ViewModel.seamlessEnabled
                        viewModelSeamlessEnabled = viewModel.getSeamlessEnabled();
                    }
                    viewModelSeamlessEnabled = ViewDataBinding.safeUnbox(viewModelSeamlessEnabled);
                // 0x100000000000 marks seamlessEnabled as true, the only case in which the later
                // && still needs mIsAmending.
                if((dirtyFlags & 0x140cL) != 0) {
                    if(viewModelSeamlessEnabled) {
                            dirtyFlags |= 0x100000000000L;
                    }
                    else {
                            dirtyFlags |= 0x80000000000L;
                    }
                }
                // The plain checkout button is the inverse of seamless mode, GONE when enabled and
                // VISIBLE otherwise; it depends on no amending state, so its mask leaves out 0x4.
                if((dirtyFlags & 0x1408L) != 0) {
                    if(!viewModelSeamlessEnabled) {
                            dirtyFlags |= 0x1000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000L;
                    }

                    // read ViewModel.seamlessEnabled ? View.GONE : View.VISIBLE
                    viewModelSeamlessEnabledViewGONEViewVISIBLE = ((viewModelSeamlessEnabled) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                }
            }


            // slotClickMessage and slotDrawable have separate bits, so updating one leaves the
            // other's setters untouched.
            if ((dirtyFlags & 0x1048L) != 0) {


                    if (viewModel != null) {
                        // read ViewModel.slotClickMessage
                        viewModelSlotClickMessage = viewModel.getSlotClickMessage();
                    }
            }


            if ((dirtyFlags & 0x1088L) != 0) {


                    if (viewModel != null) {
                        // read ViewModel.slotDrawable
                        viewModelSlotDrawable = viewModel.getSlotDrawable();
                    }
            }


            // Mask 0x100e includes the slot-blocked bit because that flag is only used together
            // with mIsAmending, which must be re-read to decide whether the slot-blocked flag is
            // read at all.
            if ((dirtyFlags & 0x100eL) != 0) {


                    if (viewModel != null) {
                        // read viewModel.mIsAmending
                        viewModelMIsAmending = viewModel.mIsAmending;
                    }
                    // Keeps slot 2 observing whichever ObservableBoolean the model currently
                    // holds.
                    updateRegistration(2, viewModelMIsAmending);


                    if (viewModelMIsAmending != null) {
                        // read viewModel.mIsAmending.get()
                        viewModelMIsAmendingGet = viewModelMIsAmending.get();
                    }


                    // read viewModel.mIsAmending.get()
                    androidxDatabindingViewDataBindingSafeUnboxViewModelMIsAmending = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMIsAmendingGet);
                // 0x1000000000 records amending as true, which later gates the read of
                // mIsSlotBlockedByAmends.
                if((dirtyFlags & 0x100eL) != 0) {
                    if(androidxDatabindingViewDataBindingSafeUnboxViewModelMIsAmending) {
                            dirtyFlags |= 0x1000000000L;
                    }
                    else {
                            dirtyFlags |= 0x800000000L;
                    }
                }
            }


            // The handler and listeners are derived only for a non-null model; with a null model
            // all five locals stay null, so the setters below remove every click listener and pass
            // a null handler. Each listener expression creates its object on first use, points it
            // at the current model and gets the same instance back.
            if ((dirtyFlags & 0x1008L) != 0 && viewModel != null) {


                    // read viewModel.mDPOfferCardViewHandler
                    viewModelDPOfferCardViewHandler = viewModel.mDPOfferCardViewHandler;

                    // read ViewModel::onClickCheckout
                    viewModelOnClickCheckout = (((mViewModelOnClickCheckoutAndroidViewViewOnClickListener == null) ? (mViewModelOnClickCheckoutAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mViewModelOnClickCheckoutAndroidViewViewOnClickListener).setValue(viewModel));

                    // read ViewModel::onClickBookCC
                    viewModelOnClickBookCC = (((mViewModelOnClickBookCCAndroidViewViewOnClickListener == null) ? (mViewModelOnClickBookCCAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mViewModelOnClickBookCCAndroidViewViewOnClickListener).setValue(viewModel));

                    // read ViewModel::onClickChangeSlot
                    viewModelOnClickChangeSlot = (((mViewModelOnClickChangeSlotAndroidViewViewOnClickListener == null) ? (mViewModelOnClickChangeSlotAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : mViewModelOnClickChangeSlotAndroidViewViewOnClickListener).setValue(viewModel));

                    // read ViewModel::onClickBookDelivery
                    viewModelOnClickBookDelivery = (((mViewModelOnClickBookDeliveryAndroidViewViewOnClickListener == null) ? (mViewModelOnClickBookDeliveryAndroidViewViewOnClickListener = new OnClickListenerImpl3()) : mViewModelOnClickBookDeliveryAndroidViewViewOnClickListener).setValue(viewModel));
            }


            // When isLoading is true mboundView19 is hidden, otherwise it is shown; a null model
            // counts as not loading.
            if ((dirtyFlags & 0x1808L) != 0) {


                    if (viewModel != null) {
                        // read ViewModel.isLoading
                        viewModelIsLoading = viewModel.getIsLoading();
                    }
                    viewModelIsLoading = ViewDataBinding.safeUnbox(viewModelIsLoading);
                if((dirtyFlags & 0x1808L) != 0) {
                    if(viewModelIsLoading) {
                            dirtyFlags |= 0x4000L;
                    }
                    else {
                            dirtyFlags |= 0x2000L;
                    }
                }

                    // read ViewModel.isLoading ? View.GONE : View.VISIBLE
                    viewModelIsLoadingViewGONEViewVISIBLE = ((viewModelIsLoading) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }


            // The title is read for its text and its non-null test; the title-or-subtitle result
            // also needs the subtitle, which this pass may not have read when only the title
            // changed.
            if ((dirtyFlags & 0x1038L) != 0) {


                    if (viewModel != null) {
                        // read ViewModel.slotTitle
                        viewModelSlotTitle = viewModel.getSlotTitle();
                    }

                    // read ViewModel.slotTitle != null
                    viewModelSlotTitleNotNull = (viewModelSlotTitle) != (null);

                // 0x20000000 records a null title, the only case where the OR below needs the
                // subtitle, handled further down.
                if((dirtyFlags & 0x1038L) != 0) {
                    if(viewModelSlotTitleNotNull) {
                            dirtyFlags |= 0x40000000L;
                    }
                    else {
                            dirtyFlags |= 0x20000000L;
                    }
                }
            }


            // The subtitle's text, null test and VISIBLE or GONE value are computed together; both
            // bit pairs set here record the same null test.
            if ((dirtyFlags & 0x1028L) != 0) {


                    if (viewModel != null) {
                        // read ViewModel.slotSubTitle
                        viewModelSlotSubTitle = viewModel.getSlotSubTitle();
                    }

                    // read ViewModel.slotSubTitle != null
                    viewModelSlotSubTitleNotNull = (viewModelSlotSubTitle) != (null);

                if((dirtyFlags & 0x1028L) != 0) {
                    if(viewModelSlotSubTitleNotNull) {
                            dirtyFlags |= 0x4000000L;
                                dirtyFlags |= 0x4000000000L;
                    }
                    else {
                            dirtyFlags |= 0x2000000L;
                                dirtyFlags |= 0x2000000000L;
                    }
                }
                    // read ViewModel.slotSubTitle != null ? View.VISIBLE : View.GONE
                    viewModelSlotSubTitleViewVISIBLEViewGONE = ((viewModelSlotSubTitleNotNull) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }


            // messageVisibility is used directly as a View visibility value for two views.
            if ((dirtyFlags & 0x1108L) != 0) {


                    if (viewModel != null) {
                        // read ViewModel.messageVisibility
                        viewModelMessageVisibility = viewModel.getMessageVisibility();
                    }
            }
        }

        // card mode 1 is only checked when the mode is not 0
        if ((dirtyFlags & 0x80000L) != 0) {
                // Mode 1 gives true here; mode 0 skips this test and is set true further down, so
                // both modes show mboundView9.
                viewModelCardModeZeroOrOne = viewModelMCardModeGet == 1;
        }

        // Runs when seamlessEnabled is true. If only the seamless property changed, the earlier
        // block that reads mIsAmending was skipped because 0x100e lacks 0x400, so it is read here
        // for the seamless-and-amending test; with seamless false the && short-circuits and the
        // amending value is not needed.
        if ((dirtyFlags & 0x100000000000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.mIsAmending
                    viewModelMIsAmending = viewModel.mIsAmending;
                }
                updateRegistration(2, viewModelMIsAmending);


                if (viewModelMIsAmending != null) {
                    // read viewModel.mIsAmending.get()
                    viewModelMIsAmendingGet = viewModelMIsAmending.get();
                }


                // read viewModel.mIsAmending.get()
                androidxDatabindingViewDataBindingSafeUnboxViewModelMIsAmending = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMIsAmendingGet);
            // The amending branch bit is set only when an amending-related change is also pending;
            // after a seamless-only change it stays clear, so the slot-blocked value is neither
            // read nor applied.
            if((dirtyFlags & 0x100eL) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxViewModelMIsAmending) {
                        dirtyFlags |= 0x1000000000L;
                }
                else {
                        dirtyFlags |= 0x800000000L;
                }
            }
        }

        // slot subtitle is only needed when the slot title is null
        if ((dirtyFlags & 0x20000000L) != 0) {

                // Needed when the title changed alone: the subtitle block above tests 0x1028,
                // which lacks 0x10, so without this read the OR below would see the default false
                // subtitle test. The subtitle may be read twice in one pass when both changed.
                if (viewModel != null) {
                    // read ViewModel.slotSubTitle
                    viewModelSlotSubTitle = viewModel.getSlotSubTitle();
                }

                // read ViewModel.slotSubTitle != null
                viewModelSlotSubTitleNotNull = (viewModelSlotSubTitle) != (null);
            if((dirtyFlags & 0x1028L) != 0) {
                if(viewModelSlotSubTitleNotNull) {
                        dirtyFlags |= 0x4000000L;
                            dirtyFlags |= 0x4000000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                            dirtyFlags |= 0x2000000000L;
                }
            }
        }

        // Mode 0 forces the zero-or-one flag true here because the mode-1 test ran only for
        // non-zero modes; mode 0 and mode 1 both end true and show mboundView9, while mode 2 ends
        // false and hides it.
        if ((dirtyFlags & 0x1009L) != 0) {

                if (viewModelCardModeZero) {
                    viewModelCardModeZeroOrOne = true;
                }
            if((dirtyFlags & 0x1009L) != 0) {
                if(viewModelCardModeZeroOrOne) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }

                // read viewModel.mCardMode.get() == 0 || viewModel.mCardMode.get() == 1 ? View.VISIBLE : View.GONE
                viewModelCardModeZeroOrOneViewVISIBLEViewGONE = ((viewModelCardModeZeroOrOne) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // Title or subtitle non-null: title null with a non-null subtitle gives true, both null
        // gives false, and that value goes to setAlignParentRight.
        if ((dirtyFlags & 0x1038L) != 0) {

                viewModelSlotTitleOrSubTitleNotNull = viewModelSlotTitleNotNull || viewModelSlotSubTitleNotNull;
            if((dirtyFlags & 0x1038L) != 0) {
                if(viewModelSlotTitleOrSubTitleNotNull) {
                        dirtyFlags |= 0x400000000L;
                }
                else {
                        dirtyFlags |= 0x200000000L;
                }
            }
        }

        // The seamless checkout button is VISIBLE only when seamless mode and amending are both
        // true; for example seamless true with amending false hides it while buttonAction is also
        // GONE.
        if ((dirtyFlags & 0x140cL) != 0) {

                boolean viewModelSeamlessAndAmending = viewModelSeamlessEnabled && androidxDatabindingViewDataBindingSafeUnboxViewModelMIsAmending;
            if((dirtyFlags & 0x140cL) != 0) {
                if(viewModelSeamlessAndAmending) {
                        dirtyFlags |= 0x40000000000L;
                }
                else {
                        dirtyFlags |= 0x20000000000L;
                }
            }

                // read viewModel.seamlessEnabled && viewModel.mIsAmending.get() ? View.VISIBLE : View.GONE
                viewModelSeamlessAndAmendingViewVISIBLEViewGONE = ((viewModelSeamlessAndAmending) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }

        // the slot-blocked flag is only read while amending
        if ((dirtyFlags & 0x1000000000L) != 0) {

                if (viewModel != null) {
                    // read viewModel.mIsSlotBlockedByAmends
                    viewModelMIsSlotBlockedByAmends = viewModel.mIsSlotBlockedByAmends;
                }
                // Slot 1 is registered only here, that is only after amending has been read as
                // true.
                updateRegistration(1, viewModelMIsSlotBlockedByAmends);


                boolean viewModelMIsSlotBlockedByAmendsGet = false;
                if (viewModelMIsSlotBlockedByAmends != null) {
                    // read viewModel.mIsSlotBlockedByAmends.get()
                    viewModelMIsSlotBlockedByAmendsGet = viewModelMIsSlotBlockedByAmends.get();
                }


                androidxDatabindingViewDataBindingSafeUnboxViewModelMIsSlotBlockedByAmends = androidx.databinding.ViewDataBinding.safeUnbox(viewModelMIsSlotBlockedByAmendsGet);
        }

        // slotClickMessage is hidden only when amending and slot-blocked are both true; with
        // amending false the slot-blocked local keeps its default false, so the message stays
        // VISIBLE.
        if ((dirtyFlags & 0x100eL) != 0) {

                boolean viewModelSlotBlockedWhileAmending = androidxDatabindingViewDataBindingSafeUnboxViewModelMIsAmending && androidxDatabindingViewDataBindingSafeUnboxViewModelMIsSlotBlockedByAmends;
            if((dirtyFlags & 0x100eL) != 0) {
                if(viewModelSlotBlockedWhileAmending) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }

                // read viewModel.mIsAmending.get() && viewModel.mIsSlotBlockedByAmends.get() ? View.GONE : View.VISIBLE
                viewModelSlotBlockedWhileAmendingViewGONEViewVISIBLE = ((viewModelSlotBlockedWhileAmending) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

            // Each setter runs only when one of its inputs' bits is set, so views whose inputs did
            // not change are not touched.
            if ((dirtyFlags & 0x1408L) != 0) {
                this.buttonAction.setVisibility(viewModelSeamlessEnabledViewGONEViewVISIBLE);
            }
            // The checkout listener serves both checkout buttons, and the book-delivery listener
            // is attached to four views: mboundView2, 4, 5 and 7.
            if ((dirtyFlags & 0x1008L) != 0) {
                this.buttonAction.setOnClickListener(viewModelOnClickCheckout);
                this.buttonActionSeamless.setOnClickListener(viewModelOnClickCheckout);
                this.mboundView10.setOnClickListener(viewModelOnClickChangeSlot);
                this.mboundView2.setOnClickListener(viewModelOnClickBookDelivery);
                this.mboundView31.setModel(viewModelDPOfferCardViewHandler);
                this.mboundView4.setOnClickListener(viewModelOnClickBookDelivery);
                this.mboundView5.setOnClickListener(viewModelOnClickBookDelivery);
                this.mboundView7.setOnClickListener(viewModelOnClickBookDelivery);
                this.mboundView8.setOnClickListener(viewModelOnClickBookCC);
            }
            if ((dirtyFlags & 0x140cL) != 0) {
                this.buttonActionSeamless.setVisibility(viewModelSeamlessAndAmendingViewVISIBLEViewGONE);
            }
            // At most one row is visible for any mode value; mode 4, for example, shows only
            // mboundView3.
            if ((dirtyFlags & 0x1009L) != 0) {
                this.mboundView1.setVisibility(viewModelCardModeThreeViewVISIBLEViewGONE);
                this.mboundView3.setVisibility(viewModelCardModeFourViewVISIBLEViewGONE);
                this.mboundView5.setVisibility(viewModelCardModeFiveViewVISIBLEViewGONE);
                this.mboundView6.setVisibility(viewModelCardModeTwoViewVISIBLEViewGONE);
                this.mboundView9.setVisibility(viewModelCardModeZeroOrOneViewVISIBLEViewGONE);
            }
            if ((dirtyFlags & 0x1108L) != 0) {
                this.mboundView14.setVisibility(viewModelMessageVisibility);
                this.mboundView15.setVisibility(viewModelMessageVisibility);
            }
            if ((dirtyFlags & 0x1808L) != 0) {
                this.mboundView19.setVisibility(viewModelIsLoadingViewGONEViewVISIBLE);
            }
            if ((dirtyFlags & 0x1208L) != 0) {
                TextViewBindingAdapter.setText(this.message, viewModelMessage);
            }
            // setAlignParentRight and setCenterVertical are static adapters on TrolleyCardModel
            // that receive the slotClickMessage view and a boolean; their effect is defined there.
            if ((dirtyFlags & 0x1038L) != 0) {
                TrolleyCardModel.setAlignParentRight(this.slotClickMessage, viewModelSlotTitleOrSubTitleNotNull);
            }
            if ((dirtyFlags & 0x1028L) != 0) {
                TrolleyCardModel.setCenterVertical(this.slotClickMessage, viewModelSlotSubTitleNotNull);
                TextViewBindingAdapter.setText(this.slotSubtitle, viewModelSlotSubTitle);
                this.slotSubtitle.setVisibility(viewModelSlotSubTitleViewVISIBLEViewGONE);
            }
            if ((dirtyFlags & 0x1048L) != 0) {
                TextViewBindingAdapter.setText(this.slotClickMessage, viewModelSlotClickMessage);
            }
            if ((dirtyFlags & 0x1088L) != 0) {
                TextViewBindingAdapter.setDrawableLeft(this.slotClickMessage, viewModelSlotDrawable);
                TextViewBindingAdapter.setDrawableStart(this.slotClickMessage, viewModelSlotDrawable);
            }
            if ((dirtyFlags & 0x100eL) != 0) {
                this.slotClickMessage.setVisibility(viewModelSlotBlockedWhileAmendingViewGONEViewVISIBLE);
            }
            // The title text uses mask 0x1018 and so is not reset when only the subtitle changes,
            // unlike the alignment call above, which also depends on the subtitle.
            if ((dirtyFlags & 0x1018L) != 0) {
                TextViewBindingAdapter.setText(this.slotTitle, viewModelSlotTitle);
            }
            // Runs the included offer card's pending bindings now, so a handler passed through
            // setModel in this pass is applied in the same pass.
            executeBindingsOn(mboundView31);
    }

    /**
     * Forwards clicks to the model's onClickBookDelivery; setValue returns null for a null model,
     * so only an instance holding a model is handed to views.
     */
    public static class OnClickListenerImpl3 implements View.OnClickListener {
        private TrolleyCardModel value;

        public OnClickListenerImpl3 setValue(TrolleyCardModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onClickBookDelivery(view);
        }
    }

    /**
     * Forwards clicks on mboundView10 to the model's onClickChangeSlot, with the same
     * null-returning setValue.
     */
    public static class OnClickListenerImpl2 implements View.OnClickListener {
        private TrolleyCardModel value;

        public OnClickListenerImpl2 setValue(TrolleyCardModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onClickChangeSlot(view);
        }
    }

    /**
     * Forwards clicks on mboundView8 to the model's onClickBookCC; setValue stores the model and
     * returns this only when it is non-null.
     */
    public static class OnClickListenerImpl1 implements View.OnClickListener {
        private TrolleyCardModel value;

        public OnClickListenerImpl1 setValue(TrolleyCardModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onClickBookCC(view);
        }
    }

    /**
     * Forwards clicks on both checkout buttons to the model's onClickCheckout; as with the others,
     * a null model yields a null listener instead of this instance.
     */
    public static class OnClickListenerImpl implements View.OnClickListener {
        private TrolleyCardModel value;

        public OnClickListenerImpl setValue(TrolleyCardModel value) {
            this.value = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View view) {
            this.value.onClickCheckout(view);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
