/*
 * Turns SuggestionItem into a chainable Epoxy model for a suggestion row with a title, a subtitle,
 * a click listener and a caret-icon flag. Each field setter calls onMutation before writing
 * through the superclass setter, so changes made after the model was added to a controller can be
 * detected. Four optional lifecycle listeners are held here and invoked from bind, unbind and the
 * visibility callbacks. equals and hashCode compare text and the flag by value but listeners only
 * by presence. The checks at add and bind time depend on them, so any new field has to be added to
 * equals, hashCode and reset together.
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
 * The same instance serves as the bound model and as the SuggestionItemBuilder, and each builder
 * method returns it for chaining.
 */
public class SuggestionItem_ extends SuggestionItem implements GeneratedModel<SuggestionHolder>, SuggestionItemBuilder {
  /**
   * Invoked after every bind when set. Its identity never affects equality; only whether it is
   * null does.
   */
  private OnModelBoundListener<SuggestionItem_, SuggestionHolder> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<SuggestionItem_, SuggestionHolder> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<SuggestionItem_, SuggestionHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<SuggestionItem_, SuggestionHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;


  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // addWithDebugValidation records the model's state after registration, so the pre-bind and
    // post-bind checks have something to compare against.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder epoxyHolder,
      final SuggestionHolder holder, final int position) {
    // Fails if the title, subtitle or another compared value changed after addTo, for example a
    // title set after the controller built the model.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);

  }


  @Override
  public void handlePostBind(final SuggestionHolder holder, final int position) {
    // Because the listener runs before the check, a listener that mutates this model is caught by
    // the "during the bind call" check.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, holder, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public SuggestionItem_ onBind(
      OnModelBoundListener<SuggestionItem_, SuggestionHolder> listener) {
    // onMutation is called ahead of the write so a disallowed change is reported before the field
    // is touched.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(SuggestionHolder holder) {
    // The superclass unbinds before the listener is notified.
    super.unbind(holder);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, holder);
    }
  }

  @Override
  public SuggestionItem_ onUnbind(
      OnModelUnboundListener<SuggestionItem_, SuggestionHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, SuggestionHolder holder) {
    // The listener hears the new state before the superclass processes it.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, holder, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, holder);
  }

  @Override
  public SuggestionItem_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<SuggestionItem_, SuggestionHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, SuggestionHolder holder) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, holder, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, holder);
  }

  @Override
  public SuggestionItem_ onVisibilityChanged(
      OnModelVisibilityChangedListener<SuggestionItem_, SuggestionHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public SuggestionItem_ title(String title) {
    // Null titles are kept as they are. equals treats two nulls as equal, and hashCode counts a
    // null title as 0.
    onMutation();
    super.setTitle(title);
    return this;
  }

  public String title() {
    return super.getTitle();
  }

  @Override
  public SuggestionItem_ subtitle(String subtitle) {
    onMutation();
    super.setSubtitle(subtitle);
    return this;
  }

  public String subtitle() {
    return super.getSubtitle();
  }

  @Override
  public SuggestionItem_ clickListener(
      OnModelClickListener<SuggestionItem_, SuggestionHolder> clickListener) {
    onMutation();
    // A model-aware listener is wrapped in WrappedEpoxyModelClickListener so it can be stored as a
    // View.OnClickListener. Null clears the listener instead of being wrapped.
    if (clickListener == null) {
        super.setClickListener(null);
    } else {
        super.setClickListener(new WrappedEpoxyModelClickListener<>(clickListener));
    }
    return this;
  }

  @Override
  public SuggestionItem_ clickListener(android.view.View.OnClickListener clickListener) {
    onMutation();
    super.setClickListener(clickListener);
    return this;
  }

  /**
   * This may return the wrapper rather than the listener originally passed in.
   */
  public View.OnClickListener clickListener() {
    return super.getClickListener();
  }

  @Override
  public SuggestionItem_ showCaretIcon(boolean showCaretIcon) {
    // A primitive boolean, so it has no unset state; reset returns it to false.
    onMutation();
    super.setShowCaretIcon(showCaretIcon);
    return this;
  }

  public boolean showCaretIcon() {
    return super.getShowCaretIcon();
  }

  @Override
  public SuggestionItem_ id(long id) {
    // These id, layout, span and show/hide overloads only forward to the superclass and return
    // this instance typed as SuggestionItem_.
    super.id(id);
    return this;
  }

  @Override
  public SuggestionItem_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public SuggestionItem_ id(long key1, long key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public SuggestionItem_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public SuggestionItem_ id(CharSequence key1, CharSequence... keys) {
    super.id(key1, keys);
    return this;
  }

  @Override
  public SuggestionItem_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public SuggestionItem_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public SuggestionItem_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public SuggestionItem_ show() {
    super.show();
    return this;
  }

  @Override
  public SuggestionItem_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public SuggestionItem_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected SuggestionHolder createNewHolder(ViewParent parent) {
    // A new holder is created each time; the parent is not consulted.
    return new SuggestionHolder();
  }

  @Override
  public SuggestionItem_ reset() {
    // Listeners and fields are cleared before super.reset. The caret flag goes back to false
    // rather than null because it is primitive.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setTitle(null);
    super.setSubtitle(null);
    super.setClickListener(null);
    super.setShowCaretIcon(false);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof SuggestionItem_)) return false;
    if (!super.equals(o)) return false;

    SuggestionItem_ that = (SuggestionItem_) o;

    // Listeners are compared only as set or unset, so two rows built with different lambdas that
    // are both non-null still compare equal.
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
    if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
      return false;
    }
    if (getSubtitle() != null ? !getSubtitle().equals(that.getSubtitle()) : that.getSubtitle() != null) {
      return false;
    }
    // Only whether a click listener is present counts; which listener or wrapper is stored does
    // not.
    if ((getClickListener() == null) != (that.getClickListener() == null)) {
      return false;
    }
    if (getShowCaretIcon() != that.getShowCaretIcon()) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
    result = 31 * result + (getSubtitle() != null ? getSubtitle().hashCode() : 0);
    result = 31 * result + (getClickListener() != null ? 1 : 0);
    // The caret flag adds 1 when true and 0 when false. For example, two rows with equal text that
    // differ only in this flag end up with hashes that differ by exactly 1.
    result = 31 * result + (getShowCaretIcon() ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // The lifecycle listeners are omitted from the text, and the superclass string follows the
    // closing brace.
    return "SuggestionItem_{" +
        "title=" + getTitle() +
        ", subtitle=" + getSubtitle() +
        ", clickListener=" + getClickListener() +
        ", showCaretIcon=" + getShowCaretIcon() +
        "}" + super.toString();
  }

  /**
   * The layout Epoxy inflates when layout(int) has not been called to override it.
   */
  @Override
  protected int getDefaultLayout() {
    return com.zalmelix.android.recipes.R.layout.suggestion_row_item;
  }
}
