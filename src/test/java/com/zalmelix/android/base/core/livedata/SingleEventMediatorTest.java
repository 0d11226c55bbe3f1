/*
 * Checks that SingleEventMediator gives a value only to observers registered when it is set. The
 * late observer added after "login" sees nothing; after the first observer is removed, "logout"
 * reaches the late one only. observeForever needs no lifecycle owner, so the test drives the
 * mediator directly on Robolectric's main thread, where setValue is allowed.
 */
package com.zalmelix.android.base.core.livedata;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import androidx.lifecycle.Observer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Events (login, favourite, refresh) are handled once: an observer that comes later does not get
 * an event again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleEventMediatorTest {

    @Test
    public void eventReachesObserverOnceAndNotALateOne() {
        SingleEventMediator<String> events = new SingleEventMediator<>();
        List<String> first = new ArrayList<>();
        List<String> late = new ArrayList<>();
        // Kept in a variable so the same instance can be passed to removeObserver later.
        Observer<String> firstObserver = first::add;
        events.observeForever(firstObserver);

        events.setValue("login");
        events.observeForever(late::add);

        assertEquals(1, first.size());
        assertEquals(0, late.size());

        events.removeObserver(firstObserver);
        events.setValue("logout");
        assertEquals(1, first.size());
        assertEquals(1, late.size());
    }
}
