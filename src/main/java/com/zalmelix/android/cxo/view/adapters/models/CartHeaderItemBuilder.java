/*
 * Declares the chained setters for the cart header's Epoxy model: string texts, int visibility
 * values and click callbacks for its buttons, plus the standard Epoxy id, layout, lifecycle and
 * span hooks. Every setter returns the builder itself, so a caller can set several properties in
 * one expression before the model is added. The listener generics tie each callback to
 * CartHeaderItem_ and CartHeaderViewHolder, so they cannot be handed a listener for a different
 * model.
 */
package com.zalmelix.android.cxo.view.adapters.models;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A builder interface to build subclasses of {@link EpoxyModel} that set values on a
 * com.zalmelix.android.cxo.view.adapters.models.CartHeaderItem.  This interface was generated for use
 * with a generated subclass of this class so that you can chain calls like
 * {@code new ModelSubclass().propOne().propTwo()}.
 * <p>
 * You may want to use this interface if you need to pass a generic type to a method, so that you
 * can enforce that the method calls set values on the model. For example:
 *
 * <pre>
 * {@code
 *   <T extends EpoxyModel<?> & CartHeaderItemBuilder> void buildModel(T modelToBuild)
 *   }
 * </pre>
 *
 * When calling your method, you can pass a model subclass that implements the builder interface.
 */
public interface CartHeaderItemBuilder {

    /**
     * Click targets come in pairs. This overload takes an Epoxy OnModelClickListener typed to
     * CartHeaderItem_ and CartHeaderViewHolder, so the callback can see the bound model, while the
     * next one takes a plain View.OnClickListener; both accept null.
     */
    CartHeaderItemBuilder closeMessageClickListener(
            @Nullable OnModelClickListener<CartHeaderItem_, CartHeaderViewHolder> listener);

    CartHeaderItemBuilder closeMessageClickListener(@Nullable View.OnClickListener listener);

    /**
     * Text setters take a String with no nullability annotation, so what null does is left to the
     * implementing model.
     */
    CartHeaderItemBuilder multisaveWarningText(String multisaveWarningText);

    /**
     * Visibility setters take a raw int with no annotation limiting its range, so the compiler
     * checks nothing about the value passed.
     */
    CartHeaderItemBuilder multisaveWarningVisibility(int multisaveWarningVisibility);

    CartHeaderItemBuilder cancelAmendsListener(
            @Nullable OnModelClickListener<CartHeaderItem_, CartHeaderViewHolder> listener);

    CartHeaderItemBuilder cancelAmendsListener(@Nullable View.OnClickListener listener);

    CartHeaderItemBuilder bookSlotButtonClickListener(
            @Nullable OnModelClickListener<CartHeaderItem_, CartHeaderViewHolder> listener);

    CartHeaderItemBuilder bookSlotButtonClickListener(@Nullable View.OnClickListener listener);

    CartHeaderItemBuilder continueShoppingButtonClickListener(
            @Nullable OnModelClickListener<CartHeaderItem_, CartHeaderViewHolder> listener);

    CartHeaderItemBuilder continueShoppingButtonClickListener(
            @Nullable View.OnClickListener listener);

    CartHeaderItemBuilder emptyTrolleyVisibility(int emptyTrolleyVisibility);

    CartHeaderItemBuilder slotButtonVisibility(int slotButtonVisibility);

    CartHeaderItemBuilder cncDeliverySurcharge(String cncDeliverySurcharge);

    CartHeaderItemBuilder deliveryText(String deliveryText);

    CartHeaderItemBuilder addressFeeText(String addressFeeText);

    CartHeaderItemBuilder deliveryValueText(String deliveryValueText);

    CartHeaderItemBuilder addressFeeValueText(String addressFeeValueText);

    CartHeaderItemBuilder bookedUntilValueText(String bookedUntilValueText);

    CartHeaderItemBuilder noSlotBookedText(String noSlotBookedText);

