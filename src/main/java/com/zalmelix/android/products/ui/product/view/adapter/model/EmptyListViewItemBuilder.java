/*
 * Chainable setter contract for an Epoxy model of an empty-list row with a message, a button label
 * and a button listener. Every method returns the builder so calls chain. The four lifecycle
 * callbacks receive the concrete model EmptyListViewItem_ and its EmptyRecipeViewTrolleyHolder,
 * and EmptyListViewItem_ is the class that implements this contract.
 */
package com.zalmelix.android.products.ui.product.view.adapter.model;

import android.view.View;
import android.view.ViewParent;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

/**
 * A builder interface to build subclasses of {@link EpoxyModel} that set values on a
 * com.zalmelix.android.products.ui.product.view.adapter.model.EmptyListViewItem.
 */
public interface EmptyListViewItemBuilder {
    EmptyListViewItemBuilder onBind(OnModelBoundListener<EmptyListViewItem_, EmptyRecipeViewTrolleyHolder> listener);
    EmptyListViewItemBuilder onUnbind(OnModelUnboundListener<EmptyListViewItem_, EmptyRecipeViewTrolleyHolder> listener);
    EmptyListViewItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<EmptyListViewItem_, EmptyRecipeViewTrolleyHolder> listener);
    EmptyListViewItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<EmptyListViewItem_, EmptyRecipeViewTrolleyHolder> listener);
    EmptyListViewItemBuilder message(String message);
    EmptyListViewItemBuilder buttonText(String buttonText);
    /**
     * The model-click form also passes the model and the clicked view's position; in
     * EmptyListViewItem_ it and the plain View.OnClickListener form below write the same button
     * listener, so the later call wins.
     */
    EmptyListViewItemBuilder buttonListener(final OnModelClickListener<EmptyListViewItem_, EmptyRecipeViewTrolleyHolder> buttonListener);
    EmptyListViewItemBuilder buttonListener(View.OnClickListener buttonListener);
    EmptyListViewItemBuilder id(long id);
    /**
     * The id overloads fold numbers or string keys into the model's single id, which Epoxy uses to
     * match models across rebuilds.
     */
    EmptyListViewItemBuilder id(Number... ids);
    EmptyListViewItemBuilder id(long id1, long id2);
    EmptyListViewItemBuilder id(CharSequence key);
    EmptyListViewItemBuilder id(CharSequence key, CharSequence... otherKeys);
    EmptyListViewItemBuilder id(CharSequence key, long id);
    /**
     * layout sets the view resource the model inflates; spanSizeOverride lets a grid give the row
     * a span other than the default.
     */
    EmptyListViewItemBuilder layout(int layoutRes);
    EmptyListViewItemBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
