/*
 * Runs each carried library part once, adds a line about the outcome to a text report, and shows
 * that report as the activity's only view. The spinner runs outside the try block, so a failure
 * there ends onCreate. A failure in any later part is caught and added to the report, so the
 * screen shows how far the run got.
 */
package start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.widget.TextView;

import app.crash.DeferredCallback;
import app.pririrel.HttpHeadersKt;
import app.spinner.CircularProgressDrawable;
import converter.PlainTextConverter;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlinx.coroutines.Dispatchers;
import okhttp3.Headers;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The README's example of the library parts the app carries but calls through the real libraries
 * (the spinner drawable, the plain-text request converter, the HTTP header helpers, the
 * coroutine resume callback), started with
 * -Dstart.activity=start.LibraryPartsExample: shows what each gives on this machine.
 */
public class LibraryPartsExample extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        CircularProgressDrawable spinner = new CircularProgressDrawable(this);
        // A drawable draws within its bounds, and these make it fill the 96 by 96 bitmap it is
        // drawn into below.
        spinner.setBounds(0, 0, 96, 96);
        spinner.start();
        Bitmap bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        // Drawing once after start runs the spinner's draw path on a real canvas. The pixels are
        // never read.
        spinner.draw(new Canvas(bitmap));
        text.append("spinner running ").append(spinner.isRunning()).append('\n');
        spinner.stop();
        try {
            RequestBody body = PlainTextConverter.instance.convert("héllo");
            text.append("plain text ").append(body.contentType()).append(", ").append(body.contentLength()).append(" bytes\n");
            // Both header sets have the same two names with different values, so the combined
            // output shows which side each value comes from.
            Headers cached = new Headers.Builder().add("ETag", "\"1\"").add("Content-Length", "5").build();
            Headers network = new Headers.Builder().add("ETag", "\"2\"").add("Content-Length", "9").build();
            text.append("combined headers\n").append(HttpHeadersKt.combineHeaders(cached, network));
            Request request = new Request.Builder().url("http://127.0.0.1/clip.mp4").build();
            // OkHttp's Response.Builder refuses to build without a request, protocol and message,
            // so all three are set along with the 206 code.
            Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(206)
                    .message("Partial Content").header("Cache-Control", "max-age=60").build();
            text.append("206 cacheable ").append(HttpHeadersKt.isCacheable(request, response)).append('\n');
            text.append("status line ").append(HttpHeadersKt.parseStatusLine("HTTP/1.1 404 Not Found").code).append('\n');
            // The lambda is the compiled form of a suspend block: it takes the scope and the
            // continuation that runBlocking passes in. getResult gives the value if
            // DeferredCallback has already resumed the continuation. Otherwise it gives the
            // suspended marker, and runBlocking then waits for the later resume and returns that
            // value as resumed.
            Object resumed = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, completion) -> {
                CancellableContinuationImpl continuation = new CancellableContinuationImpl(IntrinsicsKt.intercepted(completion), 1);
                continuation.initCancellability();
                new DeferredCallback(continuation, Dispatchers.getUnconfined()).run();
                return continuation.getResult();
            });
            text.append("deferred callback resumed with ").append(resumed);
        } catch (Exception e) {
            // The exception's toString gives its class name and message.
            text.append(e);
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
