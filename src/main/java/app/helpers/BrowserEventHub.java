/*
 * Hands fetch results from any thread to registered listeners on the main thread. A sender posts a
 * message with what 50 and a FetchResult as obj to getHandler(). MainHandler then calls
 * dispatchResult, which passes the result to each listener's updateBookmarkEntry in the order the
 * listeners were added.
 */
package app.helpers;

import android.os.Handler;
import android.os.Looper;

import com.lorbevel.browser.ui.BrowserMainActivity;

import app.browser.listeners.BrowserMainListener;

import java.util.ArrayList;
import java.util.Iterator;

public final class BrowserEventHub {
    public static BrowserEventHub instance = null;
    private final ArrayList listeners = new ArrayList();
    private final Handler handler = new MainHandler(this, Looper.getMainLooper());

    /**
     * Each listener is cast to BrowserMainActivity before the call.
     */
    static void dispatchResult(BrowserEventHub browserEventHub, FetchResult fetchResult) {
        Iterator it = browserEventHub.listeners.iterator();
        while (it.hasNext()) {
            ((BrowserMainActivity) it.next()).updateBookmarkEntry(fetchResult);
        }
    }

    public static BrowserEventHub getInstance() {
        if (instance == null) {
            instance = new BrowserEventHub();
        }
        return instance;
    }

    private BrowserEventHub() {
    }

    public final Handler getHandler() {
        return this.handler;
    }

    public final void addListener(BrowserMainListener browserMainListener) {
        // The contains check keeps a listener from being added twice, so each result reaches it
        // once.
        if (!this.listeners.contains(browserMainListener)) {
            this.listeners.add(browserMainListener);
        }
    }

    public final void removeListener(BrowserMainListener browserMainListener) {
        this.listeners.remove(browserMainListener);
    }
}
