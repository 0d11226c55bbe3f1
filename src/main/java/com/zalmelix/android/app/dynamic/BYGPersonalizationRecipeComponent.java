/*
 * Wraps a recipe-list mount spec as a Litho component that renders a recipe grid. Callers get a
 * pooled Builder from create, set the five required props and the optional trackingCode, and call
 * build, which checks the required props. onPrepare then asks the spec for a list adapter and a
 * cart listener and keeps them in two fields. onMeasure, onMount, onBind and onUnbind forward
 * those fields, the props and the one state value headerHeight to static spec methods. The adapter
 * and listener are set only by onPrepare or copyInterStageImpl, so the later callbacks see
 * whatever those left, null included.
 */
package com.zalmelix.android.app.dynamic;

import android.view.View;

import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pools;

import com.zalmelix.android.base.interfaces.ICartManager;
import com.zalmelix.android.recipes.view.adapters.P13NRecipesListAdapter;
import com.zalmelix.android.restapi.service.data.direct.PersonalizationResponse;
import com.facebook.litho.Component;
import com.facebook.litho.ComponentContext;
import com.facebook.litho.ComponentLayout;
import com.facebook.litho.ComponentLifecycle;
import com.facebook.litho.Output;
import com.facebook.litho.Size;
import com.facebook.litho.annotations.Prop;
import com.facebook.litho.annotations.ResType;
import com.facebook.litho.annotations.State;

import java.util.BitSet;

public final class BYGPersonalizationRecipeComponent extends Component<BYGPersonalizationRecipeComponent> {

    /**
     * Keeps at most two released builders; create reuses one when available, otherwise it
     * allocates a new builder.
     */
    private static final Pools.SynchronizedPool<Builder> sBuilderPool = new Pools.SynchronizedPool<>(2);

    @Prop(resType = ResType.NONE)
    DynamicPageFragment.OnActionHandler handler;

    /**
     * Supplies the recipes; when it is null or its recipe array fails Content.checkArray,
     * onPrepare leaves adapter and cartListener null.
     */
    @Prop(resType = ResType.NONE)
    PersonalizationResponse.BYGResults responseData;

    /**
     * Optional, so setting it marks no required bit and it stays null unless the builder sets it;
     * only onPrepare and isEquivalentTo read it.
     */
    @Prop(optional = true, resType = ResType.NONE)
    String trackingCode;

    @Prop(resType = ResType.NONE)
    String title;

    @Prop(resType = ResType.NONE)
    String subTitle;

    /**
     * Passed to the spec's onMeasure as the item count that sets the number of grid rows.
     */
    @Prop(resType = ResType.NONE)
    int totalItems;

    /**
     * Set from onPrepare's output and read by onMeasure, onMount and onBind; it is not a prop, so
     * isEquivalentTo ignores it.
     */
    P13NRecipesListAdapter adapter;

    /**
     * The same instance must reach onBind, which registers it, and onUnbind, which removes it;
     * otherwise a listener would stay registered with the cart manager.
     */
    ICartManager.CartListener cartListener;

    /**
     * Holds the single state value; makeShallowCopy swaps in a new container so a copy never
     * writes into the original's state.
     */
    private BYGPersonalizationRecipeComponentStateContainer mStateContainer = new BYGPersonalizationRecipeComponentStateContainer();

    /**
     * Private, so instances come only from create through the Builder.
     */
    private BYGPersonalizationRecipeComponent() {
    }

    @Override
    protected ComponentLifecycle.StateContainer getStateContainer() {
        return mStateContainer;
    }

    /**
     * A matching component id returns true before any prop is compared. Otherwise each object prop
     * is compared null-safely with equals, totalItems by value, and finally the state's
     * headerHeight. The adapter and listener never take part.
     */
    @Override
    public boolean isEquivalentTo(final Component<?> other) {
        if (this == other) {
            return true;
        }
        if (other == null || BYGPersonalizationRecipeComponent.class != other.getClass()) {
            return false;
        }
        final BYGPersonalizationRecipeComponent component = (BYGPersonalizationRecipeComponent) other;
        if (getId() == component.getId()) {
            return true;
        }
        if (handler != null ? !handler.equals(component.handler) : component.handler != null) {
            return false;
        }
        if (responseData != null ? !responseData.equals(component.responseData) : component.responseData != null) {
            return false;
        }
        if (trackingCode != null ? !trackingCode.equals(component.trackingCode) : component.trackingCode != null) {
            return false;
        }
        if (title != null ? !title.equals(component.title) : component.title != null) {
            return false;
        }
        if (subTitle != null ? !subTitle.equals(component.subTitle) : component.subTitle != null) {
            return false;
        }
        if (totalItems != component.totalItems) {
            return false;
        }
        return mStateContainer.headerHeight == component.mStateContainer.headerHeight;
    }

    @Override
    protected void copyInterStageImpl(final Component component) {
        final BYGPersonalizationRecipeComponent cmp = (BYGPersonalizationRecipeComponent) component;
        adapter = cmp.adapter;
        cartListener = cmp.cartListener;
    }

