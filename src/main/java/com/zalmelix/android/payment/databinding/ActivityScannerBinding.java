/*
 * Exposes the seven views of the activity_scanner layout as final fields and offers static ways to
 * get an instance. Each non-deprecated overload fills in DataBindingUtil's default component and
 * forwards to its deprecated twin, which inflates R.layout.activity_scanner or binds an existing
 * view. The payment mapper then checks the root tag and builds ActivityScannerBindingImpl.
 */
package com.zalmelix.android.payment.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.base.core.view.ProgressBar;
import com.zalmelix.android.payment.R;

public abstract class ActivityScannerBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final AppCompatTextView placeCardText;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final AppCompatImageView rectOverlay;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Button scanButton;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the scanner
   * implementation passes 0.
   */
  protected ActivityScannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelButton, ProgressBar loader, AppCompatTextView placeCardText,
      PreviewView previewView, AppCompatImageView rectOverlay, ConstraintLayout root,
      Button scanButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.loader = loader;
    this.placeCardText = placeCardText;
    this.previewView = previewView;
    this.rectOverlay = rectOverlay;
    this.root = root;
    this.scanButton = scanButton;
  }

  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated layout is added to root. Otherwise root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ActivityScannerBinding)ViewDataBinding.<ActivityScannerBinding>inflateInternal(inflater, R.layout.activity_scanner, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityScannerBinding)ViewDataBinding.<ActivityScannerBinding>inflateInternal(inflater, R.layout.activity_scanner, null, false, component);
  }

  public static ActivityScannerBinding bind(@NonNull View view) {
    // view must be the layout's root carrying the tag "layout/activity_scanner_0"; any other tag
    // makes the mapper throw.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityScannerBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts whatever the static ViewDataBinding.bind returns for this layout id.
    return (ActivityScannerBinding)bind(component, view, R.layout.activity_scanner);
  }
}
