/*
 * Coroutine exception handler that, on Android versions below P, passes each exception it receives
 * to the thread pre-handler obtained by reflection from Thread; on P and later it does nothing.
 * The getter is looked up on the first handled exception and cached in _preHandler. The instance
 * itself marks "not yet looked up", and later calls reuse the cached Method or cached null. If the
 * getter returns an UncaughtExceptionHandler, that handler receives the current thread and the
 * exception.
 */
package app.crash;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class UncaughtPreHandlerReporter extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    /**
     * Holds this instance until the first lookup, then the resolved Method or null; volatile, so a
     * finished lookup is seen from any thread.
     */
    private volatile Object _preHandler;

    public UncaughtPreHandlerReporter() {

        super(CoroutineExceptionHandler.Key);

        this._preHandler = this;

    }

    @Override
    public void handleException(CoroutineContext context, Throwable exception) {
        boolean isAccessible = false;
        // isAccessible is still false at this point, so the condition holds only below API 28 (P).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? true : isAccessible) {
            Object cached = this._preHandler;
            Method method;
            if (cached != this) {
                method = (Method) cached;
            } else {
                // Looked up once; null is cached when the getter is missing or not public static.
                try {
                    Method candidate = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                    if (Modifier.isPublic(candidate.getModifiers()) && Modifier.isStatic(candidate.getModifiers())) {
                        isAccessible = true;
                    }
                    method = isAccessible ? candidate : null;
                } catch (Throwable ignored) {
                    method = null;
                }
                this._preHandler = method;
            }
            Object result;
            try {
                // A null method means the getter was missing or not public static, so nothing is
                // invoked and result stays null.
                result = method != null ? method.invoke(null, new Object[0]) : null;
            } catch (IllegalAccessException | InvocationTargetException e) {
                // The interface declares no checked exceptions: a failing getter is rethrown
                // unchecked, for the coroutine machinery to report.
                throw new IllegalStateException(e);
            }
            // Any other return value, null included, is dropped without reporting.
            Thread.UncaughtExceptionHandler uncaughtExceptionHandler = result instanceof Thread.UncaughtExceptionHandler ? (Thread.UncaughtExceptionHandler) result : null;
            if (uncaughtExceptionHandler != null) {
                Thread currentThread = Thread.currentThread();
                uncaughtExceptionHandler.uncaughtException(currentThread, exception);
            }
        }
    }
}
