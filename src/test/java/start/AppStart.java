package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The README's start command, not a test: starts the app as its host would, through the
 * manifest's launcher activity (or an Intent given in system properties), follows the activities
 * it opens, prints the views on screen and saves a screenshot.
 *
 * <p>Properties: start.action, start.data, start.extras (key=value,...), start.activity (class
 * name), start.clicks (id names clicked in turn), start.runs (launches in one install),
 * start.screenshot (PNG path).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    private final Context context = RuntimeEnvironment.getApplication();
    /** The activities on screen, the top one last. */
    private final Deque<Activity> shown = new ArrayDeque<>();

    @Test
    public void start() throws Exception {
        Activity activity = null;
        int runs = Integer.getInteger("start.runs", 1);
        for (int run = 1; run <= runs; run++) {
            activity = follow(launch(startIntent()));
            System.out.println("== run " + run + ": " + activity.getClass().getName());
        }
        for (String id : System.getProperty("start.clicks", "").split(",")) {
            if (!id.isEmpty()) {
                activity.findViewById(context.getResources().getIdentifier(id, "id", context.getPackageName())).performClick();
                idle();
                activity = follow(activity);
                System.out.println("== after click on " + id + ": " + activity.getClass().getName());
            }
        }
        View root = activity.getWindow().getDecorView();
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String path = System.getProperty("start.screenshot", "target/start.png");
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + path);
    }

    private Intent startIntent() {
        String action = System.getProperty("start.action");
        String data = System.getProperty("start.data");
        Intent intent;
        if (action == null && data == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            intent = new Intent(action == null ? Intent.ACTION_VIEW : action);
            if (data != null) {
                intent.setData(Uri.parse(data));
            }
        }
        intent.setPackage(context.getPackageName());
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            int equals = extra.indexOf('=');
            if (equals > 0) {
                intent.putExtra(extra.substring(0, equals), extra.substring(equals + 1));
            }
        }
        String target = System.getProperty("start.activity");
        if (target != null) {
            intent.setClassName(context, target);
        }
        return intent;
    }

    private Activity launch(Intent intent) throws ClassNotFoundException, InterruptedException {
        String name;
        if (intent.getComponent() != null) {
            name = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
            name = info.activityInfo.name;
        }
        Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        shown.add(activity);
        return activity;
    }

    /**
     * Brings each activity that the shown one starts to the front and drops those that finish, as
     * Android would; returns the one on top.
     */
    private Activity follow(Activity activity) throws ClassNotFoundException, InterruptedException {
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            activity = launch(next);
        }
        shown.removeIf(Activity::isFinishing);
        return shown.isEmpty() ? activity : shown.getLast();
    }

    private void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Work on other threads (a server's answer, a player) gets start.wait milliseconds more.
        long end = System.currentTimeMillis() + Long.getLong("start.wait", 0);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Ids that views make for themselves have no package byte and no resource name.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) != 0) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
