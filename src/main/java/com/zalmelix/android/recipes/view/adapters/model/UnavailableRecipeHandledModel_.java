/*
 * Extends UnavailableRecipeHandledModel with chainable setters for four display values (title,
 * recipe items message, remove-button visibility and icon) and four optional lifecycle listeners.
 * Every setter calls onMutation before writing through the inherited setters, so values must be
 * set before the model is added to an EpoxyController. addTo keeps the model's hash, and the
 * pre-bind and post-bind checks fail if it has changed since. equals and hashCode compare the four
 * values by content but the listeners only by presence. reset clears all eight back to null.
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
public class UnavailableRecipeHandledModel_ extends UnavailableRecipeHandledModel implements GeneratedModel<RecipeItemHandledHolder>, UnavailableRecipeHandledModelBuilder {
  /**
   * Called from handlePostBind once the holder is bound; null means no callback.
   */
  private OnModelBoundListener<UnavailableRecipeHandledModel_, RecipeItemHandledHolder> onModelBoundListener_epoxyGeneratedModel;
  /**
   * Called from unbind after the inherited unbind.
   */
  private OnModelUnboundListener<UnavailableRecipeHandledModel_, RecipeItemHandledHolder> onModelUnboundListener_epoxyGeneratedModel;
  /**
   * Receives visibility state changes before the inherited handler.
   */
  private OnModelVisibilityStateChangedListener<UnavailableRecipeHandledModel_, RecipeItemHandledHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  /**
   * Receives the visible percentages and sizes before the inherited handler.
   */
  private OnModelVisibilityChangedListener<UnavailableRecipeHandledModel_, RecipeItemHandledHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public UnavailableRecipeHandledModel_() {
    super();
  }

  /**
   * The model is added first, then addWithDebugValidation keeps the controller and current hash
   * for the bind-time checks.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * Fails with this message if the hash differs from the one kept in addTo, for example when title
   * was changed after the model was added.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final RecipeItemHandledHolder object, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * The second check follows the listener, so a bound callback that changes a value such as icon
   * is reported with the "during the bind call" message.
   */
  @Override
  public void handlePostBind(final RecipeItemHandledHolder object, int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Inherited cleanup first, then the unbound listener.
   */
  @Override
  public void unbind(RecipeItemHandledHolder object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  /**
   * Listener first, then inherited handling, both receiving the same state value.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState, final RecipeItemHandledHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  /**
   * Passes the four visibility measurements unchanged to the listener and then to the inherited
   * handler.
   */
  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, final RecipeItemHandledHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  /**
   * onMutation precedes the assignment, so a model already in a controller rejects this call
   * before anything changes. Null clears the callback.
   */
  @Override
  public UnavailableRecipeHandledModel_ onBind(OnModelBoundListener<UnavailableRecipeHandledModel_, RecipeItemHandledHolder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public UnavailableRecipeHandledModel_ onUnbind(OnModelUnboundListener<UnavailableRecipeHandledModel_, RecipeItemHandledHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public UnavailableRecipeHandledModel_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<UnavailableRecipeHandledModel_, RecipeItemHandledHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public UnavailableRecipeHandledModel_ onVisibilityChanged(OnModelVisibilityChangedListener<UnavailableRecipeHandledModel_, RecipeItemHandledHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  /**
   * Writes through the inherited setter only after onMutation; null is accepted and is what reset
   * restores.
   */
  @Override
  public UnavailableRecipeHandledModel_ title(String title) {
    onMutation();
    super.setTitle(title);
    return this;
  }

  /**
   * The getter reads the inherited value directly, with no mutation check.
   */
  public String title() {
    return super.getTitle();
  }

  /**
   * A Spanned keeps its styling. It takes part in equals and hashCode through its own equals and
   * hashCode methods.
   */
  @Override
  public UnavailableRecipeHandledModel_ recipeItemsMessage(android.text.Spanned recipeItemsMessage) {
    onMutation();
    super.setRecipeItemsMessage(recipeItemsMessage);
    return this;
  }

  public android.text.Spanned recipeItemsMessage() {
    return super.getRecipeItemsMessage();
  }

  /**
   * Boxed Integer, so null is also a possible value.
   */
  @Override
  public UnavailableRecipeHandledModel_ recipeRemoveVisibility(Integer recipeRemoveVisibility) {
    onMutation();
    super.setRecipeRemoveVisibility(recipeRemoveVisibility);
    return this;
  }

  public Integer recipeRemoveVisibility() {
    return super.getRecipeRemoveVisibility();
  }

  /**
   * Boxed Integer; null is the value after reset.
   */
  @Override
  public UnavailableRecipeHandledModel_ icon(Integer icon) {
    onMutation();
    super.setIcon(icon);
    return this;
  }

  public Integer icon() {
    return super.getIcon();
  }

  /**
   * Each id overload forwards to the inherited id and returns this typed as the subclass; Epoxy
   * matches rows between builds by this id.
   */
  @Override
  public UnavailableRecipeHandledModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public UnavailableRecipeHandledModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public UnavailableRecipeHandledModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public UnavailableRecipeHandledModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public UnavailableRecipeHandledModel_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public UnavailableRecipeHandledModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  /**
   * Inflates unavailable_recipe_handled_item unless layout() supplies another resource.
   */
  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    return com.zalmelix.android.recipes.R.layout.unavailable_recipe_handled_item;
  }

  /**
   * Overrides the default layout above for this instance.
   */
  @Override
  public UnavailableRecipeHandledModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public UnavailableRecipeHandledModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  /**
   * show, show(boolean) and hide toggle only the inherited visibility flag and return this.
   */
  @Override
  public UnavailableRecipeHandledModel_ show() {
    super.show();
    return this;
  }

  @Override
  public UnavailableRecipeHandledModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public UnavailableRecipeHandledModel_ hide() {
    super.hide();
    return this;
  }

  /**
   * Returns a fresh RecipeItemHandledHolder for each request and ignores the parent.
   */
  @Override
  protected RecipeItemHandledHolder createNewHolder(ViewParent parent) {
    return new RecipeItemHandledHolder();
  }

  /**
   * Clears the four listeners and sets all four data values to null through the inherited setters,
   * without the onMutation calls the chainable setters make, then runs the inherited reset.
   */
  @Override
  public UnavailableRecipeHandledModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setTitle(null);
    super.setRecipeItemsMessage(null);
    super.setRecipeRemoveVisibility(null);
    super.setIcon(null);
    super.reset();
    return this;
  }

  /**
   * Listeners count only by presence, while title, recipeItemsMessage, recipeRemoveVisibility and
   * icon are compared by equals, with two nulls counting as equal and null against non-null as
   * different.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof UnavailableRecipeHandledModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    UnavailableRecipeHandledModel_ that = (UnavailableRecipeHandledModel_) o;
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
    if ((getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null)) {
      return false;
    }
    if ((getRecipeItemsMessage() != null ? !getRecipeItemsMessage().equals(that.getRecipeItemsMessage()) : that.getRecipeItemsMessage() != null)) {
      return false;
    }
    if ((getRecipeRemoveVisibility() != null ? !getRecipeRemoveVisibility().equals(that.getRecipeRemoveVisibility()) : that.getRecipeRemoveVisibility() != null)) {
      return false;
    }
    if ((getIcon() != null ? !getIcon().equals(that.getIcon()) : that.getIcon() != null)) {
      return false;
    }
    return true;
  }

  /**
   * Starts from the inherited hash, then for each of the eight members multiplies by 31 and adds a
   * term. Each listener adds 1 if set and 0 otherwise, and each value adds its own hashCode or 0
   * when null, so a change to any value moves the hash that the bind checks compare.
   */
  @Override
  public int hashCode() {
    int _result = super.hashCode();
    _result = 31 * _result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (getTitle() != null ? getTitle().hashCode() : 0);
    _result = 31 * _result + (getRecipeItemsMessage() != null ? getRecipeItemsMessage().hashCode() : 0);
    _result = 31 * _result + (getRecipeRemoveVisibility() != null ? getRecipeRemoveVisibility().hashCode() : 0);
    _result = 31 * _result + (getIcon() != null ? getIcon().hashCode() : 0);
    return _result;
  }

  /**
   * Lists the four data values, including nulls, then appends the inherited description; the
   * listeners are left out.
   */
  @Override
  public String toString() {
    return "UnavailableRecipeHandledModel_{" +
        "title=" + getTitle() + ", recipeItemsMessage=" + getRecipeItemsMessage() + ", recipeRemoveVisibility=" + getRecipeRemoveVisibility() + ", icon=" + getIcon() + "" +
        "}" + super.toString();
  }
}
