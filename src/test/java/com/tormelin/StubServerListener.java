package com.tormelin;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import stubserver.StubServer;

/**
 * Starts the stand-in server on 127.0.0.1 before any test or the start runs, and points the app
 * at it through the server setting (system property tormelin.server). Surefire registers it.
 */
public class StubServerListener extends RunListener {

    private StubServer server;

    @Override
    public void testRunStarted(Description description) {
        server = StubServer.start(0);
        // Set before the first test starts, so every test in the run reads the same address.
        System.setProperty("tormelin.server", server.baseUrl());
    }

    @Override
    public void testRunFinished(Result result) {
        server.stop();
    }
}
