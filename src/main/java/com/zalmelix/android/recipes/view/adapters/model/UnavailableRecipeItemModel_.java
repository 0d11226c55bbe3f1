/*
 * Holds the data and listeners for one Epoxy list row that uses the unavailable-recipe layout, and
 * connects them to the Epoxy model lifecycle. The fluent setters call onMutation and then write
 * through to the parent model's fields, and each returns this so calls can be chained. addTo
 * records the model's state when it joins a controller. The pre-bind and post-bind hooks then
 * check that the hashCode fingerprint has not changed since that moment. The four optional
 * lifecycle listeners are called from the bind, unbind and visibility hooks, and reset sets every
 * value this class writes back to null.
 */
package com.zalmelix.android.recipes.view.adapters.model;

import android.view.ViewParent;
import androidx.annotation.LayoutRes;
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
public class UnavailableRecipeItemModel_ extends UnavailableRecipeItemModel implements GeneratedModel<UnavailableRecipeItemHolder>, UnavailableRecipeItemModelBuilder {
  /**
   * Optional lifecycle callbacks. Each stays null until its fluent setter is called, and a null
   * one is skipped when its hook fires. equals and hashCode count only whether each listener is
   * present, not which listener it is.
   */
  private OnModelBoundListener<UnavailableRecipeItemModel_, UnavailableRecipeItemHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<UnavailableRecipeItemModel_, UnavailableRecipeItemHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<UnavailableRecipeItemModel_, UnavailableRecipeItemHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<UnavailableRecipeItemModel_, UnavailableRecipeItemHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public UnavailableRecipeItemModel_() {
    super();
  }

  /**
   * The parent adds the model to the controller first, and its current state is recorded after
   * that. The bind-time checks below compare against this recorded state to tell whether the model
   * changed after being added.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final UnavailableRecipeItemHolder object, final int position) {
    // Runs before the holder is bound. The position only goes into the failure message. The check
    // fails when any value covered by hashCode, such as the title or whether a listener is set,
    // changed after addTo.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final UnavailableRecipeItemHolder object, int position) {
    // The bound listener runs first, so the second check also catches a listener that changed the
    // model while it was being bound.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(UnavailableRecipeItemHolder object) {
    // The parent's unbind work runs before the unbound listener is told.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, final UnavailableRecipeItemHolder object) {
    // The listener is called before the parent handles the new visibility state, which is the
    // reverse of the order in unbind.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, final UnavailableRecipeItemHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public UnavailableRecipeItemModel_ onBind(OnModelBoundListener<UnavailableRecipeItemModel_, UnavailableRecipeItemHolder> listener) {
    // Listener setters call onMutation just as the data setters do. A listener being set or
    // cleared changes hashCode, so doing it after the model was added would fail the bind-time
    // check.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public UnavailableRecipeItemModel_ onUnbind(OnModelUnboundListener<UnavailableRecipeItemModel_, UnavailableRecipeItemHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public UnavailableRecipeItemModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<UnavailableRecipeItemModel_, UnavailableRecipeItemHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public UnavailableRecipeItemModel_ onVisibilityChanged(OnModelVisibilityChangedListener<UnavailableRecipeItemModel_, UnavailableRecipeItemHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public UnavailableRecipeItemModel_ imageUrl(String imageUrl) {
    // Writes through the parent's setter. The matching no-argument getter below reads the same
    // field back, and the title and message pairs work the same way.
    onMutation();
    super.setImageUrl(imageUrl);
    return this;
  }

  public String imageUrl() {
    return super.getImageUrl();
  }

  @Override
  public UnavailableRecipeItemModel_ title(String title) {
    onMutation();
    super.setTitle(title);
    return this;
  }

  public String title() {
    return super.getTitle();
  }

  @Override
  public UnavailableRecipeItemModel_ recipeItemsMessage(android.text.Spanned recipeItemsMessage) {
    onMutation();
    super.setRecipeItemsMessage(recipeItemsMessage);
    return this;
  }

  public android.text.Spanned recipeItemsMessage() {
    return super.getRecipeItemsMessage();
  }

  /**
   * Set a click listener that will provide the parent view, model, and adapter position of the clicked view.
   */
  @Override
  public UnavailableRecipeItemModel_ deleteClickListener(final OnModelClickListener<UnavailableRecipeItemModel_, UnavailableRecipeItemHolder> deleteClickListener) {
    onMutation();
    // A null listener clears the stored one instead of being wrapped. Otherwise the wrapper is
    // stored as a plain View.OnClickListener, so the getter below returns the wrapper, not the
    // listener that was passed in.
    if (deleteClickListener == null) {
      super.setDeleteClickListener(null);
    }
    else {
      super.setDeleteClickListener(new WrappedEpoxyModelClickListener<>(deleteClickListener));
    }
    return this;
  }

