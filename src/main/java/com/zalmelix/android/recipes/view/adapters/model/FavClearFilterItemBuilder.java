/*
 * Declares chained setters for an Epoxy row model used to clear a filter. Each call returns the
 * builder, so a click listener, filter message, id, layout, span size and lifecycle listeners can
 * be set in one expression.
 */
package com.zalmelix.android.recipes.view.adapters.model;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface FavClearFilterItemBuilder {

    /**
     * There are two click overloads: a plain view listener, or a model click listener whose
     * callback also receives the concrete model and its ClearFilterItemHolder.
     */
    FavClearFilterItemBuilder clickListener(View.OnClickListener onClickListener);

    FavClearFilterItemBuilder clickListener(OnModelClickListener<FavClearFilterItem_, ClearFilterItemHolder> onModelClickListener);

    FavClearFilterItemBuilder filterMessage(String str);

    /**
     * The id overloads accept numbers, text, or text mixed with a number as the row's stable
     * identity.
     */
    FavClearFilterItemBuilder id(Number... numberArr);

    FavClearFilterItemBuilder id(long j);

    FavClearFilterItemBuilder id(long j, long j2);

    FavClearFilterItemBuilder id(CharSequence charSequence);

    FavClearFilterItemBuilder id(CharSequence charSequence, long j);

    FavClearFilterItemBuilder id(CharSequence charSequence, CharSequence... charSequenceArr);

    FavClearFilterItemBuilder layout(int i);

    /**
     * Each listener type is tied to FavClearFilterItem_ and ClearFilterItemHolder, so callbacks
     * need no casts.
     */
    FavClearFilterItemBuilder onBind(OnModelBoundListener<FavClearFilterItem_, ClearFilterItemHolder> onModelBoundListener);

    FavClearFilterItemBuilder onUnbind(OnModelUnboundListener<FavClearFilterItem_, ClearFilterItemHolder> onModelUnboundListener);

    FavClearFilterItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<FavClearFilterItem_, ClearFilterItemHolder> onModelVisibilityChangedListener);

    FavClearFilterItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<FavClearFilterItem_, ClearFilterItemHolder> onModelVisibilityStateChangedListener);

    FavClearFilterItemBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback);
}