    @Override
    public BYGPersonalizationRecipeComponent makeShallowCopy() {
        final BYGPersonalizationRecipeComponent component = (BYGPersonalizationRecipeComponent) super.makeShallowCopy();
        component.adapter = null;
        component.cartListener = null;
        component.mStateContainer = new BYGPersonalizationRecipeComponentStateContainer();
        return component;
    }

    /**
     * Takes two Outputs from Litho's pool and lets the spec fill them. Each value is read before
     * its Output is released, because a released Output goes back to the pool for reuse.
     */
    @Override
    protected void onPrepare(
            final ComponentContext c,
            final Component component) {
        final BYGPersonalizationRecipeComponent component1 = (BYGPersonalizationRecipeComponent) component;
        final Output adapterOutput = com.facebook.litho.Component.acquireOutput();
        final Output cartListenerOutput = com.facebook.litho.Component.acquireOutput();
        BYGPersonalizationRecipeComponentSpec.onPrepare(
                c,
                component1.handler,
                component1.responseData,
                component1.trackingCode,
                adapterOutput,
                cartListenerOutput);
        // The Outputs stay unset when the spec returns early on empty recipes, so adapter and
        // cartListener are null here.
        component1.adapter = (P13NRecipesListAdapter) adapterOutput.get();
        com.facebook.litho.Component.releaseOutput(adapterOutput);
        component1.cartListener = (ICartManager.CartListener) cartListenerOutput.get();
        com.facebook.litho.Component.releaseOutput(cartListenerOutput);
    }

    @Override
    protected Object onCreateMountContent(ComponentContext c) {
        return BYGPersonalizationRecipeComponentSpec.onCreateMountContent(c);
    }

    @Override
    protected void onMount(
            final ComponentContext c,
            final Object BYGPersonalizationRecipeComponent1,
            final Component component) {
        final BYGPersonalizationRecipeComponent component1 = (BYGPersonalizationRecipeComponent) component;
        BYGPersonalizationRecipeComponentSpec.onMount(
                c,
                (View) BYGPersonalizationRecipeComponent1,
                component1.title,
                component1.subTitle,
                component1.adapter);
    }

    @Override
    protected boolean shouldUpdate(
            final Component component,
            final Component component1) {
        final BYGPersonalizationRecipeComponent originalCpt = (BYGPersonalizationRecipeComponent) component;
        final BYGPersonalizationRecipeComponent updatedCpt = (BYGPersonalizationRecipeComponent) component1;
        return BYGPersonalizationRecipeComponentSpec.shouldUpdate();
    }

    @Override
    protected void onMeasure(
            final ComponentContext context,
            final ComponentLayout layout,
            final int widthSpec,
            final int heightSpec,
            final Size size,
            final Component component) {
        final BYGPersonalizationRecipeComponent component1 = (BYGPersonalizationRecipeComponent) component;
        BYGPersonalizationRecipeComponentSpec.onMeasure(
                context,
                layout,
                widthSpec,
                heightSpec,
                size,
                component1.adapter,
                component1.totalItems,
                component1.mStateContainer.headerHeight);
    }

    @Override
    protected void onBind(
            final ComponentContext c,
            final Object BYGPersonalizationRecipeComponent1,
            final Component component) {
        final BYGPersonalizationRecipeComponent component1 = (BYGPersonalizationRecipeComponent) component;
        BYGPersonalizationRecipeComponentSpec.onBind(
                c,
                (View) BYGPersonalizationRecipeComponent1,
                component1.adapter,
                component1.cartListener,
                component1.mStateContainer.headerHeight);
    }

    @Override
    protected void onUnbind(
            final ComponentContext c,
            final Object BYGPersonalizationRecipeComponent1,
            final Component component) {
        final BYGPersonalizationRecipeComponent component1 = (BYGPersonalizationRecipeComponent) component;
        BYGPersonalizationRecipeComponentSpec.onUnBind(
                c,
                (View) BYGPersonalizationRecipeComponent1,
                component1.cartListener);
    }

    @Override
    public ComponentLifecycle.MountType getMountType() {
        return ComponentLifecycle.MountType.VIEW;
    }

    /**
     * Tells Litho to ask shouldUpdate at mount time as well.
     */
    @Override
    public boolean callsShouldUpdateOnMount() {
        return true;
    }

    @Override
    protected void transferState(
            final ComponentContext c,
            final ComponentLifecycle.StateContainer container,
            final Component component) {
        final BYGPersonalizationRecipeComponentStateContainer stateContainer = (BYGPersonalizationRecipeComponentStateContainer) container;
        final com.zalmelix.android.app.dynamic.BYGPersonalizationRecipeComponent component2 = (BYGPersonalizationRecipeComponent) component;
        component2.mStateContainer.headerHeight = stateContainer.headerHeight;
    }

    public static BYGPersonalizationRecipeComponent.Builder create(final ComponentContext context) {
        // Uses 0 for both style attribute and style resource, meaning no default style.
        return create(context, 0, 0);
    }