  @Override
  public UnavailableRecipeItemModel_ deleteClickListener(android.view.View.OnClickListener deleteClickListener) {
    // The view listener is stored exactly as given, with no wrapping, so it receives only the
    // clicked view and no model or position.
    onMutation();
    super.setDeleteClickListener(deleteClickListener);
    return this;
  }

  public android.view.View.OnClickListener deleteClickListener() {
    return super.getDeleteClickListener();
  }

  /**
   * Set a click listener that will provide the parent view, model, and adapter position of the clicked view.
   */
  @Override
  public UnavailableRecipeItemModel_ keepIngredientsClickListener(final OnModelClickListener<UnavailableRecipeItemModel_, UnavailableRecipeItemHolder> keepIngredientsClickListener) {
    onMutation();
    // Uses the same null handling and wrapping as the delete listener above.
    if (keepIngredientsClickListener == null) {
      super.setKeepIngredientsClickListener(null);
    }
    else {
      super.setKeepIngredientsClickListener(new WrappedEpoxyModelClickListener<>(keepIngredientsClickListener));
    }
    return this;
  }

  @Override
  public UnavailableRecipeItemModel_ keepIngredientsClickListener(android.view.View.OnClickListener keepIngredientsClickListener) {
    onMutation();
    super.setKeepIngredientsClickListener(keepIngredientsClickListener);
    return this;
  }

  public android.view.View.OnClickListener keepIngredientsClickListener() {
    return super.getKeepIngredientsClickListener();
  }

  @Override
  public UnavailableRecipeItemModel_ id(long id) {
    // Every id overload delegates to the parent and returns this typed as this model, so a chain
    // of calls keeps access to the builder's setters.
    super.id(id);
    return this;
  }

  @Override
  public UnavailableRecipeItemModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public UnavailableRecipeItemModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public UnavailableRecipeItemModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public UnavailableRecipeItemModel_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public UnavailableRecipeItemModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // This layout is used unless a layout() call sets another one.
    return com.zalmelix.android.recipes.R.layout.unavailable_recipe_item;
  }

  @Override
  public UnavailableRecipeItemModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public UnavailableRecipeItemModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public UnavailableRecipeItemModel_ show() {
    super.show();
    return this;
  }

  @Override
  public UnavailableRecipeItemModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public UnavailableRecipeItemModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected UnavailableRecipeItemHolder createNewHolder(ViewParent parent) {
    // A fresh holder is created for each new view, and the parent view is not used.
    return new UnavailableRecipeItemHolder();
  }

  @Override
  public UnavailableRecipeItemModel_ reset() {
    // Listeners and data are cleared before the parent reset runs. Returning this lets a reset
    // model be refilled in the same chain.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setImageUrl(null);
    super.setTitle(null);
    super.setRecipeItemsMessage(null);
    super.setDeleteClickListener(null);
    super.setKeepIngredientsClickListener(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof UnavailableRecipeItemModel_)) {
      return false;
    }
    // The parent's own comparison must pass first. After that, listeners are compared by presence
    // only and the three data values by equals, with two nulls counting as equal.
    if (!super.equals(o)) {
      return false;
    }
    UnavailableRecipeItemModel_ that = (UnavailableRecipeItemModel_) o;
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
    if ((getImageUrl() != null ? !getImageUrl().equals(that.getImageUrl()) : that.getImageUrl() != null)) {
      return false;
    }
    if ((getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null)) {
      return false;
    }
    if ((getRecipeItemsMessage() != null ? !getRecipeItemsMessage().equals(that.getRecipeItemsMessage()) : that.getRecipeItemsMessage() != null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int _result = super.hashCode();
    // Each step multiplies the running value by 31 and adds the next part, so position matters.
    // The first presence bit ends up multiplied by 31^6 (887,503,681) and the second by 31^5
    // (28,629,151). A model with only a bound listener therefore hashes differently from one with
    // only an unbound listener, and int overflow simply wraps.
    _result = 31 * _result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (getImageUrl() != null ? getImageUrl().hashCode() : 0);
    _result = 31 * _result + (getTitle() != null ? getTitle().hashCode() : 0);
    _result = 31 * _result + (getRecipeItemsMessage() != null ? getRecipeItemsMessage().hashCode() : 0);
    return _result;
  }

  @Override
  public String toString() {
    // Only the three data values are listed, followed by the parent's own description.
    return "UnavailableRecipeItemModel_{" +
        "imageUrl=" + getImageUrl() + ", title=" + getTitle() + ", recipeItemsMessage=" + getRecipeItemsMessage() + "" +
        "}" + super.toString();
  }
}
