/*
 * Concrete account_recurring_slots binding that turns a RecurringSlotAccountViewModel into view
 * state. That state covers the frequency text, the peak-season message text and visibility, and
 * the loading switch between an included layout and the scrolling content. It also installs three
 * click listeners that forward to the model. Changes arrive either through setModel, for a whole
 * new model, or through onFieldChange, for the four observables registered in slots 0 to 3. Both
 * paths only OR bits into mDirtyFlags and request a rebind. executeBindings then snapshots and
 * clears the flags, re-reads only the parts whose bits are set, applies them, and finishes with
 * the included binding's own pass.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;

public class AccountRecurringSlotsBindingImpl extends AccountRecurringSlotsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Fifteen slots in total. setIncludes puts the included layout under the view in slot 0,
        // the root FrameLayout, and stores its binding in slot 11.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(0, 
            new String[] {"asda_loading_page"},
            new int[] {11},
            new int[] {R.layout.asda_loading_page});
        // Lists only the views reached by id. Slots 1 to 6 are absent here; the constructor clears
        // their tags after mapping.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rec_slot_info_banner, 7);
        sViewsWithIds.put(R.id.fmo_header, 8);
        sViewsWithIds.put(R.id.booked_slot_details, 9);
        sViewsWithIds.put(R.id.cancel_rec_slot_holder, 10);
        sViewsWithIds.put(R.id.fmo_view, 12);
        sViewsWithIds.put(R.id.rs_recurring_slots, 13);
        sViewsWithIds.put(R.id.no_rec_slot_view, 14);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * The included layout's binding keeps its own dirty state. Every invalidate, pending check,
     * lifecycle owner change and execute pass on this binding is forwarded to it.
     */
    @NonNull
    private final com.zalmelix.android.databinding.AsdaLoadingPageBinding mboundView01;
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView1;
    /**
     * Cached listener stubs. Each is created on first use and then re-pointed at the current
     * model, so a rebind does not allocate new listeners.
     */
    private OnClickListenerImpl mModelOnClickLearnMoreAndroidViewViewOnClickListener;
    private OnClickListenerImpl1 mModelOnClickCancelAndroidViewViewOnClickListener;
    private OnClickListenerImpl2 mModelOnClickFAQAndroidViewViewOnClickListener;

    public AccountRecurringSlotsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private AccountRecurringSlotsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 matches the registration slots 0 to 3 used in executeBindings. The casts must follow
        // AccountRecurringSlotsBinding's parameter order: slot 9 becomes bookedSlotDetails, and
        // slot 2 becomes rsRecyclerLayout.
        super(bindingComponent, root, 4
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[8]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.LinearLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 11 holds the binding declared in sIncludes; setContainedBinding makes it a child of
        // this binding.
        this.mboundView01 = (com.zalmelix.android.databinding.AsdaLoadingPageBinding) bindings[11];
        setContainedBinding(this.mboundView01);
        this.mboundView1 = (androidx.core.widget.NestedScrollView) bindings[1];
        this.mboundView1.setTag(null);
        // Clears the tags these views carried for mapBindings now that fields hold them.
        this.rsCancelSlot.setTag(null);
        this.rsFaq.setTag(null);
        this.rsPeakSeasonMessage.setTag(null);
        this.rsRecuencyHeader.setTag(null);
        this.rsRecyclerLayout.setTag(null);
        setRootTag(root);
        // The first executeBindings runs every branch, because bit 0x20 is part of each mask it
        // tests.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the full-invalidate bit. It is assigned rather than OR'd in; because
                // every branch mask in executeBindings contains it, the next pass recomputes
                // everything.
                mDirtyFlags = 0x20L;
        }
        // Also invalidates the included binding, so both refresh on the same pass.
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, even when this binding's
        // own flags are zero.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 42 is accepted, the same id setModel notifies. Any other id returns false and
        // changes nothing. A value of the wrong type passed with 42 throws at the cast.
        if (42 == variableId) {
            setModel((com.zalmelix.android.app.recurringslot.RecurringSlotAccountViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.zalmelix.android.app.recurringslot.RecurringSlotAccountViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            // 0x10 is in every branch mask (0x31, 0x32, 0x34, 0x38, 0x30). A new model therefore
            // re-reads and re-registers all four observables and rebuilds the listeners.
            mDirtyFlags |= 0x10L;
        }
        // Notifies listeners of this binding's property 42 before the rebind is requested.
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the included binding the same lifecycle owner as this one.
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 frequency, 1 loading flag, 2
        // peak-season visibility flag, 3 peak-season text. An unknown slot returns false, and only
        // a true result asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeModelMFrequency((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeModelMIsLoading((androidx.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeModelShowPeakSeasonMessage((androidx.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeModelPeakSeasonMessage((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelMFrequency(androidx.databinding.ObservableField<java.lang.String> modelMFrequency, int fieldId) {
        // Only fieldId 0, the whole-value change an ObservableField reports when set, marks bit
        // 0x1. Any other fieldId is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelMIsLoading(androidx.databinding.ObservableBoolean modelMIsLoading, int fieldId) {
        // Same rule as for the frequency, marking bit 0x2 for the loading flag.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelShowPeakSeasonMessage(androidx.databinding.ObservableBoolean modelShowPeakSeasonMessage, int fieldId) {
        // Same rule, marking bit 0x4 for the peak-season visibility flag.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeModelPeakSeasonMessage(androidx.databinding.ObservableField<java.lang.String> modelPeakSeasonMessage, int fieldId) {
        // Same rule, marking bit 0x8 for the peak-season text.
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
        // Flags are copied and cleared under the lock, so a change that arrives during this pass
        // sets fresh bits and leads to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelMFrequencyGet = null;
        boolean modelMIsLoadingGet = false;
        boolean modelShowPeakSeasonMessageGet = false;
        int modelShowPeakSeasonMessageViewVISIBLEViewGONE = 0;
        boolean androidxDatabindingViewDataBindingSafeUnboxModelMIsLoadingGet = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxModelShowPeakSeasonMessageGet = false;
        // Read once, so every branch uses the same model even if setModel runs meanwhile.
        com.zalmelix.android.app.recurringslot.RecurringSlotAccountViewModel model = mModel;
        androidx.databinding.ObservableField<java.lang.String> modelMFrequency = null;
        int modelMIsLoadingViewGONEViewVISIBLE = 0;
        java.lang.String modelPeakSeasonMessageGet = null;
        androidx.databinding.ObservableBoolean modelMIsLoading = null;
        androidx.databinding.ObservableBoolean modelShowPeakSeasonMessage = null;
        androidx.databinding.ObservableField<java.lang.String> modelPeakSeasonMessage = null;
        OnClickListenerImpl modelOnClickLearnMoreAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 modelOnClickCancelAndroidViewViewOnClickListener = null;
        OnClickListenerImpl2 modelOnClickFAQAndroidViewViewOnClickListener = null;

        // 0x3f covers bits 0x1 through 0x20. When none of them is set, nothing is read and every
        // local keeps its default.
        if ((dirtyFlags & 0x3fL) != 0) {


            // 0x31 is the frequency bit plus the new-model and invalidate bits. For example, a
            // change only to mIsLoading sets 0x2 and skips this block.
            if ((dirtyFlags & 0x31L) != 0) {

                    if (model != null) {
                        // read model.mFrequency
                        modelMFrequency = model.getMFrequency();
                    }
                    // Registered in slot 0, so a later set on this field comes back through
                    // onFieldChange with localFieldId 0.
                    updateRegistration(0, modelMFrequency);


                    // A null model or a null field leaves the text null.
                    if (modelMFrequency != null) {
                        // read model.mFrequency.get()
                        modelMFrequencyGet = modelMFrequency.get();
                    }
            }
            // 0x32 is the loading bit plus 0x10 or 0x20. With a null model the flag stays false.
            if ((dirtyFlags & 0x32L) != 0) {

                    if (model != null) {
                        // read model.mIsLoading
                        modelMIsLoading = model.getMIsLoading();
                    }
                    // Registered in slot 1 for onFieldChange.
                    updateRegistration(1, modelMIsLoading);


                    if (modelMIsLoading != null) {
                        // read model.mIsLoading.get()
                        modelMIsLoadingGet = modelMIsLoading.get();
                    }
                // These branch bits (0x80 for true, 0x40 for false) are set only in the local copy
                // and never reach mDirtyFlags.
                if((dirtyFlags & 0x32L) != 0) {
                    if(modelMIsLoadingGet) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(model.mIsLoading.get())
                    androidxDatabindingViewDataBindingSafeUnboxModelMIsLoadingGet = androidx.databinding.ViewDataBinding.safeUnbox(modelMIsLoadingGet);
                    // read androidx.databinding.ViewDataBinding.safeUnbox(model.mIsLoading.get()) ? View.GONE : View.VISIBLE
                    modelMIsLoadingViewGONEViewVISIBLE = ((androidxDatabindingViewDataBindingSafeUnboxModelMIsLoadingGet) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            // 0x34 is the peak-season visibility bit plus 0x10 or 0x20. With a null model the flag
            // reads false, so the message ends up GONE.
            if ((dirtyFlags & 0x34L) != 0) {

                    if (model != null) {
                        // read model.showPeakSeasonMessage
                        modelShowPeakSeasonMessage = model.getShowPeakSeasonMessage();
                    }
                    // Registered in slot 2 for onFieldChange.
                    updateRegistration(2, modelShowPeakSeasonMessage);


                    if (modelShowPeakSeasonMessage != null) {
                        // read model.showPeakSeasonMessage.get()
                        modelShowPeakSeasonMessageGet = modelShowPeakSeasonMessage.get();
                    }
                // 0x200 records true and 0x100 records false, again only in the local copy.
                if((dirtyFlags & 0x34L) != 0) {
                    if(modelShowPeakSeasonMessageGet) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }


                    // read androidx.databinding.ViewDataBinding.safeUnbox(model.showPeakSeasonMessage.get())
                    androidxDatabindingViewDataBindingSafeUnboxModelShowPeakSeasonMessageGet = androidx.databinding.ViewDataBinding.safeUnbox(modelShowPeakSeasonMessageGet);
                    // read androidx.databinding.ViewDataBinding.safeUnbox(model.showPeakSeasonMessage.get()) ? View.VISIBLE : View.GONE
                    modelShowPeakSeasonMessageViewVISIBLEViewGONE = ((androidxDatabindingViewDataBindingSafeUnboxModelShowPeakSeasonMessageGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            // 0x38 is the peak-season text bit plus 0x10 or 0x20.
            if ((dirtyFlags & 0x38L) != 0) {

                    if (model != null) {
                        // read model.peakSeasonMessage
                        modelPeakSeasonMessage = model.getPeakSeasonMessage();
                    }
                    // Registered in slot 3 for onFieldChange.
                    updateRegistration(3, modelPeakSeasonMessage);


                    if (modelPeakSeasonMessage != null) {
                        // read model.peakSeasonMessage.get()
                        modelPeakSeasonMessageGet = modelPeakSeasonMessage.get();
                    }
            }
            // Listeners depend only on the model reference, so 0x30 holds just the new-model and
            // invalidate bits; field changes never rebuild them.
            if ((dirtyFlags & 0x30L) != 0) {
                    // With a null model the three locals stay null, and the setOnClickListener
                    // calls below then receive null.
                    if (model != null) {

                            // read (model::onClickLearnMore)
                        modelOnClickLearnMoreAndroidViewViewOnClickListener = mModelOnClickLearnMoreAndroidViewViewOnClickListener;
                        // Reuses the cached stub or creates and caches one, then points it at
                        // model. setValue returns the stub itself because model is non-null here.
                        modelOnClickLearnMoreAndroidViewViewOnClickListener = (((modelOnClickLearnMoreAndroidViewViewOnClickListener == null) ? (mModelOnClickLearnMoreAndroidViewViewOnClickListener = new OnClickListenerImpl()) : modelOnClickLearnMoreAndroidViewViewOnClickListener).setValue(model));
                            // read (model::onClickCancel)
                        modelOnClickCancelAndroidViewViewOnClickListener = mModelOnClickCancelAndroidViewViewOnClickListener;
                        modelOnClickCancelAndroidViewViewOnClickListener = (((modelOnClickCancelAndroidViewViewOnClickListener == null) ? (mModelOnClickCancelAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : modelOnClickCancelAndroidViewViewOnClickListener).setValue(model));
                            // read (model::onClickFAQ)
                        modelOnClickFAQAndroidViewViewOnClickListener = mModelOnClickFAQAndroidViewViewOnClickListener;
                        modelOnClickFAQAndroidViewViewOnClickListener = (((modelOnClickFAQAndroidViewViewOnClickListener == null) ? (mModelOnClickFAQAndroidViewViewOnClickListener = new OnClickListenerImpl2()) : modelOnClickFAQAndroidViewViewOnClickListener).setValue(model));
                    }
            }
        }
        // When mIsLoading is true, the included binding gets true through setIsVisible and
        // mboundView1 becomes GONE. When it is false, the included binding gets false and
        // mboundView1 becomes VISIBLE.
        if ((dirtyFlags & 0x32L) != 0) {

            this.mboundView01.setIsVisible(androidxDatabindingViewDataBindingSafeUnboxModelMIsLoadingGet);
            this.mboundView1.setVisibility(modelMIsLoadingViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x30L) != 0) {

            this.rsCancelSlot.setOnClickListener(modelOnClickCancelAndroidViewViewOnClickListener);
            this.rsFaq.setOnClickListener(modelOnClickFAQAndroidViewViewOnClickListener);
            // Clicks on rsPeakSeasonMessage go to the model's onClickLearnMore; rsCancelSlot and
            // rsFaq go to onClickCancel and onClickFAQ.
            this.rsPeakSeasonMessage.setOnClickListener(modelOnClickLearnMoreAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            // Text comes from the 0x38 branch and is null when the model or its field is null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rsPeakSeasonMessage, modelPeakSeasonMessageGet);
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // Visibility comes from the 0x34 branch and is set separately from the text, so either
            // can change alone.
            this.rsPeakSeasonMessage.setVisibility(modelShowPeakSeasonMessageViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x31L) != 0) {

            // rsRecuencyHeader shows the frequency string, or null when the model or its field is
            // null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rsRecuencyHeader, modelMFrequencyGet);
        }
        // Runs the included binding's pending work last, so it applies the setIsVisible value just
        // given to it.
        executeBindingsOn(mboundView01);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model each click forwards to; setValue may replace it on every rebind.
         */
        private com.zalmelix.android.app.recurringslot.RecurringSlotAccountViewModel value;
        public OnClickListenerImpl setValue(com.zalmelix.android.app.recurringslot.RecurringSlotAccountViewModel value) {
            this.value = value;
            // A null model yields a null listener, so the view is left without one.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to onClickLearnMore on the model held at click time.
            this.value.onClickLearnMore(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.recurringslot.RecurringSlotAccountViewModel value;
        public OnClickListenerImpl1 setValue(com.zalmelix.android.app.recurringslot.RecurringSlotAccountViewModel value) {
            this.value = value;
            // Same contract as OnClickListenerImpl.setValue: null in, null out.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model's onClickCancel.
            this.value.onClickCancel(arg0); 
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.recurringslot.RecurringSlotAccountViewModel value;
        public OnClickListenerImpl2 setValue(com.zalmelix.android.app.recurringslot.RecurringSlotAccountViewModel value) {
            this.value = value;
            // Same null-in, null-out contract.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Forwards the clicked view to the model's onClickFAQ.
            this.value.onClickFAQ(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