    public static BYGPersonalizationRecipeComponent.Builder create(
            final ComponentContext c,
            final int defStyleAttr,
            final int defStyleRes) {
        BYGPersonalizationRecipeComponent.Builder builder =
                BYGPersonalizationRecipeComponent.sBuilderPool.acquire();
        // The pool returns null when it holds no released builder.
        if (builder == null) {
            builder = new BYGPersonalizationRecipeComponent.Builder();
        }
        // Every call hands init a new component, so a reused builder never carries props from an
        // earlier build.
        builder.init(
                c,
                defStyleAttr,
                defStyleRes,
                new BYGPersonalizationRecipeComponent());
        return builder;
    }

    @Override
    protected boolean canMeasure() {
        return true;
    }

    /**
     * Mount content is never created ahead of time.
     */
    @Override
    protected boolean canPreallocate() {
        return false;
    }

    @Override
    public String getSimpleName() {
        return "BYGPersonalizationRecipeComponent";
    }

    @Override
    protected boolean hasState() {
        return true;
    }

    @Override
    public boolean isPureRender() {
        return true;
    }

    @Override
    protected int poolSize() {
        // Up to three mount-content Views may be kept for reuse.
        return 3;
    }

    /**
     * Litho state for this component; transferState and isEquivalentTo read headerHeight from
     * here.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    static class BYGPersonalizationRecipeComponentStateContainer
                implements ComponentLifecycle.StateContainer {
        @State
        int headerHeight;
    }

    public static class Builder
            extends Component.Builder<BYGPersonalizationRecipeComponent,
                    BYGPersonalizationRecipeComponent.Builder> {
        /**
         * Must equal the length of REQUIRED_PROPS_NAMES, whose order gives the bit index each
         * setter marks: 0 handler, 1 responseData, 2 title, 3 subTitle, 4 totalItems.
         */
        private static final int REQUIRED_PROPS_COUNT = 5;

        private static final String[] REQUIRED_PROPS_NAMES = {
                "handler",
                "responseData",
                "title",
                "subTitle",
                "totalItems"
        };

        BYGPersonalizationRecipeComponent mBYGPersonalizationRecipeComponent;
        ComponentContext mContext;
        /**
         * One bit per required prop; build checks that all five are set.
         */
        private BitSet mRequired = new BitSet(BYGPersonalizationRecipeComponent.Builder.REQUIRED_PROPS_COUNT);

        private void init(final ComponentContext c,
                              final int defStyleAttr,
                              final int defStyleRes,
                              final BYGPersonalizationRecipeComponent component) {
            super.init(c, defStyleAttr, defStyleRes, component);
            mBYGPersonalizationRecipeComponent = component;
            mContext = c;
            // Cleared because a pooled builder may still hold bits from its last build.
            mRequired.clear();
        }

        public BYGPersonalizationRecipeComponent.Builder handler(
                final DynamicPageFragment.OnActionHandler handler) {
            mBYGPersonalizationRecipeComponent.handler = handler;
            mRequired.set(0);
            return this;
        }

        public BYGPersonalizationRecipeComponent.Builder responseData(
                final PersonalizationResponse.BYGResults responseData) {
            mBYGPersonalizationRecipeComponent.responseData = responseData;
            mRequired.set(1);
            return this;
        }

        /**
         * Sets no bit in mRequired, which makes this prop optional.
         */
        public BYGPersonalizationRecipeComponent.Builder trackingCode(final String trackingCode) {
            mBYGPersonalizationRecipeComponent.trackingCode = trackingCode;
            return this;
        }

        public BYGPersonalizationRecipeComponent.Builder title(final String title) {
            mBYGPersonalizationRecipeComponent.title = title;
            mRequired.set(2);
            return this;
        }

        public BYGPersonalizationRecipeComponent.Builder subTitle(final String subTitle) {
            mBYGPersonalizationRecipeComponent.subTitle = subTitle;
            mRequired.set(3);
            return this;
        }

        public BYGPersonalizationRecipeComponent.Builder totalItems(final int totalItems) {
            mBYGPersonalizationRecipeComponent.totalItems = totalItems;
            mRequired.set(4);
            return this;
        }

        @Override
        public Component<BYGPersonalizationRecipeComponent> build() {
            // checkArgs fails when any required bit is unset and names the missing props. After
            // that, release clears the builder's reference and returns the builder to the pool, so
            // the component is kept in a local first and the builder must not be used after build.
            checkArgs(BYGPersonalizationRecipeComponent.Builder.REQUIRED_PROPS_COUNT,
                    mRequired,
                    BYGPersonalizationRecipeComponent.Builder.REQUIRED_PROPS_NAMES);
            final BYGPersonalizationRecipeComponent component = mBYGPersonalizationRecipeComponent;
            release();
            return component;
        }

        @Override
        protected void release() {
            // Clears the component and context references before returning the builder to the
            // pool, so a pooled builder holds neither.
            super.release();
            mBYGPersonalizationRecipeComponent = null;
            mContext = null;
            BYGPersonalizationRecipeComponent.sBuilderPool.release(this);
        }

        @Override
        public BYGPersonalizationRecipeComponent.Builder getThis() {
            return this;
        }
    }
}
