package app.download.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.lorbevel.browser.beans.DownloadBean;
import app.downloads.DownloadListAdapter;

/**
 * Every kind confirms the rename through DownloadListAdapter (DownloadedAdapter renames by itself).
 * Both receive the clicked view, the input field, the text and the dialog.
 */
public final class DownloadConfirmClickListener implements android.view.View.OnClickListener {
   public final int kind;
   public final Object owner;
   public final EditText input;
   public final String text;
   public final DownloadBean bean;
   public final int position;
   public final Dialog dialog;
   public DownloadConfirmClickListener(Object owner, EditText input, String text, DownloadBean bean, int position, Dialog dialog, int kind) {
      super();
      this.kind = kind;
      this.owner = owner;
      this.input = input;
      this.text = text;
      this.bean = bean;
      this.position = position;
      this.dialog = dialog;
   }
   @Override
   public final void onClick(View v) {
      switch (this.kind) {
         default:
            DownloadListAdapter.renameFile((DownloadListAdapter)this.owner, this.input, this.text, this.bean, this.position, this.dialog, v);
            break;
      }
   }
}
