/*
 * Wraps a header model so its two display fields and four optional lifecycle listeners can be set
 * in one chain that always returns this concrete type. Every setter here calls onMutation before
 * it changes state, and the bind path checks that state through
 * validateStateHasNotChangedSinceAdded. The order is addTo, then handlePreBind, then the base
 * bind, then handlePostBind. Unbind and the visibility callbacks forward to the matching listener
 * when one is set. equals and hashCode count the listeners only by whether they are present, while
 * titleText and movementMethod are compared by value.
 */
package com.zalmelix.android.cxo.deliveryimpact.model;

import android.view.ViewParent;
import android.text.SpannableString;
import android.text.method.MovementMethod;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

/**
 * Implements the builder interface so chained calls such as titleText(...).movementMethod(...)
 * keep the concrete type and need no cast.
 */
public class EpoxyGiftCardRestrictedItemHeader_ extends EpoxyGiftCardRestrictedItemHeader
        implements GeneratedModel<EpoxyGiftCardRestrictedItemHeader.ItemViewHolder>, EpoxyGiftCardRestrictedItemHeaderBuilder {
    /**
     * A null listener means no callback is made. Only whether it is null counts in equals and
     * hashCode, never which instance it is.
     */
    private OnModelBoundListener<EpoxyGiftCardRestrictedItemHeader_, EpoxyGiftCardRestrictedItemHeader.ItemViewHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<EpoxyGiftCardRestrictedItemHeader_, EpoxyGiftCardRestrictedItemHeader.ItemViewHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<EpoxyGiftCardRestrictedItemHeader_, EpoxyGiftCardRestrictedItemHeader.ItemViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<EpoxyGiftCardRestrictedItemHeader_, EpoxyGiftCardRestrictedItemHeader.ItemViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController epoxyController) {
        super.addTo(epoxyController);
        // Runs after the base addTo, so the state captured for the later validate calls is the
        // state the controller holds.
        addWithDebugValidation(epoxyController);
    }

    @Override
    public void handlePreBind(final EpoxyViewHolder holder,
            final EpoxyGiftCardRestrictedItemHeader.ItemViewHolder object, final int position) {
        // Runs before the base bind. It throws with this message if a setter changed the model
        // between addTo and binding.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void handlePostBind(EpoxyGiftCardRestrictedItemHeader.ItemViewHolder object,
            final int position) {
        // The bound listener runs before the second check, so any change the listener makes to the
        // model is also caught.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public EpoxyGiftCardRestrictedItemHeader_ onBind(
            OnModelBoundListener<EpoxyGiftCardRestrictedItemHeader_, EpoxyGiftCardRestrictedItemHeader.ItemViewHolder> listener) {
        // onMutation comes before the assignment, so the base class can reject the change before
        // any state is touched, for example once the model has been added to a controller.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void unbind(EpoxyGiftCardRestrictedItemHeader.ItemViewHolder object) {
        // Base cleanup runs first, so the unbound listener sees the holder after the base class
        // has finished with it.
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    @Override
    public EpoxyGiftCardRestrictedItemHeader_ onUnbind(
            OnModelUnboundListener<EpoxyGiftCardRestrictedItemHeader_, EpoxyGiftCardRestrictedItemHeader.ItemViewHolder> listener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState,
            EpoxyGiftCardRestrictedItemHeader.ItemViewHolder object) {
        // The listener is notified before the base handler, in the same order as
        // onVisibilityChanged below.
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public EpoxyGiftCardRestrictedItemHeader_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<EpoxyGiftCardRestrictedItemHeader_, EpoxyGiftCardRestrictedItemHeader.ItemViewHolder> listener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public void onVisibilityChanged(final float percentVisibleHeight,
            final float percentVisibleWidth, final int visibleHeight, final int visibleWidth,
            EpoxyGiftCardRestrictedItemHeader.ItemViewHolder object) {

        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        // The four measures are passed to the listener in the same order they arrive. The holder
        // argument moves from last position to second position.
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public EpoxyGiftCardRestrictedItemHeader_ onVisibilityChanged(
            OnModelVisibilityChangedListener<EpoxyGiftCardRestrictedItemHeader_, EpoxyGiftCardRestrictedItemHeader.ItemViewHolder> listener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = listener;
        return this;
    }

    @Override
    public EpoxyGiftCardRestrictedItemHeader_ titleText(SpannableString titleText) {
        // Guarded by onMutation like every other state change, so a title set after the model was
        // added is not silently ignored.
        onMutation();
        super.setTitleText(titleText);
        return this;
    }

    /**
     * This no-argument overload reads the value back. The one-argument form above is the chained
     * setter.
     */
    public SpannableString titleText() {
        return super.getTitleText();
    }

    @Override
    public EpoxyGiftCardRestrictedItemHeader_ movementMethod(MovementMethod movementMethod) {
        // movementMethod is stored on the base class next to titleText, and both take part in
        // equals, hashCode and reset.
        onMutation();
        super.setMovementMethod(movementMethod);
        return this;
    }

    public MovementMethod movementMethod() {
        return super.getMovementMethod();
    }

    @Override
    public EpoxyGiftCardRestrictedItemHeader_ id(long id) {
        // Each id overload only delegates to the base class and narrows the return type so the
        // chain can continue.
        super.id(id);
        return this;
    }

    @Override
    public EpoxyGiftCardRestrictedItemHeader_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public EpoxyGiftCardRestrictedItemHeader_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public EpoxyGiftCardRestrictedItemHeader_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public EpoxyGiftCardRestrictedItemHeader_ id(CharSequence key1, CharSequence... keys) {
        super.id(key1, keys);
        return this;
    }

    @Override
    public EpoxyGiftCardRestrictedItemHeader_ id(CharSequence key, long id) {
        super.id(key, id);
        return this;
    }

    @Override
    public EpoxyGiftCardRestrictedItemHeader_ layout(int layoutRes) {
        // Like the id overloads, this narrows the return type of the base layout setter so the
        // chain stays typed.
        super.layout(layoutRes);
        return this;
    }

    @Override
    public EpoxyGiftCardRestrictedItemHeader_ spanSizeOverride(
            EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public EpoxyGiftCardRestrictedItemHeader_ show() {
        super.show();
        return this;
    }

    @Override
    public EpoxyGiftCardRestrictedItemHeader_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public EpoxyGiftCardRestrictedItemHeader_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected EpoxyGiftCardRestrictedItemHeader.ItemViewHolder createNewHolder(ViewParent parent) {
        // The parent is not used, because the holder is built without any knowledge of its
        // container.
        return new EpoxyGiftCardRestrictedItemHeader.ItemViewHolder();
    }

    @Override
    public EpoxyGiftCardRestrictedItemHeader_ reset() {
        // Listeners and fields are cleared before super.reset, so a reset model matches a freshly
        // built one in equals. For example, hashCode then adds 0 for every listener.
        onModelBoundListener_epoxyGeneratedModel = null;
        onModelUnboundListener_epoxyGeneratedModel = null;
        onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setTitleText(null);
        super.setMovementMethod(null);
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof EpoxyGiftCardRestrictedItemHeader_)) return false;
        // The base equals is checked first, so a mismatch in base state ends the comparison before
        // any field here is read.
        if (!super.equals(o)) return false;
        EpoxyGiftCardRestrictedItemHeader_ that = (EpoxyGiftCardRestrictedItemHeader_) o;
        // Only presence is compared. Two models that each hold a different non-null bound listener
        // are therefore equal, so a listener recreated on every build does not by itself make the
        // models differ.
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
        // Null-safe comparison: two null titles are equal, while a null title and a non-null title
        // are not.
        if (getTitleText() != null ? !getTitleText().equals(that.getTitleText()) : that.getTitleText() != null) {
            return false;
        }
        // Uses the same null handling as the title check, applied to the movement method.
        if (getMovementMethod() != null ? !getMovementMethod().equals(that.getMovementMethod()) : that.getMovementMethod() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Adds 1 or 0 per listener to match the presence-only rule in equals. With no listeners
        // set and both fields null, each of these six steps multiplies by 31 and adds 0.
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        // Field hashes use the same null-to-0 rule as equals, so equal models always produce the
        // same hash.
        result = 31 * result + (getTitleText() != null ? getTitleText().hashCode() : 0);
        result = 31 * result + (getMovementMethod() != null ? getMovementMethod().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists only the two display fields and then appends the base description. The listeners
        // are not shown.
        return "EpoxyGiftCardRestrictedItemHeader_{" +
                "titleText=" + getTitleText() +
                ", movementMethod=" + getMovementMethod() +
                "}" + super.toString();
    }
}
