/*
 * Holds the three props of a banner card and hands each Litho lifecycle step to a spec singleton,
 * reading the props from the component passed in. A Builder from create sets the props and records
 * each one in a bit set, and build refuses to finish until all three are set. Mounting uses
 * handler and banner; measuring uses only newAspectRatio.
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
 * Litho component of one dynamic shelf merchandising banner card, sized by the image's aspect ratio;
 * mounts through BannerNonXMComponentSpec and measures through SingleCriteoSecondaryNavBannerSpec.
 */
public final class BannerComponent extends Component<BannerComponent> {

    /**
     * Receives the card's actions through the mount spec; compared with equals in isEquivalentTo.
     */
    @Prop(resType = ResType.NONE)
    DynamicPageFragment.OnActionHandler handler;

    @Prop(resType = ResType.NONE)
    Banner banner;

    /**
     * Passed unchanged to the measuring spec; compared with Float.compare, so two NaN values count
     * as equal while 0.0 and -0.0 do not.
     */
    @Prop(resType = ResType.NONE)
    float newAspectRatio;

    private BannerComponent() {
    }

    @Override
    public boolean isEquivalentTo(final Component<?> other) {
        if (this == other) {
            return true;
        }
        if (other == null || BannerComponent.class != other.getClass()) {
            return false;
        }
        final BannerComponent component = (BannerComponent) other;
        // Two instances with the same id count as equivalent before any prop is compared.
        if (getId() == component.getId()) {
            return true;
        }
        if (handler != null ? !handler.equals(component.handler) : component.handler != null) {
            return false;
        }
        if (banner != null ? !banner.equals(component.banner) : component.banner != null) {
            return false;
        }
        return Float.compare(newAspectRatio, component.newAspectRatio) == 0;
    }

    @Override
    protected Object onCreateMountContent(ComponentContext c) {
        return BannerNonXMComponentSpec.INSTANCE.onCreateMountContent(c);
    }

    @Override
    protected void onMount(final ComponentContext c, final Object mountContent, final Component component) {
        // The cast holds because Litho passes an instance of this class, and the props are read
        // from that instance.
        final BannerComponent component1 = (BannerComponent) component;
        BannerNonXMComponentSpec.INSTANCE.onMount(c, (View) mountContent, component1.handler,
                component1.banner);
    }

    @Override
    protected void onMeasure(final ComponentContext context, final ComponentLayout layout, final int widthSpec,
            final int heightSpec, final Size size, final Component component) {
        final BannerComponent component1 = (BannerComponent) component;
        SingleCriteoSecondaryNavBannerSpec.INSTANCE.onMeasure(context, layout, widthSpec, heightSpec, size,
                component1.newAspectRatio);
    }

    /**
     * Returning true makes Litho call onMeasure for this component, which is the only way
     * newAspectRatio reaches the measuring spec.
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
        builder.init(context, defStyleAttr, defStyleRes, new BannerComponent());
        return builder;
    }

    public static class Builder extends Component.Builder<BannerComponent, Builder> {
        BannerComponent mBannerComponent;

        /**
         * Names are in bit order, matching the setters: handler is bit 0, banner bit 1,
         * newAspectRatio bit 2.
         */
        private final String[] REQUIRED_PROPS_NAMES = new String[] {"handler", "banner", "newAspectRatio"};

        private final int REQUIRED_PROPS_COUNT = 3;

        private final BitSet mRequired = new BitSet(REQUIRED_PROPS_COUNT);

        private void init(ComponentContext context, int defStyleAttr, int defStyleRes,
                BannerComponent component) {
            super.init(context, defStyleAttr, defStyleRes, component);
            mBannerComponent = component;
            // Clearing the bits makes each create start with no prop marked as set.
            mRequired.clear();
        }

        public Builder handler(DynamicPageFragment.OnActionHandler handler) {
            this.mBannerComponent.handler = handler;
            mRequired.set(0);
            return this;
        }

        public Builder banner(Banner banner) {
            this.mBannerComponent.banner = banner;
            mRequired.set(1);
            return this;
        }

        public Builder newAspectRatio(float newAspectRatio) {
            this.mBannerComponent.newAspectRatio = newAspectRatio;
            mRequired.set(2);
            return this;
        }

        @Override
        public Builder getThis() {
            return this;
        }

        @Override
        public BannerComponent build() {
            // Fails when any of the three bits is unset, naming the missing props; e.g. setting
            // only handler and banner leaves bit 2 clear, so newAspectRatio is reported. Setting a
            // prop to null still sets its bit.
            checkArgs(REQUIRED_PROPS_COUNT, mRequired, REQUIRED_PROPS_NAMES);
            BannerComponent component = mBannerComponent;
            // After release the builder no longer holds the component, so calling a setter on the
            // same builder after build throws a NullPointerException.
            release();
            return component;
        }

        @Override
        protected void release() {
            super.release();
            mBannerComponent = null;
        }
    }
}
