/*
 * Epoxy model for a horizontal shelf item, layered over EpoxyHorizontalShelfItem, whose getters
 * and setters hold the title, price, image URL, quantity, checked listener and the enabled and
 * checked flags. Each setter calls onMutation before writing and returns this, so a controller can
 * chain calls and Epoxy can detect changes made after the model was added. While binding,
 * handlePreBind and handlePostBind check that the state still matches what addTo recorded. The
 * stored listeners run around the superclass unbind and visibility callbacks. equals and hashCode
 * compare strings and flags by value but listeners only by whether they are set.
 */
package com.zalmelix.android.products.ui.product.view.adapter.model;

import android.view.ViewParent;
import android.widget.CompoundButton;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelCheckedChangeListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelCheckedChangeListener;

public class EpoxyHorizontalShelfItem_ extends EpoxyHorizontalShelfItem implements GeneratedModel<EpoxyHorizontalShelfItem.ItemViewHolder>, EpoxyHorizontalShelfItemBuilder {
    /**
     * Optional lifecycle callbacks, set through onBind, onUnbind, onVisibilityStateChanged and
     * onVisibilityChanged; null means no callback, and reset clears all four.
     */
    private OnModelBoundListener<EpoxyHorizontalShelfItem_, ItemViewHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<EpoxyHorizontalShelfItem_, ItemViewHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<EpoxyHorizontalShelfItem_, ItemViewHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<EpoxyHorizontalShelfItem_, ItemViewHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController epoxyController) {
        // The superclass registers the model first, and addWithDebugValidation then records the
        // state that handlePreBind and handlePostBind compare against.
        super.addTo(epoxyController);
        addWithDebugValidation(epoxyController);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, ItemViewHolder itemViewHolder, int i) {
        // The message is reported if the model differs from what addTo recorded, which catches
        // edits made between adding and binding; i is the adapter position.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    @Override
    public void handlePostBind(ItemViewHolder itemViewHolder, int i) {
        // The bound listener runs after the bind, and the state is checked after it, so a bind or
        // listener that mutates the model is also caught.
        if (this.onModelBoundListener_epoxyGeneratedModel != null) {
            this.onModelBoundListener_epoxyGeneratedModel.onModelBound(this, itemViewHolder, i);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    @Override
    public EpoxyHorizontalShelfItem_ onBind(OnModelBoundListener<EpoxyHorizontalShelfItem_, ItemViewHolder> onModelBoundListener) {
        // onMutation comes before the assignment because listener presence is part of equals and
        // hashCode.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
        return this;
    }

    @Override
    public void unbind(ItemViewHolder itemViewHolder) {
        // The superclass unbinds first, and only then is the unbound listener told.
        super.unbind(itemViewHolder);
        if (this.onModelUnboundListener_epoxyGeneratedModel != null) {
            this.onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, itemViewHolder);
        }
    }

    @Override
    public EpoxyHorizontalShelfItem_ onUnbind(OnModelUnboundListener<EpoxyHorizontalShelfItem_, ItemViewHolder> onModelUnboundListener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int i, ItemViewHolder itemViewHolder) {
        // Unlike unbind, the listener is notified before the superclass handles the new visibility
        // state.
        if (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
            this.onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, itemViewHolder, i);
        }
        super.onVisibilityStateChanged(i, itemViewHolder);
    }

    @Override
    public EpoxyHorizontalShelfItem_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<EpoxyHorizontalShelfItem_, ItemViewHolder> onModelVisibilityStateChangedListener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float f, float f2, int i, int i2, ItemViewHolder itemViewHolder) {
        // The four visibility values are passed to the listener unchanged, in the same order the
        // superclass receives them.
        if (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
            this.onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, itemViewHolder, f, f2, i, i2);
        }
        super.onVisibilityChanged(f, f2, i, i2, itemViewHolder);
    }

    @Override
    public EpoxyHorizontalShelfItem_ onVisibilityChanged(OnModelVisibilityChangedListener<EpoxyHorizontalShelfItem_, ItemViewHolder> onModelVisibilityChangedListener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
        return this;
    }

    @Override
    public EpoxyHorizontalShelfItem_ title(String str) {
        // Every setter below follows the same steps: onMutation, then a write through the
        // superclass setter, then return this for chaining.
        onMutation();
        super.setTitle(str);
        return this;
    }

    /**
     * Getters only read through the superclass and skip onMutation, since reading changes no
     * state.
     */
    public String title() {
        return super.getTitle();
    }

    @Override
    public EpoxyHorizontalShelfItem_ price(String str) {
        onMutation();
        super.setPrice(str);
        return this;
    }

    public String price() {
        return super.getPrice();
    }

    @Override
    public EpoxyHorizontalShelfItem_ imageUrl(String str) {
        onMutation();
        super.setImageUrl(str);
        return this;
    }

    public String imageUrl() {
        return super.getImageUrl();
    }

    @Override
    public EpoxyHorizontalShelfItem_ qty(String str) {
        onMutation();
        super.setQty(str);
        return this;
    }

    public String qty() {
        return super.getQty();
    }

    @Override
    public EpoxyHorizontalShelfItem_ substituteCheckedListener(OnModelCheckedChangeListener<EpoxyHorizontalShelfItem_, ItemViewHolder> onModelCheckedChangeListener) {
        onMutation();
        // A null argument clears the listener. Otherwise the model-aware listener is wrapped into
        // a plain CompoundButton.OnCheckedChangeListener, the type the superclass stores.
        if (onModelCheckedChangeListener == null) {
            super.setSubstituteCheckedListener(null);
        } else {
            super.setSubstituteCheckedListener(new WrappedEpoxyModelCheckedChangeListener<>(onModelCheckedChangeListener));
        }
        return this;
    }

    @Override
    public EpoxyHorizontalShelfItem_ substituteCheckedListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        onMutation();
        // A plain checked-change listener is stored as it is, with no wrapping.
        super.setSubstituteCheckedListener(onCheckedChangeListener);
        return this;
    }

    public CompoundButton.OnCheckedChangeListener substituteCheckedListener() {
        return super.getSubstituteCheckedListener();
    }

    @Override
    public EpoxyHorizontalShelfItem_ itemEnabled(boolean z) {
        onMutation();
        super.setItemEnabled(z);
        return this;
    }

    public boolean itemEnabled() {
        return super.getItemEnabled();
    }

    @Override
    public EpoxyHorizontalShelfItem_ itemChecked(boolean z) {
        onMutation();
        super.setItemChecked(z);
        return this;
    }

    public boolean itemChecked() {
        return super.getItemChecked();
    }

    @Override
    public EpoxyHorizontalShelfItem_ id(long j) {
        // The id overloads delegate to EpoxyModel and return this, so the declared type stays
        // EpoxyHorizontalShelfItem_ and calls keep chaining.
        super.id(j);
        return this;
    }

    @Override
    public EpoxyHorizontalShelfItem_ id(Number... numberArr) {
        super.id(numberArr);
        return this;
    }

    @Override
    public EpoxyHorizontalShelfItem_ id(long j, long j2) {
        super.id(j, j2);
        return this;
    }

    @Override
    public EpoxyHorizontalShelfItem_ id(CharSequence charSequence) {
        super.id(charSequence);
        return this;
    }

    @Override
    public EpoxyHorizontalShelfItem_ id(CharSequence charSequence, CharSequence... charSequenceArr) {
        super.id(charSequence, charSequenceArr);
        return this;
    }

    @Override
    public EpoxyHorizontalShelfItem_ id(CharSequence charSequence, long j) {
        super.id(charSequence, j);
        return this;
    }

    @Override
    protected ItemViewHolder createNewHolder(ViewParent parent) {
        // The parent is ignored; every call returns a fresh, empty ItemViewHolder.
        return new ItemViewHolder();
    }

    @Override
    public EpoxyHorizontalShelfItem_ layout(int i) {
        super.layout(i);
        return this;
    }

    @Override
    public EpoxyHorizontalShelfItem_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
        super.spanSizeOverride(spanSizeOverrideCallback);
        return this;
    }

    @Override
    public EpoxyHorizontalShelfItem_ reset() {
        // All listeners become null, strings null and both flags false, so a reset model equals
        // another freshly reset one before the superclass resets its own state.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setTitle(null);
        super.setPrice(null);
        super.setImageUrl(null);
        super.setQty(null);
        super.setSubstituteCheckedListener(null);
        super.setItemEnabled(false);
        super.setItemChecked(false);
        super.reset();
        return this;
    }

    @Override
    public EpoxyHorizontalShelfItem_ show() {
        super.show();
        return this;
    }

    @Override
    public EpoxyHorizontalShelfItem_ show(boolean shouldShow) {
        super.show(shouldShow);
        return this;
    }

    @Override
    public EpoxyHorizontalShelfItem_ hide() {
        super.hide();
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // super.equals compares the base model's own properties, so only same-typed models that
        // already match there get the field checks below.
        if (!(obj instanceof EpoxyHorizontalShelfItem_) || !super.equals(obj)) {
            return false;
        }
        EpoxyHorizontalShelfItem_ epoxyHorizontalShelfItem_ = (EpoxyHorizontalShelfItem_) obj;
        // Listeners are compared only by whether they are set, never by instance, so rebuilding a
        // model with a new lambda does not make it unequal.
        if ((this.onModelBoundListener_epoxyGeneratedModel == null) != (epoxyHorizontalShelfItem_.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelUnboundListener_epoxyGeneratedModel == null) != (epoxyHorizontalShelfItem_.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (epoxyHorizontalShelfItem_.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (epoxyHorizontalShelfItem_.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if (getTitle() == null ? epoxyHorizontalShelfItem_.getTitle() != null : !getTitle().equals(epoxyHorizontalShelfItem_.getTitle())) {
            return false;
        }
        if (getPrice() == null ? epoxyHorizontalShelfItem_.getPrice() != null : !getPrice().equals(epoxyHorizontalShelfItem_.getPrice())) {
            return false;
        }
        if (getImageUrl() == null ? epoxyHorizontalShelfItem_.getImageUrl() != null : !getImageUrl().equals(epoxyHorizontalShelfItem_.getImageUrl())) {
            return false;
        }
        if (getQty() == null ? epoxyHorizontalShelfItem_.getQty() != null : !getQty().equals(epoxyHorizontalShelfItem_.getQty())) {
            return false;
        }
        // As with the lifecycle listeners, the checked listener counts only by presence, while
        // both flags must match exactly.
        if ((getSubstituteCheckedListener() == null) != (epoxyHorizontalShelfItem_.getSubstituteCheckedListener() == null) || getItemEnabled() != epoxyHorizontalShelfItem_.getItemEnabled() || getItemChecked() != epoxyHorizontalShelfItem_.getItemChecked()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds a term that mirrors equals: 1 or 0 for each
        // listener's presence and each flag, and the hash or 0 for each string. For example, two
        // models that differ only in itemChecked hash exactly 1 apart.
        return (((((((((((((((((((((super.hashCode() * 31) + (this.onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (getTitle() != null ? getTitle().hashCode() : 0)) * 31) + (getPrice() != null ? getPrice().hashCode() : 0)) * 31) + (getImageUrl() != null ? getImageUrl().hashCode() : 0)) * 31) + (getQty() != null ? getQty().hashCode() : 0)) * 31) + (getSubstituteCheckedListener() != null ? 1 : 0)) * 31) + (getItemEnabled() ? 1 : 0)) * 31) + (getItemChecked() ? 1 : 0);
    }

    @Override
    public String toString() {
        // Listeners are printed through their own toString, and the superclass's toString is
        // appended after the closing brace.
        return "EpoxyHorizontalShelfItem_{title=" + getTitle() + ", price=" + getPrice() + ", imageUrl=" + getImageUrl() + ", qty=" + getQty() + ", substituteCheckedListener=" + getSubstituteCheckedListener() + ", itemEnabled=" + getItemEnabled() + ", itemChecked=" + getItemChecked() + "}" + super.toString();
    }
}
