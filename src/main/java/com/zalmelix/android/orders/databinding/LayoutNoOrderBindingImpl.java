/*
 * Binds a layout with more than one root view, exposing an image, a text view, a button and a
 * constraint group through the parent binding's fields. The constructor gathers the four tagged
 * views into a four-slot array, passes them to the parent, clears their tags and marks everything
 * dirty so that a rebind is requested. The layout declares no variables and watches no fields, so
 * a rebind only resets the dirty flag.
 */
package com.zalmelix.android.orders.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LayoutNoOrderBindingImpl extends LayoutNoOrderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    private long mDirtyFlags = 0xffffffffffffffffL;

    public LayoutNoOrderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // With no id table, the four views are found only by the binding tags the layout puts on
        // them, one array slot per tag, searched across every root.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, sIncludes, sViewsWithIds));
    }
    private LayoutNoOrderBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // Slots run image 0, text 1, button 2, group 3, but the parent takes button, group, image,
        // text, so each cast picks its slot by index.
        super(bindingComponent, roots[0]
            , 0
            , (AppCompatButton) bindings[2]
            , (Group) bindings[3]
            , (AppCompatImageView) bindings[0]
            , (TextView) bindings[1]
            );
        this.btnBookASlot.setTag(null);
        this.groupLayoutNoOrder.setTag(null);
        this.imgNoOrder.setTag(null);
        this.tvNoOrder.setTag(null);
        setRootTag(roots);
        // Sets the single dirty bit and asks for a rebind, so hasPendingBindings is true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
            return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
