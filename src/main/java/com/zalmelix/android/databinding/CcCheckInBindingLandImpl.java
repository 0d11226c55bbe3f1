/*
 * Binds the landscape check-in layout to a CNCModal: seven CNCTimeButton views call the model's
 * onClickTime with a fixed minute value, and textView32 forwards clicks to the model's
 * onClickMore. The constructor maps the layout's 13 views, builds seven click callbacks tagged
 * with source ids 1 to 7, and marks the binding dirty. setModel sets a dirty bit and requests a
 * rebind. executeBindings then reads and clears the bits under the object lock and attaches the
 * listeners. A time-button click reaches _internalCallbackOnClick, which switches on the source id
 * and reads the model that is current at click time.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.R;
import com.zalmelix.android.generated.callback.OnClickListener;

public class CcCheckInBindingLandImpl extends CcCheckInBinding implements OnClickListener.Listener {

    /**
     * Nothing is included into this layout, so mapBindings receives null for includes.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Places the id-only views in slots 9 to 12 of the bindings array. Slots 0 to 8 hold the root,
     * the seven buttons and textView32, whose tags the constructor clears.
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
     * Root ScrollView from slot 0, held only so its tag can be cleared.
     */
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // listeners
    private CcCheckInBindingLandImpl.OnClickListenerImpl mModelOnClickMoreAndroidViewViewOnClickListener;

    /**
     * Bit 0x1 marks a model change and bit 0x2 marks a full rebind. The starting value of -1
     * (every bit set) is overwritten with 0x2 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public CcCheckInBindingLandImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the size of the bindings array, indices 0 to 12, matching the casts in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private CcCheckInBindingLandImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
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
        // mapBindings needs the layout tags only to find these views. Clearing them afterwards
        // leaves each view's tag free for other uses.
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
        mCallback34 = new com.zalmelix.android.generated.callback.OnClickListener(this, 6);
        mCallback35 = new com.zalmelix.android.generated.callback.OnClickListener(this, 7);
        mCallback32 = new com.zalmelix.android.generated.callback.OnClickListener(this, 4);
        mCallback33 = new com.zalmelix.android.generated.callback.OnClickListener(this, 5);
        mCallback29 = new com.zalmelix.android.generated.callback.OnClickListener(this, 1);
        mCallback30 = new com.zalmelix.android.generated.callback.OnClickListener(this, 2);
        mCallback31 = new com.zalmelix.android.generated.callback.OnClickListener(this, 3);
        // Sets bit 0x2 so the first executeBindings pass attaches every listener, even before any
        // model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs, so a pending 0x1 is replaced. 0x2 alone still passes
            // the 0x3 test in executeBindings, so the textView32 listener is refreshed anyway.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Either bit, 0x1 or 0x2, means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 26 is the model's variable id. Any other id returns false, telling the caller this
        // binding did not take the value.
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
            // Only the model bit is set, so the next pass refreshes the textView32 listener and
            // leaves the time-button callbacks as they are.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step. A setModel that runs during this
        // pass sets a fresh bit for a later pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.app.cnc.CNCModal Model = mModel;
        CcCheckInBindingLandImpl.OnClickListenerImpl modelOnClickMoreAndroidViewViewOnClickListener = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null model leaves the local listener null, so textView32 loses any earlier
                // listener. Otherwise the cached OnClickListenerImpl is reused: setValue points it
                // at the new model and returns it.
                if (Model != null) {
                    // read Model::onClickMore(android.view.View)
                    modelOnClickMoreAndroidViewViewOnClickListener = (((mModelOnClickMoreAndroidViewViewOnClickListener == null) ? (mModelOnClickMoreAndroidViewViewOnClickListener = new CcCheckInBindingLandImpl.OnClickListenerImpl()) : mModelOnClickMoreAndroidViewViewOnClickListener).setValue(Model));
                }
        }
        // The time-button callbacks read mModel only when clicked. They are attached once per full
        // rebind and need no rewiring when only the model changes.
        if ((dirtyFlags & 0x2L) != 0) {

            // ccImHere gets id 1, cc10Minutes id 2, cc20Minutes id 3, cc30Minutes id 4,
            // cc10Minutes2 id 5, cc20Minutes2 id 6 and cc30Minutes2 id 7.
            this.cc10Minutes.setOnClickListener(mCallback30);
            this.cc10Minutes2.setOnClickListener(mCallback33);
            this.cc20Minutes.setOnClickListener(mCallback31);
            this.cc20Minutes2.setOnClickListener(mCallback34);
            this.cc30Minutes.setOnClickListener(mCallback32);
            this.cc30Minutes2.setOnClickListener(mCallback35);
            this.ccImHere.setOnClickListener(mCallback29);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // This runs for either bit. For example, dirtyFlags 0x1 skips the button block above
            // but still updates this listener.
            this.textView32.setOnClickListener(modelOnClickMoreAndroidViewViewOnClickListener);
        }
    }
    // callback impls
    @Nullable
    private final android.view.View.OnClickListener mCallback34;
    @Nullable
    private final android.view.View.OnClickListener mCallback35;
    @Nullable
    private final android.view.View.OnClickListener mCallback32;
    @Nullable
    private final android.view.View.OnClickListener mCallback33;
    @Nullable
    private final android.view.View.OnClickListener mCallback29;
    @Nullable
    private final android.view.View.OnClickListener mCallback30;
    @Nullable
    private final android.view.View.OnClickListener mCallback31;

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        // Maps each source id to the minutes passed to onClickTime: 1 gives 0, 2 and 5 give 10, 3
        // and 6 give 20, 4 and 7 give 30. Every case does nothing while mModel is null.
        switch (sourceId) {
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
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The model that clicks are forwarded to, replaced on each executeBindings pass through
         * setValue.
         */
        private com.zalmelix.android.app.cnc.CNCModal value;

        public OnClickListenerImpl setValue(com.zalmelix.android.app.cnc.CNCModal value) {
            this.value = value;
            // Returning null for a null model lets executeBindings pass the result straight to
            // setOnClickListener, which clears the listener.
            return value == null ? null : this;
        }

        @Override
        public void onClick(android.view.View arg0) {

            // Hands the clicked view to the model's onClickMore.
            value.onClickMore(arg0); 
        }
    }
}
