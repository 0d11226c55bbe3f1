package com.zalmelix.android.cxo.deliveryimpact.model;

import android.text.SpannableString;
import android.text.method.MovementMethod;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A builder interface for generating {@link EpoxyModel}s from {@link EpoxyGiftCardRestrictedItemHeader}.
 */
public interface EpoxyGiftCardRestrictedItemHeaderBuilder {
    /**
     * Sets the title text of the header.
     */
    EpoxyGiftCardRestrictedItemHeaderBuilder titleText(SpannableString titleText);


    /**
     * Sets the movement method of the title text.
     */
    EpoxyGiftCardRestrictedItemHeaderBuilder movementMethod(MovementMethod movementMethod);


    /**
     * Set the id of the model.
     */
    EpoxyGiftCardRestrictedItemHeaderBuilder id(long id);

    /**
     * Set the id of the model.
     */
    EpoxyGiftCardRestrictedItemHeaderBuilder id(long id1, long id2);

    /**
     * Set the id of the model.
     */
    EpoxyGiftCardRestrictedItemHeaderBuilder id(CharSequence id);

    /**
     * Set the id of the model.
     */
    EpoxyGiftCardRestrictedItemHeaderBuilder id(CharSequence id1, long id2);

    /**
     * Set the id of the model.
     */
    EpoxyGiftCardRestrictedItemHeaderBuilder id(CharSequence id1, CharSequence... ids);

    /**
     * Set the id of the model.
     */
    EpoxyGiftCardRestrictedItemHeaderBuilder id(Number... ids);

    /**
     * Set layout to be built by this builder.
     */
    EpoxyGiftCardRestrictedItemHeaderBuilder layout(int layoutRes);

    /**
     * Set OnBindModelListener to hook onBind action.
     */
    EpoxyGiftCardRestrictedItemHeaderBuilder onBind(
            OnModelBoundListener<EpoxyGiftCardRestrictedItemHeader_, EpoxyGiftCardRestrictedItemHeader.ItemViewHolder> listener);

    /**
     * Set OnUnbindModelListener to hook onUnbind action.
     */
    EpoxyGiftCardRestrictedItemHeaderBuilder onUnbind(
            OnModelUnboundListener<EpoxyGiftCardRestrictedItemHeader_, EpoxyGiftCardRestrictedItemHeader.ItemViewHolder> listener);

    /**
     * Set OnVisibilityStateChangedListener to hook visibility change action.
     */
    EpoxyGiftCardRestrictedItemHeaderBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<EpoxyGiftCardRestrictedItemHeader_, EpoxyGiftCardRestrictedItemHeader.ItemViewHolder> listener);

    /**
     * Set OnVisibilityChangedListener to hook visibility change action.
     */
    EpoxyGiftCardRestrictedItemHeaderBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<EpoxyGiftCardRestrictedItemHeader_, EpoxyGiftCardRestrictedItemHeader.ItemViewHolder> listener);

    /**
     * Lets the header take a different span count in a grid layout than the default.
     */
    EpoxyGiftCardRestrictedItemHeaderBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);


}
