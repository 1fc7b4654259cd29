package y2;

import com.lorbevel.browser.ui.StatusSaver.PririRelSaverActivity;

/** Steps the status saver screen runs once it is shown. */
public final class StatusSaverSteps {
    private StatusSaverSteps() {
    }

    /** The statuses when their folder can be read, else the sheet asking for it. */
    public static void showContent(PririRelSaverActivity activity) {
        // Checked on every call, so the sheet appears only while access is missing.
        if (activity.hasFolderAccess()) {
            activity.showStatuses();
        } else {
            activity.showPermissionSheet();
        }
    }
}
