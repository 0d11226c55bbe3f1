/*
 * Typed binding for the instore_edit_shopping_lists layout. It keeps the loading-page sub-binding,
 * the list, the retry button and the retry page as public fields, and it holds the bindable view
 * model. Every static inflate and bind overload ends in ViewDataBinding's inflateInternal or bind
 * with that layout id, and these produce the concrete subclass. setModel is left to that subclass.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.designlibrary.view.button.PrimaryButtonGreen;
import com.zalmelix.android.favourites.features.shoppinglists.view.EditShoppingListsViewModel;

public abstract class InstoreEditShoppingListsBinding extends ViewDataBinding {

    /**
     * This is the binding of the included loading page layout rather than a plain view, so callers
     * can use that binding's own setters through this field.
     */
    public final com.zalmelix.android.databinding.AsdaLoadingPageBinding loadingPage;

    public final RecyclerView recyclerView;

    public final PrimaryButtonGreen retryButton;

    public final LinearLayout retryPage;

    /**
     * Read by getModel and written by the subclass's setModel, which also schedules the rebind.
     */
    @Bindable
    protected EditShoppingListsViewModel mModel;

    protected InstoreEditShoppingListsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.zalmelix.android.databinding.AsdaLoadingPageBinding loadingPage
        , RecyclerView recyclerView
        , PrimaryButtonGreen retryButton
        , LinearLayout retryPage
        ) {
        // The local field count tells the base class how many observable slots to reserve; the
        // subclass passes 3.
        super(_bindingComponent, _root, _localFieldCount);
        this.loadingPage = loadingPage;
        this.recyclerView = recyclerView;
        this.retryButton = retryButton;
        this.retryPage = retryPage;
    }
    public abstract void setModel(@Nullable EditShoppingListsViewModel model);
    @Nullable
    public EditShoppingListsViewModel getModel() {
        return mModel;
    }

    @NonNull
    public static InstoreEditShoppingListsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component set for the app through DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static InstoreEditShoppingListsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, the parent only supplies layout parameters, following
        // LayoutInflater's contract.
        return ViewDataBinding.<InstoreEditShoppingListsBinding>inflateInternal(inflater, com.zalmelix.android.R.layout.instore_edit_shopping_lists, root, attachToRoot, component);
    }
    @NonNull
    public static InstoreEditShoppingListsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static InstoreEditShoppingListsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the root view is inflated without layout parameters from a container and
        // is not attached.
        return ViewDataBinding.<InstoreEditShoppingListsBinding>inflateInternal(inflater, com.zalmelix.android.R.layout.instore_edit_shopping_lists, null, false, component);
    }
    public static InstoreEditShoppingListsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static InstoreEditShoppingListsBinding bind(@NonNull View view, @Nullable Object component) {
        // The layout id selects the matching binding class, and the cast holds only for a view
        // inflated from this layout.
        return (InstoreEditShoppingListsBinding)bind(component, view, com.zalmelix.android.R.layout.instore_edit_shopping_lists);
    }
}
