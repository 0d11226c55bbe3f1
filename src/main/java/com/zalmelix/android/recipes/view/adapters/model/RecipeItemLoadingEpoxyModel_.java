/*
 * Extends RecipeItemLoadingEpoxyModel with four optional lifecycle listeners and chainable setters
 * so an EpoxyController can add, diff and bind it, using the nested FoodHolder as its holder.
 * addTo registers the model and keeps a snapshot of its state. handlePreBind and handlePostBind
 * then fail if that state changed before or during the bind. Every listener setter calls
 * onMutation first, which rejects changes to a model already added. equals and hashCode track only
 * whether each listener is set, not which listener it is.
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
public class RecipeItemLoadingEpoxyModel_ extends RecipeItemLoadingEpoxyModel implements GeneratedModel<RecipeItemLoadingEpoxyModel.FoodHolder>, RecipeItemLoadingEpoxyModelBuilder {
  /**
   * Called from handlePostBind after the inherited bind; null leaves binding without a callback.
   */
  private OnModelBoundListener<RecipeItemLoadingEpoxyModel_, RecipeItemLoadingEpoxyModel.FoodHolder> onModelBoundListener_epoxyGeneratedModel;
  /**
   * Called from unbind after the inherited unbind has released the holder's views.
   */
  private OnModelUnboundListener<RecipeItemLoadingEpoxyModel_, RecipeItemLoadingEpoxyModel.FoodHolder> onModelUnboundListener_epoxyGeneratedModel;
  /**
   * Told of visibility state changes before the inherited handler.
   */
  private OnModelVisibilityStateChangedListener<RecipeItemLoadingEpoxyModel_, RecipeItemLoadingEpoxyModel.FoodHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  /**
   * Receives the visible percentages and pixel sizes before the inherited handler does.
   */
  private OnModelVisibilityChangedListener<RecipeItemLoadingEpoxyModel_, RecipeItemLoadingEpoxyModel.FoodHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public RecipeItemLoadingEpoxyModel_() {
    super();
  }

  /**
   * The model joins the controller first; addWithDebugValidation then keeps the controller and the
   * model's current hash for the bind-time checks.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * Compares the current hashCode with the one kept in addTo and fails with this message if they
   * differ, which catches setters called between adding and binding.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final RecipeItemLoadingEpoxyModel.FoodHolder object, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * The listener runs before the second state check, so a callback that mutates the model fails
   * here with the "during the bind call" message rather than going unnoticed.
   */
  @Override
  public void handlePostBind(final RecipeItemLoadingEpoxyModel.FoodHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Inherited cleanup first, then the unbound listener, so the listener sees the holder in its
   * released state.
   */
  @Override
  public void unbind(RecipeItemLoadingEpoxyModel.FoodHolder object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  /**
   * Order is listener first, then inherited handling; both receive the same visibility state
   * value.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState, final RecipeItemLoadingEpoxyModel.FoodHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  /**
   * Forwards percentVisibleHeight, percentVisibleWidth, visibleHeight and visibleWidth unchanged,
   * first to the listener and then to the inherited handler.
   */
  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, final RecipeItemLoadingEpoxyModel.FoodHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  /**
   * onMutation comes before the assignment so that a model already in a controller is rejected
   * before its listener changes. A null argument clears the callback.
   */
  @Override
  public RecipeItemLoadingEpoxyModel_ onBind(OnModelBoundListener<RecipeItemLoadingEpoxyModel_, RecipeItemLoadingEpoxyModel.FoodHolder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RecipeItemLoadingEpoxyModel_ onUnbind(OnModelUnboundListener<RecipeItemLoadingEpoxyModel_, RecipeItemLoadingEpoxyModel.FoodHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RecipeItemLoadingEpoxyModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<RecipeItemLoadingEpoxyModel_, RecipeItemLoadingEpoxyModel.FoodHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public RecipeItemLoadingEpoxyModel_ onVisibilityChanged(OnModelVisibilityChangedListener<RecipeItemLoadingEpoxyModel_, RecipeItemLoadingEpoxyModel.FoodHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * The id overloads only forward to the inherited id and narrow the return type for chaining.
   */
  @Override
  public RecipeItemLoadingEpoxyModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public RecipeItemLoadingEpoxyModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public RecipeItemLoadingEpoxyModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public RecipeItemLoadingEpoxyModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public RecipeItemLoadingEpoxyModel_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public RecipeItemLoadingEpoxyModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * Chooses which layout resource this row inflates.
   */
  @Override
  public RecipeItemLoadingEpoxyModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public RecipeItemLoadingEpoxyModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  /**
   * show, show(boolean) and hide toggle the inherited visibility flag and return this typed as the
   * subclass.
   */
  @Override
  public RecipeItemLoadingEpoxyModel_ show() {
    super.show();
    return this;
  }

  @Override
  public RecipeItemLoadingEpoxyModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public RecipeItemLoadingEpoxyModel_ hide() {
    super.hide();
    return this;
  }

  /**
   * Creates a new FoodHolder for each holder request without looking at the parent view.
   */
  @Override
  protected RecipeItemLoadingEpoxyModel.FoodHolder createNewHolder(ViewParent parent) {
    return new FoodHolder();
  }

  /**
   * Drops all four listeners before the inherited reset, so a reused instance starts without
   * callbacks.
   */
  @Override
  public RecipeItemLoadingEpoxyModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.reset();
    return this;
  }

  /**
   * After the identity, type and inherited checks, only null or non-null is compared for each
   * listener, so two instances holding different bound listeners still count as equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof RecipeItemLoadingEpoxyModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    RecipeItemLoadingEpoxyModel_ that = (RecipeItemLoadingEpoxyModel_) o;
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
    return true;
  }

  /**
   * Folds in 1 for each set listener and 0 for each unset one. Starting from a super hash of 2
   * with only the unbound listener set, the value goes 62, 1923, 59613, 1848003.
   */
  @Override
  public int hashCode() {
    int _result = super.hashCode();
    _result = 31 * _result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    return _result;
  }

  /**
   * Prints "RecipeItemLoadingEpoxyModel_{}" followed by the inherited description, since this
   * class adds no data fields.
   */
  @Override
  public String toString() {
    return "RecipeItemLoadingEpoxyModel_{" +
        "" +
        "}" + super.toString();
  }
}
