/*
 * Defines a RecyclerView item model for the Epoxy library that holds one favourite recipe's fields
 * and view listeners and hands them to a FavRecipeItemHolder. A controller builds it through
 * chained setters, each of which calls onMutation before writing. addTo then registers it, and the
 * bind hooks check that no field changed between being added and being bound, or during the bind
 * itself. Only the listeners live in this class; most field values are stored by the
 * FavRecipeItemEpoxyModel superclass through its setters. equals and hashCode cover every field,
 * so model diffing sees any data change.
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
 * Implements the builder interface so every chained setter returns this concrete type, and
 * implements GeneratedModel so Epoxy calls handlePreBind and handlePostBind around each bind.
 */
public class FavRecipeItemEpoxyModel_ extends FavRecipeItemEpoxyModel implements GeneratedModel<FavRecipeItemEpoxyModel.FavRecipeItemHolder>, FavRecipeItemEpoxyModelBuilder {
  /**
   * The four optional callbacks are kept here, not in the superclass, and each stays null until
   * its setter is called; every dispatch method below checks for null before calling.
   */
  private OnModelBoundListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  /**
   * Adds the model first, then records it with addWithDebugValidation, which the
   * validateStateHasNotChangedSinceAdded checks in the bind hooks rely on.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  /**
   * Runs before binding, so it reports a setter called after addTo but before this position was
   * bound.
   */
  @Override
  public void handlePreBind(final EpoxyViewHolder holder, final FavRecipeItemEpoxyModel.FavRecipeItemHolder object,
      final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Calls the bound listener first and validates afterwards, so a change the listener itself makes
   * to the model is also reported.
   */
  @Override
  public void handlePostBind(final FavRecipeItemEpoxyModel.FavRecipeItemHolder object, final int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * @param onModelBoundListener_epoxyGeneratedModel Is called when model is fully bound and view is
   *  about to be attached to window
   */
  @Override
  public FavRecipeItemEpoxyModel_ onBind(
      OnModelBoundListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder> onModelBoundListener_epoxyGeneratedModel) {
    // Every setter calls onMutation before writing, so the Epoxy base class can flag a change made
    // after the model was added to a controller.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener_epoxyGeneratedModel;
    return this;
  }

  /**
   * The superclass unbind runs first, so the holder has already been released by that logic when
   * the unbound listener sees it.
   */
  @Override
  public void unbind(FavRecipeItemEpoxyModel.FavRecipeItemHolder object) {
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  /**
   * @param onModelUnboundListener_epoxyGeneratedModel Called when view is detached from window
   */
  @Override
  public FavRecipeItemEpoxyModel_ onUnbind(
      OnModelUnboundListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder> onModelUnboundListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener_epoxyGeneratedModel;
    return this;
  }

  /**
   * Unlike unbind, the listener is told first here and the superclass handles the new state
   * afterwards.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState,
      FavRecipeItemEpoxyModel.FavRecipeItemHolder object) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  /**
   * @param onModelVisibilityStateChangedListener_epoxyGeneratedModel Listen to changes when the
   *  view either becomes fully visible or gets hidden.
   */
  @Override
  public FavRecipeItemEpoxyModel_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    return this;
  }

  /**
   * Forwards the visible fractions and pixel sizes in a different order than it receives them: the
   * listener gets the model and holder first, then the fractions and pixel sizes.
   */
  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, FavRecipeItemEpoxyModel.FavRecipeItemHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  /**
   * @param onModelVisibilityChangedListener_epoxyGeneratedModel Listen to changes when the view
   *  becomes visible or invisible.
   */
  @Override
  public FavRecipeItemEpoxyModel_ onVisibilityChanged(
      OnModelVisibilityChangedListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder> onModelVisibilityChangedListener_epoxyGeneratedModel) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener_epoxyGeneratedModel;
    return this;
  }

  /**
   * Wraps the model-aware listener so the view's plain click handler can pass this model, its
   * holder and its position to it.
   */
  @Override
  public FavRecipeItemEpoxyModel_ clickListener(
      OnModelClickListener<FavRecipeItemEpoxyModel_, FavRecipeItemEpoxyModel.FavRecipeItemHolder> listener) {
    onMutation();
    // A null listener clears the click handler instead of wrapping null.
    if (listener == null) {
      super.setClickListener(null);
    } else {
      super.setClickListener(new WrappedEpoxyModelClickListener<>(listener));
    }
    return this;
  }

  /**
   * Both clickListener overloads write the same superclass field, so whichever is called last
   * replaces the other.
   */
  @Override
  public FavRecipeItemEpoxyModel_ clickListener(
      android.view.View.OnClickListener clickListener) {
    onMutation();
    super.setClickListener(clickListener);
    return this;
  }

  /**
   * Returns the stored View.OnClickListener, which is the wrapper when the model-aware overload
   * was used.
   */
  public View.OnClickListener clickListener() {
    return super.getClickListener();
  }

  /**
   * The property setters below all follow one pattern: call onMutation, delegate to the superclass
   * setter, and return this for chaining. The matching no-argument method reads the value back.
   */
  @Override
  public FavRecipeItemEpoxyModel_ recipeImageUrl(String recipeImageUrl) {
    onMutation();
    super.setRecipeImageUrl(recipeImageUrl);
    return this;
  }

  public String recipeImageUrl() {
    return super.getRecipeImageUrl();
  }

  @Override
  public FavRecipeItemEpoxyModel_ recipeTitle(String recipeTitle) {
    onMutation();
    super.setRecipeTitle(recipeTitle);
    return this;
  }

  public String recipeTitle() {
    return super.getRecipeTitle();
  }

  @Override
  public FavRecipeItemEpoxyModel_ recipeDesc(String recipeDesc) {
    onMutation();
    super.setRecipeDesc(recipeDesc);
    return this;
  }

  public String recipeDesc() {
    return super.getRecipeDesc();
  }

  @Override
  public FavRecipeItemEpoxyModel_ recipeCookTime(String recipeCookTime) {
    onMutation();
    super.setRecipeCookTime(recipeCookTime);
    return this;
  }

  public String recipeCookTime() {
    return super.getRecipeCookTime();
  }

  @Override
  public FavRecipeItemEpoxyModel_ recipeIngredients(String recipeIngredients) {
    onMutation();
    super.setRecipeIngredients(recipeIngredients);
    return this;
  }

  public String recipeIngredients() {
    return super.getRecipeIngredients();
  }

  @Override
  public FavRecipeItemEpoxyModel_ recipePrice(String recipePrice) {
    onMutation();
    // recipePrice is written straight to the inherited field rather than through a setter. reset,
    // equals, hashCode and toString read that field the same way.
    this.recipePrice = recipePrice;
    return this;
  }

  public String recipePrice() {
    return recipePrice;
  }

  @Override
  public FavRecipeItemEpoxyModel_ recipeId(String recipeId) {
    onMutation();
    super.setRecipeId(recipeId);
    return this;
  }

  public String recipeId() {
    return super.getRecipeId();
  }

  @Override
  public FavRecipeItemEpoxyModel_ servingSize(String servingSize) {
    onMutation();
    super.setServingSize(servingSize);
    return this;
  }

  public String servingSize() {
    return super.getServingSize();
  }

  /**
   * favorite is a primitive, so it cannot be null; reset restores it to false.
   */
  @Override
  public FavRecipeItemEpoxyModel_ favorite(boolean favorite) {
    onMutation();
    super.setFavorite(favorite);
    return this;
  }

  public boolean favorite() {
    return super.getFavorite();
  }

  @Override
  public FavRecipeItemEpoxyModel_ favoriteContentDesc(String favoriteContentDesc) {
    onMutation();
    super.setFavoriteContentDesc(favoriteContentDesc);
    return this;
  }

  public String favoriteContentDesc() {
    return super.getFavoriteContentDesc();
  }

  /**
   * The visibility values are boxed Integers, so null is allowed and is what reset stores.
   */
  @Override
  public FavRecipeItemEpoxyModel_ favoriteVisibility(Integer favoriteVisibility) {
    onMutation();
    super.setFavoriteVisibility(favoriteVisibility);
    return this;
  }

  public Integer favoriteVisibility() {
    return super.getFavoriteVisibility();
  }

  @Override
  public FavRecipeItemEpoxyModel_ recipePriceVisibility(Integer recipePriceVisibility) {
    onMutation();
    super.setRecipePriceVisibility(recipePriceVisibility);
    return this;
  }

  public Integer recipePriceVisibility() {
    return super.getRecipePriceVisibility();
  }

  /**
   * The id and layout overloads only delegate and narrow the return type for chaining. They do not
   * call onMutation themselves.
   */
  @Override
  public FavRecipeItemEpoxyModel_ id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FavRecipeItemEpoxyModel_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public FavRecipeItemEpoxyModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public FavRecipeItemEpoxyModel_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public FavRecipeItemEpoxyModel_ id(CharSequence key,
      CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public FavRecipeItemEpoxyModel_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public FavRecipeItemEpoxyModel_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public FavRecipeItemEpoxyModel_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  /**
   * show, show(boolean) and hide are overridden only so chaining keeps this type.
   */
  @Override
  public FavRecipeItemEpoxyModel_ show() {
    super.show();
    return this;
  }

  @Override
  public FavRecipeItemEpoxyModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public FavRecipeItemEpoxyModel_ hide() {
    super.hide();
    return this;
  }

  /**
   * A fresh, empty holder is made for every created view. The parent is not used here.
   */
  @Override
  protected FavRecipeItemEpoxyModel.FavRecipeItemHolder createNewHolder(ViewParent parent) {
    return new FavRecipeItemEpoxyModel.FavRecipeItemHolder();
  }

  /**
   * Clears every listener and field in this class and in the superclass setters before
   * super.reset. This is so a reused model starts from null for object fields and false for
   * favorite.
   */
  @Override
  public FavRecipeItemEpoxyModel_ reset() {
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setClickListener(null);
    super.setRecipeImageUrl(null);
    super.setRecipeTitle(null);
    super.setRecipeDesc(null);
    super.setRecipeCookTime(null);
    super.setRecipeIngredients(null);
    this.recipePrice = null;
    super.setRecipeId(null);
    super.setServingSize(null);
    super.setFavorite(false);
    super.setFavoriteContentDesc(null);
    super.setFavoriteVisibility(null);
    super.setRecipePriceVisibility(null);
    super.reset();
    return this;
  }

  /**
   * Model diffing in Epoxy uses equals and hashCode. Data fields are compared by value here, while
   * listeners are compared only by whether they are set.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof FavRecipeItemEpoxyModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    FavRecipeItemEpoxyModel_ that = (FavRecipeItemEpoxyModel_) o;
    // Because only null-ness is compared, swapping one bound listener for another non-null one
    // does not make two models unequal.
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
    if ((getClickListener() == null) != (that.getClickListener() == null)) {
      return false;
    }
    // Each String or Integer field is compared in a null-safe way: two nulls match, while null
    // against a value does not.
    if (getRecipeImageUrl() != null ? !getRecipeImageUrl().equals(that.getRecipeImageUrl()) : that.getRecipeImageUrl() != null) {
      return false;
    }
    if (getRecipeTitle() != null ? !getRecipeTitle().equals(that.getRecipeTitle()) : that.getRecipeTitle() != null) {
      return false;
    }
    if (getRecipeDesc() != null ? !getRecipeDesc().equals(that.getRecipeDesc()) : that.getRecipeDesc() != null) {
      return false;
    }
    if (getRecipeCookTime() != null ? !getRecipeCookTime().equals(that.getRecipeCookTime()) : that.getRecipeCookTime() != null) {
      return false;
    }
    if (getRecipeIngredients() != null ? !getRecipeIngredients().equals(that.getRecipeIngredients()) : that.getRecipeIngredients() != null) {
      return false;
    }
    if (recipePrice != null ? !recipePrice.equals(that.recipePrice) : that.recipePrice != null) {
      return false;
    }
    if (getRecipeId() != null ? !getRecipeId().equals(that.getRecipeId()) : that.getRecipeId() != null) {
      return false;
    }
    if (getServingSize() != null ? !getServingSize().equals(that.getServingSize()) : that.getServingSize() != null) {
      return false;
    }
    if (getFavorite() != that.getFavorite()) {
      return false;
    }
    if (getFavoriteContentDesc() != null ? !getFavoriteContentDesc().equals(that.getFavoriteContentDesc()) : that.getFavoriteContentDesc() != null) {
      return false;
    }
    if (getFavoriteVisibility() != null ? !getFavoriteVisibility().equals(that.getFavoriteVisibility()) : that.getFavoriteVisibility() != null) {
      return false;
    }
    if (getRecipePriceVisibility() != null ? !getRecipePriceVisibility().equals(that.getRecipePriceVisibility()) : that.getRecipePriceVisibility() != null) {
      return false;
    }
    return true;
  }

  /**
   * Mirrors equals field by field, so equal models always hash alike; listeners contribute 1 if
   * set and 0 if not.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getClickListener() != null ? 1 : 0);
    result = 31 * result + (getRecipeImageUrl() != null ? getRecipeImageUrl().hashCode() : 0);
    result = 31 * result + (getRecipeTitle() != null ? getRecipeTitle().hashCode() : 0);
    result = 31 * result + (getRecipeDesc() != null ? getRecipeDesc().hashCode() : 0);
    result = 31 * result + (getRecipeCookTime() != null ? getRecipeCookTime().hashCode() : 0);
    result = 31 * result + (getRecipeIngredients() != null ? getRecipeIngredients().hashCode() : 0);
    result = 31 * result + (recipePrice != null ? recipePrice.hashCode() : 0);
    result = 31 * result + (getRecipeId() != null ? getRecipeId().hashCode() : 0);
    result = 31 * result + (getServingSize() != null ? getServingSize().hashCode() : 0);
    // As an example, two models that differ only in favorite differ in this step by 1. The three
    // later steps each multiply by 31, so the final hashes differ by 31 × 31 × 31 = 29791, modulo
    // int overflow.
    result = 31 * result + (getFavorite() ? 1 : 0);
    result = 31 * result + (getFavoriteContentDesc() != null ? getFavoriteContentDesc().hashCode() : 0);
    result = 31 * result + (getFavoriteVisibility() != null ? getFavoriteVisibility().hashCode() : 0);
    result = 31 * result + (getRecipePriceVisibility() != null ? getRecipePriceVisibility().hashCode() : 0);
    return result;
  }

  /**
   * Lists the click listener and every data field, but none of the four other listeners, and then
   * appends the superclass string.
   */
  @Override
  public String toString() {
    return "FavRecipeItemEpoxyModel_{"
        + "clickListener=" + getClickListener()
        + ", recipeImageUrl=" + getRecipeImageUrl()
        + ", recipeTitle=" + getRecipeTitle()
        + ", recipeDesc=" + getRecipeDesc()
        + ", recipeCookTime=" + getRecipeCookTime()
        + ", recipeIngredients=" + getRecipeIngredients()
        + ", recipePrice=" + recipePrice
        + ", recipeId=" + getRecipeId()
        + ", servingSize=" + getServingSize()
        + ", favorite=" + getFavorite()
        + ", favoriteContentDesc=" + getFavoriteContentDesc()
        + ", favoriteVisibility=" + getFavoriteVisibility()
        + ", recipePriceVisibility=" + getRecipePriceVisibility()
        + "}"
        + super.toString();
  }
}
