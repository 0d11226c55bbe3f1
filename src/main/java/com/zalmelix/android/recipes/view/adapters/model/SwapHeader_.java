/*
 * This is the Epoxy model for the swap header row: it extends SwapHeader with listener storage,
 * fluent setters and value equality over its properties. Each property or listener setter calls
 * onMutation before writing, so a change made after the model joined a controller can be caught.
 * handlePreBind and handlePostBind then check that nothing changed since the model was added or
 * during binding. Bind, unbind and visibility callbacks go to the stored listener when one is set.
 * equals and hashCode compare texts and visibility values by value, but compare listeners only by
 * whether they are set.
 */
package com.zalmelix.android.recipes.view.adapters.model;

import android.view.ViewParent;
import android.content.Context;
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

public class SwapHeader_ extends SwapHeader implements GeneratedModel<SwapHeaderViewHolder>, SwapHeaderBuilder {
  /**
   * These are the listener slots set by onBind, onUnbind, onVisibilityStateChanged and
   * onVisibilityChanged. Any of them may be null, and reset clears all four.
   */
  private OnModelBoundListener<SwapHeader_, SwapHeaderViewHolder> onModelBoundListener_epoxyGeneratedModel;

  private OnModelUnboundListener<SwapHeader_, SwapHeaderViewHolder> onModelUnboundListener_epoxyGeneratedModel;

  private OnModelVisibilityStateChangedListener<SwapHeader_, SwapHeaderViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  private OnModelVisibilityChangedListener<SwapHeader_, SwapHeaderViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public SwapHeader_(Context context) {
    // The context is handed straight to SwapHeader; the fields declared here start null.
    super(context);
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // Runs after registration, so Epoxy can compare later bind steps against the model's state at
    // this point.
    addWithDebugValidation(controller);
  }

  @Override
  public void handlePreBind(final EpoxyViewHolder holder,
      final SwapHeaderViewHolder object,
      final int position) {
    // Runs before the holder is filled and fails with this message if a setter touched the model
    // after it was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void handlePostBind(final SwapHeaderViewHolder object, int position) {
    // The bound listener runs after binding, and validation follows it so a listener that mutates
    // the model is caught as well.
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public SwapHeader_ onBind(
      OnModelBoundListener<SwapHeader_, SwapHeaderViewHolder> listener) {
    // onMutation precedes the write so a change to a model already added is reported where it
    // happens.
    onMutation();
    this.onModelBoundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void unbind(SwapHeaderViewHolder object) {
    // The parent's unbind runs first and the listener is told afterwards.
    super.unbind(object);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
    }
  }

  @Override
  public SwapHeader_ onUnbind(
      OnModelUnboundListener<SwapHeader_, SwapHeaderViewHolder> listener) {
    onMutation();
    this.onModelUnboundListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, SwapHeaderViewHolder object) {
    // Here the listener is notified before the parent's handling, the reverse of the order in
    // unbind.
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, object);
  }

