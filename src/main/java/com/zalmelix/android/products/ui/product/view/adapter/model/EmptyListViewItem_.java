/*
 * Epoxy model for an empty-list row that adds optional listener hooks, change checks and chainable
 * setters on top of EmptyListViewItem. Each setter first calls onMutation, the base class's check
 * against changes after the model is added to a controller, then stores the value in the parent
 * and returns this. Bind, unbind and visibility callbacks are forwarded to the listeners when they
 * are set. equals and hashCode use the message, the button text and whether each listener is set,
 * so a rebuilt model with the same text and the same listeners present compares equal.
 */
package com.zalmelix.android.products.ui.product.view.adapter.model;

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

/**
 * Generated file. Do not modify!
 */
public class EmptyListViewItem_ extends EmptyListViewItem implements GeneratedModel<EmptyRecipeViewTrolleyHolder>, EmptyListViewItemBuilder {
  /**
   * Null until onBind is called; null means no callback. The three fields below work the same way
   * for their setters.
   */
  private OnModelBoundListener<EmptyListViewItem_, EmptyRecipeViewTrolleyHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<EmptyListViewItem_, EmptyRecipeViewTrolleyHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<EmptyListViewItem_, EmptyRecipeViewTrolleyHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<EmptyListViewItem_, EmptyRecipeViewTrolleyHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Records the model's state when it is added, so later validation calls can tell if it was
    // changed after that point.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final EmptyRecipeViewTrolleyHolder object,
      final int position) {
    // Runs before the parent binds; throws if the model changed since it was added, and the
    // message reports this adapter position.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final EmptyRecipeViewTrolleyHolder object, int position) {
    // The bound listener runs after the parent's bind, and the check that follows also catches a
    // listener that changed the model.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public EmptyListViewItem_ onBind(OnModelBoundListener<EmptyListViewItem_, EmptyRecipeViewTrolleyHolder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(EmptyRecipeViewTrolleyHolder object) {
    // The parent's unbind runs before the listener is told.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public EmptyListViewItem_ onUnbind(OnModelUnboundListener<EmptyListViewItem_, EmptyRecipeViewTrolleyHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, final EmptyRecipeViewTrolleyHolder object) {
    // The listener sees the new state first, then the parent handles it.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public EmptyListViewItem_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<EmptyListViewItem_, EmptyRecipeViewTrolleyHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final EmptyRecipeViewTrolleyHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public EmptyListViewItem_ onVisibilityChanged(OnModelVisibilityChangedListener<EmptyListViewItem_, EmptyRecipeViewTrolleyHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public EmptyListViewItem_ message(String message) {
    // Each value setter keeps the same order: mutation check, store in the parent, return this for
    // chaining.
    onMutation();
    super.setMessage(message);
    return this;
  }

  /**
   * Getter sharing the setter's name; it reads the value kept by the parent.
   */
  public String message() {
    return super.getMessage();
  }

  @Override
  public EmptyListViewItem_ buttonText(String buttonText) {
    onMutation();
    super.setButtonText(buttonText);
    return this;
  }

  public String buttonText() {
    return super.getButtonText();
  }

  /**
   * Set a click listener that will provide the parent view, model, and adapter position of the clicked view. This will clear the normal View.OnClickListener if one has been set
   */
  @Override
  public EmptyListViewItem_ buttonListener(
      final OnModelClickListener<EmptyListViewItem_, EmptyRecipeViewTrolleyHolder> buttonListener) {
    onMutation();
    // A null listener clears the button listener; otherwise it is wrapped so a click reaches it
    // with the model, the view and the position. Either way it replaces any View.OnClickListener
    // set before.
    if (buttonListener == null) {
      super.setButtonListener(null);
    }
    else {
      super.setButtonListener(new WrappedEpoxyModelClickListener(buttonListener));
    }
    return this;
  }

  @Override
  public EmptyListViewItem_ buttonListener(View.OnClickListener buttonListener) {
    onMutation();
    // Stored as given, replacing any model-click listener set before.
    super.setButtonListener(buttonListener);
    return this;
  }

  public View.OnClickListener buttonListener() {
    return super.getButtonListener();
  }

  @Override
  public EmptyListViewItem_ id(long id) {
    // The id overloads pass straight to the parent and only narrow the return type so chaining
    // keeps this class.
    super.id(id);
    return this;
  }

  @Override
  public EmptyListViewItem_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public EmptyListViewItem_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public EmptyListViewItem_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public EmptyListViewItem_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public EmptyListViewItem_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  protected EmptyRecipeViewTrolleyHolder createNewHolder(ViewParent parent) {
    // Each holder is a fresh EmptyRecipeViewTrolleyHolder; the parent view is not used.
    return new EmptyRecipeViewTrolleyHolder();
  }

  @Override
  public EmptyListViewItem_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public EmptyListViewItem_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public EmptyListViewItem_ show() {
    super.show();
    return this;
  }

  @Override
  public EmptyListViewItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public EmptyListViewItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  public EmptyListViewItem_ reset() {
    // Listeners and the three values are cleared before the parent's reset, so a reset model
    // matches a new one in every field that equals compares.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setMessage(null);
    super.setButtonText(null);
    super.setButtonListener(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof EmptyListViewItem_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    EmptyListViewItem_ that = (EmptyListViewItem_) o;
    // Listeners are compared only by whether they are set, so replacing one listener with another
    // does not count as a change.
    if (((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null))) {
      return false;
    }
    if (((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null))) {
      return false;
    }
    if (((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null))) {
      return false;
    }
    if (((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null))) {
      return false;
    }
    // Null-safe string comparison: both null are equal, and only one null is not.
    if ((getMessage() != null ? !getMessage().equals(that.getMessage()) : that.getMessage() != null)) {
      return false;
    }
    if ((getButtonText() != null ? !getButtonText().equals(that.getButtonText()) : that.getButtonText() != null)) {
      return false;
    }
    if (((getButtonListener() == null) != (that.getButtonListener() == null))) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int _result = super.hashCode();
    // Mirrors equals, so each listener adds 1 or 0. For example, from a parent hash of 0 with only
    // onBind set and every other field null, the first step gives 1 and the six later steps
    // multiply it by 31 each time, giving 887503681.
    _result = 31 * _result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (getMessage() != null ? getMessage().hashCode() : 0);
    _result = 31 * _result + (getButtonText() != null ? getButtonText().hashCode() : 0);
    _result = 31 * _result + (getButtonListener() != null ? 1 : 0);
    return _result;
  }

  @Override
  public String toString() {
    // The button listener prints with its own toString, and the parent's string is added after the
    // closing brace.
    return "EmptyListViewItem_{" +
        "message=" + getMessage() +
        ", buttonText=" + getButtonText() +
        ", buttonListener=" + getButtonListener() +
        "}" + super.toString();
  }
}
