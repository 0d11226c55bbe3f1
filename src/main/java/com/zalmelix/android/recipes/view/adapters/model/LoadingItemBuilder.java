/*
 * Declares the chainable setup calls for a loading row model, which has no display values of its
 * own: only ids, layout, span size and lifecycle listeners. Each method returns the builder, so
 * calls chain.
 */
package com.zalmelix.android.recipes.view.adapters.model;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A builder interface to generate {@link LoadingItem_} models.
 */
public interface LoadingItemBuilder {

  LoadingItemBuilder id(long id);

  LoadingItemBuilder id(long id1, long id2);

  LoadingItemBuilder id(CharSequence key);

  LoadingItemBuilder id(CharSequence key1, long id1);

  LoadingItemBuilder id(CharSequence key1, CharSequence... key2);

  /**
   * The varargs form lets any mix of numbers form one id.
   */
  LoadingItemBuilder id(Number... called_for_save);

  LoadingItemBuilder layout(int layoutRes);

  LoadingItemBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * Listeners are typed with LoadingItem_ and LoadingItemHolder, so callbacks receive the concrete
   * model and holder.
   */
  LoadingItemBuilder onBind(
          OnModelBoundListener<LoadingItem_, LoadingItemHolder> onModelBoundListener);

  LoadingItemBuilder onUnbind(
          OnModelUnboundListener<LoadingItem_, LoadingItemHolder> onModelUnboundListener);

  LoadingItemBuilder onVisibilityStateChanged(
          OnModelVisibilityStateChangedListener<LoadingItem_, LoadingItemHolder> onModelVisibilityStateChangedListener);

  LoadingItemBuilder onVisibilityChanged(
          OnModelVisibilityChangedListener<LoadingItem_, LoadingItemHolder> onModelVisibilityChangedListener);
}
