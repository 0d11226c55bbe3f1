/*
 * Binds an ActiveDPViewModel, an ActiveDPViewHandler and an ActiveDPFragment to a delivery pass
 * details layout of twenty id'd views plus an included loading page. Setters and observable
 * callbacks only set bits in mDirtyFlags and request a rebind. executeBindings later takes and
 * clears those bits under the lock, reads every model value once, and writes texts, visibilities,
 * the auto-renew toggle and the click listeners. The model's ten observables are registered again
 * on each pass, so their changes return through onFieldChange as bits 1 to 10. The included
 * loading page is a contained binding: invalidation, lifecycle owner, pending checks and execution
 * are all passed on to it.
 */
package com.zalmelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;

public class DpDetailsBindingImpl extends DpDetailsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The bindings array has 21 slots. The loading page is included inside the root view (slot
        // 0) and its binding is stored in slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(0, 
            new String[] {"asda_loading_page"},
            new int[] {1},
            new int[] {R.layout.asda_loading_page});
        // Maps each id'd view to its slot, 2 to 20; the private constructor casts each slot to its
        // view type in that order.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.auto_renew_prompt, 2);
        sViewsWithIds.put(R.id.auto_renew_value, 3);
        sViewsWithIds.put(R.id.cancel_dp, 4);
        sViewsWithIds.put(R.id.container_active_dp, 5);
        sViewsWithIds.put(R.id.content, 6);
        sViewsWithIds.put(R.id.faq_link, 7);
        sViewsWithIds.put(R.id.offer_section, 8);
        sViewsWithIds.put(R.id.savings, 9);
        sViewsWithIds.put(R.id.subtitle, 10);
        sViewsWithIds.put(R.id.tc, 11);
        sViewsWithIds.put(R.id.title, 12);
        sViewsWithIds.put(R.id.toggle_auto_renew, 13);
        sViewsWithIds.put(R.id.topup_shops_used_value, 14);
        sViewsWithIds.put(R.id.total_available_shops_value, 15);
        sViewsWithIds.put(R.id.total_shops_delivered, 16);
        sViewsWithIds.put(R.id.tv_total_shop_delivered_header, 17);
        sViewsWithIds.put(R.id.validity, 18);
        sViewsWithIds.put(R.id.view_passes, 19);
        sViewsWithIds.put(R.id.view_passes_offer, 20);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    /**
     * The five listener objects are created on the first bind that has a handler and then reused,
     * with setValue swapping in the current handler, fragment and model.
     */
    private OnClickListenerImpl mHandlerOnClickViewDPs;
    private OnClickListenerImpl1 mHandlerOnClickCancelDP;
    private OnClickListenerImpl2 mHandlerOnClickFAQ;
    private OnClickListenerImpl3 mHandlerOnClickTC;
    private OnClickListenerImpl4 mHandlerOnClickAutoRenewInfo;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public DpDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills the 21 slots using sIncludes and
        // sViewsWithIds; the private constructor then reads the views out by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private DpDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 + the 10 observables of the model registered in executeBindings (ids 1 to 10)
        super(bindingComponent, root, 11
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (com.zalmelix.android.databinding.AsdaLoadingPageBinding) bindings[1]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.ToggleButton) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen) bindings[19]
            , (android.widget.Button) bindings[20]
            );
        // Marks the loading page as a child of this binding; its own bindings run from
        // executeBindings through executeBindingsOn.
        setContainedBinding(this.progress);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the tag mapBindings used to find the root, and setRootTag then records this
        // binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns only bit 14 (0x4000), dropping any earlier bits; it lies inside the
                // 0x7ffe mask tested in executeBindings, so the next pass rewrites every view even
                // with no model set.
                mDirtyFlags = 0x4000L;
        }
        // The loading page keeps its own flags, so it has to be invalidated separately.
        progress.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Both this binding's bits and the loading page's pending state are checked, because
            // the two keep separate flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (progress.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for any variable id this layout does not declare, telling the caller the
        // value was ignored.
        boolean variableSet = true;
        if (com.zalmelix.android.BR.model == variableId) {
            setModel((com.zalmelix.android.slots.deliverypass.viewmodel.ActiveDPViewModel) variable);
        }
        else if (com.zalmelix.android.BR.handler == variableId) {
            setHandler((com.zalmelix.android.app.dp.view.ActiveDPViewHandler) variable);
        }
        else if (com.zalmelix.android.BR.fragment == variableId) {
            setFragment((com.zalmelix.android.app.dp.view.ActiveDPFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.zalmelix.android.slots.deliverypass.viewmodel.ActiveDPViewModel model) {
        // Bit 11 lies inside 0x7ffe, so a new model rewrites every view and registers the new
        // model's observables on the next pass.
        this.mModel = model;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(com.zalmelix.android.BR.model);
        super.requestRebind();
    }

    public void setHandler(@Nullable com.zalmelix.android.app.dp.view.ActiveDPViewHandler handler) {
        // Bit 12 rebuilds the listeners with the new handler on the next pass; a null handler
        // leaves every click listener cleared.
        this.mHandler = handler;
        synchronized(this) {
            mDirtyFlags |= 0x1000L;
        }
        notifyPropertyChanged(com.zalmelix.android.BR.handler);
        super.requestRebind();
    }

    public void setFragment(@Nullable com.zalmelix.android.app.dp.view.ActiveDPFragment fragment) {
        // The fragment only reaches the listeners when executeBindings runs, so it has to be set
        // through here to take effect.
        this.mFragment = fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(com.zalmelix.android.BR.fragment);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // The included page would not otherwise receive the lifecycle owner.
        super.setLifecycleOwner(lifecycleOwner);
        progress.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // 0 is the included loading page; 1 to 10 are the model's observables read in
        // executeBindings. Any change of one of them reads the model again.
        if (localFieldId == 0 ? fieldId == com.zalmelix.android.BR._all : fieldId == 0) {
            synchronized(this) {
                    // Example: a change to mAmountSaved arrives as localFieldId 5 and sets 1L << 5
                    // = 0x20, inside the mask. A change on the loading page sets 0x1, outside the
                    // mask, so only executeBindingsOn(progress) does any work.
                    mDirtyFlags |= 1L << localFieldId;
            }
            // true tells the base class that a rebind is needed.
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock means a setter or observable change that arrives
        // while views are being written sets fresh bits for another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.slots.deliverypass.viewmodel.ActiveDPViewModel model = mModel;
        com.zalmelix.android.app.dp.view.ActiveDPViewHandler handler = mHandler;
        com.zalmelix.android.app.dp.view.ActiveDPFragment fragment = mFragment;
        // These defaults reach the views when the model is null. The false values hide the
        // subtitle, the active-pass container, the renewal date, the savings and the cancel
        // button, and they show the offer section.
        boolean modelMIsLoadingGet = false;
        boolean modelMHasActiveDPGet = false;
        boolean modelMIsAutoRenewActiveGet = false;
        java.lang.String modelMAutoRenewDateGet = null;
        java.lang.String modelMAmountSavedGet = null;
        boolean modelMHasSavingsGet = false;
        java.lang.String modelMNumberOfShoppingsGet = null;
        boolean modelIsCancellableGet = false;
        java.lang.CharSequence modelTitle = null;
        java.lang.String modelSubTitle = null;
        java.lang.String modelValidityText = null;
        java.lang.String modelRemainingTopupShopsDPPlusGet = null;
        java.lang.String modelUsedTopupShopsDPPlusGet = null;
        OnClickListenerImpl handlerOnClickViewDPs = null;
        OnClickListenerImpl1 handlerOnClickCancelDP = null;
        OnClickListenerImpl2 handlerOnClickFAQ = null;
        OnClickListenerImpl3 handlerOnClickTC = null;
        OnClickListenerImpl4 handlerOnClickAutoRenewInfo = null;

        // 0x7ffe covers bits 1 to 14: the ten observables, the model, the handler, the fragment
        // and full invalidation. Only a change confined to the loading page (bit 0) skips this
        // block, and any other bit rewrites every view.
        if ((dirtyFlags & 0x7ffeL) != 0) {
            if (model != null) {
                // Registration happens only while a model is set, and each one uses the same id as
                // its bit in mDirtyFlags.
                updateRegistration(1, model.getMIsLoading());
                updateRegistration(2, model.getMHasActiveDP());
                updateRegistration(3, model.getMIsAutoRenewActive());
                updateRegistration(4, model.getMAutoRenewDate());
                updateRegistration(5, model.getMAmountSaved());
                updateRegistration(6, model.getMHasSavings());
                updateRegistration(7, model.getMNumberOfShoppings());
                updateRegistration(8, model.isCancellable());
                updateRegistration(9, model.getMActiveDPTitletext());
                updateRegistration(10, model.getMIsFreeTrialActive());
                // read model.mIsLoading.get() ... model.mActiveDPTitletext.get()
                modelMIsLoadingGet = model.getMIsLoading().get();
                modelMHasActiveDPGet = model.getMHasActiveDP().get();
                modelMIsAutoRenewActiveGet = model.getMIsAutoRenewActive().get();
                modelMAutoRenewDateGet = model.getMAutoRenewDate().get();
                modelMAmountSavedGet = model.getMAmountSaved().get();
                modelMHasSavingsGet = model.getMHasSavings().get();
                modelMNumberOfShoppingsGet = model.getMNumberOfShoppings().get();
                modelIsCancellableGet = model.isCancellable().get();
                modelRemainingTopupShopsDPPlusGet = model.getRemainingTopupShopsDPPlus().get();
                modelUsedTopupShopsDPPlusGet = model.getUsedTopupShopsDPPlus().get();
                // the pass's name, price and dates once a pass is loaded; the page's title without one
                modelTitle = modelMHasActiveDPGet ? model.getTitle() : model.getMActiveDPTitletext().get();
                if (modelMHasActiveDPGet) {
                    // Subtitle and validity text are read only when there is an active pass;
                    // otherwise they stay null.
                    modelSubTitle = model.getSubTitle();
                    modelValidityText = model.getValidityText();
                }
            }
            if (handler != null) {
                // setValue returns the listener only for a non-null handler. Without a handler all
                // five stay null, and the setOnClickListener calls below remove every click
                // listener.
                handlerOnClickViewDPs = (((mHandlerOnClickViewDPs == null) ? (mHandlerOnClickViewDPs = new OnClickListenerImpl()) : mHandlerOnClickViewDPs).setValue(handler, fragment));
                // The cancel listener keeps the model so it can read the free-trial state when
                // tapped.
                handlerOnClickCancelDP = (((mHandlerOnClickCancelDP == null) ? (mHandlerOnClickCancelDP = new OnClickListenerImpl1()) : mHandlerOnClickCancelDP).setValue(handler, fragment, model));
                handlerOnClickFAQ = (((mHandlerOnClickFAQ == null) ? (mHandlerOnClickFAQ = new OnClickListenerImpl2()) : mHandlerOnClickFAQ).setValue(handler));
                handlerOnClickTC = (((mHandlerOnClickTC == null) ? (mHandlerOnClickTC = new OnClickListenerImpl3()) : mHandlerOnClickTC).setValue(handler));
                handlerOnClickAutoRenewInfo = (((mHandlerOnClickAutoRenewInfo == null) ? (mHandlerOnClickAutoRenewInfo = new OnClickListenerImpl4()) : mHandlerOnClickAutoRenewInfo).setValue(handler, fragment));
            }

            this.progress.setIsVisible(modelMIsLoadingGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, modelTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, modelSubTitle);
            this.subtitle.setVisibility(modelMHasActiveDPGet ? android.view.View.VISIBLE : android.view.View.GONE);
            // containerActiveDp and offerSection always take opposite visibilities, so exactly one
            // is shown; with a null model it is the offer section.
            this.containerActiveDp.setVisibility(modelMHasActiveDPGet ? android.view.View.VISIBLE : android.view.View.GONE);
            this.offerSection.setVisibility(modelMHasActiveDPGet ? android.view.View.GONE : android.view.View.VISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.validity, modelValidityText);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.toggleAutoRenew, modelMIsAutoRenewActiveGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.autoRenewValue, modelMAutoRenewDateGet);
            // the renewal date shows while the pass renews itself; the top-up shop counts for a Delivery Pass Plus
            this.autoRenewValue.setVisibility(modelMIsAutoRenewActiveGet ? android.view.View.VISIBLE : android.view.View.GONE);
            // Falls back to GONE when there is no model, and both top-up counts use the same
            // value, so they always show or hide together.
            int dpPlusVisibility = model != null && model.isDPPlus().get() ? android.view.View.VISIBLE : android.view.View.GONE;
            this.totalAvailableShopsValue.setVisibility(dpPlusVisibility);
            this.topupShopsUsedValue.setVisibility(dpPlusVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.totalShopsDelivered, modelMNumberOfShoppingsGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.totalAvailableShopsValue, modelRemainingTopupShopsDPPlusGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.topupShopsUsedValue, modelUsedTopupShopsDPPlusGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.savings, modelMAmountSavedGet);
            this.savings.setVisibility(modelMHasSavingsGet ? android.view.View.VISIBLE : android.view.View.GONE);
            this.cancelDp.setVisibility(modelIsCancellableGet ? android.view.View.VISIBLE : android.view.View.GONE);
            // One listener serves both view-passes buttons.
            this.viewPasses.setOnClickListener(handlerOnClickViewDPs);
            this.viewPassesOffer.setOnClickListener(handlerOnClickViewDPs);
            this.cancelDp.setOnClickListener(handlerOnClickCancelDP);
            this.faqLink.setOnClickListener(handlerOnClickFAQ);
            this.tc.setOnClickListener(handlerOnClickTC);
            this.autoRenewPrompt.setOnClickListener(handlerOnClickAutoRenewInfo);
        }
        // Runs outside the mask check, so the loading page binds its own pending changes even when
        // none of this binding's bits were set.
        executeBindingsOn(progress);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.dp.view.ActiveDPViewHandler value;
        private com.zalmelix.android.app.dp.view.ActiveDPFragment fragment;
        /**
         * Returns null instead of itself when the handler is null, so a listener is only installed
         * when it has a handler to call.
         */
        public OnClickListenerImpl setValue(com.zalmelix.android.app.dp.view.ActiveDPViewHandler value, com.zalmelix.android.app.dp.view.ActiveDPFragment fragment) {
            this.value = value;
            this.fragment = fragment;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes on the tapped view and the fragment captured at the last bind.
            this.value.onClickViewDPs(arg0, fragment);
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.dp.view.ActiveDPViewHandler value;
        private com.zalmelix.android.app.dp.view.ActiveDPFragment fragment;
        private com.zalmelix.android.slots.deliverypass.viewmodel.ActiveDPViewModel model;
        /**
         * Captures the model along with the handler and fragment so onClick can read it later.
         */
        public OnClickListenerImpl1 setValue(com.zalmelix.android.app.dp.view.ActiveDPViewHandler value, com.zalmelix.android.app.dp.view.ActiveDPFragment fragment, com.zalmelix.android.slots.deliverypass.viewmodel.ActiveDPViewModel model) {
            this.value = value;
            this.fragment = fragment;
            this.model = model;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // The free-trial flag is read at tap time, not at bind time, and is false when no
            // model was captured.
            this.value.onClickCancelDP(arg0, fragment, model != null && model.getMIsFreeTrialActive().get());
        }
    }
    public static class OnClickListenerImpl2 implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.dp.view.ActiveDPViewHandler value;
        public OnClickListenerImpl2 setValue(com.zalmelix.android.app.dp.view.ActiveDPViewHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Only the tapped view is passed on; no fragment is captured for this action.
            this.value.onClickFAQ(arg0);
        }
    }
    public static class OnClickListenerImpl3 implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.dp.view.ActiveDPViewHandler value;
        public OnClickListenerImpl3 setValue(com.zalmelix.android.app.dp.view.ActiveDPViewHandler value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Like the FAQ listener, it passes on only the tapped view.
            this.value.onClickTC(arg0);
        }
    }
    public static class OnClickListenerImpl4 implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.dp.view.ActiveDPViewHandler value;
        private com.zalmelix.android.app.dp.view.ActiveDPFragment fragment;
        public OnClickListenerImpl4 setValue(com.zalmelix.android.app.dp.view.ActiveDPViewHandler value, com.zalmelix.android.app.dp.view.ActiveDPFragment fragment) {
            this.value = value;
            this.fragment = fragment;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes on the tapped view and the fragment from the last bind.
            this.value.onClickAutoRenewInfo(arg0, fragment);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): progress
        flags 1-10 (0x2L-0x400L): model.mIsLoading, mHasActiveDP, mIsAutoRenewActive, mAutoRenewDate,
            mAmountSaved, mHasSavings, mNumberOfShoppings, isCancellable, mActiveDPTitletext, mIsFreeTrialActive
        flag 11 (0x800L): model
        flag 12 (0x1000L): handler
        flag 13 (0x2000L): fragment
        flag 14 (0x4000L): null
    flag mapping end*/
    //end
}
