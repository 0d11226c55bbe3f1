package com.zalmelix.android.cxo.deliveryimpact.model;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A builder interface for generating {@link EpoxyModel}s from {@link EpoxyGiftCardRestrictedItemFooter}.
 */
public interface EpoxyGiftCardRestrictedItemFooterBuilder {
    /**
     * Set the click listener of the remove item action.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder removeItemListener(
            OnModelClickListener<EpoxyGiftCardRestrictedItemFooter_, EpoxyGiftCardRestrictedItemFooter.ItemViewHolder> listener);

    /**
     * Plain view listener overload; it is stored as given, so the click callback receives only the
     * View and not the model or its adapter position.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder removeItemListener(
            View.OnClickListener listener);


    /**
     * Set the click listener of the remove gift card action.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder removeGiftCardListener(
            OnModelClickListener<EpoxyGiftCardRestrictedItemFooter_, EpoxyGiftCardRestrictedItemFooter.ItemViewHolder> listener);

    /**
     * Plain view listener overload for the gift card action; unlike the model-aware overload it is
     * not wrapped, so no model or position reaches the callback.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder removeGiftCardListener(
            View.OnClickListener listener);


    /**
     * Null is allowed; equals and hashCode of the generated model compare only whether this text
     * is null, not its content.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder removeItemText(String removeItemText);


    /**
     * Null is allowed; only nullness of this text takes part in model equality, so changing one
     * non-null value to another does not by itself mark the model as changed.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder removeGiftCardText(String removeGiftCardText);


    /**
     * Expected to be a View visibility constant; reset puts it back to 0, which is View.VISIBLE.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder removeGiftCardVisibility(int removeGiftCardVisibility);


    /**
     * Expected to be a View visibility constant; reset puts it back to 0, which is View.VISIBLE.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder removeItemVisibility(int removeItemVisibility);

    /**
     * Set the id of the model.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder id(long id);

    /**
     * Set the id of the model.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder id(long id1, long id2);

    /**
     * Set the id of the model.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder id(CharSequence id);

    /**
     * Set the id of the model.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder id(CharSequence id1, long id2);

    /**
     * Set the id of the model.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder id(CharSequence id1, CharSequence... ids);

    /**
     * Set the id of the model.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder id(Number... ids);

    /**
     * Set layout to be built by this builder.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder layout(int layoutRes);

    /**
     * Set OnBindModelListener to hook onBind action.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder onBind(
            OnModelBoundListener<EpoxyGiftCardRestrictedItemFooter_, EpoxyGiftCardRestrictedItemFooter.ItemViewHolder> listener);

    /**
     * Set OnUnbindModelListener to hook onUnbind action.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder onUnbind(
            OnModelUnboundListener<EpoxyGiftCardRestrictedItemFooter_, EpoxyGiftCardRestrictedItemFooter.ItemViewHolder> listener);

    /**
     * Set OnVisibilityStateChangedListener to hook visibility change action.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<EpoxyGiftCardRestrictedItemFooter_, EpoxyGiftCardRestrictedItemFooter.ItemViewHolder> listener);

    /**
     * Set OnVisibilityChangedListener to hook visibility change action.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<EpoxyGiftCardRestrictedItemFooter_, EpoxyGiftCardRestrictedItemFooter.ItemViewHolder> listener);


    /**
     * Lets the model take a different span count in a grid layout than the default.
     */
    EpoxyGiftCardRestrictedItemFooterBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

}
