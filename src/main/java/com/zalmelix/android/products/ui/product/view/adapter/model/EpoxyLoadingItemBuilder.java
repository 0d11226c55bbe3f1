/*
 * Chaining contract for a loading-item model: six id overloads, layout, span-size override and
 * four lifecycle listener setters, each returning the builder so calls can be chained.
 */
package com.zalmelix.android.products.ui.product.view.adapter.model;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface EpoxyLoadingItemBuilder {
    /**
     * The overloads let the id come from numbers, strings or a string plus a number.
     */
    EpoxyLoadingItemBuilder id(long j);

    EpoxyLoadingItemBuilder id(long j, long j2);

    EpoxyLoadingItemBuilder id(CharSequence charSequence);

    EpoxyLoadingItemBuilder id(CharSequence charSequence, long j);

    EpoxyLoadingItemBuilder id(CharSequence charSequence, CharSequence... charSequenceArr);

    EpoxyLoadingItemBuilder id(Number... numberArr);

    EpoxyLoadingItemBuilder layout(int i);

    /**
     * Listener types are parameterized on EpoxyLoadingItem_ and LoadingItemHolder, so callbacks
     * receive the concrete model and holder.
     */
    EpoxyLoadingItemBuilder onBind(OnModelBoundListener<EpoxyLoadingItem_, LoadingItemHolder> onModelBoundListener);

    EpoxyLoadingItemBuilder onUnbind(OnModelUnboundListener<EpoxyLoadingItem_, LoadingItemHolder> onModelUnboundListener);

    EpoxyLoadingItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<EpoxyLoadingItem_, LoadingItemHolder> onModelVisibilityChangedListener);

    EpoxyLoadingItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<EpoxyLoadingItem_, LoadingItemHolder> onModelVisibilityStateChangedListener);

    EpoxyLoadingItemBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback);
}
