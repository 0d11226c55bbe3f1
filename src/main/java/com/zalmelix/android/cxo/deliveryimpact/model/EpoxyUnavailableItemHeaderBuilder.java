package com.zalmelix.android.cxo.deliveryimpact.model;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A Builder interface for {@link com.airbnb.epoxy.EpoxyModel}s with {@link com.zalmelix.android.cxo.deliveryimpact.model.EpoxyUnavailableItemHeader}.
 * <p>
 * This allows setting type safe values in a chain, without breaking the chain by casting to a base EpoxyModel type.
 */
public interface EpoxyUnavailableItemHeaderBuilder {

    /**
     * Set a listener that is called when the model's view is bound.
     */
    EpoxyUnavailableItemHeaderBuilder onBind(
            OnModelBoundListener<EpoxyUnavailableItemHeader_, EpoxyUnavailableItemHeader.ItemViewHolder> listener);

    /**
     * Set a listener that is called when the model's view is unbound.
     */
    EpoxyUnavailableItemHeaderBuilder onUnbind(
            OnModelUnboundListener<EpoxyUnavailableItemHeader_, EpoxyUnavailableItemHeader.ItemViewHolder> listener);

    /**
     * Set a listener that is called when the visible part of the model's view changes.
     */
    EpoxyUnavailableItemHeaderBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<EpoxyUnavailableItemHeader_, EpoxyUnavailableItemHeader.ItemViewHolder> listener);

    /**
     * Set a listener that is called when the visibility state of the model's view changes.
     */
    EpoxyUnavailableItemHeaderBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<EpoxyUnavailableItemHeader_, EpoxyUnavailableItemHeader.ItemViewHolder> listener);

    /**
     * Set the layout for this model.
     */
    EpoxyUnavailableItemHeaderBuilder layout(int layoutRes);

    /**
     * Set a callback that overrides the span size of this model.
     */
    EpoxyUnavailableItemHeaderBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback);

    /**
     * Set the disclaimer text.
     */
    EpoxyUnavailableItemHeaderBuilder disclaimerText(String disclaimerText);

    /**
     * Set the continue listener.
     */
    EpoxyUnavailableItemHeaderBuilder continueListener(Function0<Unit> continueListener);

    /**
     * Set an id for this model.
     */
    EpoxyUnavailableItemHeaderBuilder id(long id);

    /**
     * Set an id for this model from two long values.
     */
    EpoxyUnavailableItemHeaderBuilder id(long id1, long id2);

    /**
     * Set an id for this model from a string key.
     */
    EpoxyUnavailableItemHeaderBuilder id(CharSequence key);

    /**
     * Set an id for this model from several string keys.
     */
    EpoxyUnavailableItemHeaderBuilder id(CharSequence key1, CharSequence... keys);

    /**
     * Set an id for this model from a string key and a long value.
     */
    EpoxyUnavailableItemHeaderBuilder id(CharSequence key, long id);

    /**
     * Set an id for this model from several numbers.
     */
    EpoxyUnavailableItemHeaderBuilder id(Number... ids);

}
