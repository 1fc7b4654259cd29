package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.internal.CoroutineExceptionHandlerImplKt;

/**
 * The pre-handler reporter as kotlinx.coroutines finds it, through the app's service file.
 */
@RunWith(RobolectricTestRunner.class)
public class UncaughtPreHandlerReporterTest {

    @Test
    public void uncaughtCoroutineExceptionGoesThroughTheReporterToTheThread() {
        UncaughtPreHandlerReporter reporter = null;
        // Platform handlers come through ServiceLoader, so only a reporter listed in the service
        // file is found.
        for (CoroutineExceptionHandler handler : CoroutineExceptionHandlerImplKt.getPlatformExceptionHandlers()) {
            if (handler instanceof UncaughtPreHandlerReporter) {
                reporter = (UncaughtPreHandlerReporter) handler;
            }
        }
        assertNotNull("registered in META-INF/services", reporter);

        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler threadHandler = thread.getUncaughtExceptionHandler();
        List<Throwable> uncaught = new ArrayList<>();
        // Captures what reaches the thread's handler instead of letting it end the test run.
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        int sdk = Build.VERSION.SDK_INT;
        // The pre-handler is only called below SDK 28, as written.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        RuntimeException failure = new RuntimeException("coroutine failed");
        try {
            // Unconfined runs the body at once on this thread, so the failure is handled before
            // launch returns.
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getUnconfined(), CoroutineStart.DEFAULT,
                    (scope, continuation) -> {
                        throw failure;
                    });
        } finally {
            // Restored in finally so a failing launch leaks neither the faked SDK level nor the
            // handler into other tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
            thread.setUncaughtExceptionHandler(threadHandler);
        }
        // The reporter looked the pre-handler up (this JVM's Thread has none, so null is cached)
        // and handed the same exception on to the thread's own handler.
        assertNull(ReflectionHelpers.getField(reporter, "_preHandler"));
        assertEquals(List.of(failure), uncaught);
    }
}
