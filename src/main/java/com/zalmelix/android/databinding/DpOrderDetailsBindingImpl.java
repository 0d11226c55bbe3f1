/*
 * Binds a DPOrderViewModel to an order-details screen. It copies the model's title, subtitle,
 * validity text, ordered date, order id and card details into text views, sets the visibility and
 * click handler of the details view, and hosts an included loading-page binding. A model change
 * reaches onFieldChange, which sets one bit of mDirtyFlags per property. requestRebind later runs
 * executeBindings, which snapshots and clears the bits under the instance lock and updates only
 * the views whose mask matches. The constructor wires every view and calls invalidateAll, so the
 * first pass covers everything.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.R;

public class DpOrderDetailsBindingImpl extends DpOrderDetailsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are eleven slots in all. The include is declared inside the view in slot 1, and
        // its binding is stored in slot 9.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(1, 
            new String[] {"asda_loading_page"},
            new int[] {9},
            new int[] {R.layout.asda_loading_page});
        sViewsWithIds = new android.util.SparseIntArray();
        // The content view has an id but no bound expression. It still gets slot 10 so the
        // superclass constructor can receive it.
        sViewsWithIds.put(R.id.content, 10);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @NonNull
    private final android.widget.FrameLayout mboundView1;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    /**
     * This listener is created lazily in executeBindings and then reused on later passes; only the
     * model it holds is swapped.
     */
    private OnClickListenerImpl onClickListener;

    // State
    private long mDirtyFlags = -1L;

    public DpOrderDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills the 11 slots that the private
        // constructor unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private DpOrderDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observed local fields: 0 is the model and 1 is the included
        // progress binding, matching the cases in onFieldChange. The casts must follow the slot
        // layout set up in the static block.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[10]
            , (com.zalmelix.android.databinding.AsdaLoadingPageBinding) bindings[9]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[8]
            );
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        // Each bound view has its tag cleared once it is mapped, so no binding marker stays on it.
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        // Marks the included binding as contained by this one, so its rebind requests are routed
        // through this binding.
        setContainedBinding(this.progress);
        this.subtitle.setTag(null);
        this.title.setTag(null);
        this.validity.setTag(null);
        this.viewDpDetails.setTag(null);
        setRootTag(root);
        // Queues a first full pass even if no model has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x200 is part of every mask in executeBindings, so this single bit refreshes
                // every view. The included binding is invalidated as well.
                mDirtyFlags = 0x200L;
        }
        progress.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending if any bit of this binding is set or if the included binding has
            // pending work of its own.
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
        boolean variableSet = true;
        // Only id 42 is known, and it goes through setModel so that the observer registration and
        // the dirty bit follow. Any other id returns false.
        if (42 == variableId) {
            setModel((com.zalmelix.android.app.orders.DPOrderFragment.DPOrderViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.zalmelix.android.app.orders.DPOrderFragment.DPOrderViewModel Model) {
        // Moves the observer from the previous model to this one as local field 0, so property
        // changes on the new model reach onChangeModel. A null model only drops the registration.
        updateRegistration(0, Model);
        this.mModel = Model;
        synchronized(this) {
            // 0x1 is in every model mask, so a new model refreshes every text, the visibility and
            // the click listener.
            mDirtyFlags |= 0x1L;
        }
        // Observers of this binding are notified under the same id 42 before the rebind is queued.
        notifyPropertyChanged(42);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same lifecycle owner as this one.
        progress.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // An unknown local id returns false, meaning no rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeModel((com.zalmelix.android.app.orders.DPOrderFragment.DPOrderViewModel) object, fieldId);
            case 1 :
                return onChangeProgress((com.zalmelix.android.databinding.AsdaLoadingPageBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModel(com.zalmelix.android.app.orders.DPOrderFragment.DPOrderViewModel Model, int fieldId) {
        // Each recognized property id sets one bit, and executeBindings maps that bit to one view.
        // For example, id 71 sets 0x4, which matches mask 0x205 and refreshes only the title. Id 0
        // sets 0x1, the same bit as replacing the model, so every view refreshes. An unrecognized
        // id returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == 71) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == 70) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 79) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 51) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        else if (fieldId == 47) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        else if (fieldId == 80) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeProgress(com.zalmelix.android.databinding.AsdaLoadingPageBinding Progress, int fieldId) {
        // Only field id 0 of the included binding is tracked, as bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * The bits mean: 0x1 model replaced, 0x2 included binding, 0x4 title, 0x8 subtitle, 0x10
     * validity text, 0x20 ordered date, 0x40 order id, 0x80 card details, 0x100 details
     * visibility, 0x200 everything. Each view's mask is its own bit plus 0x1 and 0x200.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The bits are copied and cleared under the lock. A change that arrives during this pass
        // then sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelValidityText = null;
        java.lang.String modelOrderedDate = null;
        int modelViewDetailsVisibility = 0;
        com.zalmelix.android.app.orders.DPOrderFragment.DPOrderViewModel model = mModel;
        java.lang.String modelCardDetails = null;
        java.lang.String modelTitle = null;
        android.view.View.OnClickListener modelOnClickViewDetailsAndroidViewViewOnClickListener = null;
        java.lang.String modelOrderId = null;
        java.lang.String modelSubTitle = null;

        // 0x3fd covers every bit except 0x2, so a change in the included binding alone skips all
        // model reads.
        if ((dirtyFlags & 0x3fdL) != 0) {


            if ((dirtyFlags & 0x301L) != 0) {
                    // With a null model the locals keep their defaults: each text becomes null and
                    // the visibility stays 0, which is View.VISIBLE.
                    if (model != null) {
                        // read model.viewDetailsVisibility
                        modelViewDetailsVisibility = model.getViewDetailsVisibility();
                    }
            }
            if ((dirtyFlags & 0x211L) != 0) {
                    if (model != null) {
                        // read model.validityText
                        modelValidityText = model.getValidityText();
                    }
            }
            if ((dirtyFlags & 0x205L) != 0) {
                    if (model != null) {
                        // read model.title
                        modelTitle = model.getTitle();
                    }
            }
            if ((dirtyFlags & 0x209L) != 0) {
                    if (model != null) {
                        // read model.subTitle
                        modelSubTitle = model.getSubTitle();
                    }
            }
            if ((dirtyFlags & 0x221L) != 0) {
                    if (model != null) {
                        // read model.orderedDate
                        modelOrderedDate = model.getOrderedDate();
                    }
            }
            if ((dirtyFlags & 0x281L) != 0) {
                    if (model != null) {
                        // read model.cardDetails
                        modelCardDetails = model.getCardDetails();
                    }
            }
            // The listener is rebuilt only when the model is replaced or everything is
            // invalidated. setValue returns null for a null model, which clears the click handler.
            if ((dirtyFlags & 0x201L) != 0) {
                    if (model != null) {
                        // read model::onClickViewDetails
                        modelOnClickViewDetailsAndroidViewViewOnClickListener = (((onClickListener == null) ? (onClickListener = new OnClickListenerImpl()) : onClickListener).setValue(model));
                    }
            }
            if ((dirtyFlags & 0x241L) != 0) {
                    if (model != null) {
                        // read model.orderId
                        modelOrderId = model.getOrderId();
                    }
            }
        }
        // Views are written in a second step using the same masks, so a view is touched only if
        // its own bit, 0x1 or 0x200 was set.
        if ((dirtyFlags & 0x221L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, modelOrderedDate);
        }
        if ((dirtyFlags & 0x241L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, modelOrderId);
        }
        if ((dirtyFlags & 0x281L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, modelCardDetails);
        }
        if ((dirtyFlags & 0x209L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitle, modelSubTitle);
        }
        if ((dirtyFlags & 0x205L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, modelTitle);
        }
        if ((dirtyFlags & 0x211L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.validity, modelValidityText);
        }
        if ((dirtyFlags & 0x201L) != 0) {

            this.viewDpDetails.setOnClickListener(modelOnClickViewDetailsAndroidViewViewOnClickListener);
        }
        if ((dirtyFlags & 0x301L) != 0) {

            this.viewDpDetails.setVisibility(modelViewDetailsVisibility);
        }
        // The included binding runs its own pending work last, whether or not any bit here was
        // set.
        executeBindingsOn(progress);
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.orders.DPOrderFragment.DPOrderViewModel value;
        /**
         * Returns this, or null for a null model, so a listener is attached only when a model
         * exists to receive the click.
         */
        public OnClickListenerImpl setValue(com.zalmelix.android.app.orders.DPOrderFragment.DPOrderViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Passes the clicked view on to the model's onClickViewDetails.
            this.value.onClickViewDetails(arg0); 
        }
    }

}