  @Override
  public SwapHeader_ onVisibilityStateChanged(
      OnModelVisibilityStateChangedListener<SwapHeader_, SwapHeaderViewHolder> listener) {
    onMutation();
    this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, SwapHeaderViewHolder object) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    // Same order as the state callback: listener first, then the parent with the four measurements
    // unchanged.
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
  }

  @Override
  public SwapHeader_ onVisibilityChanged(
      OnModelVisibilityChangedListener<SwapHeader_, SwapHeaderViewHolder> listener) {
    onMutation();
    this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
    return this;
  }

  @Override
  public SwapHeader_ closeClickListener(
      OnModelClickListener<SwapHeader_, SwapHeaderViewHolder> closeClickListener) {
    onMutation();
    // A null listener clears the handler. Otherwise the model-aware listener is wrapped as a
    // View.OnClickListener, so SwapHeader only ever stores that one kind.
    if (closeClickListener == null) {
      super.setCloseClickListener(null);
    } else {
      super.setCloseClickListener(new WrappedEpoxyModelClickListener<>(closeClickListener));
    }
    return this;
  }

  @Override
  public SwapHeader_ closeClickListener(View.OnClickListener closeClickListener) {
    onMutation();
    super.setCloseClickListener(closeClickListener);
    return this;
  }

  /**
   * Returns whatever handler was last stored, wrapped or plain, or null.
   */
  public View.OnClickListener closeClickListener() {
    return super.getCloseClickListener();
  }

  @Override
  public SwapHeader_ hintTitle(String hintTitle) {
    onMutation();
    super.setHintTitle(hintTitle);
    return this;
  }

  public String hintTitle() {
    return super.getHintTitle();
  }

  @Override
  public SwapHeader_ hintSubTitle(String hintSubTitle) {
    onMutation();
    super.setHintSubTitle(hintSubTitle);
    return this;
  }

  public String hintSubTitle() {
    return super.getHintSubTitle();
  }

  @Override
  public SwapHeader_ swapHintVisibility(Integer swapHintVisibility) {
    onMutation();
    super.setSwapHintVisibility(swapHintVisibility);
    return this;
  }

  /**
   * Returns null until a value is set or after reset.
   */
  public Integer swapHintVisibility() {
    return super.getSwapHintVisibility();
  }

  @Override
  public SwapHeader_ swapHintCloseVisibility(Integer swapHintCloseVisibility) {
    onMutation();
    super.setSwapHintCloseVisibility(swapHintCloseVisibility);
    return this;
  }

  public Integer swapHintCloseVisibility() {
    return super.getSwapHintCloseVisibility();
  }

  @Override
  public SwapHeader_ id(long id) {
    // The id, layout, span and show/hide overrides only delegate and narrow the return type, so a
    // chain keeps returning SwapHeader_.
    super.id(id);
    return this;
  }

  @Override
  public SwapHeader_ id(Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public SwapHeader_ id(long id1, long id2) {
    super.id(id1, id2);
    return this;
  }

  @Override
  public SwapHeader_ id(CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public SwapHeader_ id(CharSequence key1, CharSequence... key2) {
    super.id(key1, key2);
    return this;
  }

  @Override
  public SwapHeader_ id(CharSequence key, long id) {
    super.id(key, id);
    return this;
  }

  @Override
  public SwapHeader_ layout(int layoutRes) {
    super.layout(layoutRes);
    return this;
  }

  @Override
  public SwapHeader_ spanSizeOverride(
      EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public SwapHeader_ show() {
    super.show();
    return this;
  }

  @Override
  public SwapHeader_ show(boolean show) {
    super.show(show);
    return this;
  }

  @Override
  public SwapHeader_ hide() {
    super.hide();
    return this;
  }

  @Override
  protected SwapHeaderViewHolder createNewHolder(ViewParent parent) {
    // Each new row gets a fresh SwapHeaderViewHolder; the parent view is not used.
    return new SwapHeaderViewHolder();
  }

  @Override
  public SwapHeader_ reset() {
    // All listeners and header properties are cleared to null before the parent's reset runs, so a
    // reused model carries nothing over.
    onModelBoundListener_epoxyGeneratedModel = null;
    onModelUnboundListener_epoxyGeneratedModel = null;
    onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
    onModelVisibilityChangedListener_epoxyGeneratedModel = null;
    super.setCloseClickListener(null);
    super.setHintTitle(null);
    super.setHintSubTitle(null);
    super.setSwapHintVisibility(null);
    super.setSwapHintCloseVisibility(null);
    super.reset();
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof SwapHeader_)) return false;
    // The parent's state is compared first, and any difference there ends the check.
    if (!super.equals(o)) return false;

    SwapHeader_ that = (SwapHeader_) o;
    // Listeners match when both are set or both are null. A new listener object on each rebuild
    // therefore does not make the row look changed.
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
    if ((getCloseClickListener() == null) != (that.getCloseClickListener() == null)) {
      return false;
    }
    // Texts and visibility values compare with equals, and two nulls count as equal.
    if (getHintTitle() != null ? !getHintTitle().equals(that.getHintTitle()) : that.getHintTitle() != null) {
      return false;
    }
    if (getHintSubTitle() != null ? !getHintSubTitle().equals(that.getHintSubTitle()) : that.getHintSubTitle() != null) {
      return false;
    }
    if (getSwapHintVisibility() != null ? !getSwapHintVisibility().equals(that.getSwapHintVisibility()) : that.getSwapHintVisibility() != null) {
      return false;
    }
    if (getSwapHintCloseVisibility() != null ? !getSwapHintCloseVisibility().equals(that.getSwapHintCloseVisibility()) : that.getSwapHintCloseVisibility() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals: each listener adds 1 or 0, and each value adds its own hash, with the total
    // multiplied by 31 before each step. For example, with parent hash h and only the bound
    // listener set, this step gives 31*h+1.
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (getCloseClickListener() != null ? 1 : 0);
    result = 31 * result + (getHintTitle() != null ? getHintTitle().hashCode() : 0);
    result = 31 * result + (getHintSubTitle() != null ? getHintSubTitle().hashCode() : 0);
    result = 31 * result + (getSwapHintVisibility() != null ? getSwapHintVisibility().hashCode() : 0);
    result = 31 * result + (getSwapHintCloseVisibility() != null ? getSwapHintCloseVisibility().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Only the click handler and the four values are printed here, followed by the parent's text;
    // the four listener slots are left out.
    return "SwapHeader_{"
        + "closeClickListener=" + getCloseClickListener()
        + ", hintTitle=" + getHintTitle()
        + ", hintSubTitle=" + getHintSubTitle()
        + ", swapHintVisibility=" + getSwapHintVisibility()
        + ", swapHintCloseVisibility=" + getSwapHintCloseVisibility()
        + "}"
        + super.toString();
  }

  @Override
  protected int getDefaultLayout() {
    // This layout is used when layout() was never called.
    return com.zalmelix.android.recipes.R.layout.swap_header_item;
  }
}
