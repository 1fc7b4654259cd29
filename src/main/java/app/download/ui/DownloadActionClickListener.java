package app.download.ui;

import android.view.View;

import com.lorbevel.browser.ui.Download.DownloadedAdapter;

/**
 * Routes a click to one of three adapter actions chosen by kind: 0 toggles select-all, 1 opens the
 * delete-selected dialog, and anything else goes back.
 */
public final class DownloadActionClickListener implements android.view.View.OnClickListener {

   public final int kind;
   public final DownloadedAdapter owner;
   public DownloadActionClickListener(DownloadedAdapter owner, int kind) {
      super();
      this.kind = kind;
      this.owner = owner;
   }
   @Override
   public final void onClick(View view) {
        // Default is listed first but still only catches kinds other than 0 and 1.
        switch (kind) {
            default:
           DownloadedAdapter.goBack(owner);
                break;
            case 1:
           owner.showDeleteSelectedDialog();
                break;
            case 0:
               DownloadedAdapter.toggleSelectAll(owner);
                break;
        }
   }
}
