/*
 * Shows two progress dialogs in a row through ErrorLogger's static calls, dismisses once and runs
 * the main looper. It then checks that no dialog Robolectric recorded as shown is still showing,
 * so the first dialog is not left open when the second replaces it.
 */
package app.browser.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The progress dialog that long file work (delete, move to private, parsing a link) shows. */
@RunWith(RobolectricTestRunner.class)
public class ErrorLoggerTest {

    @Test
    public void aSecondProgressDialogLeavesNoneBehindWhenDismissed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ErrorLogger.showProgressDialog(activity, "Deleting...");
        ErrorLogger.showProgressDialog(activity, "Loading");
        ErrorLogger.dismissProgressDialog();
        // Runs any dismissal posted to the main looper before the check.
        shadowOf(Looper.getMainLooper()).idle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue(!dialog.isShowing());
        }
    }
}
