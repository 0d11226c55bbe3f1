/*
 * Adds a chainable builder surface and lifecycle callbacks to the product row model so an Epoxy
 * controller can build, diff and bind it. Each property setter first calls onMutation, then stores
 * the value through the superclass setter and returns this for chaining. Each no-argument accessor
 * reads the value back from the superclass. Four listener fields held here are called around the
 * superclass bind, unbind and visibility hooks. equals and hashCode cover every property, which
 * lets Epoxy tell whether a row changed between builds, so all setters must run before addTo, and
 * the pre- and post-bind checks catch changes made after that point.
 */
package com.zalmelix.android.products.ui.product.view.adapter.model;

import android.text.Spanned;
import android.view.View;
import android.view.ViewParent;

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
import com.zalmelix.android.products.ui.promos.view.AsdaPromoBannerView;

/**
 * Accessors keep the short property name and return the concrete subtype, so calls such as
 * id(..).title(..).price(..) chain without casts.
 */
public class EpoxyProductModule_ extends EpoxyProductModule
    implements GeneratedModel<EpoxyProductModule.ProductViewHolder>, EpoxyProductModuleBuilder {
  /**
   * Called after every bind with this model, the holder and the adapter position, and null means
   * no callback. Only whether it is set counts in equals and hashCode, so a new lambda passed on
   * each build does not make the row look changed.
   */
  private OnModelBoundListener<EpoxyProductModule_, ProductViewHolder> onModelBoundListener_epoxyGeneratedModel;
  /**
   * Called after the superclass has unbound the holder. Like the other listener fields, it is
   * compared only by null-ness.
   */
  private OnModelUnboundListener<EpoxyProductModule_, ProductViewHolder> onModelUnboundListener_epoxyGeneratedModel;
  /**
   * Receives the visibility-state int before the superclass handler sees it.
   */
  private OnModelVisibilityStateChangedListener<EpoxyProductModule_, ProductViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  /**
   * Receives the visible percentages and pixel sizes before the superclass handler does.
   */
  private OnModelVisibilityChangedListener<EpoxyProductModule_, ProductViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // Adds the model to the controller first. Then the debug-validation step records the model's
    // state at add time, which the bind-time checks below compare against.
    super.addTo(controller);
    // Once this runs, any further setter call (each goes through onMutation) or a changed hashCode
    // is treated as an illegal change to an added model.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final ProductViewHolder object, final int position) {
    // Runs before the holder is filled. If a property changed after addTo, the diff already
    // computed from the old value would no longer match what gets drawn, so this check fails with
    // the message given.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ProductViewHolder object, int position) {
    // Fires only after the bind itself has completed, so the listener sees a fully populated
    // holder.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // Checked again after the listener runs, so a listener or bind that writes to the model is
    // caught here rather than surfacing as a mismatched row later.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public EpoxyProductModule_ onBind(OnModelBoundListener<EpoxyProductModule_, ProductViewHolder> listener) {
    // onMutation comes before the assignment, so a model that is already added fails before the
    // listener field is replaced. The same order holds in every setter below.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(ProductViewHolder object) {
    // The superclass releases the holder's state first. The listener is told afterwards, so it
    // must not expect the holder to still show this model's data.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public EpoxyProductModule_ onUnbind(OnModelUnboundListener<EpoxyProductModule_, ProductViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, ProductViewHolder object) {
    // The listener runs before the superclass handler here, which is the reverse of unbind.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public EpoxyProductModule_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<EpoxyProductModule_, ProductViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ProductViewHolder object) {
    // The listener receives the same four measurements, in the order height percent, width
    // percent, height pixels, width pixels.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public EpoxyProductModule_ onVisibilityChanged(OnModelVisibilityChangedListener<EpoxyProductModule_, ProductViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public EpoxyProductModule_ title(String title) {
    onMutation();
    super.setTitle(title);
    return this;
  }

  /**
   * Reads the value straight from the superclass, so it reflects the last setter call or null
   * after reset.
   */
  public String title() {
    return super.getTitle();
  }

  @Override
  public EpoxyProductModule_ price(String price) {
    onMutation();
    super.setPrice(price);
    return this;
  }

  public String price() {
    return super.getPrice();
  }

  @Override
  public EpoxyProductModule_ imageUrl(String imageUrl) {
    onMutation();
    super.setImageUrl(imageUrl);
    return this;
  }

  public String imageUrl() {
    return super.getImageUrl();
  }

  @Override
  public EpoxyProductModule_ qty(String qty) {
    onMutation();
    super.setQty(qty);
    return this;
  }

  public String qty() {
    return super.getQty();
  }

  @Override
  public EpoxyProductModule_ qtyNeededForRecipe(Spanned qtyNeededForRecipe) {
    onMutation();
    super.setQtyNeededForRecipe(qtyNeededForRecipe);
    return this;
  }

  public Spanned qtyNeededForRecipe() {
    return super.getQtyNeededForRecipe();
  }

  @Override
  public EpoxyProductModule_ qtyChangeListener(
      OnModelClickListener<EpoxyProductModule_, ProductViewHolder> qtyChangeListener) {
    onMutation();
    if (qtyChangeListener == null) {
      super.setQtyChangeListener(null);
    } else {
      super.setQtyChangeListener(new WrappedEpoxyModelClickListener<>(qtyChangeListener));
    }
    return this;
  }

  @Override
  public EpoxyProductModule_ qtyChangeListener(View.OnClickListener qtyChangeListener) {
    onMutation();
    super.setQtyChangeListener(qtyChangeListener);
    return this;
  }

  /**
   * Returns whatever is stored, which is the wrapper instance if the model-aware overload was
   * used, not the listener originally passed.
   */
  public View.OnClickListener qtyChangeListener() {
    return super.getQtyChangeListener();
  }

  @Override
  public EpoxyProductModule_ itemClickListener(
      OnModelClickListener<EpoxyProductModule_, ProductViewHolder> itemClickListener) {
    onMutation();
    if (itemClickListener == null) {
      super.setItemClickListener(null);
    } else {
      super.setItemClickListener(new WrappedEpoxyModelClickListener<>(itemClickListener));
    }
    return this;
  }

  @Override
  public EpoxyProductModule_ itemClickListener(View.OnClickListener itemClickListener) {
    onMutation();
    super.setItemClickListener(itemClickListener);
    return this;
  }

  public View.OnClickListener itemClickListener() {
    return super.getItemClickListener();
  }

  @Override
  public EpoxyProductModule_ recipeClickListener(
      OnModelClickListener<EpoxyProductModule_, ProductViewHolder> recipeClickListener) {
    onMutation();
    if (recipeClickListener == null) {
      super.setRecipeClickListener(null);
    } else {
      super.setRecipeClickListener(new WrappedEpoxyModelClickListener<>(recipeClickListener));
    }
    return this;
  }

  @Override
  public EpoxyProductModule_ recipeClickListener(View.OnClickListener recipeClickListener) {
    onMutation();
    super.setRecipeClickListener(recipeClickListener);
    return this;
  }

  public View.OnClickListener recipeClickListener() {
    return super.getRecipeClickListener();
  }

  @Override
  public EpoxyProductModule_ qtyNeededForRecipeClickListener(
      OnModelClickListener<EpoxyProductModule_, ProductViewHolder> qtyNeededForRecipeClickListener) {
    onMutation();
    if (qtyNeededForRecipeClickListener == null) {
      super.setQtyNeededForRecipeClickListener(null);
    } else {
      super.setQtyNeededForRecipeClickListener(new WrappedEpoxyModelClickListener<>(qtyNeededForRecipeClickListener));
    }
    return this;
  }

  @Override
  public EpoxyProductModule_ qtyNeededForRecipeClickListener(
      View.OnClickListener qtyNeededForRecipeClickListener) {
    onMutation();
    super.setQtyNeededForRecipeClickListener(qtyNeededForRecipeClickListener);
    return this;
  }

  public View.OnClickListener qtyNeededForRecipeClickListener() {
    return super.getQtyNeededForRecipeClickListener();
  }

  @Override
  public EpoxyProductModule_ linkSaveBannerVisibility(int linkSaveBannerVisibility) {
    onMutation();
    super.setLinkSaveBannerVisibility(linkSaveBannerVisibility);
    return this;
  }

  public int linkSaveBannerVisibility() {
    return super.getLinkSaveBannerVisibility();
  }

  @Override
  public EpoxyProductModule_ linkSaveBannerText(String linkSaveBannerText) {
    onMutation();
    super.setLinkSaveBannerText(linkSaveBannerText);
    return this;
  }

  public String linkSaveBannerText() {
    return super.getLinkSaveBannerText();
  }

  @Override
  public EpoxyProductModule_ linkSaveTitleVisibility(int linkSaveTitleVisibility) {
    onMutation();
    super.setLinkSaveTitleVisibility(linkSaveTitleVisibility);
    return this;
  }

  public int linkSaveTitleVisibility() {
    return super.getLinkSaveTitleVisibility();
  }

  @Override
  public EpoxyProductModule_ linkSavePromoType(AsdaPromoBannerView.PromoType linkSavePromoType) {
    onMutation();
    super.setLinkSavePromoType(linkSavePromoType);
    return this;
  }

  public AsdaPromoBannerView.PromoType linkSavePromoType() {
    return super.getLinkSavePromoType();
  }

  @Override
  public EpoxyProductModule_ promos(AsdaPromoBannerView.PromoType promos) {
    onMutation();
    super.setPromos(promos);
    return this;
  }

  public AsdaPromoBannerView.PromoType promos() {
    return super.getPromos();
  }

  @Override
  public EpoxyProductModule_ linkSavePromoDetails(String linkSavePromoDetails) {
    onMutation();
    super.setLinkSavePromoDetails(linkSavePromoDetails);
    return this;
  }

  public String linkSavePromoDetails() {
    return super.getLinkSavePromoDetails();
  }

  @Override
  public EpoxyProductModule_ rewardItem(boolean rewardItem) {
    onMutation();
    super.setRewardItem(rewardItem);
    return this;
  }

  public boolean rewardItem() {
    return super.getRewardItem();
  }

  @Override
  public EpoxyProductModule_ rewardsType(String rewardsType) {
    onMutation();
    super.setRewardsType(rewardsType);
    return this;
  }

  public String rewardsType() {
    return super.getRewardsType();
  }

  @Override
  public EpoxyProductModule_ linkSaveLabelClickListener(
      OnModelClickListener<EpoxyProductModule_, ProductViewHolder> linkSaveLabelClickListener) {
    onMutation();
    if (linkSaveLabelClickListener == null) {
      super.setLinkSaveLabelClickListener(null);
    } else {
      super.setLinkSaveLabelClickListener(new WrappedEpoxyModelClickListener<>(linkSaveLabelClickListener));
    }
    return this;
  }

  @Override
  public EpoxyProductModule_ linkSaveLabelClickListener(
      View.OnClickListener linkSaveLabelClickListener) {
    onMutation();
    super.setLinkSaveLabelClickListener(linkSaveLabelClickListener);
    return this;
  }

  public View.OnClickListener linkSaveLabelClickListener() {
    return super.getLinkSaveLabelClickListener();
  }

  @Override
  public EpoxyProductModule_ bundlePromotionVisibility(int bundlePromotionVisibility) {
    onMutation();
    super.setBundlePromotionVisibility(bundlePromotionVisibility);
    return this;
  }

  public int bundlePromotionVisibility() {
    return super.getBundlePromotionVisibility();
  }

  @Override
  public EpoxyProductModule_ bundlePromotion(String bundlePromotion) {
    onMutation();
    super.setBundlePromotion(bundlePromotion);
    return this;
  }

  public String bundlePromotion() {
    return super.getBundlePromotion();
  }

  @Override
  public EpoxyProductModule_ bundlePriceCut(String bundlePriceCut) {
    onMutation();
    super.setBundlePriceCut(bundlePriceCut);
    return this;
  }

  public String bundlePriceCut() {
    return super.getBundlePriceCut();
  }

  @Override
  public EpoxyProductModule_ bundlePrice(String bundlePrice) {
    onMutation();
    super.setBundlePrice(bundlePrice);
    return this;
  }

  public String bundlePrice() {
    return super.getBundlePrice();
  }

  @Override
  public EpoxyProductModule_ ftoItem(boolean ftoItem) {
    onMutation();
    super.setFtoItem(ftoItem);
    return this;
  }

  public boolean ftoItem() {
    return super.getFtoItem();
  }

  @Override
  public EpoxyProductModule_ showAmendCutOff(boolean showAmendCutOff) {
    onMutation();
    super.setShowAmendCutOff(showAmendCutOff);
    return this;
  }

  public boolean showAmendCutOff() {
    return super.getShowAmendCutOff();
  }

  @Override
  public EpoxyProductModule_ sdrsIconVisibility(int sdrsIconVisibility) {
    onMutation();
    super.setSdrsIconVisibility(sdrsIconVisibility);
    return this;
  }

  public int sdrsIconVisibility() {
    return super.getSdrsIconVisibility();
  }

  @Override
  public EpoxyProductModule_ sdrsPrice(String sdrsPrice) {
    onMutation();
    super.setSdrsPrice(sdrsPrice);
    return this;
  }

  public String sdrsPrice() {
    return super.getSdrsPrice();
  }

  @Override
  public EpoxyProductModule_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public EpoxyProductModule_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public EpoxyProductModule_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public EpoxyProductModule_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public EpoxyProductModule_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public EpoxyProductModule_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public EpoxyProductModule_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public EpoxyProductModule_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public EpoxyProductModule_ show() {
    super.show();
    return this;
  }

  @Override
  public EpoxyProductModule_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public EpoxyProductModule_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected ProductViewHolder createNewHolder(ViewParent parent) {
    // A fresh, empty holder is made for each new view. The superclass wires the view into it
    // before the first bind.
    return new ProductViewHolder();
  }

  @Override
  public EpoxyProductModule_ reset() {
    // Listeners are cleared first. After a reset, a model compares equal on these four checks to
    // any other model with no listeners.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    // Each property is cleared through the superclass setter directly, skipping onMutation.
    // Objects are set to null, booleans to false and ints to 0.
    super.setTitle(null);
    super.setPrice(null);
    super.setImageUrl(null);
    super.setQty(null);
    super.setQtyNeededForRecipe(null);
    super.setQtyChangeListener(null);
    super.setItemClickListener(null);
    super.setRecipeClickListener(null);
    super.setQtyNeededForRecipeClickListener(null);
    super.setLinkSaveBannerVisibility(0);
    super.setLinkSaveBannerText(null);
    super.setLinkSaveTitleVisibility(0);
    super.setLinkSavePromoType(null);
    super.setPromos(null);
    super.setLinkSavePromoDetails(null);
    super.setRewardItem(false);
    super.setRewardsType(null);
    super.setLinkSaveLabelClickListener(null);
    super.setBundlePromotionVisibility(0);
    super.setBundlePromotion(null);
    super.setBundlePriceCut(null);
    super.setBundlePrice(null);
    super.setFtoItem(false);
    super.setShowAmendCutOff(false);
    super.setSdrsIconVisibility(0);
    super.setSdrsPrice(null);
    // The superclass reset runs last, so it also clears the base model's own settings after this
    // class's properties are cleared.
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    // The same instance short-circuits to true before any getter is called.
    if (o == this) return true;
    if (!(o instanceof EpoxyProductModule_)) {
      return false;
    }
    // The base model's fields are compared first. Two rows that differ there are unequal whatever
    // their product fields hold.
    if (!super.equals(o)) {
      return false;
    }
    EpoxyProductModule_ that = (EpoxyProductModule_) o;
    // Listeners are compared only by whether each one is set. Replacing one lambda with another
    // that does the same job never triggers a rebind, but adding or removing one does.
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
    // Each object property uses a null-safe test. Both null counts as equal, one null counts as
    // different, and otherwise the value's own equals decides.
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    if (getPrice() != null ? !getPrice().equals(that.getPrice()) : that.getPrice() != null) {
      return false;
    }
    if (getImageUrl() != null ? !getImageUrl().equals(that.getImageUrl()) : that.getImageUrl() != null) {
      return false;
    }
    if (getQty() != null ? !getQty().equals(that.getQty()) : that.getQty() != null) {
      return false;
    }
    if (getQtyNeededForRecipe() != null ? !getQtyNeededForRecipe().equals(that.getQtyNeededForRecipe()) : that.getQtyNeededForRecipe() != null) {
      return false;
    }
    // Click listeners follow the same presence-only rule as the lifecycle listeners, so their
    // identity never affects equality.
    if ((getQtyChangeListener() == null) != (that.getQtyChangeListener() == null)) {
      return false;
    }
    if ((getItemClickListener() == null) != (that.getItemClickListener() == null)) {
      return false;
    }
    if ((getRecipeClickListener() == null) != (that.getRecipeClickListener() == null)) {
      return false;
    }
    if ((getQtyNeededForRecipeClickListener() == null) != (that.getQtyNeededForRecipeClickListener() == null)) {
      return false;
    }
    // Ints and booleans are compared directly with !=.
    if (getLinkSaveBannerVisibility() != that.getLinkSaveBannerVisibility()) {
      return false;
    }
    if (getLinkSaveBannerText() != null ? !getLinkSaveBannerText().equals(that.getLinkSaveBannerText()) : that.getLinkSaveBannerText() != null) {
      return false;
    }
    if (getLinkSaveTitleVisibility() != that.getLinkSaveTitleVisibility()) {
      return false;
    }
    if (getLinkSavePromoType() != null ? !getLinkSavePromoType().equals(that.getLinkSavePromoType()) : that.getLinkSavePromoType() != null) {
      return false;
    }
    if (getPromos() != null ? !getPromos().equals(that.getPromos()) : that.getPromos() != null) {
      return false;
    }
    if (getLinkSavePromoDetails() != null ? !getLinkSavePromoDetails().equals(that.getLinkSavePromoDetails()) : that.getLinkSavePromoDetails() != null) {
      return false;
    }
    if (getRewardItem() != that.getRewardItem()) {
      return false;
    }
    if (getRewardsType() != null ? !getRewardsType().equals(that.getRewardsType()) : that.getRewardsType() != null) {
      return false;
    }
    if ((getLinkSaveLabelClickListener() == null) != (that.getLinkSaveLabelClickListener() == null)) {
      return false;
    }
    if (getBundlePromotionVisibility() != that.getBundlePromotionVisibility()) {
      return false;
    }
    if (getBundlePromotion() != null ? !getBundlePromotion().equals(that.getBundlePromotion()) : that.getBundlePromotion() != null) {
      return false;
    }
    if (getBundlePriceCut() != null ? !getBundlePriceCut().equals(that.getBundlePriceCut()) : that.getBundlePriceCut() != null) {
      return false;
    }
    if (getBundlePrice() != null ? !getBundlePrice().equals(that.getBundlePrice()) : that.getBundlePrice() != null) {
      return false;
    }
    if (getFtoItem() != that.getFtoItem()) {
      return false;
    }
    if (getShowAmendCutOff() != that.getShowAmendCutOff()) {
      return false;
    }
    if (getSdrsIconVisibility() != that.getSdrsIconVisibility()) {
      return false;
    }
    if (getSdrsPrice() != null ? !getSdrsPrice().equals(that.getSdrsPrice()) : that.getSdrsPrice() != null) {
      return false;
    }
    // Reaching this line means every property matched, and hashCode below is built from the same
    // properties.
    return true;
  }

  @Override
  public int hashCode() {
    // Starts from the base model's hash and folds in each property in the same order equals checks
    // them, so equal models always give equal hashes.
    int result = super.hashCode();
    // Listeners add only 1 or 0 for presence, matching the presence-only comparison in equals.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // Null objects add 0. For example, with result r, a null title gives 31*r and a non-null title
    // gives 31*r plus the title's hash.
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getPrice() != null ? getPrice().hashCode() : 0);
    result = 31 * result + (getImageUrl() != null ? getImageUrl().hashCode() : 0);
    result = 31 * result + (getQty() != null ? getQty().hashCode() : 0);
    result = 31 * result + (getQtyNeededForRecipe() != null ? getQtyNeededForRecipe().hashCode() : 0);
    result = 31 * result + (getQtyChangeListener() != null ? 1 : 0);
    result = 31 * result + (getItemClickListener() != null ? 1 : 0);
    result = 31 * result + (getRecipeClickListener() != null ? 1 : 0);
    result = 31 * result + (getQtyNeededForRecipeClickListener() != null ? 1 : 0);
    // Ints are added unchanged. For example, with result r at this step, a value of 0 leaves 31*r
    // and a value of 4 gives 31*r + 4.
    result = 31 * result + getLinkSaveBannerVisibility();
    result = 31 * result + (getLinkSaveBannerText() != null ? getLinkSaveBannerText().hashCode() : 0);
    result = 31 * result + getLinkSaveTitleVisibility();
    result = 31 * result + (getLinkSavePromoType() != null ? getLinkSavePromoType().hashCode() : 0);
    result = 31 * result + (getPromos() != null ? getPromos().hashCode() : 0);
    result = 31 * result + (getLinkSavePromoDetails() != null ? getLinkSavePromoDetails().hashCode() : 0);
    // Booleans become 1 or 0, so with result r, true gives 31*r + 1 and false gives 31*r. int
    // overflow wraps silently, which is harmless for a hash.
    result = 31 * result + (getRewardItem() ? 1 : 0);
    result = 31 * result + (getRewardsType() != null ? getRewardsType().hashCode() : 0);
    result = 31 * result + (getLinkSaveLabelClickListener() != null ? 1 : 0);
    result = 31 * result + getBundlePromotionVisibility();
    result = 31 * result + (getBundlePromotion() != null ? getBundlePromotion().hashCode() : 0);
    result = 31 * result + (getBundlePriceCut() != null ? getBundlePriceCut().hashCode() : 0);
    result = 31 * result + (getBundlePrice() != null ? getBundlePrice().hashCode() : 0);
    result = 31 * result + (getFtoItem() ? 1 : 0);
    result = 31 * result + (getShowAmendCutOff() ? 1 : 0);
    result = 31 * result + getSdrsIconVisibility();
    result = 31 * result + (getSdrsPrice() != null ? getSdrsPrice().hashCode() : 0);
    // This value is what the add-time validation records, so any property change after addTo
    // alters it and is caught at bind time.
    return result;
  }

  @Override
  public String toString() {
    // Lists the properties in field order and then appends the superclass string. Listeners print
    // through their own toString rather than as a set/unset flag.
    return "EpoxyProductModule_{" +
        "title=" + getTitle() +
        ", price=" + getPrice() +
        ", imageUrl=" + getImageUrl() +
        ", qty=" + getQty() +
        ", qtyNeededForRecipe=" + getQtyNeededForRecipe() +
        ", qtyChangeListener=" + getQtyChangeListener() +
        ", itemClickListener=" + getItemClickListener() +
        ", recipeClickListener=" + getRecipeClickListener() +
        ", qtyNeededForRecipeClickListener=" + getQtyNeededForRecipeClickListener() +
        ", linkSaveBannerVisibility=" + getLinkSaveBannerVisibility() +
        ", linkSaveBannerText=" + getLinkSaveBannerText() +
        ", linkSaveTitleVisibility=" + getLinkSaveTitleVisibility() +
        ", linkSavePromoType=" + getLinkSavePromoType() +
        ", promos=" + getPromos() +
        ", linkSavePromoDetails=" + getLinkSavePromoDetails() +
        ", rewardItem=" + getRewardItem() +
        ", rewardsType=" + getRewardsType() +
        ", linkSaveLabelClickListener=" + getLinkSaveLabelClickListener() +
        ", bundlePromotionVisibility=" + getBundlePromotionVisibility() +
        ", bundlePromotion=" + getBundlePromotion() +
        ", bundlePriceCut=" + getBundlePriceCut() +
        ", bundlePrice=" + getBundlePrice() +
        ", ftoItem=" + getFtoItem() +
        ", showAmendCutOff=" + getShowAmendCutOff() +
        ", sdrsIconVisibility=" + getSdrsIconVisibility() +
        ", sdrsPrice=" + getSdrsPrice() +
        "}" + super.toString();
  }
}
