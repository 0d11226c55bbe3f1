/*
 * Abstract binding for the clothing size guide layout: it holds non-null references to the
 * layout's TabLayout and ViewPager and offers static inflate and bind entry points. Every inflate
 * overload ends in ViewDataBinding.inflateInternal with R.layout.clothing_size_guide_activity. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent() to the deprecated ones
 * that take one, so both kinds share one path. bind goes through the registered mappers, which
 * return the Impl subclass.
 */
package com.zalmelix.android.product.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.product.ui.R;

public abstract class ClothingSizeGuideActivityBinding extends ViewDataBinding {
  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayout;

  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;

  /**
   * Subclasses pass in the views found in the inflated hierarchy; _localFieldCount is the number
   * of observed fields the base class tracks for change callbacks.
   */
  protected ClothingSizeGuideActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      com.google.android.material.tabs.TabLayout tabLayout,
      androidx.viewpager.widget.ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ClothingSizeGuideActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClothingSizeGuideActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ClothingSizeGuideActivityBinding>inflateInternal(inflater, R.layout.clothing_size_guide_activity, root, attachToRoot, component);
  }

  @NonNull
  public static ClothingSizeGuideActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ClothingSizeGuideActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent means the root is not attached and gets no layout params from a parent.
    return ViewDataBinding.<ClothingSizeGuideActivityBinding>inflateInternal(inflater, R.layout.clothing_size_guide_activity, null, false, component);
  }

  public static ClothingSizeGuideActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ClothingSizeGuideActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The static bind of ViewDataBinding looks the layout up in the mappers, so the view must
    // carry the tag that DataBinderMapperImpl checks, or that mapper throws.
    return (ClothingSizeGuideActivityBinding)bind(component, view, R.layout.clothing_size_guide_activity);
  }
}
