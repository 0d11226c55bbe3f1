/*
 * Chainable Epoxy model for the gift-card restricted item footer: it keeps two click listeners,
 * two texts and two visibility ints in the base class through its super setters, and four
 * lifecycle listeners in its own fields. Each content or listener setter calls onMutation before
 * storing and returns this, so calls chain inside a controller's build step. addTo records the
 * model's state and the bind hooks check against that record, so the model must not change between
 * being added and being bound. The bind, unbind and visibility callbacks forward to the stored
 * listeners when set, and equals and reset cover every stored value.
 */
package com.zalmelix.android.cxo.deliveryimpact.model;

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
 * Generated Epoxy model for {@link EpoxyGiftCardRestrictedItemFooter}.
 * 
 * This class also has builder proxy methods like {@link #id(CharSequence)} to make it easier to use this model as a builder directly. 
 */
public class EpoxyGiftCardRestrictedItemFooter_ extends EpoxyGiftCardRestrictedItemFooter implements GeneratedModel<EpoxyGiftCardRestrictedItemFooter.ItemViewHolder>, EpoxyGiftCardRestrictedItemFooterBuilder {
  /**
   * Optional lifecycle callbacks, null meaning none. They are set only through onBind, onUnbind
   * and the two visibility builder methods, cleared by reset, and compared in equals and hashCode
   * only by whether they are null.
   */
  private OnModelBoundListener<EpoxyGiftCardRestrictedItemFooter_, EpoxyGiftCardRestrictedItemFooter.ItemViewHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<EpoxyGiftCardRestrictedItemFooter_, EpoxyGiftCardRestrictedItemFooter.ItemViewHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<EpoxyGiftCardRestrictedItemFooter_, EpoxyGiftCardRestrictedItemFooter.ItemViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<EpoxyGiftCardRestrictedItemFooter_, EpoxyGiftCardRestrictedItemFooter.ItemViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public EpoxyGiftCardRestrictedItemFooter_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // The state record is taken after super.addTo has added the model, so handlePreBind and
    // handlePostBind compare later state against what the controller actually received.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final EpoxyGiftCardRestrictedItemFooter.ItemViewHolder object, final int position) {
    // Fails with this message if the model's state no longer matches what addTo recorded, which
    // catches a setter called after the model was added but before it was bound.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final EpoxyGiftCardRestrictedItemFooter.ItemViewHolder object,
      int position) {
    // The bound listener runs before the check below, so a listener that changes the model while
    // binding is caught by that check with the bind-specific message.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ onBind(
      OnModelBoundListener<EpoxyGiftCardRestrictedItemFooter_, EpoxyGiftCardRestrictedItemFooter.ItemViewHolder> listener) {
    // onMutation runs before the field is written so Epoxy can check the change against the
    // model's added state; the same order holds in every builder setter in this class.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(EpoxyGiftCardRestrictedItemFooter.ItemViewHolder object) {
    // The base unbind runs first, so the unbound listener sees the holder after the base class has
    // finished with it.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ onUnbind(
      OnModelUnboundListener<EpoxyGiftCardRestrictedItemFooter_, EpoxyGiftCardRestrictedItemFooter.ItemViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      EpoxyGiftCardRestrictedItemFooter.ItemViewHolder object) {
    // The listener is told before the base class handles the new state; the same order is used for
    // onVisibilityChanged below.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<EpoxyGiftCardRestrictedItemFooter_, EpoxyGiftCardRestrictedItemFooter.ItemViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, EpoxyGiftCardRestrictedItemFooter.ItemViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ onVisibilityChanged(
      OnModelVisibilityChangedListener<EpoxyGiftCardRestrictedItemFooter_, EpoxyGiftCardRestrictedItemFooter.ItemViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ removeItemListener(
      OnModelClickListener<EpoxyGiftCardRestrictedItemFooter_, EpoxyGiftCardRestrictedItemFooter.ItemViewHolder> listener) {
    // The model-aware listener is wrapped in WrappedEpoxyModelClickListener so the base class
    // stores a plain View.OnClickListener. A null listener clears the field instead of being
    // wrapped, so both overloads end in the same stored value and equals sees null as unset.
    onMutation();
    if (listener == null) {
      super.setRemoveItemListener(null);
    } else {     super.setRemoveItemListener(new WrappedEpoxyModelClickListener<>(listener));
     }
    return this;
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ removeItemListener(
      android.view.View.OnClickListener removeItemListener) {
    onMutation();
    super.setRemoveItemListener(removeItemListener);
    return this;
  }

  /**
   * Returns whatever the base class stores, which after the model-aware overload is the wrapper
   * object rather than the listener that was passed in.
   */
  public android.view.View.OnClickListener removeItemListener() {
    return super.getRemoveItemListener();
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ removeGiftCardListener(
      OnModelClickListener<EpoxyGiftCardRestrictedItemFooter_, EpoxyGiftCardRestrictedItemFooter.ItemViewHolder> listener) {
    onMutation();
    if (listener == null) {
      super.setRemoveGiftCardListener(null);
    } else {     super.setRemoveGiftCardListener(new WrappedEpoxyModelClickListener<>(listener));
     }
    return this;
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ removeGiftCardListener(
      android.view.View.OnClickListener removeGiftCardListener) {
    onMutation();
    super.setRemoveGiftCardListener(removeGiftCardListener);
    return this;
  }

  /**
   * Like removeItemListener(), this returns the stored View.OnClickListener, which may be a
   * wrapper around a model-aware listener.
   */
  public android.view.View.OnClickListener removeGiftCardListener() {
    return super.getRemoveGiftCardListener();
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ removeItemText(String removeItemText) {
    onMutation();
    super.setRemoveItemText(removeItemText);
    return this;
  }

  public String removeItemText() {
    return super.getRemoveItemText();
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ removeGiftCardText(String removeGiftCardText) {
    onMutation();
    super.setRemoveGiftCardText(removeGiftCardText);
    return this;
  }

  public String removeGiftCardText() {
    return super.getRemoveGiftCardText();
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ removeGiftCardVisibility(int removeGiftCardVisibility) {
    onMutation();
    super.setRemoveGiftCardVisibility(removeGiftCardVisibility);
    return this;
  }

  public int removeGiftCardVisibility() {
    return super.getRemoveGiftCardVisibility();
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ removeItemVisibility(int removeItemVisibility) {
    onMutation();
    super.setRemoveItemVisibility(removeItemVisibility);
    return this;
  }

  public int removeItemVisibility() {
    return super.getRemoveItemVisibility();
  }

  /**
   * The id, layout, spanSizeOverride, show and hide overrides only delegate to the base class and
   * narrow the return type so chained calls keep this model's type.
   */
  @Override
  public EpoxyGiftCardRestrictedItemFooter_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ show() {
    super.show();
    return this;
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected EpoxyGiftCardRestrictedItemFooter.ItemViewHolder createNewHolder(ViewParent parent) {
    // Each call returns a fresh holder; the parent is not used here.
    return new EpoxyGiftCardRestrictedItemFooter.ItemViewHolder();
  }

  @Override
  public EpoxyGiftCardRestrictedItemFooter_ reset() {
    // reset clears this class's listeners first, then writes each base value through the super
    // setters directly, without the onMutation calls the builder setters make, and finally lets
    // the base class reset its own state.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setRemoveItemListener(null);
    super.setRemoveGiftCardListener(null);
    super.setRemoveItemText(null);
    super.setRemoveGiftCardText(null);
    super.setRemoveGiftCardVisibility(0);
    super.setRemoveItemVisibility(0);
    super.reset();
    return this;
  }

  /**
   * Listeners are compared only by whether they are null, so a new lambda with the same nullness
   * keeps the model equal and Epoxy will not rebind for it.
   */
  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof EpoxyGiftCardRestrictedItemFooter_)) return false;
    if (!super.equals(o)) return false;

    EpoxyGiftCardRestrictedItemFooter_ that = (EpoxyGiftCardRestrictedItemFooter_) o;

    // Each check returns false as soon as one listener is set on one side and null on the other.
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
    if ((getRemoveItemListener() == null) != (that.getRemoveItemListener() == null)) {
      return false;
    }
    if ((getRemoveGiftCardListener() == null) != (that.getRemoveGiftCardListener() == null)) {
      return false;
    }
    // Texts and visibility values are compared by value so a change to either is rebound by a
    // diff.
    if (getRemoveItemText() != null ? !getRemoveItemText().equals(that.getRemoveItemText()) : that.getRemoveItemText() != null) {
      return false;
    }
    if (getRemoveGiftCardText() != null ? !getRemoveGiftCardText().equals(that.getRemoveGiftCardText()) : that.getRemoveGiftCardText() != null) {
      return false;
    }
    if (getRemoveGiftCardVisibility() != that.getRemoveGiftCardVisibility()) {
      return false;
    }
    if (getRemoveItemVisibility() != that.getRemoveItemVisibility()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 31 and adds 1 for a non-null value, with int overflow wrapping. With
    // a base hash of 0 and only removeGiftCardText set, the result is 1; with only removeItemText
    // set it is 1 * 31 = 31. Texts count only by nullness and the visibility ints not at all, so
    // models that differ only in those values hash alike while equals still tells them apart.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getRemoveItemListener() != null ? 1 : 0);
    result = 31 * result + (getRemoveGiftCardListener() != null ? 1 : 0);
    result = 31 * result + (getRemoveItemText() != null ? 1 : 0);
    result = 31 * result + (getRemoveGiftCardText() != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Listeners are printed through their own toString, and the base model's string is appended
    // after the closing brace.
    return "EpoxyGiftCardRestrictedItemFooter_{" +
        "removeItemListener=" + getRemoveItemListener() +
        ", removeGiftCardListener=" + getRemoveGiftCardListener() +
        ", removeItemText=" + getRemoveItemText() +
        ", removeGiftCardText=" + getRemoveGiftCardText() +
        ", removeGiftCardVisibility=" + getRemoveGiftCardVisibility() +
        ", removeItemVisibility=" + getRemoveItemVisibility() +
        "}" + super.toString();
  }
}
