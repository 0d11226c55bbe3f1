// Stand-in for Litho Sections' SectionLifecycle (~2018 API; litho-sections-core 0.41+ differs): the steps a
// generated section overrides. Nothing in this code mounts sections, so only the declarations are used.
package com.facebook.litho.sections;

import com.facebook.litho.EventDispatcher;
import com.facebook.litho.EventHandler;

public abstract class SectionLifecycle implements EventDispatcher {

    public interface StateContainer {
    }

    public interface StateUpdate {
        void updateState(StateContainer stateContainer, Section section);
    }

    protected void createInitialState(SectionContext c, Section section) {
    }

    protected Children createChildren(SectionContext c, Section section) {
        return null;
    }

    protected void transferState(SectionContext c, StateContainer previousStateContainer, Section section) {
    }

    @Override
    public Object dispatchOnEvent(EventHandler eventHandler, Object eventState) {
        return null;
    }

    protected static <E> EventHandler<E> newEventHandler(SectionContext c, String name, int id, Object[] params) {
        return new EventHandler<>(c.getSectionScope(), id, params);
    }
}
