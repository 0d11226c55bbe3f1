/*
 * Declares the chainable setters for the CMS content Epoxy model: every method returns the
 * builder, so a caller can set the optional ShelfDynamicSectionLoader, bound and unbound
 * listeners, an id, a layout resource and a span-size override in one expression.
 * CmsContentEpoxyModel_ implements it and returns itself from each call.
 */
package com.zalmelix.recipes.adapters.models;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.zalmelix.android.app.shop.ShelfDynamicSectionLoader;

public interface CmsContentEpoxyModelBuilder {
    /**
     * The loader may be null; the implementation also sets it back to null on reset.
     */
    CmsContentEpoxyModelBuilder loader(@org.jetbrains.annotations.Nullable ShelfDynamicSectionLoader loader);

    CmsContentEpoxyModelBuilder onBind(
        OnModelBoundListener<CmsContentEpoxyModel_, CmsContentEpoxyModel.CmsContentItemHolder> listener);

    CmsContentEpoxyModelBuilder onUnbind(
        OnModelUnboundListener<CmsContentEpoxyModel_, CmsContentEpoxyModel.CmsContentItemHolder> listener);

    CmsContentEpoxyModelBuilder id(@Nullable CharSequence key);

    CmsContentEpoxyModelBuilder id(long id);

    CmsContentEpoxyModelBuilder id(@Nullable CharSequence key, long id);

    CmsContentEpoxyModelBuilder id(@Nullable CharSequence key, @Nullable CharSequence... keys);

    CmsContentEpoxyModelBuilder id(long id1, long id2);

    CmsContentEpoxyModelBuilder id(@Nullable Number... ids);

    CmsContentEpoxyModelBuilder layout(@LayoutRes int layoutRes);

    CmsContentEpoxyModelBuilder spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback);
}
