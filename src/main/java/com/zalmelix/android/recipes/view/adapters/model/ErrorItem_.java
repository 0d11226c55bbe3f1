/*
 * Implements the error-row model for an Epoxy controller. Builder calls set the error message,
 * text colour and favourite-mode flag on the base model and store up to four lifecycle listeners,
 * and each of those setters calls onMutation first. When debug validation is on, the model's
 * hashCode is recorded when it is added and checked again before and after binding, so a change
 * made after adding is reported with the matching message. The bind, unbind and visibility
 * callbacks forward to the stored listeners around the base behaviour. equals and hashCode cover
 * every field but compare listeners only by whether they are set, which keeps diffing stable when
 * each rebuild passes new listener objects.
 */
package com.zalmelix.android.recipes.view.adapters.model;

import android.view.ViewParent;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

public class ErrorItem_ extends ErrorItem implements GeneratedModel<ErrorItemHolder>, ErrorItemBuilder {
    /**
     * Each listener field stays null until it is set, and each callback checks for null, so an
     * unset listener is skipped.
     */
    private OnModelBoundListener<ErrorItem_, ErrorItemHolder> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<ErrorItem_, ErrorItemHolder> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<ErrorItem_, ErrorItemHolder> onModelVisibilityChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<ErrorItem_, ErrorItemHolder> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController epoxyController) {
        // The base add runs first, then addWithDebugValidation records the model's state so the
        // later validate calls can detect changes.
        super.addTo(epoxyController);
        addWithDebugValidation(epoxyController);
    }

    @Override // com.airbnb.epoxy.GeneratedModel
    public void handlePreBind(EpoxyViewHolder epoxyViewHolder, ErrorItemHolder errorItemHolder, int i) {
        // Runs before the holder is filled. If the state recorded at add time no longer matches,
        // Epoxy raises an error with this message and the given position.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    @Override // com.airbnb.epoxy.GeneratedModel
    public void handlePostBind(ErrorItemHolder errorItemHolder, int i) {
        // The field is read into a local so the null check and the call use the same reference.
        OnModelBoundListener<ErrorItem_, ErrorItemHolder> onModelBoundListener = this.onModelBoundListener_epoxyGeneratedModel;
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, errorItemHolder, i);
        }
        // This check runs after the bound listener, so a listener that changes this model during
        // binding is caught here.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    @Override // com.zalmelix.android.recipes.view.adapters.model.ErrorItemBuilder
    public ErrorItem_ onBind(OnModelBoundListener<ErrorItem_, ErrorItemHolder> onModelBoundListener) {
        // onMutation runs before the write so Epoxy can flag a change to a model that was already
        // added.
        onMutation();
        this.onModelBoundListener_epoxyGeneratedModel = onModelBoundListener;
        return this;
    }

    @Override
    public void unbind(ErrorItemHolder errorItemHolder) {
        // The base unbind runs before the listener here, which is the reverse of the order used by
        // the two visibility callbacks below.
        super.unbind(errorItemHolder);
        OnModelUnboundListener<ErrorItem_, ErrorItemHolder> onModelUnboundListener = this.onModelUnboundListener_epoxyGeneratedModel;
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, errorItemHolder);
        }
    }

    @Override // com.zalmelix.android.recipes.view.adapters.model.ErrorItemBuilder
    public ErrorItem_ onUnbind(OnModelUnboundListener<ErrorItem_, ErrorItemHolder> onModelUnboundListener) {
        onMutation();
        this.onModelUnboundListener_epoxyGeneratedModel = onModelUnboundListener;
        return this;
    }

    @Override
    public void onVisibilityStateChanged(int i, ErrorItemHolder errorItemHolder) {
        OnModelVisibilityStateChangedListener<ErrorItem_, ErrorItemHolder> onModelVisibilityStateChangedListener = this.onModelVisibilityStateChangedListener_epoxyGeneratedModel;
        if (onModelVisibilityStateChangedListener != null) {
            // The listener runs before the base handler.
            onModelVisibilityStateChangedListener.onVisibilityStateChanged(this, errorItemHolder, i);
        }
        super.onVisibilityStateChanged(i, errorItemHolder);
    }

    @Override // com.zalmelix.android.recipes.view.adapters.model.ErrorItemBuilder
    public ErrorItem_ onVisibilityStateChanged(OnModelVisibilityStateChangedListener<ErrorItem_, ErrorItemHolder> onModelVisibilityStateChangedListener) {
        onMutation();
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = onModelVisibilityStateChangedListener;
        return this;
    }

    @Override
    public void onVisibilityChanged(float f, float f2, int i, int i2, ErrorItemHolder errorItemHolder) {
        OnModelVisibilityChangedListener<ErrorItem_, ErrorItemHolder> onModelVisibilityChangedListener = this.onModelVisibilityChangedListener_epoxyGeneratedModel;
        if (onModelVisibilityChangedListener != null) {
            // Arguments keep the order Epoxy delivers them in: visible height and width as
            // percentages, then visible height and width in pixels.
            onModelVisibilityChangedListener.onVisibilityChanged(this, errorItemHolder, f, f2, i, i2);
        }
        super.onVisibilityChanged(f, f2, i, i2, errorItemHolder);
    }

    @Override // com.zalmelix.android.recipes.view.adapters.model.ErrorItemBuilder
    public ErrorItem_ onVisibilityChanged(OnModelVisibilityChangedListener<ErrorItem_, ErrorItemHolder> onModelVisibilityChangedListener) {
        onMutation();
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = onModelVisibilityChangedListener;
        return this;
    }

    @Override // com.zalmelix.android.recipes.view.adapters.model.ErrorItemBuilder
    public ErrorItem_ errorMessage(String str) {
        onMutation();
        // The value is stored on the base model. Null is allowed, and equals, hashCode and
        // toString all handle it.
        super.setErrorMessage(str);
        return this;
    }

    /**
     * The getter shares the setter's name and is told apart by having no argument.
     */
    public String errorMessage() {
        return super.getErrorMessage();
    }

    @Override // com.zalmelix.android.recipes.view.adapters.model.ErrorItemBuilder
    public ErrorItem_ errorTextColor(Integer num) {
        onMutation();
        // A null colour is accepted, and equals treats two null colours as equal.
        super.setErrorTextColor(num);
        return this;
    }

    public Integer errorTextColor() {
        return super.getErrorTextColor();
    }

    @Override // com.zalmelix.android.recipes.view.adapters.model.ErrorItemBuilder
    public ErrorItem_ favoriteMode(boolean z) {
        onMutation();
        super.setFavoriteMode(z);
        return this;
    }

    public boolean favoriteMode() {
        return super.getFavoriteMode();
    }

    @Override // com.zalmelix.android.recipes.view.adapters.model.ErrorItemBuilder
    public ErrorItem_ id(long j) {
        // The id, layout, span and show/hide overrides only narrow the return type to ErrorItem_,
        // so chained calls keep access to this model's own setters. None of them calls onMutation
        // here.
        super.id(j);
        return this;
    }

    @Override // com.zalmelix.android.recipes.view.adapters.model.ErrorItemBuilder
    public ErrorItem_ id(Number... numberArr) {
        super.id(numberArr);
        return this;
    }

    @Override // com.zalmelix.android.recipes.view.adapters.model.ErrorItemBuilder
    public ErrorItem_ id(long j, long j2) {
        super.id(j, j2);
        return this;
    }

    @Override // com.zalmelix.android.recipes.view.adapters.model.ErrorItemBuilder
    public ErrorItem_ id(CharSequence charSequence) {
        super.id(charSequence);
        return this;
    }

    @Override // com.zalmelix.android.recipes.view.adapters.model.ErrorItemBuilder
    public ErrorItem_ id(CharSequence charSequence, CharSequence... charSequenceArr) {
        super.id(charSequence, charSequenceArr);
        return this;
    }

    @Override // com.zalmelix.android.recipes.view.adapters.model.ErrorItemBuilder
    public ErrorItem_ id(CharSequence charSequence, long j) {
        super.id(charSequence, j);
        return this;
    }

    @Override // com.zalmelix.android.recipes.view.adapters.model.ErrorItemBuilder
    public ErrorItem_ layout(int i) {
        super.layout(i);
        return this;
    }

    @Override // com.zalmelix.android.recipes.view.adapters.model.ErrorItemBuilder
    public ErrorItem_ spanSizeOverride(EpoxyModel.SpanSizeOverrideCallback spanSizeOverrideCallback) {
        super.spanSizeOverride(spanSizeOverrideCallback);
        return this;
    }

    @Override
    public ErrorItem_ show() {
        super.show();
        return this;
    }

    @Override
    public ErrorItem_ show(boolean z) {
        super.show(z);
        return this;
    }

    @Override
    public ErrorItem_ hide() {
        super.hide();
        return this;
    }

    @Override
    protected ErrorItemHolder createNewHolder(ViewParent parent) {
        // A new holder is created for each new view. The parent argument is not used.
        return new ErrorItemHolder();
    }

    @Override
    public ErrorItem_ reset() {
        // The listeners and field values go back to null, null and false before the base reset, so
        // none of this model's own state survives a reset.
        this.onModelBoundListener_epoxyGeneratedModel = null;
        this.onModelUnboundListener_epoxyGeneratedModel = null;
        this.onModelVisibilityStateChangedListener_epoxyGeneratedModel = null;
        this.onModelVisibilityChangedListener_epoxyGeneratedModel = null;
        super.setErrorMessage(null);
        super.setErrorTextColor(null);
        super.setFavoriteMode(false);
        super.reset();
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Only another ErrorItem_ can be equal, and the base model's fields must match as well.
        if (!(obj instanceof ErrorItem_) || !super.equals(obj)) {
            return false;
        }
        ErrorItem_ errorItem_ = (ErrorItem_) obj;
        // Listeners are compared only by whether they are set. Two models holding different
        // non-null listener objects are therefore equal, so passing a new lambda on each rebuild
        // does not on its own make the row differ.
        if ((this.onModelBoundListener_epoxyGeneratedModel == null) != (errorItem_.onModelBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelUnboundListener_epoxyGeneratedModel == null) != (errorItem_.onModelUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (errorItem_.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (errorItem_.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        // The comparison is null-safe: two nulls count as equal, and a single null counts as
        // different.
        if (getErrorMessage() == null ? errorItem_.getErrorMessage() != null : !getErrorMessage().equals(errorItem_.getErrorMessage())) {
            return false;
        }
        if (getErrorTextColor() == null ? errorItem_.getErrorTextColor() != null : !getErrorTextColor().equals(errorItem_.getErrorTextColor())) {
            return false;
        }
        return getFavoriteMode() == errorItem_.getFavoriteMode();
    }

    @Override
    public int hashCode() {
        // The hash mirrors equals, so the add-time check and diffing look at the same fields.
        // Example: a base hash h with only the bound listener set, no message or colour, and
        // favourite mode off gives h·31^7 + 31^6 = h·31^7 + 887503681, with int overflow wrapping.
        return (((((((((((((super.hashCode() * 31) + (this.onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0)) * 31) + (this.onModelVisibilityChangedListener_epoxyGeneratedModel == null ? 0 : 1)) * 31) + (getErrorMessage() != null ? getErrorMessage().hashCode() : 0)) * 31) + (getErrorTextColor() != null ? getErrorTextColor().hashCode() : 0)) * 31) + (getFavoriteMode() ? 1 : 0);
    }

    @Override
    public String toString() {
        // Lists this model's own fields, then appends the base model's text.
        return "ErrorItem_{errorMessage=" + getErrorMessage() + ", errorTextColor=" + getErrorTextColor() + ", favoriteMode=" + getFavoriteMode() + "}" + super.toString();
    }
}
