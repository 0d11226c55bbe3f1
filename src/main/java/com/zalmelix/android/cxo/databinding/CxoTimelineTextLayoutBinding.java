/*
 * Holds the five text views of the timeline text layout (two headers and three subheadings)
 * together with a bindable TimeLineData that subclasses apply through setData. Callers obtain it
 * through the static inflate or bind factories, which pass the cxo_timeline_text_layout id to
 * ViewDataBinding and use the default component when none is given. getData returns whatever is
 * currently stored in mData.
 */
package com.zalmelix.android.cxo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.cxo.R;
import com.zalmelix.android.cxo.model.TimeLineData;

public abstract class CxoTimelineTextLayoutBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView tvTimeLineHeader1;

  @NonNull
  public final AppCompatTextView tvTimeLineHeader2;

  @NonNull
  public final AppCompatTextView tvTimeLineSubHeading1;

  @NonNull
  public final AppCompatTextView tvTimeLineSubHeading2;

  @NonNull
  public final AppCompatTextView tvTimeLineSubHeading3;

  /**
   * Marked bindable, which gives it a BR id; getData returns this field directly.
   */
  @Bindable
  protected TimeLineData mData;

  /**
   * The subclass passes in views it has already collected, and the local field count sets how many
   * observed objects the base class tracks.
   */
  protected CxoTimelineTextLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView tvTimeLineHeader1, AppCompatTextView tvTimeLineHeader2,
      AppCompatTextView tvTimeLineSubHeading1, AppCompatTextView tvTimeLineSubHeading2,
      AppCompatTextView tvTimeLineSubHeading3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTimeLineHeader1 = tvTimeLineHeader1;
    this.tvTimeLineHeader2 = tvTimeLineHeader2;
    this.tvTimeLineSubHeading1 = tvTimeLineSubHeading1;
    this.tvTimeLineSubHeading2 = tvTimeLineSubHeading2;
    this.tvTimeLineSubHeading3 = tvTimeLineSubHeading3;
  }

  /**
   * Because getData reads mData, an implementation has to write the value there for getData to
   * return it.
   */
  public abstract void setData(@Nullable TimeLineData data);

  @Nullable
  public TimeLineData getData() {
    // Null before any data is stored.
    return mData;
  }

  @NonNull
  public static CxoTimelineTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates to the four-argument form with the default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CxoTimelineTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<CxoTimelineTextLayoutBinding>inflateInternal(inflater, R.layout.cxo_timeline_text_layout, parent, attachToParent, component);
  }

  @NonNull
  public static CxoTimelineTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CxoTimelineTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller places the returned root.
    return ViewDataBinding.<CxoTimelineTextLayoutBinding>inflateInternal(inflater, R.layout.cxo_timeline_text_layout, null, false, component);
  }

  @NonNull
  public static CxoTimelineTextLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CxoTimelineTextLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is the root of the text timeline layout.
    return (CxoTimelineTextLayoutBinding)bind(component, view, R.layout.cxo_timeline_text_layout);
  }
}
