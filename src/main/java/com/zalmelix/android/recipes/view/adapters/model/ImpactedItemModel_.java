/*
 * Wraps ImpactedItemModel with the chainable setters of ImpactedItemModelBuilder and hooks it into
 * Epoxy's bind, unbind and visibility callbacks. Each property and listener setter calls
 * onMutation() before writing to the base class. addTo records the model's hashCode so that
 * handlePreBind and handlePostBind can detect changes made after the model was added or during
 * binding. Because that check and list diffing rely on equals and hashCode, those methods compare
 * every display field by value but compare listeners only by whether they are set. reset() nulls
 * all fields before deferring to the base reset.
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
 * Implements both the builder interface and GeneratedModel, so one object is configured by chained
 * calls and then driven by Epoxy through the pre-bind and post-bind hooks.
 */
public class ImpactedItemModel_ extends ImpactedItemModel
        implements GeneratedModel<ImpactedItemViewHolder>, ImpactedItemModelBuilder {
    /**
     * These four lifecycle listeners live only in this class; they are invoked from the matching
     * callbacks below, cleared by reset(), and counted in equals and hashCode only as set or
     * unset.
     */
    private OnModelBoundListener<ImpactedItemModel_, ImpactedItemViewHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<ImpactedItemModel_, ImpactedItemViewHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<ImpactedItemModel_, ImpactedItemViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<ImpactedItemModel_, ImpactedItemViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    public ImpactedItemModel_() {
        super();
    }

    @Override
    public void addTo(EpoxyController controller) {
        // The base add happens first, then the current hashCode is recorded as the reference that
        // validateStateHasNotChangedSinceAdded compares against at bind time.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }


    @Override
    public void handlePreBind(final EpoxyViewHolder holder, final ImpactedItemViewHolder viewHolder,
                              final int position) {
        // Runs before the holder is bound; any field change since addTo alters hashCode and fails
        // this check.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller "
                + "and being bound.", position);

    }

    @Override
    public void handlePostBind(final ImpactedItemViewHolder object, int position) {
        // The bound listener runs before the second check, so a listener that changes the model's
        // fields is itself caught by that check.
        if (onModelBoundListener_epoxyGeneratedModel != null) {
            onModelBoundListener_epoxyGeneratedModel.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public ImpactedItemModel_ onBind(
            OnModelBoundListener<ImpactedItemModel_, ImpactedItemViewHolder> onModelBoundListener) {
        // As in every property setter, onMutation() is called first so the base model learns of
        // the change before the field is replaced.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
        return this;
    }

    @Override
    public void unbind(ImpactedItemViewHolder object) {
        // Base unbind runs first, so the listener is notified only after ImpactedItemModel's own
        // unbind has finished.
        super.unbind(object);
        if (onModelUnboundListener_epoxyGeneratedModel != null) {
            onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, object);
        }
    }

    @Override
    public ImpactedItemModel_ onUnbind(
            OnModelUnboundListener<ImpactedItemModel_, ImpactedItemViewHolder> onModelUnboundListener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, ImpactedItemViewHolder object) {
        // The order is reversed relative to unbind: the listener hears of the new state before the
        // base class handles it, and onVisibilityChanged below follows the same order.
        if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public ImpactedItemModel_ onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<ImpactedItemModel_, ImpactedItemViewHolder> onModelVisibilityStateChangedListener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight,
                                    int visibleWidth, ImpactedItemViewHolder object) {
        if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    @Override
    public ImpactedItemModel_ onVisibilityChanged(
            OnModelVisibilityChangedListener<ImpactedItemModel_, ImpactedItemViewHolder> onModelVisibilityChangedListener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
        return this;
    }

    @Override
    public ImpactedItemModel_ deleteClickListener(OnModelClickListener<ImpactedItemModel_, ImpactedItemViewHolder> deleteClickListener) {
        onMutation();
        // A null clears the listener; otherwise WrappedEpoxyModelClickListener adapts the
        // model-aware callback into a View.OnClickListener that passes this model and its holder
        // on each click.
        if (deleteClickListener == null) {
            super.setDeleteClickListener(null);
        } else {
            super.setDeleteClickListener(new WrappedEpoxyModelClickListener<>(deleteClickListener));
        }
        return this;
    }

    @Override
    public ImpactedItemModel_ deleteClickListener(View.OnClickListener deleteClickListener) {
        onMutation();
        // The plain form is stored as passed, so after this call the getter returns exactly this
        // instance.
        super.setDeleteClickListener(deleteClickListener);
        return this;
    }

    /**
     * Returns whichever form was stored last; after the model-aware setter this is the wrapper,
     * not the listener that was passed in.
     */
    public View.OnClickListener deleteClickListener() {
        return super.getDeleteClickListener();
    }

    @Override
    public ImpactedItemModel_ swapClickListener(OnModelClickListener<ImpactedItemModel_, ImpactedItemViewHolder> swapClickListener) {
        onMutation();
        if (swapClickListener == null) {
            super.setSwapClickListener(null);
        } else {
            super.setSwapClickListener(new WrappedEpoxyModelClickListener<>(swapClickListener));
        }
        return this;
    }

    @Override
    public ImpactedItemModel_ swapClickListener(View.OnClickListener swapClickListener) {
        onMutation();
        super.setSwapClickListener(swapClickListener);
        return this;
    }

    public View.OnClickListener swapClickListener() {
        return super.getSwapClickListener();
    }

    @Override
    public ImpactedItemModel_ title(String title) {
        // onMutation() runs before the write, and the value, null included, is stored unchanged.
        // Because equals and hashCode use it by value, any different text makes the model unequal
        // to its previous version.
        onMutation();
        super.setTitle(title);
        return this;
    }

    /**
     * Plain accessor; unlike the setter of the same name it does not call onMutation().
     */
    public String title() {
        return super.getTitle();
    }

    @Override
    public ImpactedItemModel_ requiredForRecipe(String requiredForRecipe) {
        onMutation();
        super.setRequiredForRecipe(requiredForRecipe);
        return this;
    }

    public String requiredForRecipe() {
        return super.getRequiredForRecipe();
    }

    @Override
    public ImpactedItemModel_ price(String price) {
        onMutation();
        super.setPrice(price);
        return this;
    }

    public String price() {
        return super.getPrice();
    }

    @Override
    public ImpactedItemModel_ availability(String availability) {
        onMutation();
        super.setAvailability(availability);
        return this;
    }

    public String availability() {
        return super.getAvailability();
    }

    @Override
    public ImpactedItemModel_ imageUrl(String imageUrl) {
        onMutation();
        super.setImageUrl(imageUrl);
        return this;
    }

    public String imageUrl() {
        return super.getImageUrl();
    }

    @Override
    public ImpactedItemModel_ weight(String weight) {
        onMutation();
        super.setWeight(weight);
        return this;
    }

    public String weight() {
        return super.getWeight();
    }

    @Override
    public ImpactedItemModel_ id(long id) {
        // The id, layout and spanSizeOverride overrides only narrow the return type to
        // ImpactedItemModel_, so a chain keeps access to this class's setters; they do not call
        // onMutation() here.
        super.id(id);
        return this;
    }

    @Override
    public ImpactedItemModel_ id(Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public ImpactedItemModel_ id(long id1, long id2) {
        super.id(id1, id2);
        return this;
    }

    @Override
    public ImpactedItemModel_ id(CharSequence key) {
        super.id(key);
        return this;
    }

    @Override
    public ImpactedItemModel_ id(CharSequence key1, CharSequence... key2) {
        super.id(key1, key2);
        return this;
    }

    @Override
    public ImpactedItemModel_ id(CharSequence key, long id2) {
        super.id(key, id2);
        return this;
    }

    @Override
    public ImpactedItemModel_ layout(int layoutRes) {
        super.layout(layoutRes);
        return this;
    }

    @Override
    public ImpactedItemModel_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public ImpactedItemModel_ show() {
        // show and hide are overridden for the same reason: the base call does the work and this
        // returns the concrete type.
        super.show();
        return this;
    }

    @Override
    public ImpactedItemModel_ show(boolean show) {
        super.show(show);
        return this;
    }

    @Override
    public ImpactedItemModel_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected ImpactedItemViewHolder createNewHolder(ViewParent parent) {
        // Each call returns a fresh ImpactedItemViewHolder, so holders are never shared between
        // created views.
        return new ImpactedItemViewHolder();
    }

    @Override
    public ImpactedItemModel_ reset() {
        // Listeners and fields are cleared before super.reset(), and the setters here are
        // bypassed, so no onMutation() call is made.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setDeleteClickListener(null);
        super.setSwapClickListener(null);
        super.setTitle(null);
        super.setRequiredForRecipe(null);
        super.setPrice(null);
        super.setAvailability(null);
        super.setImageUrl(null);
        super.setWeight(null);
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // The instanceof test rejects a plain ImpactedItemModel even if its fields match, and
        // super.equals adds whatever the base class compares.
        if (!(o instanceof ImpactedItemModel_)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        ImpactedItemModel_ that = (ImpactedItemModel_) o;
        // Listeners count only by presence: two models whose listeners are different lambdas
        // compare equal, while one with a listener and one without do not.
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
        if ((getDeleteClickListener() == null) != (that.getDeleteClickListener() == null)) {
            return false;
        }
        if ((getSwapClickListener() == null) != (that.getSwapClickListener() == null)) {
            return false;
        }
        // Strings compare by value, with null equal only to null; for example titles "Milk" and
        // "Milk" match, while "Milk" and null do not.
        if (getTitle() != null ? !getTitle().equals(that.getTitle()) : that.getTitle() != null) {
            return false;
        }
        if (getRequiredForRecipe() != null ? !getRequiredForRecipe().equals(that.getRequiredForRecipe()) : that.getRequiredForRecipe() != null) {
            return false;
        }
        if (getPrice() != null ? !getPrice().equals(that.getPrice()) : that.getPrice() != null) {
            return false;
        }
        if (getAvailability() != null ? !getAvailability().equals(that.getAvailability()) : that.getAvailability() != null) {
            return false;
        }
        if (getImageUrl() != null ? !getImageUrl().equals(that.getImageUrl()) : that.getImageUrl() != null) {
            return false;
        }
        if (getWeight() != null ? !getWeight().equals(that.getWeight()) : that.getWeight() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals field by field in the same order, so equal models hash alike. For two
        // models that differ only in having a delete listener, that step adds 1 versus 0, and the
        // seven later steps multiply the gap by 31 each. The hashes then differ by 31 to the 7th,
        // wrapped to int, which is odd and therefore never zero.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (getDeleteClickListener() != null ? 1 : 0);
        result = 31 * result + (getSwapClickListener() != null ? 1 : 0);
        result = 31 * result + (getTitle() != null ? getTitle().hashCode() : 0);
        result = 31 * result + (getRequiredForRecipe() != null ? getRequiredForRecipe().hashCode() : 0);
        result = 31 * result + (getPrice() != null ? getPrice().hashCode() : 0);
        result = 31 * result + (getAvailability() != null ? getAvailability().hashCode() : 0);
        result = 31 * result + (getImageUrl() != null ? getImageUrl().hashCode() : 0);
        result = 31 * result + (getWeight() != null ? getWeight().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Listeners print through their own toString, and the base description is appended after
        // the closing brace.
        return "ImpactedItemModel_{" +
                "deleteClickListener=" + getDeleteClickListener() +
                ", swapClickListener=" + getSwapClickListener() +
                ", title=" + getTitle() +
                ", requiredForRecipe=" + getRequiredForRecipe() +
                ", price=" + getPrice() +
                ", availability=" + getAvailability() +
                ", imageUrl=" + getImageUrl() +
                ", weight=" + getWeight() +
                "}" + super.toString();
    }
}
