package com.zalmelix.android.cxo.view.adapters.models;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelCheckedChangeListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.zalmelix.android.cxo.view.adapters.models.SubstitutionHeader.SubstitutionViewHolder;

/**
 * A builder interface to build subclasses of {@link EpoxyModel} that set values on a
 * com.zalmelix.android.cxo.view.adapters.models.SubstitutionHeader.  This interface was generated for
 * use with a generated subclass of this class so that you can chain calls like
 * {@code new ModelSubclass().propOne().propTwo()}.
 * <p>
 * You may want to use this interface if you need to pass a generic type to a method, so that you
 * can enforce that the method calls set values on the model. For example:
 *
 * <pre>
 * {@code
 *   <T extends EpoxyModel<?> & SubstitutionHeaderBuilder> void buildModel(T builder)
 *   }
 * </pre>
 *
 * When calling your method, you can pass a model subclass that implements the builder interface.
 */
public interface SubstitutionHeaderBuilder {

    /**
     * Sets whether the check-all control is shown as checked; it is not read back from the view.
     */
    SubstitutionHeaderBuilder allItemChecked(boolean allItemChecked);

    /**
     * The model-aware variant also passes the model and holder to the callback when the check-all
     * control toggles.
     */
    SubstitutionHeaderBuilder substituteAllCheckedListener(
            @NonNull OnModelCheckedChangeListener<SubstitutionHeader_, SubstitutionViewHolder> substituteCheckedListener);

    /**
     * The plain compound-button variant replaces any listener set through the other overload.
     */
    SubstitutionHeaderBuilder substituteAllCheckedListener(
            @NonNull CompoundButton.OnCheckedChangeListener substituteCompoundCheckedListener);

    SubstitutionHeaderBuilder showSubstituteInfoListener(
            @Nullable OnModelClickListener<SubstitutionHeader_, SubstitutionViewHolder> showSubstituteInfoListener);

    SubstitutionHeaderBuilder showSubstituteInfoListener(
            @Nullable View.OnClickListener showSubstituteCompoundInfoListener);

    SubstitutionHeaderBuilder infoTextTop(String infoTextTop);

    /**
     * An int, not a boolean, so the caller passes whatever value the header expects for this
     * state.
     */
    SubstitutionHeaderBuilder enableCheckAll(int enableCheckAll);

    /**
     * Stable id used when diffing; every id overload returns this builder so calls can be chained.
     */
    SubstitutionHeaderBuilder id(long id);

    SubstitutionHeaderBuilder id(long id1, long id2);

    SubstitutionHeaderBuilder id(@Nullable CharSequence key);

    SubstitutionHeaderBuilder id(@Nullable CharSequence key, long id);

    SubstitutionHeaderBuilder id(@Nullable CharSequence key, @Nullable CharSequence... otherKeys);

    SubstitutionHeaderBuilder id(@Nullable Number... ids);

    /**
     * Overrides the layout resource inflated for this header.
     */
    SubstitutionHeaderBuilder layout(@LayoutRes int layoutRes);

    SubstitutionHeaderBuilder onBind(
            OnModelBoundListener<SubstitutionHeader_, SubstitutionViewHolder> listener);

    SubstitutionHeaderBuilder onUnbind(
            OnModelUnboundListener<SubstitutionHeader_, SubstitutionViewHolder> listener);

    SubstitutionHeaderBuilder onVisibilityStateChanged(
            OnModelVisibilityStateChangedListener<SubstitutionHeader_, SubstitutionViewHolder> listener);

    SubstitutionHeaderBuilder onVisibilityChanged(
            OnModelVisibilityChangedListener<SubstitutionHeader_, SubstitutionViewHolder> listener);

    SubstitutionHeaderBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback);
}
