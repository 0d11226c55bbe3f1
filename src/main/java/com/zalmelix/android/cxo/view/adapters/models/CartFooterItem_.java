/*
 * Describes one cart footer row for an Epoxy list, layering fluent setters, lifecycle listener
 * hooks and value-based identity over CartFooterItem, which holds the actual fields. A controller
 * chains the setters, each of which runs onMutation before writing into the superclass, and then
 * calls addTo. From then on, handlePreBind and handlePostBind compare the model's hash with the
 * one captured at add time and fail if anything changed. Four lifecycle listeners kept here fire
 * around the superclass's own bind, unbind and visibility callbacks. equals and hashCode compare
 * text and numbers by value but listeners only by presence, which decides when Epoxy's diffing
 * treats two builds of the footer as the same row.
 */
package com.zalmelix.android.cxo.view.adapters.models;

import android.view.ViewParent;
import android.view.View;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

/**
 * Implements the builder interface so every setter can return CartFooterItem_ and keep a chain
 * going, and GeneratedModel so Epoxy calls handlePreBind and handlePostBind around each bind of
 * this model.
 */
public class CartFooterItem_ extends CartFooterItem
        implements GeneratedModel<CartFooterViewHolder>, CartFooterItemBuilder {
  /**
   * Invoked from handlePostBind after every bind; cleared by reset and counted only by presence in
   * equals and hashCode.
   */
  private OnModelBoundListener<CartFooterItem_, CartFooterViewHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Invoked after the superclass unbind has finished with the holder.
   */
  private OnModelUnboundListener<CartFooterItem_, CartFooterViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Invoked before the superclass reacts to a visibility state change.
   */
  private OnModelVisibilityStateChangedListener<CartFooterItem_, CartFooterViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Invoked before the superclass reacts to a change in visible size.
   */
  private OnModelVisibilityChangedListener<CartFooterItem_, CartFooterViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  protected CartFooterViewHolder createNewHolder(ViewParent parent) {
    // Each call builds a fresh holder and does not look at the parent view.
    return new CartFooterViewHolder();
  }

  @Override
  public void addTo(EpoxyController controller) {
    // The superclass adds the model first; addWithDebugValidation then captures this model's
    // hashCode as the baseline that the two validate calls below compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, CartFooterViewHolder object,
      final int position) {
    // Runs before the view is bound. If any field that hashCode counts was set after addTo, the
    // hash no longer matches the baseline and Epoxy raises an error carrying this message and the
    // position. For example, calling totalCost with a new string after adding changes the
    // totalCost term of hashCode and trips this check.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound."
        , position);
  }

  @Override
  public void handlePostBind(CartFooterViewHolder object, int position) {
    // The bound listener runs before the check below, so a change made from inside the listener is
    // still caught by that check.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public CartFooterItem_ onBind(
      OnModelBoundListener<CartFooterItem_, CartFooterViewHolder> listener) {
    // onMutation comes before the write so that Epoxy can reject the change once the model has
    // been added to a controller; every setter below keeps the same order.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(CartFooterViewHolder object) {
    // The superclass unbind runs first, so the listener sees the holder after the model's own
    // teardown.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public CartFooterItem_ onUnbind(
      OnModelUnboundListener<CartFooterItem_, CartFooterViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, CartFooterViewHolder object) {
    // Unlike unbind, the listener fires before the superclass handles the new state.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public CartFooterItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CartFooterItem_, CartFooterViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, CartFooterViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    // Same order as the state callback: the listener gets the two percentages and two pixel sizes
    // first, then the superclass.
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public CartFooterItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<CartFooterItem_, CartFooterViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Each data setter stores straight into the superclass field, and the matching no-argument
   * method reads it back; this int is reset to 0 and is compared with != rather than equals.
   */
  @Override
  public CartFooterItem_ cncPromoVisibility(int cncPromoVisibility) {
    onMutation();
    super.setCncPromoVisibility(cncPromoVisibility);
    return this;
  }

  public int cncPromoVisibility() {
    return super.getCncPromoVisibility();
  }

  /**
   * The boolean is reset to false and adds 1 or 0 to hashCode.
   */
  @Override
  public CartFooterItem_ emptyTrolley(boolean empty) {
    onMutation();
    super.setEmptyTrolley(empty);
    return this;
  }

  public boolean emptyTrolley() {
    return super.getEmptyTrolley();
  }

  /**
   * String fields accept null, which is also their reset value; equals treats null as equal only
   * to null.
   */
  @Override
  public CartFooterItem_ checkoutButtonText(String checkoutButtonText) {
    onMutation();
    super.setCheckoutButtonText(checkoutButtonText);
    return this;
  }

  public String checkoutButtonText() {
    return super.getCheckoutButtonText();
  }

  @Override
  public CartFooterItem_ totalCost(String totalCost) {
    onMutation();
    super.setTotalCost(totalCost);
    return this;
  }

  public String totalCost() {
    return super.getTotalCost();
  }

  @Override
  public CartFooterItem_ itemDiscount(String itemDiscount) {
    onMutation();
    super.setItemDiscount(itemDiscount);
    return this;
  }

  public String itemDiscount() {
    return super.getItemDiscount();
  }

  @Override
  public CartFooterItem_ cartPriceSummary(String cartPriceSummary) {
    onMutation();
    super.setCartPriceSummary(cartPriceSummary);
    return this;
  }

  public String cartPriceSummary() {
    return super.getCartPriceSummary();
  }

  /**
   * Unlike the int visibility setters, this takes an Integer, so null is accepted and is the reset
   * value, and equals compares it with equals rather than !=.
   */
  @Override
  public CartFooterItem_ deliverySurchargeVisibility(Integer deliverySurchargeVisibility) {
    onMutation();
    super.setDeliverySurchargeVisibility(deliverySurchargeVisibility);
    return this;
  }

  public Integer deliverySurchargeVisibility() {
    return super.getDeliverySurchargeVisibility();
  }

  @Override
  public CartFooterItem_ deliverySurcharge(String deliverySurcharge) {
    onMutation();
    super.setDeliverySurcharge(deliverySurcharge);
    return this;
  }

  public String deliverySurcharge() {
    return super.getDeliverySurcharge();
  }

  @Override
  public CartFooterItem_ cncDeliverySurcharge(String cncDeliverySurcharge) {
    onMutation();
    super.setCncDeliverySurcharge(cncDeliverySurcharge);
    return this;
  }

  public String cncDeliverySurcharge() {
    return super.getCncDeliverySurcharge();
  }

  /**
   * Adapts the model-aware listener through WrappedEpoxyModelClickListener so the superclass can
   * store it as a plain View.OnClickListener. Null is stored as null rather than wrapped, so the
   * getter, equals and hashCode all report that no listener is set.
   */
  @Override
  public CartFooterItem_ chooseOrderButtonClickListener(
      OnModelClickListener<CartFooterItem_, CartFooterViewHolder> chooseOrderButtonClickListener) {
    onMutation();
    if (chooseOrderButtonClickListener == null) {
      super.setChooseOrderButtonClickListener(null);
    } else {
      super.setChooseOrderButtonClickListener(new WrappedEpoxyModelClickListener<>(chooseOrderButtonClickListener));
    }
    return this;
  }

  /**
   * A plain View listener is stored as given, without wrapping; passing null clears it.
   */
  @Override
  public CartFooterItem_ chooseOrderButtonClickListener(
      View.OnClickListener chooseOrderButtonClickListener) {
    onMutation();
    super.setChooseOrderButtonClickListener(chooseOrderButtonClickListener);
    return this;
  }

  /**
   * Returns whatever was stored, which is the wrapper when the model-aware overload set it.
   */
  public View.OnClickListener chooseOrderButtonClickListener() {
    return super.getChooseOrderButtonClickListener();
  }

  /**
   * Same wrap-or-null rule as the choose-order listener, for the promo button.
   */
  @Override
  public CartFooterItem_ cncPromoButtonClickListener(
      OnModelClickListener<CartFooterItem_, CartFooterViewHolder> cncPromoButtonClickListener) {
    onMutation();
    if (cncPromoButtonClickListener == null) {
      super.setCncPromoButtonClickListener(null);
    } else {
      super.setCncPromoButtonClickListener(new WrappedEpoxyModelClickListener<>(cncPromoButtonClickListener));
    }
    return this;
  }

  @Override
  public CartFooterItem_ cncPromoButtonClickListener(View.OnClickListener cncPromoButtonClickListener) {
    onMutation();
    super.setCncPromoButtonClickListener(cncPromoButtonClickListener);
    return this;
  }

  public View.OnClickListener cncPromoButtonClickListener() {
    return super.getCncPromoButtonClickListener();
  }

  /**
   * Same wrap-or-null rule, for the add-to-list action.
   */
  @Override
  public CartFooterItem_ addCartToListClickListener(
      OnModelClickListener<CartFooterItem_, CartFooterViewHolder> addCartToListClickListener) {
    onMutation();
    if (addCartToListClickListener == null) {
      super.setAddCartToListClickListener(null);
    } else {
      super.setAddCartToListClickListener(new WrappedEpoxyModelClickListener<>(addCartToListClickListener));
    }
    return this;
  }

  @Override
  public CartFooterItem_ addCartToListClickListener(View.OnClickListener addCartToListClickListener) {
    onMutation();
    super.setAddCartToListClickListener(addCartToListClickListener);
    return this;
  }

  public View.OnClickListener addCartToListClickListener() {
    return super.getAddCartToListClickListener();
  }

  /**
   * Same wrap-or-null rule, for the checkout button.
   */
  @Override
  public CartFooterItem_ checkoutButtonClickListener(
      OnModelClickListener<CartFooterItem_, CartFooterViewHolder> checkoutButtonClickListener) {
    onMutation();
    if (checkoutButtonClickListener == null) {
      super.setCheckoutButtonClickListener(null);
    } else {
      super.setCheckoutButtonClickListener(new WrappedEpoxyModelClickListener<>(checkoutButtonClickListener));
    }
    return this;
  }

  @Override
  public CartFooterItem_ checkoutButtonClickListener(View.OnClickListener checkoutButtonClickListener) {
    onMutation();
    super.setCheckoutButtonClickListener(checkoutButtonClickListener);
    return this;
  }

  public View.OnClickListener checkoutButtonClickListener() {
    return super.getCheckoutButtonClickListener();
  }

  /**
   * Same wrap-or-null rule, for the empty-trolley button.
   */
  @Override
  public CartFooterItem_ emptyTrolleyButtonClickListener(
      OnModelClickListener<CartFooterItem_, CartFooterViewHolder> emptyTrolleyButtonClickListener) {
    onMutation();
    if (emptyTrolleyButtonClickListener == null) {
      super.setEmptyTrolleyButtonClickListener(null);
    } else {
      super.setEmptyTrolleyButtonClickListener(new WrappedEpoxyModelClickListener<>(emptyTrolleyButtonClickListener));
    }
    return this;
  }

  @Override
  public CartFooterItem_ emptyTrolleyButtonClickListener(
      View.OnClickListener emptyTrolleyButtonClickListener) {
    onMutation();
    super.setEmptyTrolleyButtonClickListener(emptyTrolleyButtonClickListener);
    return this;
  }

  public View.OnClickListener emptyTrolleyButtonClickListener() {
    return super.getEmptyTrolleyButtonClickListener();
  }

  /**
   * Same wrap-or-null rule, for the learn-more link.
   */
  @Override
  public CartFooterItem_ learnMoreClickListener(
      OnModelClickListener<CartFooterItem_, CartFooterViewHolder> learnMoreClickListener) {
    onMutation();
    if (learnMoreClickListener == null) {
      super.setLearnMoreClickListener(null);
    } else {
      super.setLearnMoreClickListener(new WrappedEpoxyModelClickListener<>(learnMoreClickListener));
    }
    return this;
  }

  @Override
  public CartFooterItem_ learnMoreClickListener(View.OnClickListener learnMoreClickListener) {
    onMutation();
    super.setLearnMoreClickListener(learnMoreClickListener);
    return this;
  }

  public View.OnClickListener learnMoreClickListener() {
    return super.getLearnMoreClickListener();
  }

  /**
   * An int field reset to 0 that is added directly into hashCode.
   */
  @Override
  public CartFooterItem_ chooseOrderButtonVisibility(int chooseOrderButtonVisibility) {
    onMutation();
    super.setChooseOrderButtonVisibility(chooseOrderButtonVisibility);
    return this;
  }

  public int chooseOrderButtonVisibility() {
    return super.getChooseOrderButtonVisibility();
  }

  /**
   * The id overloads only narrow the return type so chaining keeps the CartFooterItem_ type; the
   * id itself is handled entirely by the superclass.
   */
  @Override
  public CartFooterItem_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public CartFooterItem_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public CartFooterItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public CartFooterItem_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CartFooterItem_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public CartFooterItem_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * layout, spanSizeOverride, show and hide delegate in the same way and return this.
   */
  @Override
  public CartFooterItem_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CartFooterItem_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public CartFooterItem_ show() {
    super.show();
    return this;
  }

  @Override
  public CartFooterItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CartFooterItem_ hide() {
    super.hide();
    return this;
  }

  /**
   * Clears the four lifecycle listeners and returns every field to its default of 0, false or
   * null. It then lets the superclass reset its own state, so the model can be configured again
   * from scratch.
   */
  @Override
  public CartFooterItem_ reset() {
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setCncPromoVisibility(0);
    super.setEmptyTrolley(false);
    super.setCheckoutButtonText(null);
    super.setTotalCost(null);
    super.setItemDiscount(null);
    super.setCartPriceSummary(null);
    super.setDeliverySurchargeVisibility(null);
    super.setDeliverySurcharge(null);
    super.setCncDeliverySurcharge(null);
    super.setChooseOrderButtonClickListener(null);
    super.setCncPromoButtonClickListener(null);
    super.setAddCartToListClickListener(null);
    super.setCheckoutButtonClickListener(null);
    super.setEmptyTrolleyButtonClickListener(null);
    super.setLearnMoreClickListener(null);
    super.setChooseOrderButtonVisibility(0);
    super.reset();
    return this;
  }

  /**
   * Two models are equal only when the superclass state matches and every field here matches.
   * Strings and the Integer are compared by value with null equal to null, the ints and the
   * boolean with !=, and each listener only by whether it is set.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof CartFooterItem_)) {
      return false;
    }
    // super.equals covers the state held by the base model, such as the id, before any field here
    // is checked.
    if (!super.equals(o)) {
      return false;
    }
    CartFooterItem_ that = (CartFooterItem_) o;
    // Listeners compare by presence only. A model rebuilt with a new lambda for the same listener
    // still equals the old one, so Epoxy does not rebind just because the instance changed, while
    // adding or removing a listener does count as a change.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (getCncPromoVisibility() != that.getCncPromoVisibility()) {
      return false;
    }
    if (getEmptyTrolley() != that.getEmptyTrolley()) {
      return false;
    }
    // Null-safe string comparison: when this side is null, the other must be null too; otherwise
    // String.equals decides.
    if (getCheckoutButtonText() != null ? !getCheckoutButtonText().equals(that.getCheckoutButtonText()) : that.getCheckoutButtonText() != null) {
      return false;
    }
    if (getTotalCost() != null ? !getTotalCost().equals(that.getTotalCost()) : that.getTotalCost() != null) {
      return false;
    }
    if (getItemDiscount() != null ? !getItemDiscount().equals(that.getItemDiscount()) : that.getItemDiscount() != null) {
      return false;
    }
    if (getCartPriceSummary() != null ? !getCartPriceSummary().equals(that.getCartPriceSummary()) : that.getCartPriceSummary() != null) {
      return false;
    }
    if (getDeliverySurchargeVisibility() != null ? !getDeliverySurchargeVisibility().equals(that.getDeliverySurchargeVisibility()) : that.getDeliverySurchargeVisibility() != null) {
      return false;
    }
    if (getDeliverySurcharge() != null ? !getDeliverySurcharge().equals(that.getDeliverySurcharge()) : that.getDeliverySurcharge() != null) {
      return false;
    }
    if (getCncDeliverySurcharge() != null ? !getCncDeliverySurcharge().equals(that.getCncDeliverySurcharge()) : that.getCncDeliverySurcharge() != null) {
      return false;
    }
    // Click listeners follow the same presence-only rule as the lifecycle listeners, whether they
    // were set wrapped or plain.
    if ((getChooseOrderButtonClickListener() == null) != (that.getChooseOrderButtonClickListener() == null)) {
      return false;
    }
    if ((getCncPromoButtonClickListener() == null) != (that.getCncPromoButtonClickListener() == null)) {
      return false;
    }
    if ((getAddCartToListClickListener() == null) != (that.getAddCartToListClickListener() == null)) {
      return false;
    }
    if ((getCheckoutButtonClickListener() == null) != (that.getCheckoutButtonClickListener() == null)) {
      return false;
    }
    if ((getEmptyTrolleyButtonClickListener() == null) != (that.getEmptyTrolleyButtonClickListener() == null)) {
      return false;
    }
    if ((getLearnMoreClickListener() == null) != (that.getLearnMoreClickListener() == null)) {
      return false;
    }
    if (getChooseOrderButtonVisibility() != that.getChooseOrderButtonVisibility()) {
      return false;
    }
    return true;
  }

  /**
   * Must cover exactly what equals compares, so that equal models hash alike and the add-time
   * check notices every setter call. Each step multiplies the running value by 31 and adds one
   * term.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    // For example, with a superclass hash of h and only the bound listener set, result is 31h + 1
    // at this point; swapping that listener for another non-null one leaves it unchanged.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // Int fields add their raw value, so visibility 0 and an unset field contribute the same term.
    result = 31 * result + getCncPromoVisibility();
    result = 31 * result + (getEmptyTrolley() ? 1 : 0);
    result = 31 * result + (getCheckoutButtonText() != null ? getCheckoutButtonText().hashCode() : 0);
    result = 31 * result + (getTotalCost() != null ? getTotalCost().hashCode() : 0);
    result = 31 * result + (getItemDiscount() != null ? getItemDiscount().hashCode() : 0);
    result = 31 * result + (getCartPriceSummary() != null ? getCartPriceSummary().hashCode() : 0);
    // A null Integer adds 0, the same as an Integer holding 0, since Integer.hashCode is its
    // value. The hashes then collide, but equals still tells null and 0 apart.
    result = 31 * result + (getDeliverySurchargeVisibility() != null ? getDeliverySurchargeVisibility().hashCode() : 0);
    result = 31 * result + (getDeliverySurcharge() != null ? getDeliverySurcharge().hashCode() : 0);
    result = 31 * result + (getCncDeliverySurcharge() != null ? getCncDeliverySurcharge().hashCode() : 0);
    // Click listeners add 1 when set and 0 when absent, matching the presence test in equals.
    result = 31 * result + (getChooseOrderButtonClickListener() != null ? 1 : 0);
    result = 31 * result + (getCncPromoButtonClickListener() != null ? 1 : 0);
    result = 31 * result + (getAddCartToListClickListener() != null ? 1 : 0);
    result = 31 * result + (getCheckoutButtonClickListener() != null ? 1 : 0);
    result = 31 * result + (getEmptyTrolleyButtonClickListener() != null ? 1 : 0);
    result = 31 * result + (getLearnMoreClickListener() != null ? 1 : 0);
    result = 31 * result + getChooseOrderButtonVisibility();
    return result;
  }

  /**
   * Lists every data field and the six click listeners through their own toString, then appends
   * the superclass text; the four lifecycle listeners are left out.
   */
  @Override
  public String toString() {
    return "CartFooterItem_{"
        + "cncPromoVisibility=" + getCncPromoVisibility()
        + ", emptyTrolley=" + getEmptyTrolley()
        + ", checkoutButtonText=" + getCheckoutButtonText()
        + ", totalCost=" + getTotalCost()
        + ", itemDiscount=" + getItemDiscount()
        + ", cartPriceSummary=" + getCartPriceSummary()
        + ", deliverySurchargeVisibility=" + getDeliverySurchargeVisibility()
        + ", deliverySurcharge=" + getDeliverySurcharge()
        + ", cncDeliverySurcharge=" + getCncDeliverySurcharge()
        + ", chooseOrderButtonClickListener=" + getChooseOrderButtonClickListener()
        + ", cncPromoButtonClickListener=" + getCncPromoButtonClickListener()
        + ", addCartToListClickListener=" + getAddCartToListClickListener()
        + ", checkoutButtonClickListener=" + getCheckoutButtonClickListener()
        + ", emptyTrolleyButtonClickListener=" + getEmptyTrolleyButtonClickListener()
        + ", learnMoreClickListener=" + getLearnMoreClickListener()
        + ", chooseOrderButtonVisibility=" + getChooseOrderButtonVisibility()
        + "}"
        + super.toString();
  }
}
