/*
 * Binds header_h3, which includes the return-label layout, and makes that child binding follow
 * this binding's lifecycle. The constructor links the child with setContainedBinding, and
 * invalidateAll, hasPendingBindings and setLifecycleOwner each forward to the child too.
 * executeBindings clears this binding's mask and then always runs the child's pending bindings, so
 * both update in one pass.
 */
package com.zalmelix.android.orders.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

public class HeaderH3BindingImpl extends HeaderH3Binding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The argument 3 gives the slot count. setIncludes then registers, on the view at index 0,
        // one include of layout_return_label whose binding goes to slot 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0, 
            new String[] {"layout_return_label"},
            new int[] {1},
            new int[] {R.layout.layout_return_label});
        sViewsWithIds = new SparseIntArray();
        // The text view lands in slot 2, after the include's slot 1.
        sViewsWithIds.put(R.id.tv_header_h3, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    public HeaderH3BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private HeaderH3BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves field 0 for the included binding, which onFieldChange
        // handles.
        super(bindingComponent, root, 1
            , (com.zalmelix.android.designlibrary.databinding.LayoutReturnLabelBinding) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            );
        // Marks this binding as the container of the child, so the child's rebind requests are
        // routed through this binding.
        setContainedBinding(this.layoutClothingReturn);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the refresh bit; 0x1 is kept for changes reported from the child.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so a full refresh also reapplies the included layout.
        layoutClothingReturn.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending work here, even when this mask is 0.
        if (layoutClothingReturn.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child gets the same owner, so any lifecycle-aware observers it holds follow this
        // binding's owner.
        layoutClothingReturn.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only local field 0 exists; any other id returns false.
                return onChangeLayoutClothingReturn((com.zalmelix.android.designlibrary.databinding.LayoutReturnLabelBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLayoutClothingReturn(com.zalmelix.android.designlibrary.databinding.LayoutReturnLabelBinding LayoutClothingReturn, int fieldId) {
        // Only the _all notification sets bit 0x1 and returns true. Any other field id of the
        // child returns false and sets nothing.
        if (fieldId == com.zalmelix.android.orders.BR._all) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs regardless of the mask bits, so the child's pending bindings run in every pass of
        // this binding.
        executeBindingsOn(layoutClothingReturn);
    }
    // Listener Stub Implementations
    // callback impls
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): layoutClothingReturn
        flag 1 (0x2L): null
    flag mapping end*/
    //end
}
