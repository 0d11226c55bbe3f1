/*
 * Epoxy list-item model for one ingredient row, layered over IngredientItem, whose fields it reads
 * and writes through the superclass getters and setters. Callers build it by chaining the property
 * and listener setters and an id, then add it to an EpoxyController. Each of those setters calls
 * onMutation first, so Epoxy can reject changes made after the model was added. When binding, the
 * pre-bind and post-bind hooks compare the model against its state at add time, and the four
 * optional lifecycle listeners fire around bind, unbind and visibility events. equals and hashCode
 * give the controller's diffing its notion of "changed".
 */
package com.zalmelix.android.recipes.view.adapters.model;

import android.view.ViewParent;
import android.graphics.drawable.Drawable;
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
 * The class is both the model Epoxy binds and the builder interface callers chain against. Every
 * setter returns this typed as IngredientItem_, so chains keep access to the ingredient-specific
 * methods.
 */
public class IngredientItem_ extends IngredientItem implements GeneratedModel<IngredientViewHolder>, IngredientItemBuilder {
  /**
   * Model-level callbacks kept on this class rather than the superclass. equals and hashCode look
   * only at whether each one is set, never at which instance it is, so replacing one listener with
   * another does not mark the row as changed.
   */
  private OnModelBoundListener<IngredientItem_, IngredientViewHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<IngredientItem_, IngredientViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  /**
   * Receives the integer visibility state Epoxy reports. The float-percentage variant is stored
   * separately on the next field, and the two fire independently.
   */
  private OnModelVisibilityStateChangedListener<IngredientItem_, IngredientViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<IngredientItem_, IngredientViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // Adding to the controller happens first, so the validation call below works on a model the
    // controller already holds.
    super.addTo(controller);
    // In Epoxy this records the model's hashCode when the controller has model validation enabled.
    // The later validateStateHasNotChangedSinceAdded calls compare against that stored value.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder epoxyHolder, IngredientViewHolder object,
      final int position) {
    // Runs before the row is bound. If any field that feeds hashCode changed after addTo, the
    // library raises an error with this message instead of binding stale data silently.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final IngredientViewHolder object, int position) {
    // The bound listener is optional. With none set, binding does nothing extra here.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    // The check runs after the listener on purpose. A listener that changes a compared field
    // during the bind is caught by this second message, not passed on to the next diff.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public IngredientItem_ onBind(
      OnModelBoundListener<IngredientItem_, IngredientViewHolder> onModelBoundListener_epoxyGeneratedModel) {
    // Setting a lifecycle listener counts as a mutation, because its presence is part of equals
    // and hashCode.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void unbind(IngredientViewHolder object) {
    // The superclass unbind runs before the listener. The listener therefore sees the holder after
    // the model's own cleanup.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public IngredientItem_ onUnbind(
      OnModelUnboundListener<IngredientItem_, IngredientViewHolder> onModelUnboundListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener_epoxyGeneratedModel;
    return this;
  }

  /**
   * Order is the reverse of unbind: the user listener is told about the new state first, then the
   * superclass handling runs.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState, IngredientViewHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public IngredientItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<IngredientItem_, IngredientViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, IngredientViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    // The superclass handler runs after the listener, with the same four measurements passed
    // through unchanged.
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public IngredientItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<IngredientItem_, IngredientViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener_epoxyGeneratedModel;
    return this;
  }

  @Override
  public IngredientItem_ title(String title) {
    // Must come before the write. Once the model has been added, onMutation is where Epoxy can
    // refuse the change, and at that point the field has not yet been altered.
    onMutation();
    // The value goes straight into the superclass field. The getter below reads it back with no
    // conversion, so null is stored and returned as null.
    super.setTitle(title);
    return this;
  }

  /**
   * Getter overload with no argument, sharing the name of the setter above. It is used by callers
   * and the builder interface, while equals and hashCode call getTitle directly.
   */
  public String title() {
    return super.getTitle();
  }

  @Override
  public IngredientItem_ requiredForRecipe(String requiredForRecipe) {
    onMutation();
    super.setRequiredForRecipe(requiredForRecipe);
    return this;
  }

  public String requiredForRecipe() {
    return super.getRequiredForRecipe();
  }

  @Override
  public IngredientItem_ ingredientPrice(String ingredientPrice) {
    onMutation();
    super.setIngredientPrice(ingredientPrice);
    return this;
  }

  public String ingredientPrice() {
    return super.getIngredientPrice();
  }

  @Override
  public IngredientItem_ ingredientDiscount(String ingredientDiscount) {
    onMutation();
    super.setIngredientDiscount(ingredientDiscount);
    return this;
  }

  public String ingredientDiscount() {
    return super.getIngredientDiscount();
  }

  @Override
  public IngredientItem_ weight(String weight) {
    onMutation();
    super.setWeight(weight);
    return this;
  }

  public String weight() {
    return super.getWeight();
  }

  @Override
  public IngredientItem_ imageUrl(String imageUrl) {
    onMutation();
    super.setImageUrl(imageUrl);
    return this;
  }

  public String imageUrl() {
    return super.getImageUrl();
  }

  /**
   * A boxed Integer, so null is a distinct state from any visibility constant. reset puts it back
   * to null, and equals treats two nulls as equal.
   */
  @Override
  public IngredientItem_ labelVisibility(Integer labelVisibility) {
    onMutation();
    super.setLabelVisibility(labelVisibility);
    return this;
  }

  public Integer labelVisibility() {
    return super.getLabelVisibility();
  }

  @Override
  public IngredientItem_ labelText(String labelText) {
    onMutation();
    super.setLabelText(labelText);
    return this;
  }

  public String labelText() {
    return super.getLabelText();
  }

  /**
   * Drawable does not override equals, so two models match on this field only when they hold the
   * same Drawable instance. A freshly loaded copy of the same image counts as a change for
   * diffing.
   */
  @Override
  public IngredientItem_ labelBackground(Drawable labelBackground) {
    onMutation();
    super.setLabelBackground(labelBackground);
    return this;
  }

  public Drawable labelBackground() {
    return super.getLabelBackground();
  }

  @Override
  public IngredientItem_ labelTextColor(Integer labelTextColor) {
    onMutation();
    super.setLabelTextColor(labelTextColor);
    return this;
  }

  public Integer labelTextColor() {
    return super.getLabelTextColor();
  }

  @Override
  public IngredientItem_ qty(String qty) {
    onMutation();
    super.setQty(qty);
    return this;
  }

  public String qty() {
    return super.getQty();
  }

  @Override
  public IngredientItem_ swapVisibility(Integer swapVisibility) {
    onMutation();
    super.setSwapVisibility(swapVisibility);
    return this;
  }

  public Integer swapVisibility() {
    return super.getSwapVisibility();
  }

  /**
   * Boxed Boolean, so three states are possible: true, false and null. equals and hashCode
   * separate all three, and null hashes as 0.
   */
  @Override
  public IngredientItem_ useSwapHint(Boolean useSwapHint) {
    onMutation();
    super.setUseSwapHint(useSwapHint);
    return this;
  }

  public Boolean useSwapHint() {
    return super.getUseSwapHint();
  }

  @Override
  public IngredientItem_ qtyVisibility(Integer qtyVisibility) {
    onMutation();
    super.setQtyVisibility(qtyVisibility);
    return this;
  }

  public Integer qtyVisibility() {
    return super.getQtyVisibility();
  }

  @Override
  public IngredientItem_ promoId(String promoId) {
    onMutation();
    super.setPromoId(promoId);
    return this;
  }

  public String promoId() {
    return super.getPromoId();
  }

  @Override
  public IngredientItem_ promoIconResourceId(Integer promoIconResourceId) {
    onMutation();
    super.setPromoIconResourceId(promoIconResourceId);
    return this;
  }

  public Integer promoIconResourceId() {
    return super.getPromoIconResourceId();
  }

  @Override
  public IngredientItem_ promoOfferTypeCode(String promoOfferTypeCode) {
    onMutation();
    super.setPromoOfferTypeCode(promoOfferTypeCode);
    return this;
  }

  public String promoOfferTypeCode() {
    return super.getPromoOfferTypeCode();
  }

  @Override
  public IngredientItem_ promoType(String promoType) {
    onMutation();
    super.setPromoType(promoType);
    return this;
  }

  public String promoType() {
    return super.getPromoType();
  }

  @Override
  public IngredientItem_ promoDetail(String promoDetail) {
    onMutation();
    super.setPromoDetail(promoDetail);
    return this;
  }

  public String promoDetail() {
    return super.getPromoDetail();
  }

  @Override
  public IngredientItem_ promoDetailFull(String promoDetailFull) {
    onMutation();
    super.setPromoDetailFull(promoDetailFull);
    return this;
  }

  public String promoDetailFull() {
    return super.getPromoDetailFull();
  }

  /**
   * The snake_case property name is used as it stands. The setter and getter simply forward to
   * setOn_sale and getOn_sale.
   */
  @Override
  public IngredientItem_ on_sale(Boolean on_sale) {
    onMutation();
    super.setOn_sale(on_sale);
    return this;
  }

  public Boolean on_sale() {
    return super.getOn_sale();
  }

  @Override
  public IngredientItem_ sale_price(String sale_price) {
    onMutation();
    super.setSale_price(sale_price);
    return this;
  }

  public String sale_price() {
    return super.getSale_price();
  }

  /**
   * This overload accepts a model-aware click listener. The wrapper lets it receive this model,
   * its holder and the clicked view when the stored View.OnClickListener fires.
   */
  @Override
  public IngredientItem_ swapClickListener(
      OnModelClickListener<IngredientItem_, IngredientViewHolder> swapClickListener) {
    onMutation();
    // Null is passed through unwrapped. Wrapping it would produce a non-null listener, so equals,
    // hashCode and reset would treat the row as having a swap handler when it has none.
    if (swapClickListener == null) {
      super.setSwapClickListener(null);
    } else {
      super.setSwapClickListener(new WrappedEpoxyModelClickListener<>(swapClickListener));
    }
    return this;
  }

  /**
   * A plain View.OnClickListener is stored as it is, with no wrapper, and is what the getter below
   * returns.
   */
  @Override
  public IngredientItem_ swapClickListener(View.OnClickListener swapClickListener) {
    onMutation();
    super.setSwapClickListener(swapClickListener);
    return this;
  }

  /**
   * The result can be either a WrappedEpoxyModelClickListener from the overload above or the raw
   * listener. Callers cannot tell which they received from the declared type alone.
   */
  public View.OnClickListener swapClickListener() {
    return super.getSwapClickListener();
  }

  /**
   * Same wrap-or-null rule as the swap listener. Setting null clears the field rather than storing
   * an empty wrapper.
   */
  @Override
  public IngredientItem_ qtyChangeListener(
      OnModelClickListener<IngredientItem_, IngredientViewHolder> qtyChangeListener) {
    onMutation();
    if (qtyChangeListener == null) {
      super.setQtyChangeListener(null);
    } else {
      super.setQtyChangeListener(new WrappedEpoxyModelClickListener<>(qtyChangeListener));
    }
    return this;
  }

  @Override
  public IngredientItem_ qtyChangeListener(View.OnClickListener qtyChangeListener) {
    onMutation();
    super.setQtyChangeListener(qtyChangeListener);
    return this;
  }

  public View.OnClickListener qtyChangeListener() {
    return super.getQtyChangeListener();
  }

  /**
   * Same pattern for the whole-row click. Only presence, never identity, reaches equals and
   * hashCode.
   */
  @Override
  public IngredientItem_ itemClickListener(
      OnModelClickListener<IngredientItem_, IngredientViewHolder> itemClickListener) {
    onMutation();
    if (itemClickListener == null) {
      super.setItemClickListener(null);
    } else {
      super.setItemClickListener(new WrappedEpoxyModelClickListener<>(itemClickListener));
    }
    return this;
  }

  @Override
  public IngredientItem_ itemClickListener(View.OnClickListener itemClickListener) {
    onMutation();
    super.setItemClickListener(itemClickListener);
    return this;
  }

  public View.OnClickListener itemClickListener() {
    return super.getItemClickListener();
  }

  /**
   * Same pattern for the promo tap handler, stored on the superclass through
   * setOnPromoClickListener.
   */
  @Override
  public IngredientItem_ onPromoClickListener(
      OnModelClickListener<IngredientItem_, IngredientViewHolder> onPromoClickListener) {
    onMutation();
    if (onPromoClickListener == null) {
      super.setOnPromoClickListener(null);
    } else {
      super.setOnPromoClickListener(new WrappedEpoxyModelClickListener<>(onPromoClickListener));
    }
    return this;
  }

  @Override
  public IngredientItem_ onPromoClickListener(View.OnClickListener onPromoClickListener) {
    onMutation();
    super.setOnPromoClickListener(onPromoClickListener);
    return this;
  }

  public View.OnClickListener onPromoClickListener() {
    return super.getOnPromoClickListener();
  }

  /**
   * The id overloads call no onMutation of their own. Each only forwards to EpoxyModel and narrows
   * the return type so the chain can continue.
   */
  @Override
  public IngredientItem_ id(long id) {
    super.id(id);
    return this;
  }

  /**
   * Varargs form. The library combines the given numbers into one long id.
   */
  @Override
  public IngredientItem_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public IngredientItem_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public IngredientItem_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public IngredientItem_ id(CharSequence key1, CharSequence... otherKeys) {
    super.id(key1, otherKeys);
    return this;
  }

  @Override
  public IngredientItem_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * Forwards the layout resource to EpoxyModel. It narrows the return type like the id overloads
   * and adds nothing else.
   */
  @Override
  public IngredientItem_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public IngredientItem_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  /**
   * show, show(boolean) and hide forward to EpoxyModel. They exist here only so the chain keeps
   * the IngredientItem_ type.
   */
  @Override
  public IngredientItem_ show() {
    super.show();
    return this;
  }

  @Override
  public IngredientItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public IngredientItem_ hide() {
    super.hide();
    return this;
  }

  /**
   * Gives a fresh, empty holder each time. The parent argument is not used, and the holder gets
   * its views later through the library's bind steps.
   */
  @Override
  protected IngredientViewHolder createNewHolder(ViewParent parent) {
    return new IngredientViewHolder();
  }

  @Override
  public IngredientItem_ reset() {
    // All four lifecycle listeners are dropped first, so a reused model cannot fire callbacks left
    // over from an earlier row.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    // The superclass setters are called directly, not the chaining setters, so this method does
    // not route each cleared field through onMutation.
    super.setTitle(null);
    super.setRequiredForRecipe(null);
    super.setIngredientPrice(null);
    super.setIngredientDiscount(null);
    super.setWeight(null);
    super.setImageUrl(null);
    super.setLabelVisibility(null);
    super.setLabelText(null);
    super.setLabelBackground(null);
    super.setLabelTextColor(null);
    super.setQty(null);
    super.setSwapVisibility(null);
    super.setUseSwapHint(null);
    super.setQtyVisibility(null);
    super.setPromoId(null);
    super.setPromoIconResourceId(null);
    super.setPromoOfferTypeCode(null);
    super.setPromoType(null);
    super.setPromoDetail(null);
    super.setPromoDetailFull(null);
    super.setOn_sale(null);
    super.setSale_price(null);
    super.setSwapClickListener(null);
    super.setQtyChangeListener(null);
    super.setItemClickListener(null);
    super.setOnPromoClickListener(null);
    // The superclass reset runs last, after every ingredient field and click listener has been
    // nulled.
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    // Same instance is equal at once, which skips all the field comparisons below.
    if (o == this) return true;
    // The check uses instanceof rather than getClass, so a subclass of IngredientItem_ can compare
    // equal to this class.
    if (!(o instanceof IngredientItem_)) return false;
    // Fields held by EpoxyModel, such as id and layout, are compared before any ingredient field.
    if (!super.equals(o)) return false;
    IngredientItem_ that = (IngredientItem_) o;
    // Listeners compare by presence only. A model with a bound listener and one without differ,
    // but two models holding different bound listeners are equal.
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
    // Null-safe comparison used for every data property: both null counts as equal, and one null
    // against a value does not. For example, title "Salt" against "Salt" passes, while "Salt"
    // against null returns false.
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    if (getRequiredForRecipe() != null ? !getRequiredForRecipe().equals(that.getRequiredForRecipe()) : that.getRequiredForRecipe() != null) {
      return false;
    }
    if (getIngredientPrice() != null ? !getIngredientPrice().equals(that.getIngredientPrice()) : that.getIngredientPrice() != null) {
      return false;
    }
    if (getIngredientDiscount() != null ? !getIngredientDiscount().equals(that.getIngredientDiscount()) : that.getIngredientDiscount() != null) {
      return false;
    }
    if (getWeight() != null ? !getWeight().equals(that.getWeight()) : that.getWeight() != null) {
      return false;
    }
    if (getImageUrl() != null ? !getImageUrl().equals(that.getImageUrl()) : that.getImageUrl() != null) {
      return false;
    }
    if (getLabelVisibility() != null ? !getLabelVisibility().equals(that.getLabelVisibility()) : that.getLabelVisibility() != null) {
      return false;
    }
    if (getLabelText() != null ? !getLabelText().equals(that.getLabelText()) : that.getLabelText() != null) {
      return false;
    }
    // Reference comparison in practice, because Drawable keeps Object.equals. See the note on the
    // labelBackground setter.
    if (getLabelBackground() != null ? !getLabelBackground().equals(that.getLabelBackground()) : that.getLabelBackground() != null) {
      return false;
    }
    if (getLabelTextColor() != null ? !getLabelTextColor().equals(that.getLabelTextColor()) : that.getLabelTextColor() != null) {
      return false;
    }
    if (getQty() != null ? !getQty().equals(that.getQty()) : that.getQty() != null) {
      return false;
    }
    if (getSwapVisibility() != null ? !getSwapVisibility().equals(that.getSwapVisibility()) : that.getSwapVisibility() != null) {
      return false;
    }
    if (getUseSwapHint() != null ? !getUseSwapHint().equals(that.getUseSwapHint()) : that.getUseSwapHint() != null) {
      return false;
    }
    if (getQtyVisibility() != null ? !getQtyVisibility().equals(that.getQtyVisibility()) : that.getQtyVisibility() != null) {
      return false;
    }
    if (getPromoId() != null ? !getPromoId().equals(that.getPromoId()) : that.getPromoId() != null) {
      return false;
    }
    if (getPromoIconResourceId() != null ? !getPromoIconResourceId().equals(that.getPromoIconResourceId()) : that.getPromoIconResourceId() != null) {
      return false;
    }
    if (getPromoOfferTypeCode() != null ? !getPromoOfferTypeCode().equals(that.getPromoOfferTypeCode()) : that.getPromoOfferTypeCode() != null) {
      return false;
    }
    if (getPromoType() != null ? !getPromoType().equals(that.getPromoType()) : that.getPromoType() != null) {
      return false;
    }
    if (getPromoDetail() != null ? !getPromoDetail().equals(that.getPromoDetail()) : that.getPromoDetail() != null) {
      return false;
    }
    if (getPromoDetailFull() != null ? !getPromoDetailFull().equals(that.getPromoDetailFull()) : that.getPromoDetailFull() != null) {
      return false;
    }
    if (getOn_sale() != null ? !getOn_sale().equals(that.getOn_sale()) : that.getOn_sale() != null) {
      return false;
    }
    if (getSale_price() != null ? !getSale_price().equals(that.getSale_price()) : that.getSale_price() != null) {
      return false;
    }
    // The four click listeners follow the same presence-only rule as the lifecycle listeners.
    // Example: two rows, each with its own distinct swap listener and otherwise the same fields,
    // are equal.
    if ((getSwapClickListener() == null) != (that.getSwapClickListener() == null)) {
      return false;
    }
    if ((getQtyChangeListener() == null) != (that.getQtyChangeListener() == null)) {
      return false;
    }
    if ((getItemClickListener() == null) != (that.getItemClickListener() == null)) {
      return false;
    }
    if ((getOnPromoClickListener() == null) != (that.getOnPromoClickListener() == null)) {
      return false;
    }
    // Reached only when every compared field matched. Fields that no check reads never affect the
    // result.
    return true;
  }

  /**
   * Kept consistent with equals: every field equals compares is folded in here in the same way.
   * Nullable data fields hash their value, and listeners contribute only 1 or 0.
   */
  @Override
  public int hashCode() {
    // Starts from EpoxyModel's hash, so id and layout take part, matching the super.equals call.
    int result = super.hashCode();
    // Each step is result = 31 * result + term. Example: with a super hash of 7 and only the bound
    // listener set, this line gives 31*7+1 = 218, and the next gives 31*218+0 = 6758. The int
    // arithmetic wraps on overflow, which is harmless for hashing.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // Null data fields add 0. So a model whose title is null and one whose title has a hashCode of
    // 0 get the same term, and only equals tells them apart.
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getRequiredForRecipe() != null ? getRequiredForRecipe().hashCode() : 0);
    result = 31 * result + (getIngredientPrice() != null ? getIngredientPrice().hashCode() : 0);
    result = 31 * result + (getIngredientDiscount() != null ? getIngredientDiscount().hashCode() : 0);
    result = 31 * result + (getWeight() != null ? getWeight().hashCode() : 0);
    result = 31 * result + (getImageUrl() != null ? getImageUrl().hashCode() : 0);
    result = 31 * result + (getLabelVisibility() != null ? getLabelVisibility().hashCode() : 0);
    result = 31 * result + (getLabelText() != null ? getLabelText().hashCode() : 0);
    result = 31 * result + (getLabelBackground() != null ? getLabelBackground().hashCode() : 0);
    result = 31 * result + (getLabelTextColor() != null ? getLabelTextColor().hashCode() : 0);
    result = 31 * result + (getQty() != null ? getQty().hashCode() : 0);
    result = 31 * result + (getSwapVisibility() != null ? getSwapVisibility().hashCode() : 0);
    result = 31 * result + (getUseSwapHint() != null ? getUseSwapHint().hashCode() : 0);
    result = 31 * result + (getQtyVisibility() != null ? getQtyVisibility().hashCode() : 0);
    result = 31 * result + (getPromoId() != null ? getPromoId().hashCode() : 0);
    result = 31 * result + (getPromoIconResourceId() != null ? getPromoIconResourceId().hashCode() : 0);
    result = 31 * result + (getPromoOfferTypeCode() != null ? getPromoOfferTypeCode().hashCode() : 0);
    result = 31 * result + (getPromoType() != null ? getPromoType().hashCode() : 0);
    result = 31 * result + (getPromoDetail() != null ? getPromoDetail().hashCode() : 0);
    result = 31 * result + (getPromoDetailFull() != null ? getPromoDetailFull().hashCode() : 0);
    result = 31 * result + (getOn_sale() != null ? getOn_sale().hashCode() : 0);
    result = 31 * result + (getSale_price() != null ? getSale_price().hashCode() : 0);
    // Presence only, as in equals. Changing which swap listener is set never changes the hash,
    // which keeps the debug validation from firing when a listener is replaced.
    result = 31 * result + (getSwapClickListener() != null ? 1 : 0);
    result = 31 * result + (getQtyChangeListener() != null ? 1 : 0);
    result = 31 * result + (getItemClickListener() != null ? 1 : 0);
    result = 31 * result + (getOnPromoClickListener() != null ? 1 : 0);
    return result;
  }

  /**
   * Lists each ingredient field and the click listeners through their own toString, then appends
   * the EpoxyModel text. The four lifecycle listeners are not included.
   */
  @Override
  public String toString() {
    // Null fields print as the text "null" through string concatenation, so the output never
    // throws on an unset property.
    return "IngredientItem_{"
        + "title=" + getTitle()
        + ", requiredForRecipe=" + getRequiredForRecipe()
        + ", ingredientPrice=" + getIngredientPrice()
        + ", ingredientDiscount=" + getIngredientDiscount()
        + ", weight=" + getWeight()
        + ", imageUrl=" + getImageUrl()
        + ", labelVisibility=" + getLabelVisibility()
        + ", labelText=" + getLabelText()
        + ", labelBackground=" + getLabelBackground()
        + ", labelTextColor=" + getLabelTextColor()
        + ", qty=" + getQty()
        + ", swapVisibility=" + getSwapVisibility()
        + ", useSwapHint=" + getUseSwapHint()
        + ", qtyVisibility=" + getQtyVisibility()
        + ", promoId=" + getPromoId()
        + ", promoIconResourceId=" + getPromoIconResourceId()
        + ", promoOfferTypeCode=" + getPromoOfferTypeCode()
        + ", promoType=" + getPromoType()
        + ", promoDetail=" + getPromoDetail()
        + ", promoDetailFull=" + getPromoDetailFull()
        + ", on_sale=" + getOn_sale()
        + ", sale_price=" + getSale_price()
        + ", swapClickListener=" + getSwapClickListener()
        + ", qtyChangeListener=" + getQtyChangeListener()
        + ", itemClickListener=" + getItemClickListener()
        + ", onPromoClickListener=" + getOnPromoClickListener()
        + "}"
        + super.toString();
  }
}
