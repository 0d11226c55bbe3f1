/*
 * Carries a handler and a banner and passes both to the shared banner spec when mounting.
 * Measuring passes neither, using the fixed value 1 in place of a prop, so no prop affects
 * measuring. The Builder marks each prop in a bit set, and build refuses to finish until both are
 * set.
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
import com.zalmelix.android.restapi.service.data.Merchandising.Banner;

import java.util.BitSet;

/**
 * Litho component of one Criteo merchandising banner card; carries the props and forwards every
 * lifecycle call to BannerNonXMComponentSpec, measured as a single banner.
 */
public final class SingleCriteoBannerComponent extends Component<SingleCriteoBannerComponent> {

    /**
     * Receives the card's actions through the spec; compared with equals in isEquivalentTo.
     */
    @Prop(resType = ResType.NONE)
    DynamicPageFragment.OnActionHandler handler;

    @Prop(resType = ResType.NONE)
    Banner banner;

    private SingleCriteoBannerComponent() {
    }

    @Override
    public boolean isEquivalentTo(final Component<?> other) {
        if (this == other) {
            return true;
        }
        if (other == null || SingleCriteoBannerComponent.class != other.getClass()) {
            return false;
        }
        final SingleCriteoBannerComponent component = (SingleCriteoBannerComponent) other;
        // Equal ids make two instances equivalent before any prop is compared.
        if (getId() == component.getId()) {
            return true;
        }
        if (handler != null ? !handler.equals(component.handler) : component.handler != null) {
            return false;
        }
        // Two null banners count as equal; otherwise Banner's own equals decides.
        return banner != null ? banner.equals(component.banner) : component.banner == null;
    }

    @Override
    protected Object onCreateMountContent(ComponentContext c) {
        return BannerNonXMComponentSpec.INSTANCE.onCreateMountContent(c);
    }

    @Override
    protected void onMount(final ComponentContext c, final Object mountContent, final Component component) {
        // The cast holds because Litho passes an instance of this class, and the props are read
        // from that instance.
        final SingleCriteoBannerComponent component1 = (SingleCriteoBannerComponent) component;
        BannerNonXMComponentSpec.INSTANCE.onMount(c, (View) mountContent, component1.handler,
                component1.banner);
    }

    @Override
    protected void onMeasure(final ComponentContext context, final ComponentLayout layout, final int widthSpec,
            final int heightSpec, final Size size, final Component component) {
        // The last argument is the constant 1, where BannerComponent passes its newAspectRatio
        // prop to a different spec.
        BannerNonXMComponentSpec.INSTANCE.onMeasure(context, layout, widthSpec, heightSpec, size, 1);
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
        builder.init(context, defStyleAttr, defStyleRes, new SingleCriteoBannerComponent());
        return builder;
    }

    public static class Builder extends Component.Builder<SingleCriteoBannerComponent, Builder> {
        SingleCriteoBannerComponent mSingleCriteoBannerComponent;

        /**
         * Names are in bit order: handler is bit 0 and banner bit 1.
         */
        private final String[] REQUIRED_PROPS_NAMES = new String[] {"handler", "banner"};

        private final int REQUIRED_PROPS_COUNT = 2;

        private final BitSet mRequired = new BitSet(REQUIRED_PROPS_COUNT);

        private void init(ComponentContext context, int defStyleAttr, int defStyleRes,
                SingleCriteoBannerComponent component) {
            super.init(context, defStyleAttr, defStyleRes, component);
            mSingleCriteoBannerComponent = component;
            // Cleared on every create so each builder starts with no prop marked.
            mRequired.clear();
        }

        public Builder handler(DynamicPageFragment.OnActionHandler handler) {
            this.mSingleCriteoBannerComponent.handler = handler;
            mRequired.set(0);
            return this;
        }

        public Builder banner(Banner banner) {
            this.mSingleCriteoBannerComponent.banner = banner;
            mRequired.set(1);
            return this;
        }

        @Override
        public Builder getThis() {
            return this;
        }

        @Override
        public SingleCriteoBannerComponent build() {
            // Fails naming whichever of handler and banner was never set; e.g. setting only banner
            // leaves bit 0 clear, so handler is reported.
            checkArgs(REQUIRED_PROPS_COUNT, mRequired, REQUIRED_PROPS_NAMES);
            SingleCriteoBannerComponent component = mSingleCriteoBannerComponent;
            // Release drops the builder's reference, so setter calls after build throw a
            // NullPointerException.
            release();
            return component;
        }

        @Override
        protected void release() {
            super.release();
            mSingleCriteoBannerComponent = null;
        }
    }
}
