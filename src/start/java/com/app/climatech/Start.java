package com.app.climatech;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Runs the app under Robolectric outside the test suite: mvn -q test-compile exec:exec@start */
public final class Start {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(StartScenario.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTestHeader() + ": " + failure.getMessage());
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
