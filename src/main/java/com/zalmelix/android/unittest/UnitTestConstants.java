/*
 * Fixed values that BaseTestCase stubs string and preference reads to return.
 */
package com.zalmelix.android.unittest;

public interface UnitTestConstants {

    int mockInt = 0;

    String mockString = "";

    boolean mockBoolean = false;
}
