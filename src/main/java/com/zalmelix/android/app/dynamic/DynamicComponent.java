/*
 * Builds one page row as a nested LithoView. onMount turns the 8 dp constant into pixels and
 * applies it as left and right padding, sets the child component, then lays out the host's first
 * child view using gravityOf and yogaAlign. No prop is required: with none set, the row gets
 * padding, start gravity and full width. onUnbind clears the host's component so the view can be
 * mounted again with another child.
 */
package com.zalmelix.android.app.dynamic;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.facebook.litho.Component;
import com.facebook.litho.ComponentContext;
import com.facebook.litho.ComponentLifecycle;
import com.facebook.litho.LithoView;
import com.facebook.litho.annotations.Prop;
import com.facebook.litho.annotations.ResType;
import com.facebook.yoga.YogaAlign;

/**
 * Litho component that wraps one row of a dynamic page: it shows its child component with the
 * page's side padding (none with removePadding) and aligned as yogaAlign says; without a child it
 * is an empty row.
 */
public final class DynamicComponent extends Component<DynamicComponent> {

    /**
     * Density-independent pixels, converted for the current screen in onMount.
     */
    private static final int PADDING_DP = 8;

    @Prop(optional = true, resType = ResType.NONE)
    Component<?> component;

    @Prop(optional = true, resType = ResType.NONE)
    boolean removePadding;

    @Prop(optional = true, resType = ResType.NONE)
    YogaAlign yogaAlign;

    private DynamicComponent() {
    }

    @Override
    public boolean isEquivalentTo(final Component<?> other) {
        if (this == other) {
            return true;
        }
        if (other == null || DynamicComponent.class != other.getClass()) {
            return false;
        }
        final DynamicComponent that = (DynamicComponent) other;
        if (getId() == that.getId()) {
            return true;
        }
        // The child is compared through its own isEquivalentTo rather than equals, so two
        // separately built children can still match.
        if (component != null ? !component.isEquivalentTo(that.component) : that.component != null) {
            return false;
        }
        // yogaAlign is an enum, so == compares it, and two null values match.
        return removePadding == that.removePadding && yogaAlign == that.yogaAlign;
    }

    @Override
    protected Object onCreateMountContent(ComponentContext c) {
        return new LithoView(c);
    }

    @Override
    protected void onMount(final ComponentContext c, final Object mountContent, final Component component) {
        final DynamicComponent dynamicComponent = (DynamicComponent) component;
        final LithoView host = (LithoView) mountContent;
        // COMPLEX_UNIT_DIP scales by display density: at density 2.0 the 8 dp give 16 px, at 1.5
        // they give 12 px. The int cast drops any fraction.
        int padding = dynamicComponent.removePadding ? 0 : (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, PADDING_DP, c.getResources().getDisplayMetrics());
        // Top and bottom padding are always zero; only the sides change.
        host.setPadding(padding, 0, padding, 0);
        host.setComponent(dynamicComponent.component);
        // Layout params are set only when the host has a child view after setComponent; with no
        // child, onMount does nothing more.
        if (host.getChildCount() > 0) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = gravityOf(dynamicComponent.yogaAlign);
            // Null and STRETCH make the child fill the width and keep the START gravity that
            // gravityOf gives them; every other value wraps the content.
            if (dynamicComponent.yogaAlign == null || dynamicComponent.yogaAlign == YogaAlign.STRETCH) {
                params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            }
            host.getChildAt(0).setLayoutParams(params);
        }
    }

    /**
     * Clearing the component lets the recycled host be mounted again with a different child.
     */
    @Override
    protected void onUnbind(final ComponentContext c, final Object mountContent, final Component component) {
        ((LithoView) mountContent).setComponent(null);
    }

    /**
     * Maps CENTER to horizontal centring and FLEX_END to END; every other value, null included,
     * falls back to START.
     */
    private static int gravityOf(YogaAlign align) {
        if (align == YogaAlign.CENTER) {
            return Gravity.CENTER_HORIZONTAL;
        } else if (align == YogaAlign.FLEX_END) {
            return Gravity.END;
        }
        return Gravity.START;
    }

    @Override
    public ComponentLifecycle.MountType getMountType() {
        return ComponentLifecycle.MountType.VIEW;
    }

    public static Builder create(ComponentContext context) {
        return create(context, 0, 0);
    }

    public static Builder create(ComponentContext context, int defStyleAttr, int defStyleRes) {
        final Builder builder = new Builder();
        builder.init(context, defStyleAttr, defStyleRes, new DynamicComponent());
        return builder;
    }

    public static class Builder extends Component.Builder<DynamicComponent, Builder> {
        DynamicComponent mDynamicComponent;

        private void init(ComponentContext context, int defStyleAttr, int defStyleRes, DynamicComponent component) {
            super.init(context, defStyleAttr, defStyleRes, component);
            mDynamicComponent = component;
        }

        public Builder component(Component<?> component) {
            this.mDynamicComponent.component = component;
            return this;
        }

        public Builder removePadding(boolean removePadding) {
            this.mDynamicComponent.removePadding = removePadding;
            return this;
        }

        public Builder yogaAlign(YogaAlign yogaAlign) {
            this.mDynamicComponent.yogaAlign = yogaAlign;
            return this;
        }

        @Override
        public Builder getThis() {
            return this;
        }

        @Override
        public DynamicComponent build() {
            // No props are required, so build runs no check before handing out the component.
            DynamicComponent component = mDynamicComponent;
            // Releasing drops the builder's reference, so later setter calls on this builder throw
            // a NullPointerException.
            release();
            return component;
        }

        @Override
        protected void release() {
            super.release();
            mDynamicComponent = null;
        }
    }
}
