// Stand-in for Litho's HasEventDispatcher (~2018 API): the component or section that owns an EventHandler.
package com.facebook.litho;

public interface HasEventDispatcher {

    EventDispatcher getEventDispatcher();
}
