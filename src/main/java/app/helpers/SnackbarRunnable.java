package app.helpers;

/**
 * The action value does not change behavior: both branches make the same call on the snackbar.
 */
public final class SnackbarRunnable implements Runnable {
    public final int action;
    public final com.google.android.material.snackbar.Snackbar snackbar;

    public SnackbarRunnable(com.google.android.material.snackbar.Snackbar snackbar, int i) {
        this.action = i;
        this.snackbar = snackbar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.action;
        com.google.android.material.snackbar.Snackbar snackbar = this.snackbar;
        switch (i) {
            case 0:
                snackbar.dismiss();
                break;
            default:
                snackbar.dismiss();
                break;
        }
    }
}
