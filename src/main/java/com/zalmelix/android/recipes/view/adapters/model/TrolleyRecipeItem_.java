/*
 * Extends the recipe row model with Epoxy's generated fluent API. Each property or listener setter
 * calls onMutation, writes through the superclass setter and returns this, so calls can be
 * chained. The four lifecycle listeners live only in this class and are invoked from the bind,
 * unbind and visibility callbacks. equals and hashCode cover every property. The pre-bind and
 * post-bind hooks compare that state against the state recorded when the model was added to a
 * controller. reset returns everything to null or false before the superclass reset runs.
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

public class TrolleyRecipeItem_ extends TrolleyRecipeItem implements GeneratedModel<RecipeItemHolder>, TrolleyRecipeItemBuilder {
  /**
   * Optional lifecycle callbacks; null means no callback is made. Only whether each one is set
   * takes part in equals and hashCode.
   */
  private OnModelBoundListener<TrolleyRecipeItem_, RecipeItemHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<TrolleyRecipeItem_, RecipeItemHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<TrolleyRecipeItem_, RecipeItemHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<TrolleyRecipeItem_, RecipeItemHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public TrolleyRecipeItem_() {
    super();
  }

  @Override
  public void addTo(EpoxyController controller) {
    // The superclass adds the model to the controller first, and then addWithDebugValidation
    // records its current state. The bind hooks later check against that recorded state, so both
    // steps must run in this order.
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder, RecipeItemHolder object, final int position) {
    // Runs before the holder is populated and compares the model against the state recorded in
    // addTo. The message distinguishes a change made after adding from one made during binding.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(RecipeItemHolder object, int position) {
    // The bound listener runs before the second validation, so a listener that changes the model
    // is also caught by the check below.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public TrolleyRecipeItem_ onBind(
      OnModelBoundListener<TrolleyRecipeItem_, RecipeItemHolder> listener) {
    // onMutation runs before the field changes so Epoxy can refuse edits to a model already added
    // to a controller; the same order is used by every setter below.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(RecipeItemHolder holder) {
    // Superclass unbinding runs first, so the listener sees the holder after the model's own
    // cleanup.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public TrolleyRecipeItem_ onUnbind(
      OnModelUnboundListener<TrolleyRecipeItem_, RecipeItemHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState,
      RecipeItemHolder object) {
    // The user listener is notified before the superclass handles the new visibility state; the
    // same order is used for the percentage-based callback below.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public TrolleyRecipeItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<TrolleyRecipeItem_, RecipeItemHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, RecipeItemHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public TrolleyRecipeItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<TrolleyRecipeItem_, RecipeItemHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public TrolleyRecipeItem_ favoriteClickListener(
      OnModelClickListener<TrolleyRecipeItem_, RecipeItemHolder> favoriteClickListener) {
    onMutation();
    // Passing null clears the listener. A model-aware listener is wrapped so it can be stored in
    // the superclass's plain View.OnClickListener field, and the wrapper reports the model and
    // holder when clicked. The delete and customize setters follow the same pattern.
    if (favoriteClickListener == null) {
      super.setFavoriteClickListener(null);
    } else {
      super.setFavoriteClickListener(new WrappedEpoxyModelClickListener<>(favoriteClickListener));
    }
    return this;
  }

  @Override
  public TrolleyRecipeItem_ favoriteClickListener(
      View.OnClickListener favoriteClickListener) {
    onMutation();
    // A plain view listener is stored as given, with no wrapper.
    super.setFavoriteClickListener(favoriteClickListener);
    return this;
  }

  public View.OnClickListener favoriteClickListener() {
    // Returns whatever the superclass holds, which may be a WrappedEpoxyModelClickListener if the
    // model-aware overload was used.
    return super.getFavoriteClickListener();
  }

  @Override
  public TrolleyRecipeItem_ deleteClickListener(
      OnModelClickListener<TrolleyRecipeItem_, RecipeItemHolder> deleteClickListener) {
    onMutation();
    if (deleteClickListener == null) {
      super.setDeleteClickListener(null);
    } else {
      super.setDeleteClickListener(new WrappedEpoxyModelClickListener<>(deleteClickListener));
    }
    return this;
  }

  @Override
  public TrolleyRecipeItem_ deleteClickListener(
      View.OnClickListener deleteClickListener) {
    onMutation();
    super.setDeleteClickListener(deleteClickListener);
    return this;
  }

  public View.OnClickListener deleteClickListener() {
    return super.getDeleteClickListener();
  }

  @Override
  public TrolleyRecipeItem_ customizeClickListener(
      OnModelClickListener<TrolleyRecipeItem_, RecipeItemHolder> customizeClickListener) {
    onMutation();
    if (customizeClickListener == null) {
      super.setCustomizeClickListener(null);
    } else {
      super.setCustomizeClickListener(new WrappedEpoxyModelClickListener<>(customizeClickListener));
    }
    return this;
  }

  @Override
  public TrolleyRecipeItem_ customizeClickListener(
      View.OnClickListener customizeClickListener) {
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
    // Strings are stored as passed; null is allowed, and equals and hashCode treat it as a
    // distinct value.
    super.setTitle(title);
    return this;
  }

  public String title() {
    return super.getTitle();
  }

  @Override
  public TrolleyRecipeItem_ recipeItems(String items) {
    onMutation();
    super.setRecipeItems(items);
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
  public TrolleyRecipeItem_ favorite(boolean isFavorite) {
    onMutation();
    super.setFavorite(isFavorite);
    return this;
  }

  public boolean favorite() {
    return super.getFavorite();
  }

  @Override
  public TrolleyRecipeItem_ active(boolean isActive) {
    onMutation();
    super.setActive(isActive);
    return this;
  }

  public boolean active() {
    return super.getActive();
  }

  @Override
  public TrolleyRecipeItem_ id(long id) {
    // The id overloads skip onMutation here and leave any checks to the superclass. They only
    // narrow the return type so chained calls keep this subclass.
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
  public TrolleyRecipeItem_ id(CharSequence key, CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public TrolleyRecipeItem_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public TrolleyRecipeItem_ layout(int layoutRes) {
    // Overrides the layout for this instance; if it is never called, getDefaultLayout supplies the
    // layout.
    super.layout(layoutRes);
    return this;
  }

  @Override
  public TrolleyRecipeItem_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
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
  protected RecipeItemHolder createNewHolder(ViewParent parent) {
    // A new, unbound holder is created for each view Epoxy inflates, and it is filled in during
    // binding.
    return new RecipeItemHolder();
  }

  @Override
  public TrolleyRecipeItem_ reset() {
    // Clears the generated listeners first, then every property through the superclass setters,
    // and finally lets the superclass clear its own state such as the id.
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
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof TrolleyRecipeItem_)) return false;
    // Superclass equality, including id and layout, must match before any of the fields here are
    // compared.
    if (!super.equals(o)) return false;
    TrolleyRecipeItem_ that = (TrolleyRecipeItem_) o;
    // Listeners are compared only by whether they are set. Two rebuilt models holding different
    // listener instances are therefore equal, but adding or removing a listener makes them differ.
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
    // Null-safe string comparison: two nulls match, while null and any non-null string do not. The
    // other three string fields use the same pattern.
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
    // Primitive flags are compared directly.
    if (getFavorite() != that.getFavorite()) {
      return false;
    }
    if (getActive() != that.getActive()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Starts from the superclass hash and folds in each field with multiplier 31, wrapping on int
    // overflow. Listeners add only 1 or 0. For example, starting from super hash 2, a set bound
    // listener gives 31*2+1 = 63, and an absent unbound listener then gives 31*63+0 = 1953. This
    // keeps the hash consistent with equals.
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
    return result;
  }

  @Override
  public String toString() {
    // Unlike equals, this prints each click listener's own toString, and the superclass text is
    // appended after the closing brace.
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
        + "}"
        + super.toString();
  }

  @Override
  protected int getDefaultLayout() {
    // Layout resource used when no layout was set on this instance.
    return com.zalmelix.android.recipes.R.layout.trolley_recipe_entry;
  }
}
