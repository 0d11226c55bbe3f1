/*
 * Declares the binding type for the list_item_rebook_unavailable layout, which holds a single text
 * view as a public final field. The inflate overloads build a new view tree from that layout and
 * return its binding, and the bind overloads wrap a view that was already inflated from it.
 * Overloads without a component fetch DataBindingUtil's default component and forward to the
 * deprecated overloads, which call the library with the layout id. The protected constructor
 * stores the view once, when the concrete subclass calls it.
 */
package com.zalmelix.android.orders.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.orders.R;

public abstract class ListItemRebookUnavailableBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvItemRebookUnavailable;

    protected ListItemRebookUnavailableBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvItemRebookUnavailable
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvItemRebookUnavailable = tvItemRebookUnavailable;
    }

    @NonNull
    public static ListItemRebookUnavailableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The default component is null unless one was set on DataBindingUtil, and null is
        // accepted here.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListItemRebookUnavailableBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                           boolean attachToRoot, @Nullable Object component) {
        // The new tree is added to root only when attachToRoot is true; with false, a non-null
        // root only supplies layout parameters.
        return ViewDataBinding.<ListItemRebookUnavailableBinding>inflateInternal(
            inflater, R.layout.list_item_rebook_unavailable, root, attachToRoot, component);
    }

    @NonNull
    public static ListItemRebookUnavailableBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ListItemRebookUnavailableBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent and false leave the tree detached and without parent layout parameters.
        return ViewDataBinding.<ListItemRebookUnavailableBinding>inflateInternal(
            inflater, R.layout.list_item_rebook_unavailable, null, false, component);
    }

    public static ListItemRebookUnavailableBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ListItemRebookUnavailableBinding bind(@NonNull View view, @Nullable Object component) {
        // The library picks the binding by this layout id, so the view must be the root of that
        // layout; the cast narrows the result.
        return (ListItemRebookUnavailableBinding)bind(component, view, R.layout.list_item_rebook_unavailable);
    }
}