    CartHeaderItemBuilder deliverySurcharge(String deliverySurcharge);

    CartHeaderItemBuilder amendButtonVisibility(int amendButtonVisibility);

    CartHeaderItemBuilder seamlessAmendVisibility(int seamlessAmendVisibility);

    CartHeaderItemBuilder unattendedLayoutVisibility(int unattendedLayoutVisibility);

    CartHeaderItemBuilder checkoutVisibility(int checkoutVisibility);

    CartHeaderItemBuilder cartNoteViewText(String cartNoteViewText);

    CartHeaderItemBuilder addToExistingOrderCreateNewOrderVisibility(
            int addToExistingOrderCreateNewOrderVisibility);

    CartHeaderItemBuilder addToExistingOrderCheckoutVisibility(
            int addToExistingOrderCheckoutVisibility);

    CartHeaderItemBuilder checkoutButtonClickListener(
            @Nullable OnModelClickListener<CartHeaderItem_, CartHeaderViewHolder> listener);

    CartHeaderItemBuilder checkoutButtonClickListener(@Nullable View.OnClickListener listener);

    /**
     * Unlike the other actions, this one takes a Kotlin no-argument function and has no
     * model-aware overload. A Java lambda passed here must return Unit.INSTANCE.
     */
    CartHeaderItemBuilder addToExistingListener(@Nullable Function0<Unit> addToExisting);

    CartHeaderItemBuilder createOrderListener(
            @Nullable OnModelClickListener<CartHeaderItem_, CartHeaderViewHolder> listener);

    CartHeaderItemBuilder createOrderListener(@Nullable View.OnClickListener listener);

    CartHeaderItemBuilder learnMoreClickListener(
            @Nullable OnModelClickListener<CartHeaderItem_, CartHeaderViewHolder> listener);

    CartHeaderItemBuilder learnMoreClickListener(@Nullable View.OnClickListener listener);

    CartHeaderItemBuilder whatsThisListener(
            @Nullable OnModelClickListener<CartHeaderItem_, CartHeaderViewHolder> listener);

    CartHeaderItemBuilder whatsThisListener(@Nullable View.OnClickListener listener);

    /**
     * This is the only visibility setter that takes a nullable boxed Integer, so unlike the int
     * setters it can be given null.
     */
    CartHeaderItemBuilder deliverySurchargeVisibility(@Nullable Integer deliverySurchargeVisibility);

    /**
     * The id overloads all set the model's Epoxy id: keys and number pairs are reduced to a single
     * long. Epoxy expects ids to be unique among the models added in one build.
     */
    CartHeaderItemBuilder id(long id);

    CartHeaderItemBuilder id(long id1, long id2);

    CartHeaderItemBuilder id(@Nullable CharSequence key);

    CartHeaderItemBuilder id(@Nullable CharSequence key, long id);

    CartHeaderItemBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    CartHeaderItemBuilder id(@Nullable Number... ids);

    /**
     * Replaces the layout resource the model inflates; the annotation lets lint flag an id that is
     * not a layout.
     */
    CartHeaderItemBuilder layout(@LayoutRes int layoutRes);

    /**
     * onBind and onUnbind register callbacks that Epoxy runs after the model is bound to, or
     * unbound from, a CartHeaderViewHolder.
     */
    CartHeaderItemBuilder onBind(
            OnModelBoundListener<CartHeaderItem_, CartHeaderViewHolder> listener);

    CartHeaderItemBuilder onUnbind(
            OnModelUnboundListener<CartHeaderItem_, CartHeaderViewHolder> listener);

    /**
     * Visibility callbacks fire only when Epoxy's visibility tracking is attached to the
     * RecyclerView showing the model.
     */
    CartHeaderItemBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<CartHeaderItem_, CartHeaderViewHolder> listener);

    CartHeaderItemBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<CartHeaderItem_, CartHeaderViewHolder> listener);

    /**
     * A null callback leaves the model's default span size in grid layouts.
     */
    CartHeaderItemBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback);
}
