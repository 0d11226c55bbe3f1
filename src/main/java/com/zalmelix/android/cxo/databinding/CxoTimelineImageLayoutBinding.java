/*
 * Holds the views of the timeline image layout (a container, an icon and three text views)
 * together with a bindable TimeLineData that subclasses apply through setData. Callers obtain it
 * through the static inflate or bind factories, which pass the cxo_timeline_image_layout id to
 * ViewDataBinding and use the default component when none is given. getData returns whatever is
 * currently stored in mData.
 */
package com.zalmelix.android.cxo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.cxo.R;
import com.zalmelix.android.cxo.model.TimeLineData;

public abstract class CxoTimelineImageLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout imageContainer;

  @NonNull
  public final AppCompatImageView imgOrderConfirmIcon;

  @NonNull
  public final AppCompatTextView tvOrderConfirmImageLabel;

  @NonNull
  public final AppCompatTextView tvTimeLineHeader1;

  @NonNull
  public final AppCompatTextView tvTimeLineSubHeading1;

  /**
   * Marked bindable, which gives it a BR id; getData returns this field directly.
   */
  @Bindable
  protected TimeLineData mData;

  /**
   * The subclass supplies the view references, and the local field count tells the base class how
   * many observed objects to track.
   */
  protected CxoTimelineImageLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout imageContainer, AppCompatImageView imgOrderConfirmIcon,
      AppCompatTextView tvOrderConfirmImageLabel, AppCompatTextView tvTimeLineHeader1,
      AppCompatTextView tvTimeLineSubHeading1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageContainer = imageContainer;
    this.imgOrderConfirmIcon = imgOrderConfirmIcon;
    this.tvOrderConfirmImageLabel = tvOrderConfirmImageLabel;
    this.tvTimeLineHeader1 = tvTimeLineHeader1;
    this.tvTimeLineSubHeading1 = tvTimeLineSubHeading1;
  }

  /**
   * getData reads mData, so an implementation must store the value there for getData to return it.
   */
  public abstract void setData(@Nullable TimeLineData data);

  @Nullable
  public TimeLineData getData() {
    // Null until data has been stored, and null again after setData(null) if the implementation
    // stores it.
    return mData;
  }

  @NonNull
  public static CxoTimelineImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CxoTimelineImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent false, the returned root is not yet added to parent and the caller must
    // add it.
    return ViewDataBinding.<CxoTimelineImageLayoutBinding>inflateInternal(inflater, R.layout.cxo_timeline_image_layout, parent, attachToParent, component);
  }

  @NonNull
  public static CxoTimelineImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CxoTimelineImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and leaves the root unattached.
    return ViewDataBinding.<CxoTimelineImageLayoutBinding>inflateInternal(inflater, R.layout.cxo_timeline_image_layout, null, false, component);
  }

  @NonNull
  public static CxoTimelineImageLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CxoTimelineImageLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast succeeds only if the view is the root of this layout.
    return (CxoTimelineImageLayoutBinding)bind(component, view, R.layout.cxo_timeline_image_layout);
  }
}
