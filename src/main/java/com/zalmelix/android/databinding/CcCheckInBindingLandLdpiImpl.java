/*
 * Binds the check-in layout to a CNCModal for the low-density landscape configuration. Seven
 * CNCTimeButton views send a fixed minute value to the model's onClickTime, and textView32 routes
 * clicks to onClickMore. The constructor maps 13 views, creates seven callbacks with source ids 1
 * to 7, and invalidates the binding. setModel raises a dirty bit and schedules a rebind, and
 * executeBindings consumes the bits under the lock and attaches the listeners. Button clicks
 * arrive in _internalCallbackOnClick, which picks the minute value by source id and uses whatever
 * model is set at that moment.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.R;

public class CcCheckInBindingLandLdpiImpl extends CcCheckInBinding implements com.zalmelix.android.generated.callback.OnClickListener.Listener {

    /**
     * No layouts are included, so mapBindings gets null includes.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Assigns slots 9 to 12 to the views that only have ids. Slots 0 to 8 are the root, the seven
     * buttons and textView32, all cleared of tags in the constructor.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView11, 9);
        sViewsWithIds.put(R.id.view_switcher, 10);
        sViewsWithIds.put(R.id.grid_layout, 11);
        sViewsWithIds.put(R.id.grid_layout2, 12);
    }

    /**
     * Root ScrollView at slot 0, kept so its tag can be cleared.
     */
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // listeners
    private CcCheckInBindingLandLdpiImpl.OnClickListenerImpl mModelOnClickMoreAndroidViewViewOnClickListener;

    /**
     * 0x1 records a model change and 0x2 a full rebind. The all-bits -1 start is overwritten with
     * 0x2 by the invalidateAll call in the constructor.
     */
    private long mDirtyFlags = -1L;

    public CcCheckInBindingLandLdpiImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 13 slots, indices 0 to 12, which the private constructor casts.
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
        // The tags were only used by mapBindings to locate these views. Nulling them frees the tag
        // slot.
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
        setRootTag(root);
        // listeners
        mCallback7 = new com.zalmelix.android.generated.callback.OnClickListener(this, 7);
        mCallback5 = new com.zalmelix.android.generated.callback.OnClickListener(this, 5);
        mCallback6 = new com.zalmelix.android.generated.callback.OnClickListener(this, 6);
        mCallback3 = new com.zalmelix.android.generated.callback.OnClickListener(this, 3);
        mCallback4 = new com.zalmelix.android.generated.callback.OnClickListener(this, 4);
        mCallback1 = new com.zalmelix.android.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.zalmelix.android.generated.callback.OnClickListener(this, 2);
        // Sets 0x2 so the first pass attaches all listeners whether or not a model exists yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This is a plain assignment, so a pending 0x1 is dropped. Since 0x2 & 0x3 is nonzero,
            // the model listener is still rebuilt on the next pass.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero flag value means a pass is still due.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 26, the model, is accepted. Every other id returns false.
        if (26 == variableId) {
            setModel((com.zalmelix.android.app.cnc.CNCModal) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(@Nullable com.zalmelix.android.app.cnc.CNCModal Model) {
        this.mModel = Model;
        synchronized (this) {
            // Setting only 0x1 limits the next pass to the textView32 listener. The button
            // callbacks stay attached.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // This binding observes no fields, so the result is always false.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshotting and clearing under one lock means a concurrent setModel leaves its bit
            // for the next pass rather than having it wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.app.cnc.CNCModal Model = mModel;
        CcCheckInBindingLandLdpiImpl.OnClickListenerImpl modelOnClickMoreAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With no model, textView32 receives a null listener below, detaching the old one.
                // With a model, the single cached OnClickListenerImpl is retargeted by setValue.
                if (Model != null) {
                    // read Model::onClickMore(android.view.View)
                    modelOnClickMoreAndroidViewViewOnClickListener = (((mModelOnClickMoreAndroidViewViewOnClickListener == null) ? (mModelOnClickMoreAndroidViewViewOnClickListener = new CcCheckInBindingLandLdpiImpl.OnClickListenerImpl()) : mModelOnClickMoreAndroidViewViewOnClickListener).setValue(Model));
                }
        }
        // The button callbacks look up mModel on each click. Attaching them once per full rebind
        // is enough, and a model change alone skips this block.
        if ((dirtyFlags & 0x2L) != 0) {

            // Source ids by view: ccImHere 1, cc10Minutes 2, cc20Minutes 3, cc30Minutes 4,
            // cc10Minutes2 5, cc20Minutes2 6, cc30Minutes2 7.
            this.cc10Minutes.setOnClickListener(mCallback2);
            this.cc10Minutes2.setOnClickListener(mCallback5);
            this.cc20Minutes.setOnClickListener(mCallback3);
            this.cc20Minutes2.setOnClickListener(mCallback6);
            this.cc30Minutes.setOnClickListener(mCallback4);
            this.cc30Minutes2.setOnClickListener(mCallback7);
            this.ccImHere.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Reached for 0x1 or 0x2. For example, a pass with only 0x1 still replaces this
            // listener.
            this.textView32.setOnClickListener(modelOnClickMoreAndroidViewViewOnClickListener);
        }
    }
    // callback impls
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

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Source id to minutes: 1 gives 0, 2 and 5 give 10, 3 and 6 give 20, 4 and 7 give 30. A
        // null mModel turns any click into a no-op.
        switch (sourceId) {
            case 7: {
                com.zalmelix.android.app.cnc.CNCModal Model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;


                modelJavaLangObjectNull = (Model) != (null);
                if (modelJavaLangObjectNull) {




                    Model.onClickTime(30);
                }
                break;
            }
            case 5: {
                com.zalmelix.android.app.cnc.CNCModal Model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;


                modelJavaLangObjectNull = (Model) != (null);
                if (modelJavaLangObjectNull) {




                    Model.onClickTime(10);
                }
                break;
            }
            case 6: {
                com.zalmelix.android.app.cnc.CNCModal Model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;


                modelJavaLangObjectNull = (Model) != (null);
                if (modelJavaLangObjectNull) {




                    Model.onClickTime(20);
                }
                break;
            }
            case 3: {
                com.zalmelix.android.app.cnc.CNCModal Model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;


                modelJavaLangObjectNull = (Model) != (null);
                if (modelJavaLangObjectNull) {




                    Model.onClickTime(20);
                }
                break;
            }
            case 4: {
                com.zalmelix.android.app.cnc.CNCModal Model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;


                modelJavaLangObjectNull = (Model) != (null);
                if (modelJavaLangObjectNull) {




                    Model.onClickTime(30);
                }
                break;
            }
            case 1: {
                com.zalmelix.android.app.cnc.CNCModal Model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;


                modelJavaLangObjectNull = (Model) != (null);
                if (modelJavaLangObjectNull) {




                    Model.onClickTime(0);
                }
                break;
            }
            case 2: {
                com.zalmelix.android.app.cnc.CNCModal Model = mModel;
                // model != null
                boolean modelJavaLangObjectNull = false;


                modelJavaLangObjectNull = (Model) != (null);
                if (modelJavaLangObjectNull) {




                    Model.onClickTime(10);
                }
                break;
            }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model receiving onClickMore, set by executeBindings through setValue.
         */
        private com.zalmelix.android.app.cnc.CNCModal value;

        public OnClickListenerImpl setValue(com.zalmelix.android.app.cnc.CNCModal value) {
            this.value = value;
            // A null model yields null, which setOnClickListener treats as removing the listener.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {

            // Passes the clicked view on to the model.
            value.onClickMore(arg0); 
        }
    }
}
