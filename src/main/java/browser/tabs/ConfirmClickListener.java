/*
 * Dialog click handler that acts on a URL after the user confirms. It casts its Runnable to
 * UrlLaunchTask to reach the TabManager. Position 2 loads the URL into the current tab. Any other
 * position, including the 0 and 1 that UrlLaunchTask passes, opens the URL in a new shown tab,
 * marks the manager pending and flags that tab as from-external.
 */
package browser.tabs;

import android.content.DialogInterface;

import webtab.BrowserTab;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final int position;
    final Runnable callback;
    final String url;

    public ConfirmClickListener(Runnable runnable, String url, int position) {
        this.position = position;
        this.callback = runnable;
        this.url = url;
    }

    /**
     * The which argument is never read, so the action depends only on position.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (position) {
            case 0: {
                // Throws ClassCastException if callback is not a UrlLaunchTask.
                UrlLaunchTask task = (UrlLaunchTask) callback;
                task.manager.openUrl(url, true);
                TabManager manager = task.manager;
                TabManager.markPending(manager);
                BrowserTab tab = TabManager.getTabModel(manager).getLastTab();
                if (tab != null) {
                    tab.setFromExternal(Boolean.TRUE);
                }
                return;
            }
            case 2: {
                UrlLaunchTask task = (UrlLaunchTask) callback;
                task.manager.loadUrl(url);
                return;
            }
            default: {
                UrlLaunchTask task = (UrlLaunchTask) callback;
                task.manager.openUrl(url, true);
                TabManager manager = task.manager;
                TabManager.markPending(manager);
                BrowserTab tab = TabManager.getTabModel(manager).getLastTab();
                if (tab != null) {
                    tab.setFromExternal(Boolean.TRUE);
                }
            }
        }
    }
}
