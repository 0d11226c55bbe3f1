// Stand-in for Litho Sections' Section (~2018 API: generic Section<T>, pooled Builder).
package com.facebook.litho.sections;

import com.facebook.litho.EventDispatcher;
import com.facebook.litho.EventHandler;
import com.facebook.litho.HasEventDispatcher;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;

public abstract class Section<T extends SectionLifecycle> extends SectionLifecycle
        implements Cloneable, HasEventDispatcher {

    private String mKey;
    private EventHandler<LoadingEvent> mLoadingEventHandler;

    protected StateContainer getStateContainer() {
        return null;
    }

    public boolean isEquivalentTo(Section<?> other) {
        return this == other;
    }

    public String getSimpleName() {
        return getClass().getSimpleName();
    }

    public String getKey() {
        return mKey;
    }

    @Override
    public EventDispatcher getEventDispatcher() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public Section<T> makeShallowCopy(boolean deep) {
        try {
            return (Section<T>) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public abstract static class Builder<T extends SectionLifecycle, B extends Builder<T, B>> {

        private Section<T> mSection;

        protected void init(SectionContext c, Section<T> section) {
            mSection = section;
        }

        public B key(String key) {
            mSection.mKey = key;
            return getThis();
        }

        public B loadingEventHandler(EventHandler<LoadingEvent> loadingEventHandler) {
            mSection.mLoadingEventHandler = loadingEventHandler;
            return getThis();
        }

        protected void release() {
            mSection = null;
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

        public abstract B getThis();

        public abstract Section<T> build();
    }
}
