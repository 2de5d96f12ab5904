package app.ralletia.marketing.com.dilluna;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

import backend.Backend;

/** Surefire listener: the backend stand-in runs for the whole test run. */
public class BackendRun extends RunListener {
    private Backend backend;

    @Override
    public void testRunStarted(Description description) throws Exception {
        backend = Backend.start();
    }

    @Override
    public void testRunFinished(Result result) {
        backend.stop();
    }
}
