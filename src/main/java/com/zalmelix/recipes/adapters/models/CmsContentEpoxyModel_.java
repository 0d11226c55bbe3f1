/*
 * Wraps CmsContentEpoxyModel so an EpoxyController can add, diff and bind it, with chainable
 * setters and optional bind and unbind callbacks. Setters that change state call onMutation first,
 * and addTo plus the pre- and post-bind hooks check that the model was not changed between being
 * added and being bound. Equality and the hash code combine the parent's state, whether each
 * listener is set, and the loader.
 */
package com.zalmelix.recipes.adapters.models;

import android.view.ViewParent;
import androidx.annotation.LayoutRes;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.zalmelix.android.app.shop.ShelfDynamicSectionLoader;

import org.jetbrains.annotations.Nullable;

public class CmsContentEpoxyModel_ extends CmsContentEpoxyModel implements GeneratedModel<CmsContentEpoxyModel.CmsContentItemHolder>, CmsContentEpoxyModelBuilder {
  /**
   * Called after each bind with this model, its holder and the adapter position; when null, no
   * callback runs.
   */
  private OnModelBoundListener<CmsContentEpoxyModel_, CmsContentEpoxyModel.CmsContentItemHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<CmsContentEpoxyModel_, CmsContentEpoxyModel.CmsContentItemHolder> onModelUnboundListener_epoxyGeneratedModel;

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after the parent add so the later validateStateHasNotChangedSinceAdded calls have a
    // state to compare against.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder,
      CmsContentEpoxyModel.CmsContentItemHolder object, final int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(CmsContentEpoxyModel.CmsContentItemHolder object, int position) {
    // The listener runs before the second check, so a listener that changes the model during the
    // bind is reported by that check.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public CmsContentEpoxyModel_ onBind(
      OnModelBoundListener<CmsContentEpoxyModel_, CmsContentEpoxyModel.CmsContentItemHolder> listener) {
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(CmsContentEpoxyModel.CmsContentItemHolder object) {
    // The parent's unbind work finishes before the listener sees the holder.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public CmsContentEpoxyModel_ onUnbind(
      OnModelUnboundListener<CmsContentEpoxyModel_, CmsContentEpoxyModel.CmsContentItemHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public CmsContentEpoxyModel_ loader(@Nullable ShelfDynamicSectionLoader loader) {
    // onMutation comes before the write, so a change to a model already added to a controller is
    // flagged by Epoxy.
    onMutation();
    super.setLoader(loader);
    return this;
  }

  @Nullable
  public ShelfDynamicSectionLoader loader() {
    return super.getLoader();
  }

  @Override
  public CmsContentEpoxyModel_ id(long id) {
    // Each id overload forwards to EpoxyModel and returns this as CmsContentEpoxyModel_, so a
    // chain keeps the concrete type.
    super.id(id);
    return this;
  }

  @Override
  public CmsContentEpoxyModel_ id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public CmsContentEpoxyModel_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public CmsContentEpoxyModel_ id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public CmsContentEpoxyModel_ id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys) {
    super.id(key, otherKeys);
    return this;
  }

  @Override
  public CmsContentEpoxyModel_ id(@Nullable CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public CmsContentEpoxyModel_ layout(@LayoutRes int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public CmsContentEpoxyModel_ spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public CmsContentEpoxyModel_ show() {
    super.show();
    return this;
  }

  @Override
  public CmsContentEpoxyModel_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public CmsContentEpoxyModel_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected CmsContentEpoxyModel.CmsContentItemHolder createNewHolder(ViewParent parent) {
    return new CmsContentEpoxyModel.CmsContentItemHolder();
  }

  @Override
  public CmsContentEpoxyModel_ reset() {
    // Listeners and loader are cleared before the parent reset, so the reused model starts with no
    // callbacks and no loader.
    this.onModelBoundListener_epoxyGeneratedModel = null;
    this.onModelUnboundListener_epoxyGeneratedModel = null;
    super.setLoader(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof CmsContentEpoxyModel_)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    CmsContentEpoxyModel_ that = (CmsContentEpoxyModel_) o;
    // Listeners count only by whether they are set, not by identity, so two builds that pass fresh
    // listener instances still compare equal.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    // The loader is compared with its own equals; two null loaders are equal.
    if (getLoader() != null ? !getLoader().equals(that.getLoader()) : that.getLoader() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Each listener adds 1 or 0, matching the presence-only check in equals; with a parent hash of
    // 0, only a bound listener and no loader, the result is 31*31*1 = 961.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getLoader() != null ? getLoader().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only the loader is listed here; the parent's fields follow from super.toString.
    return "CmsContentEpoxyModel_{"
        + "loader=" + getLoader()
        + "}"
        + super.toString();
  }
}
