package com.dorvivia.qjj;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * Base of the tests that run the app's jobs: one server stand-in for the test JVM, and the app's
 * host setting (api.host) pointed at it before Robolectric creates the app's MainApplication.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
        }
        System.setProperty("api.host", server.getBaseUrl());
    }
}
