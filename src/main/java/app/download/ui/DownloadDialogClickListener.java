/*
 * Forwards a download bean and its position to a popup menu or a removal step, picking the adapter
 * class and helper by kind. Kind 0 shows DownloadedAdapter's popup, kind 2 shows
 * DownloadListAdapter's popup, and any other kind removes the bean through DownloadListAdapter.
 */
package app.download.ui;

import android.app.Dialog;
import android.view.View;

import com.lorbevel.browser.beans.DownloadBean;
import com.lorbevel.browser.ui.Download.DownloadedViewHolder;
import com.lorbevel.browser.ui.Download.DownloadedAdapter;

import app.downloads.DownloadListAdapter;
import app.downloads.PrivateFolderRowHolder;

/**
 * Kind picks both the owner type and what extra must hold: a Dialog for kinds 1 and default, a
 * PrivateFolderRowHolder for 2, a DownloadedViewHolder for 0.
 */
public final class DownloadDialogClickListener implements android.view.View.OnClickListener {
   public final int kind;
   public final Object owner;
   public final Object extra;
   public final DownloadBean bean;
   public final int position;

   /**
    * Convenience form with kind fixed to 1; kind 1 has no case of its own, so it takes the default
    * removal branch with extra as the dialog.
    */
   public DownloadDialogClickListener(DownloadedAdapter owner, Dialog dialog, DownloadBean bean, int position) {
      super();
      kind = 1;
      this.owner = owner;
      this.extra = dialog;
      this.bean = bean;
      this.position = position;
   }
    /**
     * The casts run only on click, so an owner or extra that does not match kind goes undetected
     * here.
     */
    public DownloadDialogClickListener(final Object owner, final DownloadBean bean, final int position, final Object extra, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
        this.bean = bean;
        this.position = position;
        this.extra = extra;
    }
   @Override
   public final void onClick(View v) {
      switch (this.kind) {
         default:
            DownloadListAdapter.removeItem((DownloadListAdapter)this.owner, this.bean, (Dialog)this.extra);
            break;
         case 2:
            DownloadListAdapter.showPopupMenu((DownloadListAdapter)this.owner, this.bean, this.position, (PrivateFolderRowHolder )this.extra);
            break;
         case 0:
            DownloadedAdapter.Companion.showPopupMenu((DownloadedAdapter )this.owner, this.bean, this.position, (DownloadedViewHolder)this.extra);
            break;
      }

   }
}
