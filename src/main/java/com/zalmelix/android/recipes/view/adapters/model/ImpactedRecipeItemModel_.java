/*
 * Backs one list row with three display values (a title string, a styled Spanned message and an
 * image URL) kept in the superclass, plus four optional lifecycle listeners. Each fluent setter
 * calls onMutation before writing and returns this, so calls chain during model building. addTo
 * registers the model with a controller, and the pre- and post-bind checks then compare the model
 * against its state at that point. Bind, unbind and visibility callbacks are forwarded to
 * whichever listeners are set. equals and hashCode cover the three values and whether each
 * listener is present, so two models with different listener instances can still compare equal.
 */
package com.zalmelix.android.recipes.view.adapters.model;

import android.view.ViewParent;
import android.text.Spanned;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public class ImpactedRecipeItemModel_ extends ImpactedRecipeItemModel
        implements GeneratedModel<ImpactedRecipeItemHolder>, ImpactedRecipeItemModelBuilder {
  /**
   * These four fields start null and are set only through the matching listener setters. reset
   * clears them, and equals and hashCode look only at whether each one is null.
   */
  private OnModelBoundListener<ImpactedRecipeItemModel_, ImpactedRecipeItemHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<ImpactedRecipeItemModel_, ImpactedRecipeItemHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<ImpactedRecipeItemModel_, ImpactedRecipeItemHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<ImpactedRecipeItemModel_, ImpactedRecipeItemHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // This must run after super.addTo so the state recorded for validation is the state the
    // controller actually holds.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final ImpactedRecipeItemHolder object, final int position) {
    // The check fails with this message if any value changed after addTo, for example if title()
    // was called on a model already added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final ImpactedRecipeItemHolder object, int position) {
    // The listener runs before the check, so a listener that changes the model during bind is
    // caught by the second validation.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public ImpactedRecipeItemModel_ onBind(
      OnModelBoundListener<ImpactedRecipeItemModel_, ImpactedRecipeItemHolder> listener) {
    // onMutation runs before the field is written so a change to a model already added to a
    // controller is caught before any state changes; the three other listener setters follow the
    // same order.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(ImpactedRecipeItemHolder object) {
    // The superclass cleanup runs first, and the unbound listener then sees the holder after that
    // cleanup.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public ImpactedRecipeItemModel_ onUnbind(
      OnModelUnboundListener<ImpactedRecipeItemModel_, ImpactedRecipeItemHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, final ImpactedRecipeItemHolder object) {
    // Unlike unbind, the listener is told first and the superclass handling runs afterwards;
    // onVisibilityChanged below uses the same order.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public ImpactedRecipeItemModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<ImpactedRecipeItemModel_, ImpactedRecipeItemHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, final ImpactedRecipeItemHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public ImpactedRecipeItemModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<ImpactedRecipeItemModel_, ImpactedRecipeItemHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public ImpactedRecipeItemModel_ title(String title) {
    // Each value setter stores through the superclass setter, so the superclass field stays the
    // single store that the getters, equals and hashCode all read.
    onMutation();
    super.setTitle(title);
    return this;
  }

  /**
   * The no-argument getters only read through the superclass, so they skip onMutation and can be
   * called on a model that was already added.
   */
  public String title() {
    return super.getTitle();
  }

  @Override
  public ImpactedRecipeItemModel_ recipeItemsMessage(Spanned recipeItemsMessage) {
    onMutation();
    super.setRecipeItemsMessage(recipeItemsMessage);
    return this;
  }

  public Spanned recipeItemsMessage() {
    return super.getRecipeItemsMessage();
  }

  @Override
  public ImpactedRecipeItemModel_ imageUrl(String imageUrl) {
    onMutation();
    super.setImageUrl(imageUrl);
    return this;
  }

  public String imageUrl() {
    return super.getImageUrl();
  }

  @Override
  public ImpactedRecipeItemModel_ id(long id) {
    // These overrides only narrow the return type to this class so chained calls keep access to
    // title, recipeItemsMessage and imageUrl; the work is done by the superclass.
    super.id(id);
    return this;
  }

  @Override
  public ImpactedRecipeItemModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ImpactedRecipeItemModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public ImpactedRecipeItemModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ImpactedRecipeItemModel_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public ImpactedRecipeItemModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public ImpactedRecipeItemModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public ImpactedRecipeItemModel_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public ImpactedRecipeItemModel_ show() {
    super.show();
    return this;
  }

  @Override
  public ImpactedRecipeItemModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public ImpactedRecipeItemModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected ImpactedRecipeItemHolder createNewHolder(ViewParent parent) {
    // The holder is built with no arguments and the parent is not used.
    return new ImpactedRecipeItemHolder();
  }

  @Override
  public ImpactedRecipeItemModel_ reset() {
    // Listeners and the three values are cleared here before super.reset handles the base state,
    // leaving the model as if freshly created apart from what the superclass keeps.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setTitle(null);
    super.setRecipeItemsMessage(null);
    super.setImageUrl(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // A model of any other type is never equal, even if its values match.
    if (!(o instanceof ImpactedRecipeItemModel_)) return false;
    if (!super.equals(o)) return false;
    ImpactedRecipeItemModel_ that = (ImpactedRecipeItemModel_) o;
    // Only presence is compared: replacing one non-null bound listener with another leaves the
    // models equal, so a diff will not rebind for that change alone.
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
    // Each value is compared null-safely: both null counts as equal, and one null with one
    // non-null does not.
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    if (getRecipeItemsMessage() != null ? !getRecipeItemsMessage().equals(that.getRecipeItemsMessage()) : that.getRecipeItemsMessage() != null) {
      return false;
    }
    return getImageUrl() != null ? getImageUrl().equals(that.getImageUrl()) : that.getImageUrl() == null;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener adds 1 if present and 0 if absent, matching equals. With superclass hash h and
    // only the bound listener set, after these four steps result is h*923521 + 29791, with int
    // overflow wrapping silently.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getRecipeItemsMessage() != null ? getRecipeItemsMessage().hashCode() : 0);
    result = 31 * result + (getImageUrl() != null ? getImageUrl().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // The superclass string is appended after the closing brace, so the base fields print outside
    // the braces.
    return "ImpactedRecipeItemModel_{"
        + "title=" + getTitle()
        + ", recipeItemsMessage=" + getRecipeItemsMessage()
        + ", imageUrl=" + getImageUrl()
        + "}"
        + super.toString();
  }
}
