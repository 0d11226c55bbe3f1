/*
 * Gives typed access to the three views of the recipes_featured_tab layout: an empty-state
 * TextView, a ProgressBar and a RecyclerView. Static helpers either inflate that layout or bind an
 * existing view to it. Every inflate overload ends in inflateInternal with the fixed layout id.
 * The overloads that take no component pass DataBindingUtil's default component.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmelix.android.R;
import com.zalmelix.android.base.core.view.ProgressBar;

public abstract class RecipesFeaturedTabBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyView;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * _localFieldCount is the number of observable slots the concrete subclass registers. The three
   * views arrive already located by that subclass.
   */
  protected RecipesFeaturedTabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView emptyView, ProgressBar progress, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.progress = progress;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public static RecipesFeaturedTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecipesFeaturedTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast relies on this layout being mapped to a RecipesFeaturedTabBinding. attachToRoot
    // decides whether the new view is added to root.
    return (RecipesFeaturedTabBinding)ViewDataBinding.inflateInternal(inflater, R.layout.recipes_featured_tab, root, attachToRoot, component);
  }

  @NonNull
  public static RecipesFeaturedTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RecipesFeaturedTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is passed, so the new view is not attached to anything and gets no layout params
    // from a container.
    return (RecipesFeaturedTabBinding)ViewDataBinding.inflateInternal(inflater, R.layout.recipes_featured_tab, null, false, component);
  }

  public static RecipesFeaturedTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecipesFeaturedTabBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated recipes_featured_tab layout for the cast to hold.
    return (RecipesFeaturedTabBinding)bind(component, view, R.layout.recipes_featured_tab);
  }
}
