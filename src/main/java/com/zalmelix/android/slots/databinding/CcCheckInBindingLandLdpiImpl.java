/*
 * Binds a check-in screen layout to a CNCModal model: seven time buttons forward clicks, through
 * numbered callbacks, to model.onClickTime with a minute value, and textView32 forwards clicks to
 * model.onClickMore. Setters and invalidateAll record pending work in mDirtyFlags under the
 * instance lock and request a rebind. executeBindings later takes and clears those flags and
 * reapplies only the listeners they cover. The time-button callbacks are made once in the
 * constructor and read the current model at click time, so a model swap needs no rebinding of
 * those buttons, while the textView32 listener holds the model and must be rebound whenever it
 * changes.
 */
package com.zalmelix.android.slots.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.slots.BR;
import com.zalmelix.android.slots.R;

/**
 * Acts as its own click listener: each numbered callback calls back into _internalCallbackOnClick
 * with its fixed source id.
 */
public class CcCheckInBindingLandLdpiImpl extends CcCheckInBinding implements com.zalmelix.android.slots.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by id rather than by binding tag get these slots in the bindings array, 9 to
        // 12.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView11, 9);
        sViewsWithIds.put(R.id.view_switcher, 10);
        sViewsWithIds.put(R.id.grid_layout, 11);
        sViewsWithIds.put(R.id.grid_layout2, 12);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    @Nullable
    private final android.view.View.OnClickListener mCallback7;
    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    // listeners
    private OnClickListenerImpl mModelOnClickMoreAndroidViewViewOnClickListener;

    /**
     * Starts with every bit set so a binding is pending, then invalidateAll narrows it to 0x2; bit
     * 0x1 marks a model change and bit 0x2 a full refresh, as the flag mapping at the end of the
     * class lists.
     */
    private long mDirtyFlags = -1L;
    public CcCheckInBindingLandLdpiImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 13 is the size of the bindings array, one slot for each index 0 through 12 used
        // below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private CcCheckInBindingLandLdpiImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.zalmelix.android.app.cnc.view.CNCTimeButton) bindings[2]
            , (com.zalmelix.android.app.cnc.view.CNCTimeButton) bindings[5]
            , (com.zalmelix.android.app.cnc.view.CNCTimeButton) bindings[3]
            , (com.zalmelix.android.app.cnc.view.CNCTimeButton) bindings[6]
            , (com.zalmelix.android.app.cnc.view.CNCTimeButton) bindings[4]
            , (com.zalmelix.android.app.cnc.view.CNCTimeButton) bindings[7]
            , (com.zalmelix.android.app.cnc.view.CNCTimeButton) bindings[1]
            , (android.widget.GridLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ViewSwitcher) bindings[10]
            );
        // Clearing the tags leaves these views with no tag once mapBindings has found them.
        this.cc10Minutes.setTag(null);
        this.cc10Minutes2.setTag(null);
        this.cc20Minutes.setTag(null);
        this.cc20Minutes2.setTag(null);
        this.cc30Minutes.setTag(null);
        this.cc30Minutes2.setTag(null);
        this.ccImHere.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.textView32.setTag(null);
        // Links the root view to this binding so the binding can be looked up from the view.
        setRootTag(root);
        // listeners
        mCallback7 = new com.zalmelix.android.slots.generated.callback.OnClickListener(this, 7);
        mCallback5 = new com.zalmelix.android.slots.generated.callback.OnClickListener(this, 5);
        mCallback6 = new com.zalmelix.android.slots.generated.callback.OnClickListener(this, 6);
        mCallback3 = new com.zalmelix.android.slots.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.zalmelix.android.slots.generated.callback.OnClickListener(this, 4);
        mCallback1 = new com.zalmelix.android.slots.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.zalmelix.android.slots.generated.callback.OnClickListener(this, 2);
        // Called last so the first binding pass finds every callback built; it replaces the
        // initial -1 with 0x2, so the first executeBindings runs both branches.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR is enough, because 0x2 alone passes both the 0x2 and
                // the 0x3 checks in executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, model change or full refresh, means executeBindings still has work to
            // do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the model variable is accepted; any other id leaves state untouched and returns
        // false.
        if (BR.model == variableId) {
            setModel((com.zalmelix.android.app.cnc.CNCModal) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.zalmelix.android.app.cnc.CNCModal Model) {
        this.mModel = Model;
        synchronized(this) {
            // Sets flag 0x1 only, so the next pass rebinds textView32 but leaves the time buttons'
            // listeners alone.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock, so a change made during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.app.cnc.CNCModal model = mModel;
        android.view.View.OnClickListener modelOnClickMoreAndroidViewViewOnClickListener = null;

        // Example: after setModel alone dirtyFlags is 0x1, so 0x1 & 0x3 is nonzero and textView32
        // is rebound, while 0x1 & 0x2 is zero and the time buttons are skipped; after
        // invalidateAll both blocks run.
        if ((dirtyFlags & 0x3L) != 0) {
                if (model != null) {
                    // read model.onClickMore
                    modelOnClickMoreAndroidViewViewOnClickListener = (((mModelOnClickMoreAndroidViewViewOnClickListener == null) ? (mModelOnClickMoreAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mModelOnClickMoreAndroidViewViewOnClickListener).setValue(model));
                }
        }
        // The time-button callbacks never change, so they are attached only on a full refresh.
        if ((dirtyFlags & 0x2L) != 0) {
            this.cc10Minutes.setOnClickListener(mCallback2);
            this.cc10Minutes2.setOnClickListener(mCallback5);
            this.cc20Minutes.setOnClickListener(mCallback3);
            this.cc20Minutes2.setOnClickListener(mCallback6);
            this.cc30Minutes.setOnClickListener(mCallback4);
            this.cc30Minutes2.setOnClickListener(mCallback7);
            this.ccImHere.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x3L) != 0) {
            // With a null model the listener stays null, which removes any earlier click listener
            // from textView32.
            this.textView32.setOnClickListener(modelOnClickMoreAndroidViewViewOnClickListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.zalmelix.android.app.cnc.CNCModal model = mModel;
        // model != null
        boolean modelJavaLangObjectNull = false;



        // The model is read at click time and a click while it is null does nothing; ids 2 and 5,
        // 3 and 6, 4 and 7 pass the same value, so both button rows act alike, and id 1 from
        // ccImHere passes 0.
        switch(sourceId) {
            case 1: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onClickTime(0);
                }
                break;
            }
            case 2: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onClickTime(10);
                }
                break;
            }
            case 3: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onClickTime(20);
                }
                break;
            }
            case 4: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onClickTime(30);
                }
                break;
            }
            case 5: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onClickTime(10);
                }
                break;
            }
            case 6: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onClickTime(20);
                }
                break;
            }
            case 7: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                if (modelJavaLangObjectNull) {




                    model.onClickTime(30);
                }
                break;
            }
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // No observable fields are tracked here, so a field change never asks for a rebind.
        return false;
    }

    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the model captured at the last binding pass that had a non-null model.
         */
        private com.zalmelix.android.app.cnc.CNCModal value;
        public OnClickListenerImpl setValue(com.zalmelix.android.app.cnc.CNCModal value) {
            this.value = value;
            // Returning null for a null model lets the caller clear the listener instead of
            // installing one with nothing to call.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // In the flow above this instance is installed only after setValue received a non-null
            // model.
            this.value.onClickMore(arg0); 
        }
    }
    // dirty flag
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
    flag mapping end*/
}
