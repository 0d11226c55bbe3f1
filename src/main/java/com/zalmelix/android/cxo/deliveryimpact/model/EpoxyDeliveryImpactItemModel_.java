/*
 * Holds the display data for one delivery-impact row as an Epoxy model: a title, an image URL,
 * product, price and out-of-stock texts, a Spanned name-and-amount text, a click listener and
 * several int visibility values. Each chainable builder method calls onMutation before it writes
 * through the base-class setter, so the base model can detect changes made after the model was
 * added to a controller. The controller path is addTo, then handlePreBind, the base bind and
 * handlePostBind, and later unbind and the visibility callbacks, which forward to optional
 * listeners kept here. equals, hashCode and toString cover all the display properties, which lets
 * the controller tell when a row's content changed; listeners count only by whether they are set.
 */
package com.zalmelix.android.cxo.deliveryimpact.model;

import android.view.ViewParent;
import android.text.Spanned;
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
 * Extends the base model, which does the actual view binding, and implements the builder
 * interface, so every setter returns this concrete type for chaining.
 */
public class EpoxyDeliveryImpactItemModel_ extends EpoxyDeliveryImpactItemModel implements GeneratedModel<EpoxyDeliveryImpactItemModel.ItemViewHolder>, EpoxyDeliveryImpactItemModelBuilder {
  /**
   * Optional callback run at the end of each bind; set by onBind and cleared by reset. Only
   * whether it is null takes part in equals and hashCode.
   */
  private OnModelBoundListener<EpoxyDeliveryImpactItemModel_, EpoxyDeliveryImpactItemModel.ItemViewHolder> onModelBoundListener_epoxyGeneratedModel;
  /**
   * Optional callback run after the base unbind; set by onUnbind and cleared by reset.
   */
  private OnModelUnboundListener<EpoxyDeliveryImpactItemModel_, EpoxyDeliveryImpactItemModel.ItemViewHolder> onModelUnboundListener_epoxyGeneratedModel;
  /**
   * Optional callback for visibility state changes, called before the base class handles the same
   * event.
   */
  private OnModelVisibilityStateChangedListener<EpoxyDeliveryImpactItemModel_, EpoxyDeliveryImpactItemModel.ItemViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  /**
   * Optional callback for visible-size changes, receiving the same percentages and pixel sizes
   * that the base class receives.
   */
  private OnModelVisibilityChangedListener<EpoxyDeliveryImpactItemModel_, EpoxyDeliveryImpactItemModel.ItemViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // The base class adds the model to the controller first; addWithDebugValidation then records
    // the model so that the later validateStateHasNotChangedSinceAdded calls can compare against
    // its state at add time.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final EpoxyDeliveryImpactItemModel.ItemViewHolder object, final int position) {
    // Runs before the base bind; if any property changed between addTo and now, validation reports
    // it with this message and the adapter position.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);

  }

  @Override
  public void handlePostBind(final EpoxyDeliveryImpactItemModel.ItemViewHolder object,
      final int position) {
    // The bound listener runs before the second validation, so a listener that changes the model
    // during bind is also caught.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ onBind(
      OnModelBoundListener<EpoxyDeliveryImpactItemModel_, EpoxyDeliveryImpactItemModel.ItemViewHolder> listener) {
    // Setting a listener counts as a mutation like any property change, so it must happen before
    // the model is added; passing null removes the listener.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(EpoxyDeliveryImpactItemModel.ItemViewHolder object) {
    // The base unbind runs first, then the listener receives this model and the holder that was
    // just unbound.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ onUnbind(
      OnModelUnboundListener<EpoxyDeliveryImpactItemModel_, EpoxyDeliveryImpactItemModel.ItemViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      final EpoxyDeliveryImpactItemModel.ItemViewHolder object) {
    // visibilityState is the int code that Epoxy's visibility tracking passes in; the listener
    // gets it unchanged along with this model and the holder.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
   super.onVisibilityStateChanged( visibilityState, object);
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<EpoxyDeliveryImpactItemModel_, EpoxyDeliveryImpactItemModel.ItemViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final EpoxyDeliveryImpactItemModel.ItemViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      // Percentages and pixel sizes go to the listener unchanged, and the base class then gets the
      // same values.
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
   super.onVisibilityChanged( percentVisibleHeight, percentVisibleWidth,
      visibleHeight, visibleWidth, object);
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<EpoxyDeliveryImpactItemModel_, EpoxyDeliveryImpactItemModel.ItemViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ title(String title) {
    // Every property builder below follows this order: onMutation, then the base setter, then
    // return this. The getter with no argument beside each one reads the base value back without
    // marking a mutation.
    onMutation();
    super.setTitle(title);
    return this;
  }

  public String title() {
    return super.getTitle();
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ imageUrl(String imageUrl) {
    onMutation();
    super.setImageUrl(imageUrl);
    return this;
  }

  public String imageUrl() {
    return super.getImageUrl();
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ productInfoText(String productInfoText) {
    onMutation();
    super.setProductInfoText(productInfoText);
    return this;
  }

  public String productInfoText() {
    return super.getProductInfoText();
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ restrictedItemLayoutVisibility(
      int restrictedItemLayoutVisibility) {
    onMutation();
    super.setRestrictedItemLayoutVisibility(restrictedItemLayoutVisibility);
    return this;
  }

  public int restrictedItemLayoutVisibility() {
    return super.getRestrictedItemLayoutVisibility();
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ seeAlternativeVisibility(int seeAlternativeVisibility) {
    onMutation();
    super.setSeeAlternativeVisibility(seeAlternativeVisibility);
    return this;
  }

  public int seeAlternativeVisibility() {
    return super.getSeeAlternativeVisibility();
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ seeAlternativeOnClickListener(
      OnModelClickListener<EpoxyDeliveryImpactItemModel_, EpoxyDeliveryImpactItemModel.ItemViewHolder> seeAlternativeOnClickListener) {
    onMutation();
    // A null model-aware listener clears the click handler instead of wrapping null.
    if (seeAlternativeOnClickListener == null) {
      super.setSeeAlternativeOnClickListener(null);
    } else {
      // The base stores a View.OnClickListener, so the model-aware listener is wrapped in an
      // adapter that, on a click, calls it with this model, the holder, the clicked view and the
      // position.
      super.setSeeAlternativeOnClickListener(new WrappedEpoxyModelClickListener<>(seeAlternativeOnClickListener));
    }
    return this;
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ seeAlternativeOnClickListener(
      View.OnClickListener seeAlternativeOnClickListener) {
    onMutation();
    // A plain View.OnClickListener is stored as is, with no model or position passed to it.
    super.setSeeAlternativeOnClickListener(seeAlternativeOnClickListener);
    return this;
  }

  public View.OnClickListener seeAlternativeOnClickListener() {
    return super.getSeeAlternativeOnClickListener();
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ unavailableOutOfStockText(
      String unavailableOutOfStockText) {
    onMutation();
    super.setUnavailableOutOfStockText(unavailableOutOfStockText);
    return this;
  }

  public String unavailableOutOfStockText() {
    return super.getUnavailableOutOfStockText();
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ priceDecreaseTextVisibility(
      int priceDecreaseTextVisibility) {
    onMutation();
    super.setPriceDecreaseTextVisibility(priceDecreaseTextVisibility);
    return this;
  }

  public int priceDecreaseTextVisibility() {
    return super.getPriceDecreaseTextVisibility();
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ offerTextChangedVisibility(int offerTextChangedVisibility) {
    onMutation();
    super.setOfferTextChangedVisibility(offerTextChangedVisibility);
    return this;
  }

  public int offerTextChangedVisibility() {
    return super.getOfferTextChangedVisibility();
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ priceIncreaseTextVisibility(
      int priceIncreaseTextVisibility) {
    onMutation();
    super.setPriceIncreaseTextVisibility(priceIncreaseTextVisibility);
    return this;
  }

  public int priceIncreaseTextVisibility() {
    return super.getPriceIncreaseTextVisibility();
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ productTitleViewVisibility(int productTitleViewVisibility) {
    onMutation();
    super.setProductTitleViewVisibility(productTitleViewVisibility);
    return this;
  }

  public int productTitleViewVisibility() {
    return super.getProductTitleViewVisibility();
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ productNameAndAmountVisibility(
      int productNameAndAmountVisibility) {
    onMutation();
    super.setProductNameAndAmountVisibility(productNameAndAmountVisibility);
    return this;
  }

  public int productNameAndAmountVisibility() {
    return super.getProductNameAndAmountVisibility();
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ productNameAndAmountText(Spanned productNameAndAmountText) {
    onMutation();
    super.setProductNameAndAmountText(productNameAndAmountText);
    return this;
  }

  public Spanned productNameAndAmountText() {
    return super.getProductNameAndAmountText();
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ priceInfoVisibility(int priceInfoVisibility) {
    onMutation();
    super.setPriceInfoVisibility(priceInfoVisibility);
    return this;
  }

  public int priceInfoVisibility() {
    return super.getPriceInfoVisibility();
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ priceInfoText(String priceInfoText) {
    onMutation();
    super.setPriceInfoText(priceInfoText);
    return this;
  }

  public String priceInfoText() {
    return super.getPriceInfoText();
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ sdrsVisibility(int sdrsVisibility) {
    onMutation();
    super.setSdrsVisibility(sdrsVisibility);
    return this;
  }

  public int sdrsVisibility() {
    return super.getSdrsVisibility();
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ sdrsPriceInfo(String sdrsPriceInfo) {
    onMutation();
    super.setSdrsPriceInfo(sdrsPriceInfo);
    return this;
  }

  public String sdrsPriceInfo() {
    return super.getSdrsPriceInfo();
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ id(long id) {
    // The id overloads only delegate to the base class and narrow the return type; any mutation
    // check is left to the base id methods.
    super.id(id);
    return this;
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ layout(int layoutRes) {
    // layout, spanSizeOverride, show and hide likewise delegate and return this so they can sit in
    // the same builder chain as the property setters.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ show() {
    super.show();
    return this;
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected EpoxyDeliveryImpactItemModel.ItemViewHolder createNewHolder(ViewParent parent) {
    // A fresh holder is created for each new view; the parent is not used here.
    return new ItemViewHolder();
  }

  @Override
  public EpoxyDeliveryImpactItemModel_ reset() {
    // Clearing the four listeners first means a reused model fires no callbacks left from its
    // earlier setup.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    // Reference properties go back to null. Each visibility goes back to 0, the value of
    // View.VISIBLE, so a reset row shows each optional section until a visibility is set again.
    super.setTitle(null);
    super.setImageUrl(null);
    super.setProductInfoText(null);
    super.setRestrictedItemLayoutVisibility(0);
    super.setSeeAlternativeVisibility(0);
    super.setSeeAlternativeOnClickListener(null);
    super.setUnavailableOutOfStockText(null);
    super.setPriceDecreaseTextVisibility(0);
    super.setOfferTextChangedVisibility(0);
    super.setPriceIncreaseTextVisibility(0);
    super.setProductTitleViewVisibility(0);
    super.setProductNameAndAmountVisibility(0);
    super.setProductNameAndAmountText(null);
    super.setPriceInfoVisibility(0);
    super.setPriceInfoText(null);
    super.setSdrsVisibility(0);
    super.setSdrsPriceInfo(null);
    // The base reset runs last to clear the state kept in EpoxyModel, such as the id and layout.
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The instanceof check rejects models of any other class, so two rows of different model types
    // never compare equal even with the same texts.
    if (!(o instanceof EpoxyDeliveryImpactItemModel_)) {
      return false;
    }
    // The base equals covers the state held in EpoxyModel before the row's own properties are
    // compared.
    if (!super.equals(o)) {
      return false;
    }
    EpoxyDeliveryImpactItemModel_ that = (EpoxyDeliveryImpactItemModel_) o;
    // Listeners are compared only by presence: two models with different non-null bound listeners
    // are equal, so replacing one listener with another does not by itself count as a content
    // change.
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
    // Null-safe comparison: two null titles are equal, a null and a non-null title are not, and
    // two non-null titles are compared with String.equals. The same pattern is used for each
    // reference property below.
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    if (getImageUrl() != null ? !getImageUrl().equals(that.getImageUrl()) : that.getImageUrl() != null) {
      return false;
    }
    if (getProductInfoText() != null ? !getProductInfoText().equals(that.getProductInfoText()) : that.getProductInfoText() != null) {
      return false;
    }
    // Visibility values are plain ints compared with !=, so each distinct int value counts as a
    // change.
    if (getRestrictedItemLayoutVisibility() != that.getRestrictedItemLayoutVisibility()) {
      return false;
    }
    if (getSeeAlternativeVisibility() != that.getSeeAlternativeVisibility()) {
      return false;
    }
    // The click listener is compared with its own equals, so whether a newly built listener counts
    // as a change depends on that equals.
    if (getSeeAlternativeOnClickListener() != null ? !getSeeAlternativeOnClickListener().equals(that.getSeeAlternativeOnClickListener()) : that.getSeeAlternativeOnClickListener() != null) {
      return false;
    }
    if (getUnavailableOutOfStockText() != null ? !getUnavailableOutOfStockText().equals(that.getUnavailableOutOfStockText()) : that.getUnavailableOutOfStockText() != null) {
      return false;
    }
    if (getPriceDecreaseTextVisibility() != that.getPriceDecreaseTextVisibility()) {
      return false;
    }
    if (getOfferTextChangedVisibility() != that.getOfferTextChangedVisibility()) {
      return false;
    }
    if (getPriceIncreaseTextVisibility() != that.getPriceIncreaseTextVisibility()) {
      return false;
    }
    if (getProductTitleViewVisibility() != that.getProductTitleViewVisibility()) {
      return false;
    }
    if (getProductNameAndAmountVisibility() != that.getProductNameAndAmountVisibility()) {
      return false;
    }
    // The Spanned text is compared with its own equals, so whether a difference only in spans
    // counts as a change depends on the Spanned implementation.
    if (getProductNameAndAmountText() != null ? !getProductNameAndAmountText().equals(that.getProductNameAndAmountText()) : that.getProductNameAndAmountText() != null) {
      return false;
    }
    if (getPriceInfoVisibility() != that.getPriceInfoVisibility()) {
      return false;
    }
    if (getPriceInfoText() != null ? !getPriceInfoText().equals(that.getPriceInfoText()) : that.getPriceInfoText() != null) {
      return false;
    }
    if (getSdrsVisibility() != that.getSdrsVisibility()) {
      return false;
    }
    if (getSdrsPriceInfo() != null ? !getSdrsPriceInfo().equals(that.getSdrsPriceInfo()) : that.getSdrsPriceInfo() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Starts from the base hash and folds in each property as result = 31 * result + value, in the
    // same order as equals; int overflow simply wraps. Example: base hash 2 with only the bound
    // listener set gives 31*2+1 = 63, then 31*63+0 = 1953 after the unbound-listener step.
    int result = super.hashCode();
    // Each listener adds 1 when set and 0 when not, which matches equals comparing listeners only
    // by presence.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // A null reference property adds 0, so a model with a null title hashes as if the title's hash
    // were 0.
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getImageUrl() != null ? getImageUrl().hashCode() : 0);
    result = 31 * result + (getProductInfoText() != null ? getProductInfoText().hashCode() : 0);
    // Visibility ints are added directly, with no null check because they are primitives.
    result = 31 * result + getRestrictedItemLayoutVisibility();
    result = 31 * result + getSeeAlternativeVisibility();
    result = 31 * result + (getSeeAlternativeOnClickListener() != null ? getSeeAlternativeOnClickListener().hashCode() : 0);
    result = 31 * result + (getUnavailableOutOfStockText() != null ? getUnavailableOutOfStockText().hashCode() : 0);
    result = 31 * result + getPriceDecreaseTextVisibility();
    result = 31 * result + getOfferTextChangedVisibility();
    result = 31 * result + getPriceIncreaseTextVisibility();
    result = 31 * result + getProductTitleViewVisibility();
    result = 31 * result + getProductNameAndAmountVisibility();
    result = 31 * result + (getProductNameAndAmountText() != null ? getProductNameAndAmountText().hashCode() : 0);
    result = 31 * result + getPriceInfoVisibility();
    result = 31 * result + (getPriceInfoText() != null ? getPriceInfoText().hashCode() : 0);
    result = 31 * result + getSdrsVisibility();
    // The last term covers sdrsPriceInfo, so each of the properties that equals compares also
    // feeds the hash and equal models get equal hashes.
    result = 31 * result + (getSdrsPriceInfo() != null ? getSdrsPriceInfo().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists each display property but no listener, then appends the base toString for the state
    // held in EpoxyModel.
    return "EpoxyDeliveryImpactItemModel_{"
        + "title=" + getTitle()
        + ", imageUrl=" + getImageUrl()
        + ", productInfoText=" + getProductInfoText()
        + ", restrictedItemLayoutVisibility=" + getRestrictedItemLayoutVisibility()
        + ", seeAlternativeVisibility=" + getSeeAlternativeVisibility()
        + ", seeAlternativeOnClickListener=" + getSeeAlternativeOnClickListener()
        + ", unavailableOutOfStockText=" + getUnavailableOutOfStockText()
        + ", priceDecreaseTextVisibility=" + getPriceDecreaseTextVisibility()
        + ", offerTextChangedVisibility=" + getOfferTextChangedVisibility()
        + ", priceIncreaseTextVisibility=" + getPriceIncreaseTextVisibility()
        + ", productTitleViewVisibility=" + getProductTitleViewVisibility()
        + ", productNameAndAmountVisibility=" + getProductNameAndAmountVisibility()
        + ", productNameAndAmountText=" + getProductNameAndAmountText()
        + ", priceInfoVisibility=" + getPriceInfoVisibility()
        + ", priceInfoText=" + getPriceInfoText()
        + ", sdrsVisibility=" + getSdrsVisibility()
        + ", sdrsPriceInfo=" + getSdrsPriceInfo()
        + "}"
        + super.toString();
  }
}
