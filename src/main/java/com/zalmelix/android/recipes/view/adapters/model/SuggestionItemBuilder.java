package com.zalmelix.android.recipes.view.adapters.model;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A builder interface for creating {@link SuggestionItem} models
 */
public interface SuggestionItemBuilder {
  /**
   * Each id overload gives the model a stable id that Epoxy uses to match models between builds.
   * The same key used twice in one controller build gives two models the same id.
   */
  SuggestionItemBuilder id(CharSequence key);

  SuggestionItemBuilder id(CharSequence key1, CharSequence... keys);

  SuggestionItemBuilder id(CharSequence key, long id);

  SuggestionItemBuilder id(long id);

  SuggestionItemBuilder id(long key1, long key2);

  SuggestionItemBuilder id(Number... ids);

  /**
   * @param layoutRes Layout resource id
   */
  SuggestionItemBuilder layout(int layoutRes);
  /**
   * @param onModelBoundListener Model bound listener
   */
  SuggestionItemBuilder onBind(OnModelBoundListener<SuggestionItem_, SuggestionHolder> onModelBoundListener);
  /**
   * @param onModelUnboundListener Model unbind listener
   */
  SuggestionItemBuilder onUnbind(OnModelUnboundListener<SuggestionItem_, SuggestionHolder> onModelUnboundListener);
  /**
   * @param onModelVisibilityStateChangedListener Model visibility state changed listener
   */
  SuggestionItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<SuggestionItem_, SuggestionHolder> onModelVisibilityStateChangedListener);
  /**
   * @param onModelVisibilityChangedListener Model visibility changed listener
   */
  SuggestionItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<SuggestionItem_, SuggestionHolder> onModelVisibilityChangedListener);
  /**
   * @param spanSizeCallback Model span size callback method
   */
  SuggestionItemBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
  /**
   * Sets the value for the field 'title'
   */
  SuggestionItemBuilder title(String title);
  /**
   * Sets the value for the field 'subtitle'
   */
  SuggestionItemBuilder subtitle(String subtitle);
  /**
   * Sets the value for the field 'clickListener'
   */
  SuggestionItemBuilder clickListener(OnModelClickListener<SuggestionItem_, SuggestionHolder> clickListener);
  /**
   * Sets the value for the field 'clickListener'
   */
  SuggestionItemBuilder clickListener(View.OnClickListener clickListener);
  /**
   * Sets the value for the field 'showCaretIcon'
   */
  SuggestionItemBuilder showCaretIcon(boolean showCaretIcon);
}
