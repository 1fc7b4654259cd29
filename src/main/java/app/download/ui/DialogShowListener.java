package app.download.ui;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui.binding.DownloadDialogBinding;

import com.lorbevel.browser.ui.Download.DownloadedAdapter;
import com.lorbevel.browser.ui.Download.MultiSizesBottomSheet;

/**
 * Runs when a dialog appears and moves the keyboard to an input field, choosing the target and
 * argument types by kind. Kind 0 hands an adapter and an EditText to the adapter's static keyboard
 * helper. Every other kind treats target as a MultiSizesBottomSheet and arg as its
 * DownloadDialogBinding, then focuses the edit text and forces the soft keyboard open itself.
 */
public final class DialogShowListener implements DialogInterface.OnShowListener {
   public final int kind;
   public final Object target;
   public final Object arg;
   /**
    * target and arg are untyped; onShow casts them by kind, so a mismatched pair fails with
    * ClassCastException only when the dialog is shown.
    */
   public DialogShowListener(int kind, Object target, Object arg) {
      super();
      this.kind = kind;
      this.target = target;
      this.arg = arg;
   }
   @Override
   public final void onShow(DialogInterface dialog) {
      switch (kind) {
         default:
            MultiSizesBottomSheet multiSizesBottomSheet = (MultiSizesBottomSheet)target;
            DownloadDialogBinding downloadDialogBinding = (DownloadDialogBinding)arg;
            // The getClass call has no visible effect; only the focus and keyboard calls below
            // change anything.
            multiSizesBottomSheet.getClass();
            ((AppCompatEditText)downloadDialogBinding.editText).setShowSoftInputOnFocus(true);
            ((AppCompatEditText)downloadDialogBinding.editText).requestFocus(0);
            ((InputMethodManager)multiSizesBottomSheet.requireActivity().getSystemService("input_method")).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            break;
         case 0:
            DownloadedAdapter  downloadedAdapter = (DownloadedAdapter)target;
            EditText editText = (EditText)arg;
            DownloadedAdapter.showKeyboard(downloadedAdapter, editText);
            break;
      }
   }
}
