package com.miroro.checkinsdk.rest.di;

import static org.junit.Assert.assertEquals;

import com.miroro.checkinsdk.commom.SdkNotInitializedException;

import org.junit.Test;

/**
 * The check-in SDK picks its cine and pegasus hosts from the environment string; override
 * URLs count only outside production, and an unknown environment stops the SDK.
 */
public class RestModuleTest {

    @Test
    public void productionIgnoresOverrides() {
        RestModule module = new RestModule("prod", "http://checkin-stand-in.test/cine/", "http://checkin-stand-in.test/pegasus/");

        assertEquals("https://api-prod.example/service/cine/services/", module.provideBaseUrl());
        assertEquals("https://api-prod.example/service/Pegasus/", module.providePegasusUrl());
    }

    @Test
    public void otherEnvironmentsTakeTheOverrides() {
        RestModule module = new RestModule("qa", "http://checkin-stand-in.test/cine/", null);

        assertEquals("http://checkin-stand-in.test/cine/", module.provideBaseUrl());
        assertEquals("https://api-qa.example/service/Pegasus/", module.providePegasusUrl());
    }

    @Test(expected = SdkNotInitializedException.class)
    public void unknownEnvironmentFails() {
        new RestModule("Checkin sdk usgr env", null, null).provideBaseUrl();
    }
}
