/*
 * Binds the default-folder cc_check_in layout to a CNCModal. Seven time buttons call onClickTime
 * with a minute value, and textView32 forwards clicks to onClickMore. The constructor maps the
 * view tree into a 13-slot array, hands the views to the base class, creates one click callback
 * per button keyed by a source id, and calls invalidateAll. Rebinding runs on mDirtyFlags:
 * setModel sets bit 0x1, invalidateAll sets 0x2, and executeBindings reads and clears them under
 * the object lock. Clicks return through _internalCallbackOnClick, which reads mModel at click
 * time.
 */
package com.zalmelix.android.slots.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmelix.android.slots.BR;
import com.zalmelix.android.slots.R;
import com.zalmelix.android.app.cnc.CNCModal;

public class CcCheckInBindingImpl extends CcCheckInBinding implements com.zalmelix.android.slots.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views found by resource id go to slots 9 to 12 of the bindings array. mapBindings fills
        // slots 0 to 8 from the binding tags on the views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView11, 9);
        sViewsWithIds.put(R.id.view_switcher, 10);
        sViewsWithIds.put(R.id.grid_layout, 11);
        sViewsWithIds.put(R.id.grid_layout2, 12);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // listeners
    private final android.view.View.OnClickListener mCallback14;
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback13;
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback11;
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback8;
    /**
     * Created on the first pass with a non-null model and then reused, with only its target model
     * swapped on later passes.
     */
    private OnClickListenerImpl mModelOnClickMoreAndroidViewViewOnClickListener;

    public CcCheckInBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the array size, one more than the highest slot (12) read below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private CcCheckInBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 1 is ccImHere. Slots 2 to 4 are cc10Minutes, cc20Minutes and cc30Minutes, and 5 to
        // 7 are their "2" counterparts. Slot 8 is textView32 and slot 0 is the root ScrollView.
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
        // The binding tags are cleared once mapping has used them. setRootTag then ties this
        // binding to its root view so it can be found from that view later.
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
        mCallback14 = new com.zalmelix.android.slots.generated.callback.OnClickListener(this, 7);
        mCallback12 = new com.zalmelix.android.slots.generated.callback.OnClickListener(this, 5);
        mCallback13 = new com.zalmelix.android.slots.generated.callback.OnClickListener(this, 6);
        mCallback10 = new com.zalmelix.android.slots.generated.callback.OnClickListener(this, 3);
        mCallback11 = new com.zalmelix.android.slots.generated.callback.OnClickListener(this, 4);
        mCallback9 = new com.zalmelix.android.slots.generated.callback.OnClickListener(this, 2);
        mCallback8 = new com.zalmelix.android.slots.generated.callback.OnClickListener(this, 1);
        // Replaces the all-ones initial flags with 0x2. The first executeBindings then attaches
        // the button listeners and, through the 0x3 mask, the textView32 listener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR. A pending 0x1 from setModel is dropped, but 0x2 alone
                // already passes every mask in executeBindings.
                mDirtyFlags = 0x2L;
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
        // Any other variable id returns false and leaves the binding unchanged.
        if (BR.model == variableId) {
            setModel((CNCModal) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable CNCModal Model) {
        this.mModel = Model;
        synchronized(this) {
            // Bit 0x1 alone rebinds only the textView32 listener. The button callbacks don't need
            // rebinding because each reads mModel when clicked.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is never a field
        // change to act on.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the same lock setModel uses means a flag set during the
            // pass stays set for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        CNCModal model = mModel;
        OnClickListenerImpl modelOnClickMoreAndroidViewViewOnClickListener = null;

        // Mask 0x3 matches either bit. With a null model the local stays null, so textView32's
        // listener is cleared below.
        if ((dirtyFlags & 0x3L) != 0) {



                if (model != null) {
                    // read model::onClickMore
                    if (mModelOnClickMoreAndroidViewViewOnClickListener == null) {
                        mModelOnClickMoreAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    mModelOnClickMoreAndroidViewViewOnClickListener.setValue(model);
                    modelOnClickMoreAndroidViewViewOnClickListener = mModelOnClickMoreAndroidViewViewOnClickListener;
                }
        }
        // Only invalidateAll's bit reaches here. The seven callbacks never change, so they are
        // attached on a full rebind only.
        if ((dirtyFlags & 0x2L) != 0) {

            this.cc10Minutes.setOnClickListener(mCallback9);
            this.cc10Minutes2.setOnClickListener(mCallback12);
            this.cc20Minutes.setOnClickListener(mCallback10);
            this.cc20Minutes2.setOnClickListener(mCallback13);
            this.cc30Minutes.setOnClickListener(mCallback11);
            this.cc30Minutes2.setOnClickListener(mCallback14);
            this.ccImHere.setOnClickListener(mCallback8);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: after setModel(m), dirtyFlags is 0x1. 0x1 & 0x3 is nonzero, so textView32
            // gets the listener holding m. 0x1 & 0x2 is 0, so the buttons are left as they were.
            this.textView32.setOnClickListener(modelOnClickMoreAndroidViewViewOnClickListener);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // model != null
        boolean modelJavaLangObjectNull = false;
        // model
        CNCModal model = mModel;



        // Id 1 passes 0. Ids 2 and 5 pass 10, 3 and 6 pass 20, and 4 and 7 pass 30. Any other id
        // does nothing.
        switch(sourceId) {
            case 1: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                // model != null
                if (modelJavaLangObjectNull) {



                    model.onClickTime(0);
                }
                break;
            }
            case 2: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                // model != null
                if (modelJavaLangObjectNull) {



                    model.onClickTime(10);
                }
                break;
            }
            case 3: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                // model != null
                if (modelJavaLangObjectNull) {



                    model.onClickTime(20);
                }
                break;
            }
            case 4: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                // model != null
                if (modelJavaLangObjectNull) {



                    model.onClickTime(30);
                }
                break;
            }
            case 5: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                // model != null
                if (modelJavaLangObjectNull) {



                    model.onClickTime(10);
                }
                break;
            }
            case 6: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                // model != null
                if (modelJavaLangObjectNull) {



                    model.onClickTime(20);
                }
                break;
            }
            case 7: {
                // model != null
                modelJavaLangObjectNull = (model) != (null);
                // model != null
                if (modelJavaLangObjectNull) {



                    model.onClickTime(30);
                }
                break;
            }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * In the shown code, this is only set from a non-null model in executeBindings.
         */
        private CNCModal value;

        @Override
        public void onClick(android.view.View view) {
            value.onClickMore(view);
        }

        public OnClickListenerImpl setValue(CNCModal value) {
            this.value = value;
            // Returns null for a null value and itself otherwise. executeBindings ignores the
            // result and reads the field instead.
            return value == null ? null : this;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
