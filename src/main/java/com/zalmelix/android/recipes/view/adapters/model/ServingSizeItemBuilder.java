/*
 * Declares the chainable setters a controller uses to set up a ServingSizeItem_ row bound to a
 * ServingSizeViewHolder. Alongside the shared id, layout, listener and span setters, it carries
 * the serving-size text, a click listener for changing it and a flag for enabling that listener.
 * Every method returns the builder for chaining.
 */
package com.zalmelix.android.recipes.view.adapters.model;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A builder interface to generate {@link ServingSizeItem_} models.
 */
public interface ServingSizeItemBuilder {
  /**
   * Six id overloads cover numeric, text and mixed keys for matching the row between builds.
   */
  ServingSizeItemBuilder id(long id);

  ServingSizeItemBuilder id(long id1, long id2);

  ServingSizeItemBuilder id(CharSequence key);

  ServingSizeItemBuilder id(CharSequence key, long id);

  ServingSizeItemBuilder id(CharSequence key, CharSequence... otherKeys);

  ServingSizeItemBuilder id(Number... ids);

  ServingSizeItemBuilder layout(int layoutRes);

  ServingSizeItemBuilder onBind(OnModelBoundListener<ServingSizeItem_, ServingSizeViewHolder> listener);

  ServingSizeItemBuilder onUnbind(OnModelUnboundListener<ServingSizeItem_, ServingSizeViewHolder> listener);

  ServingSizeItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ServingSizeItem_, ServingSizeViewHolder> listener);

  ServingSizeItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<ServingSizeItem_, ServingSizeViewHolder> listener);

  ServingSizeItemBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);

  /**
   * Text shown as the serving size; it is passed as a String, not a formatted value.
   */
  ServingSizeItemBuilder servingSize(String servingSize);

  /**
   * This overload receives the model, holder and clicked view, unlike the plain
   * View.OnClickListener overload that follows.
   */
  ServingSizeItemBuilder servingChangeClickListener(OnModelClickListener<ServingSizeItem_, ServingSizeViewHolder> servingChangeClickListener);

  ServingSizeItemBuilder servingChangeClickListener(android.view.View.OnClickListener servingChangeClickListener);

  /**
   * Boxed Boolean, so null is also a possible value.
   */
  ServingSizeItemBuilder enableClickListener(Boolean enableClickListener);

}
