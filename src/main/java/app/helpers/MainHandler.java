/*
 * Main-looper handler owned by BrowserEventHub. A message with what 50 carries a FetchResult in
 * obj, which is handed to BrowserEventHub.dispatchResult; other messages are ignored.
 */
package app.helpers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainHandler extends Handler {
    final BrowserEventHub owner;

    MainHandler(BrowserEventHub browserEventHub, Looper looper) {
        super(looper);
        this.owner = browserEventHub;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        if (message.what == 50) {
            FetchResult fetchResult = (FetchResult) message.obj;
            BrowserEventHub.dispatchResult(this.owner, fetchResult);
        }
    }
}
