/*
 * Carries three optional props for the refine header bar. Only onMount uses them, passing label,
 * listener and filter state along with the mount content cast to AppBarLayout. onPrepare,
 * mount-content creation and measuring get no props. The Builder checks nothing, so an unset label
 * or listener stays null and isFilterActive stays false.
 */
package com.zalmelix.android.app.dynamic;

import android.view.View;

import com.facebook.litho.Component;
import com.facebook.litho.ComponentContext;
import com.facebook.litho.ComponentLayout;
import com.facebook.litho.ComponentLifecycle;
import com.facebook.litho.Size;
import com.facebook.litho.annotations.Prop;
import com.facebook.litho.annotations.ResType;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Litho component of the refine header bar; carries the props and forwards every lifecycle call
 * to RefinementComponentSpec.
 */
public final class RefinementComponent extends Component<RefinementComponent> {

    @Prop(optional = true, resType = ResType.NONE)
    String label;

    @Prop(optional = true, resType = ResType.NONE)
    View.OnClickListener clickListener;

    @Prop(optional = true, resType = ResType.NONE)
    boolean isFilterActive;

    private RefinementComponent() {
    }

    @Override
    public boolean isEquivalentTo(final Component<?> other) {
        if (this == other) {
            return true;
        }
        if (other == null || RefinementComponent.class != other.getClass()) {
            return false;
        }
        final RefinementComponent component = (RefinementComponent) other;
        // Instances with equal ids count as equivalent before any prop is compared.
        if (getId() == component.getId()) {
            return true;
        }
        if (label != null ? !label.equals(component.label) : component.label != null) {
            return false;
        }
        // A listener without its own equals compares by identity, so passing a new listener object
        // makes the component not equivalent.
        if (clickListener != null ? !clickListener.equals(component.clickListener) : component.clickListener != null) {
            return false;
        }
        return isFilterActive == component.isFilterActive;
    }

    @Override
    protected void onPrepare(final ComponentContext c, final Component component) {
        // Only the context reaches the spec, so no prop affects this step.
        RefinementComponentSpec.onPrepare(c);
    }

    @Override
    protected Object onCreateMountContent(ComponentContext c) {
        return RefinementComponentSpec.onCreateMountContent(c);
    }

    @Override
    protected void onMount(final ComponentContext c, final Object mountContent, final Component component) {
        final RefinementComponent component1 = (RefinementComponent) component;
        // The cast needs the spec's mount content to be an AppBarLayout; any other view type fails
        // here with a ClassCastException.
        RefinementComponentSpec.onMount(c, (AppBarLayout) mountContent, component1.label,
                component1.clickListener, component1.isFilterActive);
    }

    @Override
    protected void onMeasure(final ComponentContext context, final ComponentLayout layout, final int widthSpec,
            final int heightSpec, final Size size, final Component component) {
        // The component argument is not used, so the measured size does not depend on label,
        // listener or filter state.
        RefinementComponentSpec.onMeasure(context, layout, widthSpec, heightSpec, size);
    }

    /**
     * Returning true makes Litho call onMeasure for this component.
     */
    @Override
    protected boolean canMeasure() {
        return true;
    }

    @Override
    public ComponentLifecycle.MountType getMountType() {
        return ComponentLifecycle.MountType.VIEW;
    }

    /**
     * Uses 0 for both the default style attribute and the default style resource.
     */
    public static Builder create(ComponentContext context) {
        return create(context, 0, 0);
    }

    public static Builder create(ComponentContext context, int defStyleAttr, int defStyleRes) {
        final Builder builder = new Builder();
        builder.init(context, defStyleAttr, defStyleRes, new RefinementComponent());
        return builder;
    }

    public static class Builder extends Component.Builder<RefinementComponent, Builder> {
        RefinementComponent mRefinementComponent;

        private void init(ComponentContext context, int defStyleAttr, int defStyleRes,
                RefinementComponent component) {
            super.init(context, defStyleAttr, defStyleRes, component);
            mRefinementComponent = component;
        }

        public Builder label(String label) {
            this.mRefinementComponent.label = label;
            return this;
        }

        public Builder clickListener(View.OnClickListener clickListener) {
            this.mRefinementComponent.clickListener = clickListener;
            return this;
        }

        public Builder isFilterActive(boolean isFilterActive) {
            this.mRefinementComponent.isFilterActive = isFilterActive;
            return this;
        }

        @Override
        public Builder getThis() {
            return this;
        }

        @Override
        public RefinementComponent build() {
            // No prop is required, so build runs no check before handing out the component.
            RefinementComponent component = mRefinementComponent;
            // Release drops the builder's reference, so later setter calls on this builder throw a
            // NullPointerException.
            release();
            return component;
        }

        @Override
        protected void release() {
            super.release();
            mRefinementComponent = null;
        }
    }
}
