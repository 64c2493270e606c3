package com.garsarel.komarovskiy;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import server.WebServerStub;

/**
 * Runs the web server stand-in for the whole test run, outside Robolectric's sandboxes (each
 * sandbox loads its own copy of every class, so a server started inside one would be started
 * again by the next).
 */
public class ServerStubListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        WebServerStub.start();
    }

    @Override
    public void testRunFinished(Result result) {
        WebServerStub.stop();
    }
}
