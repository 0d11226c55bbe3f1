/*
 * Wraps FavClearFilterItem as a chainable Epoxy model with two settable values, a filter message
 * and a click listener, plus four optional lifecycle listeners called around the base class's
 * callbacks. Values reach the base class only through its setters, and each setter call is
 * preceded by onMutation so EpoxyModel can refuse changes to a model that may no longer be
 * modified. addTo records the model's state for debug validation, and the pre- and post-bind hooks
 * check that this state has not changed since then. reset clears both values and every listener
 * before the base reset, so the instance can be reused.
 */
package com.zalmelix.android.recipes.view.adapters.model;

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

/**
 * Generated file. Do not modify!
 */
public class FavClearFilterItem_ extends FavClearFilterItem implements GeneratedModel<ClearFilterItemHolder>, FavClearFilterItemBuilder {
  /**
   * Null until set. Every callback below tests for null before calling its listener.
   */
  private OnModelBoundListener<FavClearFilterItem_, ClearFilterItemHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<FavClearFilterItem_, ClearFilterItemHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<FavClearFilterItem_, ClearFilterItemHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<FavClearFilterItem_, ClearFilterItemHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public FavClearFilterItem_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // This runs after super.addTo, so the recorded state includes any message or click listener
    // already set earlier in the chain.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final ClearFilterItemHolder object, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ClearFilterItemHolder object, int position) {
    // The listener runs before the second check, so a change the listener makes to filterMessage
    // or the click listener during bind makes that check fail.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(ClearFilterItemHolder object) {
    // The base unbind runs before the listener. The visibility callbacks below use the opposite
    // order and call the listener first.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, final ClearFilterItemHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, final ClearFilterItemHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public FavClearFilterItem_ onBind(OnModelBoundListener<FavClearFilterItem_, ClearFilterItemHolder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FavClearFilterItem_ onUnbind(OnModelUnboundListener<FavClearFilterItem_, ClearFilterItemHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FavClearFilterItem_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<FavClearFilterItem_, ClearFilterItemHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FavClearFilterItem_ onVisibilityChanged(OnModelVisibilityChangedListener<FavClearFilterItem_, ClearFilterItemHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public FavClearFilterItem_ filterMessage(String filterMessage) {
    // The message is stored through the base setter. A null message is allowed, and it compares
    // equal only to another null message.
    onMutation();
    super.setFilterMessage(filterMessage);
    return this;
  }

  /**
   * This no-argument overload reads the message straight from the base class.
   */
  public String filterMessage() {
    return super.getFilterMessage();
  }

  /**
   * Set a click listener that will provide the parent view, model, and adapter position of the clicked view.
   */
  @Override
  public FavClearFilterItem_ clickListener(final OnModelClickListener<FavClearFilterItem_, ClearFilterItemHolder> clickListener) {
    onMutation();
    // Null clears the listener instead of wrapping null. Without this branch a wrapper around a
    // null callback would be stored and would count as a set listener in equals and hashCode.
    if (clickListener == null) {
      super.setClickListener(null);
    }
    else {
      super.setClickListener(new WrappedEpoxyModelClickListener<>(clickListener));
    }
    return this;
  }

  @Override
  public FavClearFilterItem_ clickListener(android.view.View.OnClickListener clickListener) {
    // The plain view listener is stored as given, with no wrapping, so it receives only the
    // clicked View.
    onMutation();
    super.setClickListener(clickListener);
    return this;
  }

  /**
   * For the model-aware overload this returns the WrappedEpoxyModelClickListener, not the original
   * callback.
   */
  public android.view.View.OnClickListener clickListener() {
    return super.getClickListener();
  }

  /**
   * The id overloads, layout, spanSizeOverride, show and hide all forward to EpoxyModel and return
   * this as FavClearFilterItem_, which keeps the chain typed.
   */
  @Override
  public FavClearFilterItem_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FavClearFilterItem_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public FavClearFilterItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public FavClearFilterItem_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public FavClearFilterItem_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public FavClearFilterItem_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public FavClearFilterItem_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public FavClearFilterItem_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public FavClearFilterItem_ show() {
    super.show();
    return this;
  }

  @Override
  public FavClearFilterItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public FavClearFilterItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected ClearFilterItemHolder createNewHolder(ViewParent parent) {
    // A new ClearFilterItemHolder is made for each view, and the parent argument is unused.
    return new ClearFilterItemHolder();
  }

  @Override
  public FavClearFilterItem_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    // Both values go back to null through the base setters without calling onMutation. super.reset
    // then clears the base model state.
    super.setFilterMessage(null);
    super.setClickListener(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof FavClearFilterItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    FavClearFilterItem_ that = (FavClearFilterItem_) o;
    // Listeners count only by presence, so two models with different non-null listeners stay
    // equal. The click listener is compared the same way.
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
    // This comparison is null-safe: the messages match when both are null or when equals says they
    // are equal.
    if ((getFilterMessage() != null ? !getFilterMessage().equals(that.getFilterMessage()) : that.getFilterMessage() != null)) {
      return false;
    }
    if ((getClickListener() == null) != (that.getClickListener() == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int _result = super.hashCode();
    _result = 31 * _result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // Example: with super.hashCode() 0, no listeners, filterMessage "a" (hash 97) and a click
    // listener set, the six steps give 0, 0, 0, 0, 97 and 3008.
    _result = 31 * _result + (getFilterMessage() != null ? getFilterMessage().hashCode() : 0);
    _result = 31 * _result + (getClickListener() != null ? 1 : 0);
    return _result;
  }

  @Override
  public String toString() {
    // Only filterMessage is printed; the lifecycle listeners and the click listener are left out.
    return "FavClearFilterItem_{" +
        "filterMessage=" + getFilterMessage() + "" +
        "}" + super.toString();
  }
}
