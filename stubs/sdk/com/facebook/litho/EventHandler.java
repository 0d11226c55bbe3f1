// Stand-in for Litho's EventHandler (~2018 API): an event handler id with its owner and bound parameters.
package com.facebook.litho;

public class EventHandler<E> {

    public final int id;
    public HasEventDispatcher mHasEventDispatcher;
    public final Object[] params;

    public EventHandler(HasEventDispatcher hasEventDispatcher, int id, Object[] params) {
        this.mHasEventDispatcher = hasEventDispatcher;
        this.id = id;
        this.params = params;
    }

    public void dispatchEvent(E event) {
        if (mHasEventDispatcher != null) {
            mHasEventDispatcher.getEventDispatcher().dispatchOnEvent(this, event);
        }
    }
}
