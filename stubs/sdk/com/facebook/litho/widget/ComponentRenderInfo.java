// Stand-in for Litho's ComponentRenderInfo (~2018 API): one RecyclerBinder row, a component and its span. In
// this plain form a sticky row scrolls like the others.
package com.facebook.litho.widget;

import com.facebook.litho.Component;

public class ComponentRenderInfo {

    private final Component<?> component;
    private final int spanSize;
    private final boolean sticky;

    private ComponentRenderInfo(Builder builder) {
        this.component = builder.component;
        this.spanSize = builder.spanSize;
        this.sticky = builder.sticky;
    }

    public static Builder create() {
        return new Builder();
    }

    public Component<?> getComponent() {
        return component;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public boolean isSticky() {
        return sticky;
    }

    public static class Builder {
        private Component<?> component;
        private int spanSize = 1;
        private boolean sticky;

        public Builder component(Component<?> component) {
            this.component = component;
            return this;
        }

        public Builder spanSize(int spanSize) {
            this.spanSize = spanSize;
            return this;
        }

        public Builder isSticky(boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        public ComponentRenderInfo build() {
            return new ComponentRenderInfo(this);
        }
    }
}
