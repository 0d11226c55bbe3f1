// Stand-in for Litho's Component (~2018 API: generic Component<L>, pooled Builder; the served 0.41+ differs).
// Plain form: a component is shown by mounting its content view in a LithoView (see LithoView), and measured
// either by its own onMeasure or by measuring that view.
package com.facebook.litho;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Component<L extends ComponentLifecycle> extends ComponentLifecycle implements Cloneable {

    private static final AtomicInteger sIdGenerator = new AtomicInteger(1);

    private int mId = sIdGenerator.getAndIncrement();

    public int getId() {
        return mId;
    }

    public String getSimpleName() {
        return getClass().getSimpleName();
    }

    protected StateContainer getStateContainer() {
        return null;
    }

    public boolean isEquivalentTo(Component<?> other) {
        return this == other;
    }

    protected void copyInterStageImpl(Component component) {
    }

    @SuppressWarnings("unchecked")
    public Component<L> makeShallowCopy() {
        try {
            return (Component<L>) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Measures this component against the given size specs into outputSize. */
    public void measure(ComponentContext c, int widthSpec, int heightSpec, Size outputSize) {
        if (canMeasure()) {
            onPrepare(c, this);
            onMeasure(c, null, widthSpec, heightSpec, outputSize, this);
            return;
        }
        LithoView host = new LithoView(c);
        host.setComponent(this);
        host.measure(widthSpec, heightSpec);
        outputSize.width = host.getMeasuredWidth();
        outputSize.height = host.getMeasuredHeight();
        host.setComponent(null);
    }

    public static <T> Output<T> acquireOutput() {
        return new Output<>();
    }

    public static void releaseOutput(Output<?> output) {
        output.set(null);
    }

    public abstract static class Builder<L extends ComponentLifecycle, T extends Builder<L, T>> {

        private ComponentContext mContext;
        private Component<L> mComponent;

        protected void init(ComponentContext c, int defStyleAttr, int defStyleRes, Component<L> component) {
            mContext = c;
            mComponent = component;
        }

        protected void release() {
            mContext = null;
            mComponent = null;
        }

        /** Fails when a required prop was not set, naming the missing ones. */
        protected static void checkArgs(int requiredArgsCount, BitSet required, String[] requiredPropsNames) {
            if (required != null && required.nextClearBit(0) < requiredArgsCount) {
                List<String> missing = new ArrayList<>();
                for (int i = 0; i < requiredArgsCount; i++) {
                    if (!required.get(i)) {
                        missing.add(requiredPropsNames[i]);
                    }
                }
                throw new IllegalStateException("The following props are not marked as optional and were not "
                        + "supplied: " + missing);
            }
        }

        public abstract T getThis();

        public abstract Component<L> build();
    }
}
