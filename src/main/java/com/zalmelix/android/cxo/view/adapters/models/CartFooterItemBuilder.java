package com.zalmelix.android.cxo.view.adapters.models;

import android.view.View;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * A builder interface for creating AutoModel: CartFooterItem.
 *
 * @see CartFooterItem
 */
public interface CartFooterItemBuilder {

  /**
   * Set the param checkoutButtonText
   **/
  CartFooterItemBuilder checkoutButtonText(String checkoutButtonText);

  /**
   * Set the param itemDiscount
   **/
  CartFooterItemBuilder itemDiscount(String itemDiscount);

  /**
   * Set the param cartPriceSummary
   **/
  CartFooterItemBuilder cartPriceSummary(String cartPriceSummary);

  /**
   * Set the param deliverySurcharge
   **/
  CartFooterItemBuilder deliverySurcharge(String deliverySurcharge);

  /**
   * Set the param cncDeliverySurcharge
   **/
  CartFooterItemBuilder cncDeliverySurcharge(String cncDeliverySurcharge);

  /**
   * Set the param emptyTrolley
   **/
  CartFooterItemBuilder emptyTrolley(boolean emptyTrolley);

  /**
   * Set the param deliverySurchargeVisibility
   **/
  CartFooterItemBuilder deliverySurchargeVisibility(Integer deliverySurchargeVisibility);

  /**
   * Set the param cncPromoVisibility
   **/
  CartFooterItemBuilder cncPromoVisibility(int cncPromoVisibility);

  /**
   * Set the param chooseOrderButtonVisibility
   **/
  CartFooterItemBuilder chooseOrderButtonVisibility(int chooseOrderButtonVisibility);

  /**
   * Set the param totalCost
   **/
  CartFooterItemBuilder totalCost(String totalCost);

  /**
   * Click listener for the checkoutButton.
   */
  CartFooterItemBuilder checkoutButtonClickListener(View.OnClickListener checkoutButtonClickListener);

  /**
   * Click listener for the checkoutButton.
   */
  CartFooterItemBuilder checkoutButtonClickListener(OnModelClickListener<CartFooterItem_, CartFooterViewHolder> checkoutButtonClickListener);

  /**
   * Click listener for the emptyTrolleyButton.
   */
  CartFooterItemBuilder emptyTrolleyButtonClickListener(View.OnClickListener emptyTrolleyButtonClickListener);

  /**
   * Click listener for the emptyTrolleyButton.
   */
  CartFooterItemBuilder emptyTrolleyButtonClickListener(OnModelClickListener<CartFooterItem_, CartFooterViewHolder> emptyTrolleyButtonClickListener);

  /**
   * Click listener for the learnMore.
   */
  CartFooterItemBuilder learnMoreClickListener(View.OnClickListener learnMoreClickListener);

  /**
   * Click listener for the learnMore.
   */
  CartFooterItemBuilder learnMoreClickListener(OnModelClickListener<CartFooterItem_, CartFooterViewHolder> learnMoreClickListener);

  /**
   * Click listener for the addCartToListButton.
   */
  CartFooterItemBuilder addCartToListClickListener(View.OnClickListener addCartToListButtonClickListener);

  /**
   * Click listener for the addCartToListButton.
   */
  CartFooterItemBuilder addCartToListClickListener(OnModelClickListener<CartFooterItem_, CartFooterViewHolder> addCartToListButtonClickListener);

  /**
   * Click listener for the cncPromoButton.
   */
  CartFooterItemBuilder cncPromoButtonClickListener(View.OnClickListener cncPromoButtonClickListener);

  /**
   * Click listener for the cncPromoButton.
   */
  CartFooterItemBuilder cncPromoButtonClickListener(OnModelClickListener<CartFooterItem_, CartFooterViewHolder> cncPromoButtonClickListener);

  /**
   * Click listener for the chooseOrderButton.
   */
  CartFooterItemBuilder chooseOrderButtonClickListener(View.OnClickListener chooseOrderButtonClickListener);

  /**
   * Click listener for the chooseOrderButton.
   */
  CartFooterItemBuilder chooseOrderButtonClickListener(OnModelClickListener<CartFooterItem_, CartFooterViewHolder> chooseOrderButtonClickListener);

  /**
   * The id overloads set the identity that Epoxy uses to match this model across diffs. Two
   * footers in one controller must not end up with the same id.
   */
  CartFooterItemBuilder id(long id);

  /**
   * The Number values are combined into a single id, so the same values passed in a different
   * order can give a different id.
   */
  CartFooterItemBuilder id(Number... ids);

  CartFooterItemBuilder id(long id1, long id2);

  CartFooterItemBuilder id(CharSequence key);

  /**
   * The key parts are combined into one id, so the same parts in a different order can give a
   * different id.
   */
  CartFooterItemBuilder id(CharSequence key1, CharSequence... keys);

  CartFooterItemBuilder id(CharSequence key, long id);

  /**
   * Overrides the layout resource inflated for this model.
   */
  CartFooterItemBuilder layout(int layoutRes);

  /**
   * Pass null to remove the listener. The callback runs after the model has been bound to its
   * holder.
   */
  CartFooterItemBuilder onBind(OnModelBoundListener<CartFooterItem_, CartFooterViewHolder> onModelBoundListener);

  /**
   * Pass null to remove the listener. The callback fires on every unbind, including when the
   * holder is recycled.
   */
  CartFooterItemBuilder onUnbind(OnModelUnboundListener<CartFooterItem_, CartFooterViewHolder> onModelUnboundListener);

  /**
   * Replaces any previously set visibility-state listener. Pass null to clear it.
   */
  CartFooterItemBuilder onVisibilityStateChanged(OnModelVisibilityStateChangedListener<CartFooterItem_, CartFooterViewHolder> onModelVisibilityStateChangedListener);

  /**
   * Replaces any previously set visibility-change listener. It receives the visible percentages
   * and pixel sizes.
   */
  CartFooterItemBuilder onVisibilityChanged(OnModelVisibilityChangedListener<CartFooterItem_, CartFooterViewHolder> onModelVisibilityChangedListener);

  /**
   * Used only when the controller lays out its models in a grid, to choose the span this footer
   * occupies.
   */
  CartFooterItemBuilder spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride);
}
