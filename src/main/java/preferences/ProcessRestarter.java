package preferences;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

/**
 * Restarts the app: opens its launcher screen in a new task and ends the current process, so the
 * new process reads the settings (the server index) again from the start.
 */
public final class ProcessRestarter {
    private static ProcessRestarter instance;

    private final Context context;

    private ProcessRestarter(Context context) {
        // The instance lives as long as the process, so the application context is held and no
        // activity is.
        this.context = context.getApplicationContext();
    }

    public static synchronized ProcessRestarter getInstance(Context context) {
        if (instance == null) {
            instance = new ProcessRestarter(context);
        }
        return instance;
    }

    public void restart() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK lets a non-activity context start the activity. CLEAR_TASK drops the
            // screens of the old task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        // Runs even when no launch intent is found, in which case the app closes without opening
        // again.
        Process.killProcess(Process.myPid());
    }
}
