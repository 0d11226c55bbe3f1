/*
 * Declares chained setters for an Epoxy list row that shows an error. Each call returns the
 * builder, so the row's identity, error text, text colour, mode flag, layout, span size and
 * lifecycle listeners can all be set in one expression.
 */
package com.zalmelix.android.recipes.view.adapters.model;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface ErrorItemBuilder {

    /**
     * The id overloads give Epoxy a stable identity for the row, built from numbers, from text, or
     * from text mixed with a number.
     */
    ErrorItemBuilder id(Number... numberArr);

    ErrorItemBuilder id(long j);

    ErrorItemBuilder id(long j, long j2);

    ErrorItemBuilder id(CharSequence charSequence);

    ErrorItemBuilder id(CharSequence charSequence, long j);

    ErrorItemBuilder id(CharSequence charSequence, CharSequence... charSequenceArr);

    ErrorItemBuilder errorMessage(String str);

    ErrorItemBuilder errorTextColor(Integer num);

    ErrorItemBuilder favoriteMode(boolean z);

    ErrorItemBuilder layout(int i);

    /**
     * Each listener type names the concrete model and holder, so callbacks receive them without
     * casts.
     */
    ErrorItemBuilder onBind(OnModelBoundListener<ErrorItem_, ErrorItemHolder> onModelBoundListener);

    ErrorItemBuilder onUnbind(OnModelUnboundListener<ErrorItem_, ErrorItemHolder> onModelUnboundListener);

    ErrorItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<ErrorItem_, ErrorItemHolder> onModelVisibilityChangedListener);

    ErrorItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ErrorItem_, ErrorItemHolder> onModelVisibilityStateChangedListener);

    ErrorItemBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback);
}
