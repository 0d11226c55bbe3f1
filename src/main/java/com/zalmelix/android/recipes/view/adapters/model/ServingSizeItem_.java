/*
 * Turns ServingSizeItem into a chainable Epoxy model. Each field setter calls onMutation before it
 * stores a value, so Epoxy can flag changes made after the model was added to a controller. Four
 * optional lifecycle listeners are kept here and called from the bind, unbind and visibility
 * callbacks. The serving-size text, click listener and enable flag go through the superclass
 * setters. equals and hashCode compare listeners only by whether they are set, and compare the
 * text and flag by value. The add and bind checks rely on these results, so any new field must
 * also go into equals, hashCode and reset.
 */
package com.zalmelix.android.recipes.view.adapters.model;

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
 * One object serves as both the model Epoxy binds and the ServingSizeItemBuilder, so every builder
 * method returns this same instance.
 */
public class ServingSizeItem_ extends ServingSizeItem implements GeneratedModel<ServingSizeViewHolder>, ServingSizeItemBuilder {
  /**
   * Called after each bind. Null means no callback, and only whether it is set, not which object
   * it is, affects equals and hashCode.
   */
  private OnModelBoundListener<ServingSizeItem_, ServingSizeViewHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<ServingSizeItem_, ServingSizeViewHolder> onModelUnboundListener_epoxyGeneratedModel;
  /**
   * Receives the raw visibility state int that Epoxy passes to onVisibilityStateChanged.
   */
  private OnModelVisibilityStateChangedListener<ServingSizeItem_, ServingSizeViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<ServingSizeItem_, ServingSizeViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;


  @Override
  public void addTo(EpoxyController controller) {
    // The superclass registers the model first. addWithDebugValidation then records the state that
    // the pre-bind and post-bind checks compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder epoxyHolder,
      final ServingSizeViewHolder holder, final int position) {
    // Fails with this message when the model no longer matches what was recorded at addTo, for
    // example if servingSize was set after the controller had already added the model.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);

  }


  @Override
  public void handlePostBind(final ServingSizeViewHolder holder, final int position) {
    // The listener runs before the check below. If a listener changes this model, that check fails
    // with the "during the bind call" message.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public ServingSizeItem_ onBind(
      OnModelBoundListener<ServingSizeItem_, ServingSizeViewHolder> listener) {
    // onMutation runs before the assignment, so a change that is not allowed is reported before
    // any state is altered.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(ServingSizeViewHolder holder) {
    // The superclass unbind runs before the listener is told about it.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public ServingSizeItem_ onUnbind(
      OnModelUnboundListener<ServingSizeItem_, ServingSizeViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, ServingSizeViewHolder holder) {
    // The listener is notified first, then the superclass handles the new state.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public ServingSizeItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ServingSizeItem_, ServingSizeViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, ServingSizeViewHolder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public ServingSizeItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ServingSizeItem_, ServingSizeViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ServingSizeItem_ servingSize(String servingSize) {
    // Null is stored as it is. equals treats two null sizes as equal, and hashCode counts a null
    // size as 0.
    onMutation();
    super.setServingSize(servingSize);
    return this;
  }

  public String servingSize() {
    return super.getServingSize();
  }

  @Override
  public ServingSizeItem_ servingChangeClickListener(
      OnModelClickListener<ServingSizeItem_, ServingSizeViewHolder> servingChangeClickListener) {
    onMutation();
    // A model-aware listener is wrapped in WrappedEpoxyModelClickListener so it can be stored as a
    // View.OnClickListener. Null is passed straight through, which clears the listener instead of
    // wrapping nothing.
    if (servingChangeClickListener == null) {
        super.setServingChangeClickListener(null);
    } else {
        super.setServingChangeClickListener(new WrappedEpoxyModelClickListener<>(servingChangeClickListener));
    }
    return this;
  }

  @Override
  public ServingSizeItem_ servingChangeClickListener(android.view.View.OnClickListener servingChangeClickListener) {
    onMutation();
    super.setServingChangeClickListener(servingChangeClickListener);
    return this;
  }

  /**
   * Returns the stored listener. When the model-aware overload was used, this is the wrapper, not
   * the object that was passed in.
   */
  public View.OnClickListener servingChangeClickListener() {
    return super.getServingChangeClickListener();
  }

  @Override
  public ServingSizeItem_ enableClickListener(Boolean enableClickListener) {
    onMutation();
    super.setEnableClickListener(enableClickListener);
    return this;
  }

  public Boolean enableClickListener() {
    return super.getEnableClickListener();
  }

  @Override
  public ServingSizeItem_ id(long id) {
    // The id, layout, span and visibility overloads below only delegate to the superclass and
    // narrow the return type so calls can be chained.
    super.id(id);
    return this;
  }

  @Override
  public ServingSizeItem_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ServingSizeItem_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public ServingSizeItem_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ServingSizeItem_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public ServingSizeItem_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public ServingSizeItem_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ServingSizeItem_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public ServingSizeItem_ show() {
    super.show();
    return this;
  }

  @Override
  public ServingSizeItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ServingSizeItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected ServingSizeViewHolder createNewHolder(ViewParent parent) {
    // Creates a new holder on each call; the parent argument is not used here.
    return new ServingSizeViewHolder();
  }

  @Override
  public ServingSizeItem_ reset() {
    // Every listener and field this class owns is cleared to null before super.reset, which
    // handles the superclass's own state.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setServingSize(null);
    super.setServingChangeClickListener(null);
    super.setEnableClickListener(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof ServingSizeItem_)) return false;
    if (!super.equals(o)) return false;

    ServingSizeItem_ that = (ServingSizeItem_) o;

    // Listeners count only as set or unset. Two models holding different non-null bound listeners
    // still compare equal, so swapping in a new lambda on each build does not count as a change by
    // itself.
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
    if (getServingSize() != null ? !getServingSize().equals(that.getServingSize()) : that.getServingSize() != null) {
      return false;
    }
    // As with the lifecycle listeners, only whether a click listener is present matters, so the
    // wrapper created on each call does not make two models unequal.
    if ((getServingChangeClickListener() == null) != (that.getServingChangeClickListener() == null)) {
      return false;
    }
    if (getEnableClickListener() != null ? !getEnableClickListener().equals(that.getEnableClickListener()) : that.getEnableClickListener() != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener adds 1 when set and 0 when not, to match equals. For example, with only the
    // bound listener set, a super hash h becomes 31*h + 1, and the next six terms each multiply by
    // 31 and add their own value.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getServingSize() != null ? getServingSize().hashCode() : 0);
    result = 31 * result + (getServingChangeClickListener() != null ? 1 : 0);
    result = 31 * result + (getEnableClickListener() != null ? getEnableClickListener().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The lifecycle listeners are left out of the text, and the superclass string is appended
    // after the closing brace.
    return "ServingSizeItem_{" +
        "servingSize=" + getServingSize() +
        ", servingChangeClickListener=" + getServingChangeClickListener() +
        ", enableClickListener=" + getEnableClickListener() +
        "}" + super.toString();
  }
}
