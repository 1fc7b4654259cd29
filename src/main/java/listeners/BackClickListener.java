package listeners;

import android.app.Activity;
import android.view.View;

/** The back arrow of a settings screen: goes back as the system back key does. */
public final class BackClickListener implements View.OnClickListener {
    public final int mode;
    public final Activity activity;

    public BackClickListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Goes through onBackPressed, so back handling the activity has of its own runs too.
        activity.onBackPressed();
    }
}
