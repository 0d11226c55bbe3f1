/*
 * Concrete binding for cc_check_in. Construction maps 13 views into an array, makes one numbered
 * click callback per time button and marks everything dirty. executeBindings applies listeners by
 * dirty bit: bit 0 means the model changed, bit 1 means a full rebind. Button clicks reach
 * _internalCallbackOnClick with their callback id, which calls CNCModal.onClickTime with a fixed
 * minute count. textView32 forwards to the model's onClickMore.
 */
package com.zalmelix.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.R;

public class CcCheckInBindingImpl extends CcCheckInBinding implements com.zalmelix.android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views have ids but no binding expressions. The map sends them to array slots 9 to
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
    // listeners
    private OnClickListenerImpl mModelOnClickMoreAndroidViewViewOnClickListenerValue;
    /**
     * Each callback carries a source id. Id 1 belongs to ccImHere, ids 2 to 4 to the first
     * 10/20/30 row and ids 5 to 7 to the second row.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback14;
    @Nullable
    private final android.view.View.OnClickListener mCallback12;
    @Nullable
    private final android.view.View.OnClickListener mCallback13;
    @Nullable
    private final android.view.View.OnClickListener mCallback10;
    @Nullable
    private final android.view.View.OnClickListener mCallback11;
    @Nullable
    private final android.view.View.OnClickListener mCallback9;
    @Nullable
    private final android.view.View.OnClickListener mCallback8;

    public CcCheckInBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the size of the array mapBindings fills; the index order must match the casts in
        // the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private CcCheckInBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root ScrollView, slot 1 is ccImHere, slots 2 to 7 are the two time rows,
        // slot 8 is textView32 and slots 9 to 12 come from sViewsWithIds.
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
        mCallback14 = new com.zalmelix.android.generated.callback.OnClickListener(this, 7);
        mCallback12 = new com.zalmelix.android.generated.callback.OnClickListener(this, 5);
        mCallback13 = new com.zalmelix.android.generated.callback.OnClickListener(this, 6);
        mCallback10 = new com.zalmelix.android.generated.callback.OnClickListener(this, 3);
        mCallback11 = new com.zalmelix.android.generated.callback.OnClickListener(this, 4);
        mCallback9 = new com.zalmelix.android.generated.callback.OnClickListener(this, 2);
        mCallback8 = new com.zalmelix.android.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is not needed here, because both model checks test mask 0x3 and so also
                // fire on 0x2.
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
        // 26 is the model's variable id, matching notifyPropertyChanged below. Any other id
        // returns false.
        if (26 == variableId) {
            setModel((com.zalmelix.android.app.cnc.CNCModal) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setModel(@Nullable com.zalmelix.android.app.cnc.CNCModal Model) {
        this.mModel = Model;
        synchronized(this) {
            // Only bit 0 is set, so the next pass refreshes the textView32 listener and leaves the
            // button listeners as they are.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and cleared under the lock. A setModel during this pass then sets fresh
        // bits instead of losing them.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zalmelix.android.app.cnc.CNCModal Model = mModel;
        android.view.View.OnClickListener ModelOnClickMoreAndroidViewViewOnClickListener = null;
        // A single OnClickListenerImpl is reused and pointed at the current model. With
        // setModel(null) the listener stays null, and textView32 gets null.
        if ((dirtyFlags & 0x3L) != 0) {
                if (Model != null) {
                    ModelOnClickMoreAndroidViewViewOnClickListener = (((mModelOnClickMoreAndroidViewViewOnClickListenerValue == null) ? (mModelOnClickMoreAndroidViewViewOnClickListenerValue = new OnClickListenerImpl()) : mModelOnClickMoreAndroidViewViewOnClickListenerValue).setValue(Model));
                }
        }
        // Button listeners are set only on a full rebind. Their callbacks read mModel at click
        // time, so a model change needs no rewiring.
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
            this.textView32.setOnClickListener(ModelOnClickMoreAndroidViewViewOnClickListener);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        com.zalmelix.android.app.cnc.CNCModal Model = mModel;
        // Model != null
        boolean ModelJavaLangObjectNull = false;



        // Clicks arriving before any model is set are dropped.
        ModelJavaLangObjectNull = (Model) != (null);
        if (ModelJavaLangObjectNull) {
            // Ids 2 and 5 both pass 10, ids 3 and 6 pass 20, and ids 4 and 7 pass 30, so both rows
            // give the same values. Id 1, ccImHere, passes 0.
            switch(sourceId) {
                case 7: {
                    Model.onClickTime(((int) 30));
                    break;
                }
                case 5: {
                    Model.onClickTime(((int) 10));
                    break;
                }
                case 6: {
                    Model.onClickTime(((int) 20));
                    break;
                }
                case 3: {
                    Model.onClickTime(((int) 20));
                    break;
                }
                case 4: {
                    Model.onClickTime(((int) 30));
                    break;
                }
                case 2: {
                    Model.onClickTime(((int) 10));
                    break;
                }
                case 1: {
                    Model.onClickTime(((int) 0));
                    break;
                }
            }
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        private com.zalmelix.android.app.cnc.CNCModal value;
        public OnClickListenerImpl setValue(com.zalmelix.android.app.cnc.CNCModal value) {
            this.value = value;
            // Returning null for a null model lets executeBindings hand textView32 a null
            // listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is the model from the last binding pass; this listener is attached only when
            // that model was non-null.
            value.onClickMore(arg0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Model
        flag 1 (0x2L): null
    flag mapping end*/
}
