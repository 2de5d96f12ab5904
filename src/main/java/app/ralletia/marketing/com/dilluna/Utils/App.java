/*
 * Keeps the app running after crashes by running the main thread's message loop inside an endless
 * retry loop. A default uncaught-exception handler, installed for every thread, posts each
 * background failure to the main thread and rethrows it there. onCreate catches whatever escapes
 * Looper.loop, logs it, passes it to showCrashDisplayActivity, and then enters the loop again. The
 * class also keeps static access to the Application instance and one shared Volley RequestQueue.
 */
package app.ralletia.marketing.com.dilluna.Utils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class App extends Application {
    private static App mInstance;
    private static final String TAG = "Dilluna_Application";
    private static RequestQueue requestQueue;

    /**
     * Runs on the failing thread itself, so it cannot handle the error there; it wraps the
     * throwable in a RuntimeException and throws that from a Runnable on the handler's thread,
     * where the catch blocks in onCreate receive it.
     */
    static class UncaughtHandler implements Thread.UncaughtExceptionHandler {

        private final Handler mHandler;

        UncaughtHandler(Handler handler) {
            mHandler = handler;
        }

        @Override
        public void uncaughtException(final Thread thread, final Throwable e) {
            Log.e(TAG, "Caught the exception in the background " + thread +
                    " propagating it to the UI thread, e:", e);
            android.os.Process.myTid();
            thread.getName();
            // Rethrow on the main thread so the crash catch loop in onCreate handles it
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    throw new RuntimeException(e);
                }
            });
        }
    }

    /**
     * Carries the failing thread's id and name along with the cause, and the first catch in
     * onCreate reads both for its log line.
     */
    static class BackgroundException extends RuntimeException {
        final int tid;
        final String threadName;

        BackgroundException(Throwable throwable, int tid, String threadName) {
            super(throwable);
            this.tid = tid;
            this.threadName = threadName;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // Saved so it can be put back if Looper.loop ever returns normally.
        Thread.UncaughtExceptionHandler originalUncaughtExceptionHandler =
                Thread.getDefaultUncaughtExceptionHandler();

        // A Handler built without a Looper argument binds to the current thread's looper, and
        // onCreate runs on the main thread, so posted rethrows land in the loop below.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(new Handler()));

        // Each pass re-enters Looper.loop; a throw from any dispatched message ends that pass, is
        // caught below, and the next pass resumes message handling.
        while (true) {
            try {
                Log.e(TAG, "Starting crash catch Looper");
                Looper.loop();

                // Loop will only exit if the quit() method of the Looper is called. Restore the
                // default handler and rethrow.
                Thread.setDefaultUncaughtExceptionHandler(originalUncaughtExceptionHandler);
                throw new RuntimeException("Main thread loop unexpectedly exited");

            } catch (final BackgroundException e) {
                Log.e(TAG, "Caught the exception in the background thread " +
                        e.threadName + ", TID: " + e.tid, e.getCause());
                showCrashDisplayActivity(e);

            } catch (final Throwable t) {
                Log.e(TAG, "Caught the exception in the UI thread, e:", t);
                showCrashDisplayActivity(t);
            }
        }
    }

    /**
     * Only logs: it returns early when the throwable has no message, and otherwise matches known
     * message text by substring.
     */
    void showCrashDisplayActivity(Throwable e) {
        Log.e("ERROR", "here error happened! ");
        String message = e.getMessage();
        if (message == null) {
            return;
        }
        if (message.contains("Authentication was cancelled")){
            Log.e("ERROR", "Cancelled authentication.");
        }else if(message.contains("A connection error occurred during authentication")){

            /** Have no internet */

        }
    }

    /**
     * Returns null until onCreate has assigned mInstance.
     */
    public static synchronized App getInstance(){
        return mInstance;
    }

    /**
     * The app's one request queue, made on first use, so its dispatcher threads are started once.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        // The synchronized check-then-create lets concurrent first callers share a single queue;
        // the application context keeps it from holding any Activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

}
