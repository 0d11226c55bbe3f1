/*
 * Shows the model's mMessagesCount text in cardMessagesCounter, hides that counter when the text
 * is empty, and sends clicks on the root FrameLayout to HomeViewModel.onClickMessages. Changes are
 * recorded as bits in mDirtyFlags: 0x1 when the observed count field changes, 0x2 when a new model
 * is set, 0x4 on invalidateAll. executeBindings takes and clears those bits under a lock,
 * re-registers the count field as local field 0, and updates only the views whose bits are set.
 * One OnClickListenerImpl is created and then retargeted at each new model.
 */
package com.zalmelix.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;

public class HomeButtonMessagesBindingImpl extends HomeButtonMessagesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slots in the bindings array; slots 0 and 1 are not listed, so
        // mapBindings fills them from the views' binding tags, which the constructor then clears.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.image_button, 2);
        sViewsWithIds.put(R.id.text, 3);
        sViewsWithIds.put(R.id.icon, 4);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    private OnClickListenerImpl mModelOnClickListener;

    public HomeButtonMessagesBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 5 covers slots 0 to 4, the ones the private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private HomeButtonMessagesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves slot 0 for observing model.mMessagesCount.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.cardMessagesCounter.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the invalidate-all bit so the first executeBindings refreshes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 is enough because both masks used in executeBindings, 0x7 and 0x6,
                // include it.
                mDirtyFlags = 0x4L;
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
        boolean variableSet = true;
        // 20 is the model variable's id, the same one passed to notifyPropertyChanged; any other
        // id leaves variableSet false so the caller knows it was not accepted.
        if (20 == variableId) {
            setModel((com.zalmelix.android.app.home.HomeViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.zalmelix.android.app.home.HomeViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(20);
        // Schedules executeBindings to apply the 0x2 bit just set.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the observable registered in executeBindings; other slots do not
                // exist, so they report no change.
                return onChangeModelMMessagesCount((androidx.databinding.ObservableField<java.lang.CharSequence>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeModelMMessagesCount(androidx.databinding.ObservableField<java.lang.CharSequence> ModelMMessagesCount, int fieldId) {
        // fieldId 0 means the observable's whole value changed; other ids return false and mark
        // nothing dirty.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing together under the lock means a change arriving during the bind
        // sets fresh bits and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.app.home.HomeViewModel model = mModel;
        java.lang.CharSequence modelMMessagesCount = null;
        boolean modelMMessagesCountIsEmpty = false;
        OnClickListenerImpl modelOnClickMessagesImpl = null;

        // Runs for any of the three bits, since the counter depends on both the model and its
        // field.
        if ((dirtyFlags & 0x7L) != 0) {



                androidx.databinding.ObservableField<java.lang.CharSequence> modelMMessagesCount1 = null;
                if (model != null) {
                    // read model.mMessagesCount
                    modelMMessagesCount1 = model.mMessagesCount;
                }
                // Ties slot 0 to the current model's field, so a replaced model's field no longer
                // marks this binding dirty; a null model leaves nothing registered.
                updateRegistration(0, modelMMessagesCount1);


                if (modelMMessagesCount1 != null) {
                    // read model.mMessagesCount.get()
                    modelMMessagesCount = modelMMessagesCount1.get();
                }


                // read TextUtils.isEmpty(model.mMessagesCount.get())
                modelMMessagesCountIsEmpty = android.text.TextUtils.isEmpty(modelMMessagesCount);
            if((dirtyFlags & 0x7L) != 0) {
                if(modelMMessagesCountIsEmpty) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }
        // Only a new model or invalidateAll (0x6) touches the listener; a count change alone (0x1)
        // does not.
        if ((dirtyFlags & 0x6L) != 0) {

            if (model != null) {
                if (mModelOnClickListener == null) {
                    mModelOnClickListener = new OnClickListenerImpl();
                }
                // When model is null this step is skipped, modelOnClickMessagesImpl stays null,
                // and the root's click listener is removed.
                modelOnClickMessagesImpl = mModelOnClickListener.setValue(model);
            }
        }

        // Example: count "3" gives VISIBLE; "" or null makes TextUtils.isEmpty true and gives
        // GONE.
        int modelMMessagesCountVisibility = modelMMessagesCountIsEmpty ? View.GONE : View.VISIBLE;

        if ((dirtyFlags & 0x7L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cardMessagesCounter, modelMMessagesCount);
            this.cardMessagesCounter.setVisibility(modelMMessagesCountVisibility);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            this.mboundView0.setOnClickListener(modelOnClickMessagesImpl);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.home.HomeViewModel value;
        /**
         * Returns null for a null model, so the view gets no listener rather than one whose
         * onClick would have no target.
         */
        public OnClickListenerImpl setValue(com.zalmelix.android.app.home.HomeViewModel value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is non-null whenever this listener is attached, because setValue returns this
            // only for a non-null model.
            this.value.onClickMessages(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
