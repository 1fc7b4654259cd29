/*
 * Runnable that dismisses its Snackbar when run, for every action value; posting it with a delay
 * hides the bar after that delay.
 */
package app.helpers;

public final class SnackbarRunnable implements Runnable {
    public final int action;
    public final com.google.android.material.snackbar.Snackbar snackbar;

    public SnackbarRunnable(com.google.android.material.snackbar.Snackbar snackbar, int action) {
        this.action = action;
        this.snackbar = snackbar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        com.google.android.material.snackbar.Snackbar snackbar = this.snackbar;
        switch (this.action) {
            case 0:
                snackbar.dismiss();
                break;
            default:
                snackbar.dismiss();
                break;
        }
    }
}
