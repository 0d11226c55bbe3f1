/*
 * Extends CartHeaderItem into a chainable Epoxy list model for a cart header. Each property setter
 * calls onMutation, stores the value through the superclass setter and returns this, so a
 * controller can configure the header in one expression before addTo registers it. addTo records
 * the model's state, and the pre- and post-bind hooks recheck it so edits made after adding or
 * during binding are reported. Four optional lifecycle listeners are held here and called around
 * the superclass callbacks. equals and hashCode compare texts and visibility values by value but
 * listeners only by whether they are set, and reset returns every property to its default.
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

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Implementing CartHeaderItemBuilder makes every builder method return CartHeaderItem_, so calls
 * chain without casts. GeneratedModel supplies the handlePreBind and handlePostBind hooks that
 * Epoxy calls around bind.
 */
public class CartHeaderItem_ extends CartHeaderItem implements GeneratedModel<CartHeaderViewHolder>, CartHeaderItemBuilder {
  /**
   * Each lifecycle listener field is null until set and is cleared by reset. In equals and
   * hashCode it counts only as set or unset, never by identity.
   */
  private OnModelBoundListener<CartHeaderItem_, CartHeaderViewHolder> onModelBoundListener_epoxyGeneratedModel;

  /**
   * Called from unbind after the superclass has released the holder.
   */
  private OnModelUnboundListener<CartHeaderItem_, CartHeaderViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Receives the visibility state before the superclass sees it.
   */
  private OnModelVisibilityStateChangedListener<CartHeaderItem_, CartHeaderViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Receives visible percentages and pixel sizes before the superclass sees them.
   */
  private OnModelVisibilityChangedListener<CartHeaderItem_, CartHeaderViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public CartHeaderItem_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    // super.addTo attaches the model to the controller first. addWithDebugValidation then records
    // the state that validateStateHasNotChangedSinceAdded later compares against, so this order
    // must be kept.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, CartHeaderViewHolder object,
      final int position) {
    // Runs before the holder is bound. If any property changed since addTo, the check fails with
    // this message and the adapter position, which exposes a model edited after it was handed to
    // the controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(CartHeaderViewHolder object, int position) {
    // The bound listener runs after bind, so it sees a fully populated holder.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // Rechecks after the listener, so bind code or a listener that altered the model is reported
    // with the bound position.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public CartHeaderItem_ onBind(
      OnModelBoundListener<CartHeaderItem_, CartHeaderViewHolder> listener) {
    // onMutation runs before the field changes, so if Epoxy refuses the edit the model keeps its
    // previous listener. Every setter below follows the same order.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(CartHeaderViewHolder object) {
    // The superclass unbind runs first, and then the unbound listener receives the holder it
    // released.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public CartHeaderItem_ onUnbind(
      OnModelUnboundListener<CartHeaderItem_, CartHeaderViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, CartHeaderViewHolder view) {
    // The listener is told of the new state before super.onVisibilityStateChanged runs.
    // onVisibilityChanged uses the same listener-then-super order.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, view, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, view);
  }

  @Override
  public CartHeaderItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<CartHeaderItem_, CartHeaderViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, CartHeaderViewHolder view) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      // The listener takes the model and view first, then the height and width percentages and
      // pixel sizes, which is a different argument order from this callback.
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, view);
  }

  @Override
  public CartHeaderItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<CartHeaderItem_, CartHeaderViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public CartHeaderItem_ slotButtonVisibility(int slotButtonVisibility) {
    // As with every property setter here, the value is stored through the superclass setter, so
    // the getter overloads and equals read it back from CartHeaderItem.
    onMutation();
    super.setSlotButtonVisibility(slotButtonVisibility);
    return this;
  }

  public int slotButtonVisibility() {
    // Reads through the superclass getter, so a value set directly on CartHeaderItem is returned
    // as well.
    return super.getSlotButtonVisibility();
  }

  @Override
  public CartHeaderItem_ deliveryText(String deliveryText) {
    onMutation();
    super.setDeliveryText(deliveryText);
    return this;
  }

  public String deliveryText() {
    return super.getDeliveryText();
  }

  @Override
  public CartHeaderItem_ deliveryValueText(String deliveryValueText) {
    onMutation();
    super.setDeliveryValueText(deliveryValueText);
    return this;
  }

  public String deliveryValueText() {
    return super.getDeliveryValueText();
  }

  @Override
  public CartHeaderItem_ bookedUntilValueText(String bookedUntilValueText) {
    onMutation();
    super.setBookedUntilValueText(bookedUntilValueText);
    return this;
  }

  public String bookedUntilValueText() {
    return super.getBookedUntilValueText();
  }

  @Override
  public CartHeaderItem_ addressFeeText(String addressFeeText) {
    onMutation();
    super.setAddressFeeText(addressFeeText);
    return this;
  }

  public String addressFeeText() {
    return super.getAddressFeeText();
  }

  @Override
  public CartHeaderItem_ addressFeeValueText(String addressFeeValueText) {
    onMutation();
    super.setAddressFeeValueText(addressFeeValueText);
    return this;
  }

  public String addressFeeValueText() {
    return super.getAddressFeeValueText();
  }

  @Override
  public CartHeaderItem_ noSlotBookedText(String noSlotBookedText) {
    onMutation();
    super.setNoSlotBookedText(noSlotBookedText);
    return this;
  }

  public String noSlotBookedText() {
    return super.getNoSlotBookedText();
  }

  @Override
  public CartHeaderItem_ emptyTrolleyVisibility(int emptyTrolleyVisibility) {
    onMutation();
    super.setEmptyTrolleyVisibility(emptyTrolleyVisibility);
    return this;
  }

  public int emptyTrolleyVisibility() {
    return super.getEmptyTrolleyVisibility();
  }

  @Override
  public CartHeaderItem_ deliverySurchargeVisibility(Integer deliverySurchargeVisibility) {
    onMutation();
    super.setDeliverySurchargeVisibility(deliverySurchargeVisibility);
    return this;
  }

  public Integer deliverySurchargeVisibility() {
    return super.getDeliverySurchargeVisibility();
  }

  @Override
  public CartHeaderItem_ deliverySurcharge(String deliverySurcharge) {
    onMutation();
    super.setDeliverySurcharge(deliverySurcharge);
    return this;
  }

  public String deliverySurcharge() {
    return super.getDeliverySurcharge();
  }

  @Override
  public CartHeaderItem_ cncDeliverySurcharge(String cncDeliverySurcharge) {
    onMutation();
    super.setCncDeliverySurcharge(cncDeliverySurcharge);
    return this;
  }

  public String cncDeliverySurcharge() {
    return super.getCncDeliverySurcharge();
  }

  @Override
  public CartHeaderItem_ multisaveWarningVisibility(int multisaveWarningVisibility) {
    onMutation();
    super.setMultisaveWarningVisibility(multisaveWarningVisibility);
    return this;
  }

  public int multisaveWarningVisibility() {
    return super.getMultisaveWarningVisibility();
  }

  @Override
  public CartHeaderItem_ multisaveWarningText(String multisaveWarningText) {
    onMutation();
    super.setMultisaveWarningText(multisaveWarningText);
    return this;
  }

  public String multisaveWarningText() {
    return super.getMultisaveWarningText();
  }

  @Override
  public CartHeaderItem_ cartNoteViewText(String cartNoteViewText) {
    onMutation();
    super.setCartNoteViewText(cartNoteViewText);
    return this;
  }

  public String cartNoteViewText() {
    return super.getCartNoteViewText();
  }

  @Override
  public CartHeaderItem_ seamlessAmendVisibility(int seamlessAmendVisibility) {
    onMutation();
    super.setSeamlessAmendVisibility(seamlessAmendVisibility);
    return this;
  }

  public int seamlessAmendVisibility() {
    return super.getSeamlessAmendVisibility();
  }

  @Override
  public CartHeaderItem_ amendButtonVisibility(int amendButtonVisibility) {
    onMutation();
    super.setAmendButtonVisibility(amendButtonVisibility);
    return this;
  }

  public int amendButtonVisibility() {
    return super.getAmendButtonVisibility();
  }

  @Override
  public CartHeaderItem_ addToExistingOrderCreateNewOrderVisibility(
      int addToExistingOrderCreateNewOrderVisibility) {
    onMutation();
    super.setAddToExistingOrderCreateNewOrderVisibility(addToExistingOrderCreateNewOrderVisibility);
    return this;
  }

  public int addToExistingOrderCreateNewOrderVisibility() {
    return super.getAddToExistingOrderCreateNewOrderVisibility();
  }

  @Override
  public CartHeaderItem_ addToExistingOrderCheckoutVisibility(
      int addToExistingOrderCheckoutVisibility) {
    onMutation();
    super.setAddToExistingOrderCheckoutVisibility(addToExistingOrderCheckoutVisibility);
    return this;
  }

  public int addToExistingOrderCheckoutVisibility() {
    return super.getAddToExistingOrderCheckoutVisibility();
  }

  @Override
  public CartHeaderItem_ checkoutVisibility(int checkoutVisibility) {
    onMutation();
    super.setCheckoutVisibility(checkoutVisibility);
    return this;
  }

  public int checkoutVisibility() {
    return super.getCheckoutVisibility();
  }

  @Override
  public CartHeaderItem_ bookSlotButtonClickListener(
      OnModelClickListener<CartHeaderItem_, CartHeaderViewHolder> bookSlotButtonClickListener) {
    onMutation();
    // A null listener clears the handler rather than wrapping null. A non-null one is wrapped in
    // WrappedEpoxyModelClickListener, which turns a view click into a call carrying this model and
    // its view holder.
    if (bookSlotButtonClickListener == null) {
      super.setBookSlotButtonClickListener(null);
    } else {
      super.setBookSlotButtonClickListener(new WrappedEpoxyModelClickListener<>(bookSlotButtonClickListener));
    }
    return this;
  }

  @Override
  public CartHeaderItem_ bookSlotButtonClickListener(android.view.View.OnClickListener bookSlotButtonClickListener) {
    onMutation();
    super.setBookSlotButtonClickListener(bookSlotButtonClickListener);
    return this;
  }

  /**
   * Returns whatever was stored. After the model-listener overload this is the wrapper, not the
   * listener that was passed in.
   */
  public View.OnClickListener bookSlotButtonClickListener() {
    return super.getBookSlotButtonClickListener();
  }

  @Override
  public CartHeaderItem_ continueShoppingButtonClickListener(
      OnModelClickListener<CartHeaderItem_, CartHeaderViewHolder> continueShoppingButtonClickListener) {
    onMutation();
    if (continueShoppingButtonClickListener == null) {
      super.setContinueShoppingButtonClickListener(null);
    } else {
      super.setContinueShoppingButtonClickListener(new WrappedEpoxyModelClickListener<>(continueShoppingButtonClickListener));
    }
    return this;
  }

  @Override
  public CartHeaderItem_ continueShoppingButtonClickListener(
      android.view.View.OnClickListener continueShoppingButtonClickListener) {
    onMutation();
    super.setContinueShoppingButtonClickListener(continueShoppingButtonClickListener);
    return this;
  }

  public View.OnClickListener continueShoppingButtonClickListener() {
    return super.getContinueShoppingButtonClickListener();
  }

  @Override
  public CartHeaderItem_ checkoutButtonClickListener(
      OnModelClickListener<CartHeaderItem_, CartHeaderViewHolder> checkoutButtonClickListener) {
    onMutation();
    if (checkoutButtonClickListener == null) {
      super.setCheckoutButtonClickListener(null);
    } else {
      super.setCheckoutButtonClickListener(new WrappedEpoxyModelClickListener<>(checkoutButtonClickListener));
    }
    return this;
  }

  @Override
  public CartHeaderItem_ checkoutButtonClickListener(
      android.view.View.OnClickListener checkoutButtonClickListener) {
    onMutation();
    super.setCheckoutButtonClickListener(checkoutButtonClickListener);
    return this;
  }

  public View.OnClickListener checkoutButtonClickListener() {
    return super.getCheckoutButtonClickListener();
  }

  @Override
  public CartHeaderItem_ addToExistingListener(Function0<Unit> addToExistingListener) {
    onMutation();
    super.setAddToExistingListener(addToExistingListener);
    return this;
  }

  public Function0<Unit> addToExistingListener() {
    return super.getAddToExistingListener();
  }

  @Override
  public CartHeaderItem_ whatsThisListener(
      OnModelClickListener<CartHeaderItem_, CartHeaderViewHolder> whatsThisListener) {
    onMutation();
    if (whatsThisListener == null) {
      super.setWhatsThisListener(null);
    } else {
      super.setWhatsThisListener(new WrappedEpoxyModelClickListener<>(whatsThisListener));
    }
    return this;
  }

  @Override
  public CartHeaderItem_ whatsThisListener(android.view.View.OnClickListener whatsThisListener) {
    onMutation();
    super.setWhatsThisListener(whatsThisListener);
    return this;
  }

  public View.OnClickListener whatsThisListener() {
    return super.getWhatsThisListener();
  }

  @Override
  public CartHeaderItem_ closeMessageClickListener(
      OnModelClickListener<CartHeaderItem_, CartHeaderViewHolder> closeMessageClickListener) {
    onMutation();
    if (closeMessageClickListener == null) {
      super.setCloseMessageClickListener(null);
    } else {
      super.setCloseMessageClickListener(new WrappedEpoxyModelClickListener<>(closeMessageClickListener));
    }
    return this;
  }

  @Override
  public CartHeaderItem_ closeMessageClickListener(
      android.view.View.OnClickListener closeMessageClickListener) {
    onMutation();
    super.setCloseMessageClickListener(closeMessageClickListener);
    return this;
  }

  public View.OnClickListener closeMessageClickListener() {
    return super.getCloseMessageClickListener();
  }

  @Override
  public CartHeaderItem_ cancelAmendsListener(
      OnModelClickListener<CartHeaderItem_, CartHeaderViewHolder> cancelAmendsListener) {
    onMutation();
    if (cancelAmendsListener == null) {
      super.setCancelAmendsListener(null);
    } else {
      super.setCancelAmendsListener(new WrappedEpoxyModelClickListener<>(cancelAmendsListener));
    }
    return this;
  }

  @Override
  public CartHeaderItem_ cancelAmendsListener(
      android.view.View.OnClickListener cancelAmendsListener) {
    onMutation();
    super.setCancelAmendsListener(cancelAmendsListener);
    return this;
  }

  public View.OnClickListener cancelAmendsListener() {
    return super.getCancelAmendsListener();
  }

  @Override
  public CartHeaderItem_ learnMoreClickListener(
      OnModelClickListener<CartHeaderItem_, CartHeaderViewHolder> learnMoreClickListener) {
    onMutation();
    if (learnMoreClickListener == null) {
      super.setLearnMoreClickListener(null);
    } else {
      super.setLearnMoreClickListener(new WrappedEpoxyModelClickListener<>(learnMoreClickListener));
    }
    return this;
  }

  @Override
  public CartHeaderItem_ learnMoreClickListener(
      android.view.View.OnClickListener learnMoreClickListener) {
    onMutation();
    super.setLearnMoreClickListener(learnMoreClickListener);
    return this;
  }

  public View.OnClickListener learnMoreClickListener() {
    return super.getLearnMoreClickListener();
  }

  @Override
  public CartHeaderItem_ createOrderListener(
      OnModelClickListener<CartHeaderItem_, CartHeaderViewHolder> createOrderListener) {
    onMutation();
    if (createOrderListener == null) {
      super.setCreateOrderListener(null);
    } else {
      super.setCreateOrderListener(new WrappedEpoxyModelClickListener<>(createOrderListener));
    }
    return this;
  }

  @Override
  public CartHeaderItem_ createOrderListener(android.view.View.OnClickListener createOrderListener) {
    onMutation();
    super.setCreateOrderListener(createOrderListener);
    return this;
  }

  public View.OnClickListener createOrderListener() {
    return super.getCreateOrderListener();
  }

  @Override
  public CartHeaderItem_ unattendedLayoutVisibility(int unattendedLayoutVisibility) {
    onMutation();
    super.setUnattendedLayoutVisibility(unattendedLayoutVisibility);
    return this;
  }

  public int unattendedLayoutVisibility() {
    return super.getUnattendedLayoutVisibility();
  }

  @Override
  public CartHeaderItem_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public CartHeaderItem_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public CartHeaderItem_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public CartHeaderItem_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CartHeaderItem_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public CartHeaderItem_ id(CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public CartHeaderItem_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CartHeaderItem_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public CartHeaderItem_ show() {
    super.show();
    return this;
  }

  @Override
  public CartHeaderItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CartHeaderItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected CartHeaderViewHolder createNewHolder(ViewParent parent) {
    // The parent is not used. Each call returns a new, separate holder.
    return new CartHeaderViewHolder();
  }

  @Override
  public CartHeaderItem_ reset() {
    // Clears the four lifecycle listeners, then sets the primitive visibilities to 0 and every
    // text, the boxed surcharge visibility and every click listener to null.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setSlotButtonVisibility(0);
    super.setDeliveryText(null);
    super.setDeliveryValueText(null);
    super.setBookedUntilValueText(null);
    super.setAddressFeeText(null);
    super.setAddressFeeValueText(null);
    super.setNoSlotBookedText(null);
    super.setEmptyTrolleyVisibility(0);
    super.setDeliverySurchargeVisibility(null);
    super.setDeliverySurcharge(null);
    super.setCncDeliverySurcharge(null);
    super.setMultisaveWarningVisibility(0);
    super.setMultisaveWarningText(null);
    super.setCartNoteViewText(null);
    super.setSeamlessAmendVisibility(0);
    super.setAmendButtonVisibility(0);
    super.setAddToExistingOrderCreateNewOrderVisibility(0);
    super.setAddToExistingOrderCheckoutVisibility(0);
    super.setCheckoutVisibility(0);
    super.setBookSlotButtonClickListener(null);
    super.setContinueShoppingButtonClickListener(null);
    super.setCheckoutButtonClickListener(null);
    super.setAddToExistingListener(null);
    super.setWhatsThisListener(null);
    super.setCloseMessageClickListener(null);
    super.setCancelAmendsListener(null);
    super.setLearnMoreClickListener(null);
    super.setCreateOrderListener(null);
    super.setUnattendedLayoutVisibility(0);
    // super.reset runs last, so the base model's own state is reset after this class's fields.
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    // Identity short-circuits. A different class or unequal base-model state is rejected before
    // any field of this class is compared.
    if (o == this) return true;
    if (!(o instanceof CartHeaderItem_)) return false;
    if (!super.equals(o)) return false;
    CartHeaderItem_ that = (CartHeaderItem_) o;
    // Listeners are compared only by presence. Two models holding different non-null bound
    // listeners are equal, so swapping one listener for another does not by itself make the models
    // differ.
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
    // The int visibilities compare with !=, so 0 and 8, for example, make the models unequal.
    if (getSlotButtonVisibility() != that.getSlotButtonVisibility()) {
      return false;
    }
    // Texts use a null-safe check: both null is equal, exactly one null is unequal, and otherwise
    // String.equals decides. Example: "Tuesday" against null returns false here.
    if (getDeliveryText() != null ? !getDeliveryText().equals(that.getDeliveryText()) : that.getDeliveryText() != null) {
      return false;
    }
    if (getDeliveryValueText() != null ? !getDeliveryValueText().equals(that.getDeliveryValueText()) : that.getDeliveryValueText() != null) {
      return false;
    }
    if (getBookedUntilValueText() != null ? !getBookedUntilValueText().equals(that.getBookedUntilValueText()) : that.getBookedUntilValueText() != null) {
      return false;
    }
    if (getAddressFeeText() != null ? !getAddressFeeText().equals(that.getAddressFeeText()) : that.getAddressFeeText() != null) {
      return false;
    }
    if (getAddressFeeValueText() != null ? !getAddressFeeValueText().equals(that.getAddressFeeValueText()) : that.getAddressFeeValueText() != null) {
      return false;
    }
    if (getNoSlotBookedText() != null ? !getNoSlotBookedText().equals(that.getNoSlotBookedText()) : that.getNoSlotBookedText() != null) {
      return false;
    }
    if (getEmptyTrolleyVisibility() != that.getEmptyTrolleyVisibility()) {
      return false;
    }
    // The boxed Integer uses equals rather than !=, so two separate Integer objects holding the
    // same number still match, even outside the small-value cache where reference comparison would
    // fail.
    if (getDeliverySurchargeVisibility() != null ? !getDeliverySurchargeVisibility().equals(that.getDeliverySurchargeVisibility()) : that.getDeliverySurchargeVisibility() != null) {
      return false;
    }
    if (getDeliverySurcharge() != null ? !getDeliverySurcharge().equals(that.getDeliverySurcharge()) : that.getDeliverySurcharge() != null) {
      return false;
    }
    if (getCncDeliverySurcharge() != null ? !getCncDeliverySurcharge().equals(that.getCncDeliverySurcharge()) : that.getCncDeliverySurcharge() != null) {
      return false;
    }
    if (getMultisaveWarningVisibility() != that.getMultisaveWarningVisibility()) {
      return false;
    }
    if (getMultisaveWarningText() != null ? !getMultisaveWarningText().equals(that.getMultisaveWarningText()) : that.getMultisaveWarningText() != null) {
      return false;
    }
    if (getCartNoteViewText() != null ? !getCartNoteViewText().equals(that.getCartNoteViewText()) : that.getCartNoteViewText() != null) {
      return false;
    }
    if (getSeamlessAmendVisibility() != that.getSeamlessAmendVisibility()) {
      return false;
    }
    if (getAmendButtonVisibility() != that.getAmendButtonVisibility()) {
      return false;
    }
    if (getAddToExistingOrderCreateNewOrderVisibility() != that.getAddToExistingOrderCreateNewOrderVisibility()) {
      return false;
    }
    if (getAddToExistingOrderCheckoutVisibility() != that.getAddToExistingOrderCheckoutVisibility()) {
      return false;
    }
    if (getCheckoutVisibility() != that.getCheckoutVisibility()) {
      return false;
    }
    // Click listeners and the Function0 listener also count only as present or absent, matching
    // the 1-or-0 terms in hashCode.
    if ((getBookSlotButtonClickListener() == null) != (that.getBookSlotButtonClickListener() == null)) {
      return false;
    }
    if ((getContinueShoppingButtonClickListener() == null) != (that.getContinueShoppingButtonClickListener() == null)) {
      return false;
    }
    if ((getCheckoutButtonClickListener() == null) != (that.getCheckoutButtonClickListener() == null)) {
      return false;
    }
    if ((getAddToExistingListener() == null) != (that.getAddToExistingListener() == null)) {
      return false;
    }
    if ((getWhatsThisListener() == null) != (that.getWhatsThisListener() == null)) {
      return false;
    }
    if ((getCloseMessageClickListener() == null) != (that.getCloseMessageClickListener() == null)) {
      return false;
    }
    if ((getCancelAmendsListener() == null) != (that.getCancelAmendsListener() == null)) {
      return false;
    }
    if ((getLearnMoreClickListener() == null) != (that.getLearnMoreClickListener() == null)) {
      return false;
    }
    if ((getCreateOrderListener() == null) != (that.getCreateOrderListener() == null)) {
      return false;
    }
    if (getUnattendedLayoutVisibility() != that.getUnattendedLayoutVisibility()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Starts from the base-model hash and folds in each property as 31 * result + term, in the
    // same order and with the same presence-only treatment of listeners as equals, so equal models
    // hash alike. Example: base 7 with a bound listener set gives 31*7+1 = 218, and then an unset
    // unbound listener gives 31*218+0 = 6758. int overflow wraps silently.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // int visibilities add their raw value, and a null text adds 0.
    result = 31 * result + getSlotButtonVisibility();
    result = 31 * result + (getDeliveryText() != null ? getDeliveryText().hashCode() : 0);
    result = 31 * result + (getDeliveryValueText() != null ? getDeliveryValueText().hashCode() : 0);
    result = 31 * result + (getBookedUntilValueText() != null ? getBookedUntilValueText().hashCode() : 0);
    result = 31 * result + (getAddressFeeText() != null ? getAddressFeeText().hashCode() : 0);
    result = 31 * result + (getAddressFeeValueText() != null ? getAddressFeeValueText().hashCode() : 0);
    result = 31 * result + (getNoSlotBookedText() != null ? getNoSlotBookedText().hashCode() : 0);
    result = 31 * result + getEmptyTrolleyVisibility();
    result = 31 * result + (getDeliverySurchargeVisibility() != null ? getDeliverySurchargeVisibility().hashCode() : 0);
    result = 31 * result + (getDeliverySurcharge() != null ? getDeliverySurcharge().hashCode() : 0);
    result = 31 * result + (getCncDeliverySurcharge() != null ? getCncDeliverySurcharge().hashCode() : 0);
    result = 31 * result + getMultisaveWarningVisibility();
    result = 31 * result + (getMultisaveWarningText() != null ? getMultisaveWarningText().hashCode() : 0);
    result = 31 * result + (getCartNoteViewText() != null ? getCartNoteViewText().hashCode() : 0);
    result = 31 * result + getSeamlessAmendVisibility();
    result = 31 * result + getAmendButtonVisibility();
    result = 31 * result + getAddToExistingOrderCreateNewOrderVisibility();
    result = 31 * result + getAddToExistingOrderCheckoutVisibility();
    result = 31 * result + getCheckoutVisibility();
    result = 31 * result + (getBookSlotButtonClickListener() != null ? 1 : 0);
    result = 31 * result + (getContinueShoppingButtonClickListener() != null ? 1 : 0);
    result = 31 * result + (getCheckoutButtonClickListener() != null ? 1 : 0);
    result = 31 * result + (getAddToExistingListener() != null ? 1 : 0);
    result = 31 * result + (getWhatsThisListener() != null ? 1 : 0);
    result = 31 * result + (getCloseMessageClickListener() != null ? 1 : 0);
    result = 31 * result + (getCancelAmendsListener() != null ? 1 : 0);
    result = 31 * result + (getLearnMoreClickListener() != null ? 1 : 0);
    result = 31 * result + (getCreateOrderListener() != null ? 1 : 0);
    result = 31 * result + getUnattendedLayoutVisibility();
    return result;
  }

  @Override
  public String toString() {
    // Prints the texts, visibilities and click listeners, then appends the base model's toString.
    // The four lifecycle listeners are not printed.
    return "CartHeaderItem_{"
        + "slotButtonVisibility=" + getSlotButtonVisibility()
        + ", deliveryText=" + getDeliveryText()
        + ", deliveryValueText=" + getDeliveryValueText()
        + ", bookedUntilValueText=" + getBookedUntilValueText()
        + ", addressFeeText=" + getAddressFeeText()
        + ", addressFeeValueText=" + getAddressFeeValueText()
        + ", noSlotBookedText=" + getNoSlotBookedText()
        + ", emptyTrolleyVisibility=" + getEmptyTrolleyVisibility()
        + ", deliverySurchargeVisibility=" + getDeliverySurchargeVisibility()
        + ", deliverySurcharge=" + getDeliverySurcharge()
        + ", cncDeliverySurcharge=" + getCncDeliverySurcharge()
        + ", multisaveWarningVisibility=" + getMultisaveWarningVisibility()
        + ", multisaveWarningText=" + getMultisaveWarningText()
        + ", cartNoteViewText=" + getCartNoteViewText()
        + ", seamlessAmendVisibility=" + getSeamlessAmendVisibility()
        + ", amendButtonVisibility=" + getAmendButtonVisibility()
        + ", addToExistingOrderCreateNewOrderVisibility=" + getAddToExistingOrderCreateNewOrderVisibility()
        + ", addToExistingOrderCheckoutVisibility=" + getAddToExistingOrderCheckoutVisibility()
        + ", checkoutVisibility=" + getCheckoutVisibility()
        + ", bookSlotButtonClickListener=" + getBookSlotButtonClickListener()
        + ", continueShoppingButtonClickListener=" + getContinueShoppingButtonClickListener()
        + ", checkoutButtonClickListener=" + getCheckoutButtonClickListener()
        + ", whatsThisListener=" + getWhatsThisListener()
        + ", closeMessageClickListener=" + getCloseMessageClickListener()
        + ", cancelAmendsListener=" + getCancelAmendsListener()
        + ", learnMoreClickListener=" + getLearnMoreClickListener()
        + ", createOrderListener=" + getCreateOrderListener()
        + ", unattendedLayoutVisibility=" + getUnattendedLayoutVisibility()
        + "}"
        + super.toString();
  }
}
