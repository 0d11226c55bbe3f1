/*
 * Typed binding for the merchandising_banner_card_horizontal layout, exposing its single
 * ScalableImageView as merchandisingView. It declares no bindable variables. The static inflate
 * and bind methods pass that layout id to ViewDataBinding's inflateInternal or bind, which return
 * the concrete subclass.
 */
package com.zalmelix.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmelix.android.app.view.ScalableImageView;

public abstract class MerchandisingBannerCardHorizontalBinding extends ViewDataBinding {

    /**
     * Assigned once in the constructor from the view that the subclass maps out of the layout.
     */
    public final ScalableImageView merchandisingView;

    protected MerchandisingBannerCardHorizontalBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ScalableImageView merchandisingView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.merchandisingView = merchandisingView;
    }

    @NonNull
    public static MerchandisingBannerCardHorizontalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument overload with the default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MerchandisingBannerCardHorizontalBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<MerchandisingBannerCardHorizontalBinding>inflateInternal(inflater, com.zalmelix.android.R.layout.merchandising_banner_card_horizontal, root, attachToRoot, component);
    }
    @NonNull
    public static MerchandisingBannerCardHorizontalBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static MerchandisingBannerCardHorizontalBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching to one.
        return ViewDataBinding.<MerchandisingBannerCardHorizontalBinding>inflateInternal(inflater, com.zalmelix.android.R.layout.merchandising_banner_card_horizontal, null, false, component);
    }
    public static MerchandisingBannerCardHorizontalBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static MerchandisingBannerCardHorizontalBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view is the root of this layout.
        return (MerchandisingBannerCardHorizontalBinding)bind(component, view, com.zalmelix.android.R.layout.merchandising_banner_card_horizontal);
    }
}
