/*
 * Declares the chainable setup calls for an ingredient row model: ids, four click handlers,
 * display strings, label styling, promotion fields, visibility values, flags, layout and lifecycle
 * listeners. Every method returns the builder, so calls can be strung together in one expression.
 */
package com.zalmelix.android.recipes.view.adapters.model;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A builder interface to generate {@link IngredientItem_} models.
 */
public interface IngredientItemBuilder {

  /**
   * The six id overloads accept a number, two numbers, text keys, or text combined with a number,
   * so callers can key a row from whatever identifier they hold.
   */
  IngredientItemBuilder id(long id);

  IngredientItemBuilder id(long id1, long id2);

  IngredientItemBuilder id(CharSequence key);

  IngredientItemBuilder id(CharSequence key1, long id1);

  IngredientItemBuilder id(CharSequence key1, CharSequence... key2);

  IngredientItemBuilder id(Number... required_for_method);

  /**
   * Each click handler comes in two forms: a plain view listener, or one that also receives the
   * IngredientItem_ model and its IngredientViewHolder.
   */
  IngredientItemBuilder onPromoClickListener(View.OnClickListener onPromoClickListener);

  IngredientItemBuilder onPromoClickListener(
          OnModelClickListener<IngredientItem_, IngredientViewHolder> onPromoClickListener);

  IngredientItemBuilder qtyChangeListener(View.OnClickListener qtyChangeListener);

  IngredientItemBuilder qtyChangeListener(
          OnModelClickListener<IngredientItem_, IngredientViewHolder> qtyChangeListener);

  IngredientItemBuilder itemClickListener(View.OnClickListener itemClickListener);

  IngredientItemBuilder itemClickListener(
          OnModelClickListener<IngredientItem_, IngredientViewHolder> itemClickListener);

  IngredientItemBuilder swapClickListener(View.OnClickListener swapClickListener);

  IngredientItemBuilder swapClickListener(
          OnModelClickListener<IngredientItem_, IngredientViewHolder> swapClickListener);

  IngredientItemBuilder title(String title);

  IngredientItemBuilder weight(String weight);

  IngredientItemBuilder imageUrl(String imageUrl);

  IngredientItemBuilder qty(String qty);

  IngredientItemBuilder ingredientPrice(String ingredientPrice);

  IngredientItemBuilder labelText(String labelText);

  /**
   * labelBackground takes a Drawable, while labelTextColor and labelVisibility take boxed Integer
   * values, so null can be passed for them.
   */
  IngredientItemBuilder labelBackground(Drawable labelBackground);

  IngredientItemBuilder labelTextColor(Integer labelTextColor);

  IngredientItemBuilder labelVisibility(Integer labelVisibility);

  IngredientItemBuilder requiredForRecipe(String requiredForRecipe);

  IngredientItemBuilder promoId(String promoId);

  IngredientItemBuilder promoOfferTypeCode(String promoOfferTypeCode);

  IngredientItemBuilder ingredientDiscount(String ingredientDiscount);

  IngredientItemBuilder sale_price(String sale_price);

  IngredientItemBuilder promoDetail(String promoDetail);

  IngredientItemBuilder promoDetailFull(String promoDetailFull);

  /**
   * on_sale and useSwapHint are boxed Boolean, so callers can pass null as well as true or false.
   */
  IngredientItemBuilder on_sale(Boolean on_sale);

  IngredientItemBuilder qtyVisibility(Integer qtyVisibility);

  IngredientItemBuilder swapVisibility(Integer swapVisibility);

  IngredientItemBuilder promoIconResourceId(Integer promoIconResourceId);

  IngredientItemBuilder promoType(String promoType);

  IngredientItemBuilder useSwapHint(Boolean useSwapHint);

  /**
   * layout takes a layout resource id; spanSizeOverride supplies a callback used when the row sits
   * in a grid.
   */
  IngredientItemBuilder layout(int layoutRes);

  IngredientItemBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);

  /**
   * The four lifecycle listeners are typed with IngredientItem_ and IngredientViewHolder, so
   * callbacks receive the concrete model and holder.
   */
  IngredientItemBuilder onBind(
          OnModelBoundListener<IngredientItem_, IngredientViewHolder> onModelBoundListener);

  IngredientItemBuilder onUnbind(
          OnModelUnboundListener<IngredientItem_, IngredientViewHolder> onModelUnboundListener);

  IngredientItemBuilder onVisibilityStateChanged(
          OnModelVisibilityStateChangedListener<IngredientItem_, IngredientViewHolder> onModelVisibilityStateChangedListener);

  IngredientItemBuilder onVisibilityChanged(
          OnModelVisibilityChangedListener<IngredientItem_, IngredientViewHolder> onModelVisibilityChangedListener);
}
