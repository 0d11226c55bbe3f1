/*
 * Epoxy model for a trolley recipe row that extends TrolleyRecipeItem with chainable setters from
 * TrolleyRecipeItemBuilder, plus bind, unbind and visibility hooks. Each content setter first
 * calls onMutation, then writes through to the superclass setter and returns this so calls can be
 * chained. The lifecycle overrides pass each event to an optional listener held in the four
 * private fields and also keep the superclass behaviour. equals and hashCode compare content
 * fields by value but listeners only by whether they are set, and Epoxy uses this equality to
 * decide whether a row needs rebinding.
 */
package com.zalmelix.android.cxo.view.adapters.models;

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

@SuppressWarnings("unchecked")
public class TrolleyRecipeItem_ extends TrolleyRecipeItem implements GeneratedModel<TrolleyRecipeItemHolder>, TrolleyRecipeItemBuilder {
  /**
   * Optional lifecycle listeners; null means none is set. They are assigned only by onBind,
   * onUnbind, onVisibilityStateChanged and onVisibilityChanged, cleared by reset, and counted in
   * equals and hashCode only by whether they are null.
   */
  private OnModelBoundListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    // The model is added to the controller first, then addWithDebugValidation records its state,
    // giving the two validateStateHasNotChangedSinceAdded checks a baseline to compare against.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final TrolleyRecipeItemHolder dataBindingHolder, final int position) {
    // Runs before the superclass bind, so a model changed after it was added is reported with its
    // adapter position instead of being bound silently.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound."
        , position);
  }

  @Override
  public void handlePostBind(final TrolleyRecipeItemHolder dataBindingHolder,
      final int position) {
    // The bound listener runs before the second validation, so a listener that mutates this model
    // during bind is caught by the check that follows.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, dataBindingHolder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public TrolleyRecipeItem_ onBind(
      OnModelBoundListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> listener) {
    // onMutation comes before the assignment so Epoxy can reject the change if the model has
    // already been added to a controller.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(TrolleyRecipeItemHolder dataBindingHolder) {
    // The superclass unbind runs first, so the listener sees the holder after the model has
    // finished its own unbind work.
    super.unbind(dataBindingHolder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, dataBindingHolder);
    }
  }

  @Override
  public TrolleyRecipeItem_ onUnbind(
      OnModelUnboundListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, TrolleyRecipeItemHolder dataBindingHolder) {
    // The listener is notified before the superclass handler, and it receives the model, the
    // holder and the new state in that order.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, dataBindingHolder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, dataBindingHolder);
  }

  @Override
  public TrolleyRecipeItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleTop, int visibleBottom, TrolleyRecipeItemHolder dataBindingHolder) {
    // The model's own listener sees the visibility percentages and visible pixel bounds before the
    // superclass handler runs.
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, dataBindingHolder, percentVisibleHeight, percentVisibleWidth, visibleTop, visibleBottom);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleTop, visibleBottom, dataBindingHolder);
  }

  @Override
  public TrolleyRecipeItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public TrolleyRecipeItem_ favoriteClickListener(
      OnModelClickListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> favoriteClickListener) {
    // Passing null clears the stored listener. A non-null model listener is wrapped so it can be
    // stored as a plain View.OnClickListener; the wrapper later supplies this model and its holder
    // to the callback.
    onMutation();
    if (favoriteClickListener == null) {
      super.setFavoriteClickListener(null);
    } else {
      super.setFavoriteClickListener(new WrappedEpoxyModelClickListener<>(favoriteClickListener));
    }
    return this;
  }

  @Override
  public TrolleyRecipeItem_ favoriteClickListener(
      android.view.View.OnClickListener favoriteClickListener) {
    onMutation();
    // A plain listener is stored as it is, with no wrapping, so this overload and the wrapped one
    // both end in the same superclass field.
    super.setFavoriteClickListener(favoriteClickListener);
    return this;
  }

  public View.OnClickListener favoriteClickListener() {
    // Getter with no onMutation call; it returns whatever the last setter stored, which may be a
    // wrapped listener.
    return super.getFavoriteClickListener();
  }

  @Override
  public TrolleyRecipeItem_ deleteClickListener(
      OnModelClickListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> deleteClickListener) {
    onMutation();
    // Same null-or-wrap rule as the favorite listener, applied to the delete button listener.
    if (deleteClickListener == null) {
      super.setDeleteClickListener(null);
    } else {
      super.setDeleteClickListener(new WrappedEpoxyModelClickListener<>(deleteClickListener));
    }
    return this;
  }

  @Override
  public TrolleyRecipeItem_ deleteClickListener(
      android.view.View.OnClickListener deleteClickListener) {
    onMutation();
    super.setDeleteClickListener(deleteClickListener);
    return this;
  }

  public View.OnClickListener deleteClickListener() {
    return super.getDeleteClickListener();
  }

  @Override
  public TrolleyRecipeItem_ customizeClickListener(
      OnModelClickListener<TrolleyRecipeItem_, TrolleyRecipeItemHolder> customizeClickListener) {
    onMutation();
    // Same null-or-wrap rule again, applied to the customize button listener.
    if (customizeClickListener == null) {
      super.setCustomizeClickListener(null);
    } else {
      super.setCustomizeClickListener(new WrappedEpoxyModelClickListener<>(customizeClickListener));
    }
    return this;
  }

  @Override
  public TrolleyRecipeItem_ customizeClickListener(
      android.view.View.OnClickListener customizeClickListener) {
    onMutation();
    super.setCustomizeClickListener(customizeClickListener);
    return this;
  }

  public View.OnClickListener customizeClickListener() {
    return super.getCustomizeClickListener();
  }

  @Override
  public TrolleyRecipeItem_ title(String title) {
    onMutation();
    // Content setters like this one pass the value straight to the superclass without checking it,
    // so null is accepted and later counts as equal to another null.
    super.setTitle(title);
    return this;
  }

  public String title() {
    return super.getTitle();
  }

  @Override
  public TrolleyRecipeItem_ recipeItems(String recipeItems) {
    onMutation();
    super.setRecipeItems(recipeItems);
    return this;
  }

  public String recipeItems() {
    return super.getRecipeItems();
  }

  @Override
  public TrolleyRecipeItem_ price(String price) {
    onMutation();
    super.setPrice(price);
    return this;
  }

  public String price() {
    return super.getPrice();
  }

  @Override
  public TrolleyRecipeItem_ imageUrl(String imageUrl) {
    onMutation();
    super.setImageUrl(imageUrl);
    return this;
  }

  public String imageUrl() {
    return super.getImageUrl();
  }

  @Override
  public TrolleyRecipeItem_ favorite(boolean favorite) {
    onMutation();
    super.setFavorite(favorite);
    return this;
  }

  public boolean favorite() {
    return super.getFavorite();
  }

  @Override
  public TrolleyRecipeItem_ active(boolean active) {
    onMutation();
    super.setActive(active);
    return this;
  }

  public boolean active() {
    return super.getActive();
  }

  @Override
  public TrolleyRecipeItem_ favoriteContentDesc(String favoriteContentDesc) {
    onMutation();
    super.setFavoriteContentDesc(favoriteContentDesc);
    return this;
  }

  public String favoriteContentDesc() {
    return super.getFavoriteContentDesc();
  }

  @Override
  public TrolleyRecipeItem_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public TrolleyRecipeItem_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public TrolleyRecipeItem_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public TrolleyRecipeItem_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public TrolleyRecipeItem_ id(CharSequence key1, CharSequence... keys2) {
    super.id(key1, keys2);
    return this;
  }

  @Override
  public TrolleyRecipeItem_ id(CharSequence key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public TrolleyRecipeItem_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public TrolleyRecipeItem_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public TrolleyRecipeItem_ show() {
    super.show();
    return this;
  }

  @Override
  public TrolleyRecipeItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public TrolleyRecipeItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected TrolleyRecipeItemHolder createNewHolder(ViewParent parent) {
    // Each call gives a new empty holder; the parent view is not used.
    return new TrolleyRecipeItemHolder();
  }

  @Override
  public TrolleyRecipeItem_ reset() {
    // Every listener and content field returns to null or false before super.reset, so a reused
    // model starts with no handlers and no text, and with favorite and active both off.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setFavoriteClickListener(null);
    super.setDeleteClickListener(null);
    super.setCustomizeClickListener(null);
    super.setTitle(null);
    super.setRecipeItems(null);
    super.setPrice(null);
    super.setImageUrl(null);
    super.setFavorite(false);
    super.setActive(false);
    super.setFavoriteContentDesc(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TrolleyRecipeItem_)) return false;
    // super.equals first compares the base EpoxyModel state, and only then are this model's own
    // fields checked.
    if (!super.equals(o)) return false;

    TrolleyRecipeItem_ that = (TrolleyRecipeItem_) o;

    // Listeners are compared only by being null or not. Swapping one non-null listener for a
    // different non-null one leaves two models equal, so that change alone does not make Epoxy
    // rebind the row.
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
    if ((getFavoriteClickListener() == null) != (that.getFavoriteClickListener() == null)) {
      return false;
    }
    if ((getDeleteClickListener() == null) != (that.getDeleteClickListener() == null)) {
      return false;
    }
    if ((getCustomizeClickListener() == null) != (that.getCustomizeClickListener() == null)) {
      return false;
    }
    // Null-safe comparison: two nulls are equal, a null and a non-null differ, otherwise
    // String.equals decides. The same pattern is used for the other text fields.
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    if (getRecipeItems() != null ? !getRecipeItems().equals(that.getRecipeItems()) : that.getRecipeItems() != null) {
      return false;
    }
    if (getPrice() != null ? !getPrice().equals(that.getPrice()) : that.getPrice() != null) {
      return false;
    }
    if (getImageUrl() != null ? !getImageUrl().equals(that.getImageUrl()) : that.getImageUrl() != null) {
      return false;
    }
    // The flags are compared as primitives, so favorite=true against favorite=false is enough to
    // make two models unequal.
    if (getFavorite() != that.getFavorite()) {
      return false;
    }
    if (getActive() != that.getActive()) {
      return false;
    }
    if (getFavoriteContentDesc() != null ? !getFavoriteContentDesc().equals(that.getFavoriteContentDesc()) : that.getFavoriteContentDesc() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals: each listener adds 1 or 0, strings add their hash or 0, flags add 1 or 0.
    // Each step multiplies by 31 first, so changing favorite from false to true raises the result
    // by 31*31 = 961, because active and favoriteContentDesc are folded in after it. Int overflow
    // simply wraps.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getFavoriteClickListener() != null ? 1 : 0);
    result = 31 * result + (getDeleteClickListener() != null ? 1 : 0);
    result = 31 * result + (getCustomizeClickListener() != null ? 1 : 0);
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getRecipeItems() != null ? getRecipeItems().hashCode() : 0);
    result = 31 * result + (getPrice() != null ? getPrice().hashCode() : 0);
    result = 31 * result + (getImageUrl() != null ? getImageUrl().hashCode() : 0);
    result = 31 * result + (getFavorite() ? 1 : 0);
    result = 31 * result + (getActive() ? 1 : 0);
    result = 31 * result + (getFavoriteContentDesc() != null ? getFavoriteContentDesc().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists the three click listeners and the content fields, then appends super.toString; the
    // four lifecycle listeners are left out of the text.
    return "TrolleyRecipeItem_{"
        + "favoriteClickListener=" + getFavoriteClickListener()
        + ", deleteClickListener=" + getDeleteClickListener()
        + ", customizeClickListener=" + getCustomizeClickListener()
        + ", title=" + getTitle()
        + ", recipeItems=" + getRecipeItems()
        + ", price=" + getPrice()
        + ", imageUrl=" + getImageUrl()
        + ", favorite=" + getFavorite()
        + ", active=" + getActive()
        + ", favoriteContentDesc=" + getFavoriteContentDesc()
        + "}"
        + super.toString();
  }
}
