/*
 * Chainable setter contract for an Epoxy model of a horizontal shelf item. It carries string
 * values for title, price, image URL and quantity, a listener for the substitute check box, and
 * enabled and checked flags. The lifecycle callbacks receive the concrete model
 * EpoxyHorizontalShelfItem_ and its nested ItemViewHolder. Each method returns the builder, so
 * setters chain in any order.
 */
package com.zalmelix.android.products.ui.product.view.adapter.model;

import android.widget.CompoundButton;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelCheckedChangeListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelCheckedChangeListener;
import com.zalmelix.android.products.ui.product.view.adapter.model.EpoxyHorizontalShelfItem.ItemViewHolder;

/**
 * A builder interface to build subclasses of {@link EpoxyModel} that set values on a
 * com.zalmelix.android.products.ui.product.view.adapter.model.EpoxyHorizontalShelfItem.
 */
public interface EpoxyHorizontalShelfItemBuilder {
    EpoxyHorizontalShelfItemBuilder onBind(OnModelBoundListener<EpoxyHorizontalShelfItem_, ItemViewHolder> onModelBoundListener);
    EpoxyHorizontalShelfItemBuilder onUnbind(OnModelUnboundListener<EpoxyHorizontalShelfItem_, ItemViewHolder> onModelUnboundListener);
    EpoxyHorizontalShelfItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<EpoxyHorizontalShelfItem_, ItemViewHolder> onModelVisibilityStateChangedListener);
    EpoxyHorizontalShelfItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<EpoxyHorizontalShelfItem_, ItemViewHolder> onModelVisibilityChangedListener);
    /**
     * These four setters take plain strings; the quantity is passed as text, not a number.
     */
    EpoxyHorizontalShelfItemBuilder title(String str);
    EpoxyHorizontalShelfItemBuilder price(String str);
    EpoxyHorizontalShelfItemBuilder imageUrl(String str);
    EpoxyHorizontalShelfItemBuilder qty(String str);
    /**
     * The model-level form also reports the model, the toggled button and its position; the
     * CompoundButton form below gets only the button and its new checked state.
     */
    EpoxyHorizontalShelfItemBuilder substituteCheckedListener(OnModelCheckedChangeListener<EpoxyHorizontalShelfItem_, ItemViewHolder> onModelCheckedChangeListener);
    EpoxyHorizontalShelfItemBuilder substituteCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener);
    /**
     * Two flags stored on the model, set like the text values and chainable with them.
     */
    EpoxyHorizontalShelfItemBuilder itemEnabled(boolean z);
    EpoxyHorizontalShelfItemBuilder itemChecked(boolean z);
    /**
     * The id overloads combine numbers or string keys into the one id Epoxy uses to tell models
     * apart between rebuilds.
     */
    EpoxyHorizontalShelfItemBuilder id(long j);
    EpoxyHorizontalShelfItemBuilder id(Number... numberArr);
    EpoxyHorizontalShelfItemBuilder id(long j, long j2);
    EpoxyHorizontalShelfItemBuilder id(CharSequence charSequence);
    EpoxyHorizontalShelfItemBuilder id(CharSequence charSequence, CharSequence... charSequenceArr);
    EpoxyHorizontalShelfItemBuilder id(CharSequence charSequence, long j);
    /**
     * The int is a layout resource id for the view the model inflates.
     */
    EpoxyHorizontalShelfItemBuilder layout(int i);
    /**
     * Lets a grid give the item a span other than the default.
     */
    EpoxyHorizontalShelfItemBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback);
}
