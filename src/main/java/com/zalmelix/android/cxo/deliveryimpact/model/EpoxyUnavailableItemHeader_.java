package com.zalmelix.android.cxo.deliveryimpact.model;

import android.view.ViewParent;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Model for the unavailable-item header, adding listener fields and fluent setters on top of
 * EpoxyUnavailableItemHeader. Every setter returns this, so calls can be chained while the model
 * is built inside a controller.
 */
public class EpoxyUnavailableItemHeader_ extends EpoxyUnavailableItemHeader implements GeneratedModel<EpoxyUnavailableItemHeader.ItemViewHolder>, EpoxyUnavailableItemHeaderBuilder {
  private OnModelBoundListener<EpoxyUnavailableItemHeader_, ItemViewHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<EpoxyUnavailableItemHeader_, ItemViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<EpoxyUnavailableItemHeader_, ItemViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<EpoxyUnavailableItemHeader_, ItemViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder viewHolder, final ItemViewHolder object,
      final int position) {
    // Runs before the view is bound and throws if any state changed after the model was added,
    // because a change at that point would make the diff result stale.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ItemViewHolder object, final int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);}
    // This check comes after the bound listener on purpose, so a listener that mutates the model
    // during bind is also caught.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Register a listener that will be triggered after the model is successfully bound to an object.
   * <p>
   * This may be set to null to remove the listener.
   * <p>
   * Note: If multiple models are updated, diffed, and inserted all at once then any bind listeners will
   * be called after ALL models have been added to the adapter. This is different from calling
   * notifyItemInserted for an individual item where the listener is triggered immediately.
   */
  @Override
  public EpoxyUnavailableItemHeader_ onBind(
      OnModelBoundListener<EpoxyUnavailableItemHeader_, ItemViewHolder> listener) {
    // onMutation must come before the assignment so that a model already added to a controller is
    // rejected before its state changes, not after.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(ItemViewHolder object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);}
  }

  /**
   * Register a listener that will be triggered after the model is successfully unbound from an object.
   * <p>
   * This may be set to null to remove the listener.
   * <p>
   * This is called both in the case of the model being removed from the adapter or changed for another one, and
   * if the view holder it is bound to is recycled. So if the same model is bound, unbound, and bound again,
   * the unbind listener will be notified for each unbind. This only applies to models that are notified individually
   * when they are added/changed/removed from the adapter.
   */
  @Override
  public EpoxyUnavailableItemHeader_ onUnbind(
      OnModelUnboundListener<EpoxyUnavailableItemHeader_, ItemViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, ItemViewHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);}
    // The user listener is called before the superclass handler. Reordering these would change
    // which side sees the new visibility state first.
    super.onVisibilityStateChanged(visibilityState, object);
  }

  /**
   * Register a listener that will be triggered when this models visibility on screen changes.
   * <p>
   * This may be set to null to remove the listener.
   * <p>
   * Any previously set listeners will be overwritten.
   * <p>
   * Note: See {@link com.airbnb.epoxy.ViewVisibilityEvent#visibilityState} for the difference between "full impression" visibility and partial visibility.
   */
  @Override
  public EpoxyUnavailableItemHeader_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<EpoxyUnavailableItemHeader_, ItemViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ItemViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);}
    // The same ordering applies here: the registered listener first, then the base model's
    // handler.
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  /**
   * Register a listener that will be triggered when this models visibility on screen changes.
   * <p>
   * This may be set to null to remove the listener.
   * <p>
   * Any previously set listeners will be overwritten.
   * <p>
   * Note: See {@link com.airbnb.epoxy.ViewVisibilityEvent#visibilityState} for the difference between "full impression" visibility and partial visibility.
   */
  @Override
  public EpoxyUnavailableItemHeader_ onVisibilityChanged(
      OnModelVisibilityChangedListener<EpoxyUnavailableItemHeader_, ItemViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public EpoxyUnavailableItemHeader_ continueListener(Function0<Unit> continueListener) {
    onMutation();
    // The continue listener is stored on the superclass. equals and hashCode compare only whether
    // it is null, never which function it is.
    super.setContinueListener(continueListener);
    return this;
  }

  public Function0<Unit> continueListener() {
    // This returns whatever the superclass holds, which may be null after reset.
    return super.getContinueListener();
  }

  @Override
  public EpoxyUnavailableItemHeader_ disclaimerText(String disclaimerText) {
    onMutation();
    super.setDisclaimerText(disclaimerText);
    return this;
  }

  public String disclaimerText() {
    return super.getDisclaimerText();
  }

  @Override
  public EpoxyUnavailableItemHeader_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public EpoxyUnavailableItemHeader_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public EpoxyUnavailableItemHeader_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public EpoxyUnavailableItemHeader_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public EpoxyUnavailableItemHeader_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public EpoxyUnavailableItemHeader_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public EpoxyUnavailableItemHeader_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public EpoxyUnavailableItemHeader_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public EpoxyUnavailableItemHeader_ show() {
    super.show();
    return this;
  }

  @Override
  public EpoxyUnavailableItemHeader_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public EpoxyUnavailableItemHeader_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected ItemViewHolder createNewHolder(ViewParent parent) {
    return new ItemViewHolder();
  }

  @Override
  public EpoxyUnavailableItemHeader_ reset() {
    // Clears every listener and both properties before super.reset(), returning the model to its
    // state as if newly built. The superclass reset runs last, so its own fields are cleared after
    // this class's fields.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setContinueListener(null);
    super.setDisclaimerText(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof EpoxyUnavailableItemHeader_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    EpoxyUnavailableItemHeader_ that = (EpoxyUnavailableItemHeader_) o;
    // Listeners are compared only on being present or absent, never by identity. Two models that
    // differ only in which lambda they hold therefore count as equal, and the diff will not rebind
    // them for that change alone.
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
    if ((getContinueListener() == null) != (that.getContinueListener() == null)) {
      return false;
    }
    // The disclaimer text is the only property compared by value, and two nulls count as equal.
    if (getDisclaimerText() != null ? !getDisclaimerText().equals(that.getDisclaimerText()) : that.getDisclaimerText() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener adds 1 when set and 0 when not, which keeps hashCode consistent with the
    // presence-only equals. For example, two models that differ only in a bound listener lambda
    // get the same hash.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getContinueListener() == null ? 0 : 1);
    // A null disclaimer text contributes 0, which matches the null handling in equals.
    result = 31 * result + (getDisclaimerText() != null ? getDisclaimerText().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "EpoxyUnavailableItemHeader_{" +
        "disclaimerText=" + getDisclaimerText() +
        "}" + super.toString();
  }
}
