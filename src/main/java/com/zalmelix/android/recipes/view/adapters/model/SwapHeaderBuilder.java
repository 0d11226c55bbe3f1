/*
 * Declares the chainable setters for a swap header row in an Epoxy controller, each returning the
 * builder so calls can be strung together: layout and id, lifecycle and visibility listeners, span
 * size, the close click handler, and the hint texts and visibility values. SwapHeader_ implements
 * it and returns itself from every call.
 */
package com.zalmelix.android.recipes.view.adapters.model;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public interface SwapHeaderBuilder {
  SwapHeaderBuilder layout(int layoutRes);

  SwapHeaderBuilder id(long id);

  /**
   * The id overloads identify the row from one or two longs, a key, a key plus a number, or
   * several keys or numbers. The row needs an id that stays the same across rebuilds.
   */
  SwapHeaderBuilder id(long id1, long id2);

  SwapHeaderBuilder id(CharSequence key, long id);

  SwapHeaderBuilder id(CharSequence key);

  SwapHeaderBuilder id(CharSequence key, CharSequence... keys);

  SwapHeaderBuilder id(Number... ids);

  SwapHeaderBuilder onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<SwapHeader_, SwapHeaderViewHolder> onVisibilityStateChanged);

  SwapHeaderBuilder onVisibilityChanged(
      OnModelVisibilityChangedListener<SwapHeader_, SwapHeaderViewHolder> onVisibilityChanged);

  SwapHeaderBuilder onBind(
      OnModelBoundListener<SwapHeader_, SwapHeaderViewHolder> onModelBoundListener);

  SwapHeaderBuilder onUnbind(
      OnModelUnboundListener<SwapHeader_, SwapHeaderViewHolder> onModelUnboundListener);

  SwapHeaderBuilder spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * There are two forms of close handler. The model-aware one receives the model and its holder,
   * and the plain View one is stored as given.
   */
  SwapHeaderBuilder closeClickListener(
      OnModelClickListener<SwapHeader_, SwapHeaderViewHolder> closeClickListener);

  SwapHeaderBuilder closeClickListener(View.OnClickListener closeClickListener);

  SwapHeaderBuilder hintTitle(String hintTitle);

  SwapHeaderBuilder hintSubTitle(String hintSubTitle);

  /**
   * Both visibility values are boxed Integers, so null is a legal value here. SwapHeader_ compares
   * them with equals and clears them to null on reset.
   */
  SwapHeaderBuilder swapHintVisibility(Integer swapHintVisibility);

  SwapHeaderBuilder swapHintCloseVisibility(Integer swapHintCloseVisibility);
}
