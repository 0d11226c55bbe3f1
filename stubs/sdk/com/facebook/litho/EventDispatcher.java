// Stand-in for Litho's EventDispatcher (~2018 API): runs the event handler a generated class declares.
package com.facebook.litho;

public interface EventDispatcher {

    Object dispatchOnEvent(EventHandler eventHandler, Object eventState);
}
