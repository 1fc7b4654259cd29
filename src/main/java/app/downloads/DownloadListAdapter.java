/*
 * Backs a list of private-folder downloads that pairs each row's download bean with a file-info
 * record at the same index in a second list. getView builds every row from these lists. A sparse
 * array of checked positions drives selection mode. startSelection or initToolbars enter that mode
 * by hiding the toolbar and tabs and showing the select-all bar, and exitSelectionMode leaves it.
 * getView treats a non-null select-all bar as the sign that selection mode is on. The static
 * helpers take the adapter as their first argument and carry out menu, dialog and click actions,
 * handing deletes and unhides to the hosting fragment.
 */
package app.downloads;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lorbevel.browser.beans.DownloadBean;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.superfast.video.downloader.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.download.ui.DownloadConfirmClickListener;
import app.download.ui.DownloadDialogClickListener;
import app.download.ui.DownloadMenuItemListener;
import app.database.DownloadDao;
import dialogs.DialogStyler;
import dispatch.DispatchRunnable;
import files.PrivateFileInfo;
import app.helpers.AppUtils;
import app.helpers.FileOpener;
import playlist.PlaylistItem;
import app.download.ui.DialogDismissClickListener;
import storage.PrivateFolderFragment;
import storage.LegacyDatabaseHelper;
import storage.StoragePaths;
import ui.transition.MessageRunnable;

public final class DownloadListAdapter extends BaseAdapter {
    public static final int NO_SELECTION;
    /**
     * Row positions that are checked. toggleSelection deletes a key instead of storing false, and
     * selectAll stores only true, so size() equals the number of checked rows shown in the
     * select-all label. Keys are indexes into downloads.
     */
    public SparseBooleanArray checkedItems;
    private final String logTag = DownloadListAdapter.class.getSimpleName();
    /**
     * Built once in the constructor and reused. confirmUnhide shows it and dismissProgress hides
     * it.
     */
    private final ProgressDialog progressDialog;
    /**
     * Beans shown in the list. getCount and getItem read it, so every position used in this class
     * is an index into it. It only ever holds a list created in the constructor or copied in
     * setItems.
     */
    private ArrayList downloads;
    /**
     * File-info records kept index for index with downloads. It starts empty, so any lookup before
     * setItems makes getOriginalItem return null.
     */
    private List originalItems = new ArrayList<>();
    /**
     * Non-null only while selection mode is on. exitSelectionMode sets it back to null, and
     * getView and selectAll depend on it.
     */
    private Toolbar selectAllBar;
    private TextView selectAllText;
    private TextView selectAllCheckbox;
    /**
     * The toolbar and tab layout are looked up again each time selection mode is entered or left,
     * rather than being cached once.
     */
    Toolbar toolbar;
    TabLayout tabLayout;
    /**
     * Read and written only through the static getEnabled and setEnabled accessors.
     */
    private boolean enabled = true;
    private final Activity activity;

    /**
     * Owning fragment. It receives the lists of beans to delete or unhide, and its view is
     * searched for the toolbar, tabs and overflow icon.
     */
    private final PrivateFolderFragment host;

    static {
        NO_SELECTION = 0;
    }

    /**
     * The activity is the context for every dialog, toast and popup menu created here. Both lists
     * start empty, so the adapter reports zero rows until setItems runs.
     */
    public DownloadListAdapter(FragmentActivity activity, PrivateFolderFragment host) {
        this.downloads = new ArrayList<>();
        this.activity = activity;
        this.host = host;
        checkedItems = new SparseBooleanArray();
        progressDialog = new ProgressDialog(activity);
    }

    /**
     * Runs the action matching the popup menu item's id. Each dialog branch inflates, styles and
     * shows its own new Dialog. An id that matches no branch does nothing.
     */
    public static void handleMenuItemClick(DownloadListAdapter adapter, DownloadBean bean, int position, MenuItem item) {
        int itemId = item.getItemId();
        Activity activity = adapter.activity;
        if (itemId == R.id.open) {
            FileOpener.openFile(activity, bean.getFile_path(), true);
        } else if (itemId == R.id.rename) {
            Dialog dialog = new Dialog(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.bb_download_rename_popup, null);
            dialog.setContentView(view);
            TextView title = view.findViewById(butterknife.R.id.title);
            EditText input = view.findViewById(com.ironsource.sdk.mediation.R.id.message);
            TextView confirm = view.findViewById(R.id.confirm_button);
            TextView cancel = view.findViewById(R.id.cancel_popup);
            // Both typefaces are read from assets again each time this branch runs.
            Typeface medium = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "Roboto-Medium.ttf");
            Typeface regular = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "Roboto-Regular.ttf");
            title.setTypeface(medium);
            input.setTypeface(regular);
            confirm.setTypeface(medium);
            cancel.setTypeface(medium);
            int themeMode = AppUtils.themeMode;
            confirm.setText(activity.getString(R.string.rename));
            // The extension is cut at the last dot and keeps the dot, so "a.b.mp4" splits into the
            // editable "a.b" and the fixed ".mp4"; a name without a dot is all editable.
            int dot = bean.getFileName().lastIndexOf(".");
            String extension = dot < 0 ? "" : bean.getFileName().substring(dot);
            input.setText(dot < 0 ? bean.getFileName() : bean.getFileName().substring(0, dot));
            // The confirm listener gets the input, the fixed extension, the bean and its position.
            // These are the same values renameFile takes to build the new name.
            confirm.setOnClickListener(new DownloadConfirmClickListener(adapter, input, extension, bean, position, dialog, 1));
            cancel.setOnClickListener(new DialogDismissListener(adapter, dialog, 0));
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            DialogStyler.style(activity, dialog);
            // The field must be focusable by touch before the dialog shows, so it can take focus
            // and keyboard input.
            input.setFocusableInTouchMode(true);
            dialog.setOnShowListener(new KeyboardShowListener(adapter, input, 1));
            dialog.show();
        } else if (itemId == R.id.delete) {
            Dialog dialog = new Dialog(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.popup_item, null);
            dialog.setContentView(view);
            TextView title = view.findViewById(butterknife.R.id.title);
            TextView message = view.findViewById(com.ironsource.sdk.mediation.R.id.message);
            Button confirm = view.findViewById(R.id.confirm_button);
            Button cancel = view.findViewById(R.id.cancel_popup);
            Typeface medium = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "Roboto-Medium.ttf");
            Typeface regular = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "Roboto-Regular.ttf");
            title.setTypeface(medium);
            message.setTypeface(regular);
            confirm.setTypeface(medium);
            cancel.setTypeface(medium);
            // The delete prompt is titled with the file name so the user can see which file is
            // meant.
            title.setText(bean.getFileName());
            message.setText(R.string.do_you_want_to_delete_this_file);
            // The confirm listener is given the bean and its row position, while the cancel button
            // only dismisses the dialog.
            confirm.setOnClickListener(new DownloadDialogClickListener(adapter, bean, position, dialog, 3));
            cancel.setOnClickListener(new DialogDismissClickListener(dialog, 13));
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            DialogStyler.style(activity, dialog);
            dialog.show();
        } else if (itemId == R.id.share) {
            AppUtils.shareFile(activity, bean.getFile_path(), null);
        } else if (itemId == com.ironsource.sdk.mediation.R.id.details) {
            Dialog dialog = new Dialog(activity);
            View view = activity.getLayoutInflater().inflate(R.layout.layout_dialog_file_info, null);
            dialog.setContentView(view);
            TextView fileName = view.findViewById(R.id.file_name);
            TextView fileSize = view.findViewById(R.id.file_size);
            TextView location = view.findViewById(R.id.location);
            Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "Roboto-Medium.ttf");
            Typeface regular = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "Roboto-Regular.ttf");
            fileName.setTypeface(regular);
            fileSize.setTypeface(regular);
            location.setTypeface(regular);
            fileName.setText(bean.getFileName());
            // The size comes from the bean's stored total and is not measured from the file on
            // disk.
            String size = AppUtils.formatFileSize(bean.getTotalFile_size());
            long modifiedTime = bean.getModifiedTime();
            // 12-hour clock with an AM/PM marker. With no locale passed, month names and the
            // marker follow the device's default locale.
            DateFormat format = new SimpleDateFormat("dd MMM yyyy hh:mm aa");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(modifiedTime);
            // Size and modification time share one line, separated by " | ".
            fileSize.setText(size + " | " + format.format(calendar.getTime()));
            location.setText(bean.getFile_path());
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            DialogStyler.style(activity, dialog);
            dialog.show();
        }
    }

    /**
     * Collects the beans of every checked position in ascending key order, because
     * SparseBooleanArray keeps its keys sorted, and hands them to the host. Example: checked
     * positions {4, 1} give [item 1, item 4]. A key at or past getCount makes getItem throw.
     */
    public static void unhideSelected(DownloadListAdapter adapter, SparseBooleanArray selection) {
        ArrayList list = new ArrayList<>();
        for (int i = 0; i < selection.size(); i++) {
            list.add(adapter.getItem(selection.keyAt(i)));
        }
        adapter.host.unhideFiles(list);
    }

    /**
     * Renames the file on disk, then its database entry, its bean and its file-info record. The
     * blank check trims, so "   " shows a toast and leaves the dialog open. A non-blank name is
     * used untrimmed: " a " with ".mp4" becomes " a .mp4".
     */
    public static void renameFile(DownloadListAdapter adapter, EditText input, String extension, DownloadBean bean, int position, Dialog dialog, View view) {
        boolean isBlank = input.getText().toString().trim().equals("");
        Activity activity = adapter.activity;
        if (!isBlank) {
            String newName = input.getText().toString() + extension;
            // The folder comes from the stored full path, while the old file is rebuilt from that
            // folder and the bean's file name. Both must name the same file for the rename to find
            // it.
            String downloadPath = new File(bean.getFile_path()).getParent();
            File dir = new File(downloadPath);
            // Only files inside the row's own folder are renamed. If that folder is
            // missing, the row stays unchanged, but the keyboard is still hidden and the dialog is
            // still closed.
            if (dir.exists()) {
                File oldFile = new File(dir, bean.getFileName());
                File newFile = new File(dir, newName);
                // A name another file has is left alone, as renameTo would replace that file; the
                // entry and the row take the new name only once the file has it.
                if (oldFile.exists() && !newFile.exists() && oldFile.renameTo(newFile)) {
                    // The entry stored under the old path is updated to the new name and path.
                    DownloadDao dao = new DownloadDao(1);
                    dao.setLegacyHelper(new LegacyDatabaseHelper(activity));
                    dao.renamePrivateFolderEntry(oldFile.getPath(), newName, newFile.getPath());
                    // Bean and file-info record are changed at the same position, keeping the two
                    // lists paired.
                    adapter.getItem(position).setFileName(newName);
                    adapter.getItem(position).setFile_path(newFile.getPath());
                    // A tap on the row opens the file under its new name.
                    PrivateFileInfo info = adapter.getOriginalItem(position);
                    if (info != null) {
                        info.filePath = newFile.getPath();
                        // The record keeps the name without its extension, because openItem and
                        // playTempItem append "." and the record's extension when building the
                        // copy's name.
                        info.fileName = input.getText().toString();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
            dialog.dismiss();
        } else {
            Toast.makeText(activity, R.string.please_enter_valid_title, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Anchors the popup to the row's menu button. Any exception while building or showing the menu
     * is printed and the row stays as it was.
     */
    public static void showPopupMenu(DownloadListAdapter adapter, DownloadBean bean, int position, PrivateFolderRowHolder holder) {
        ImageView anchor = holder.menuButton;
        try {
            PopupMenu popupMenu = new PopupMenu(adapter.activity, anchor, Gravity.NO_GRAVITY);
            popupMenu.getMenuInflater().inflate(R.menu.downloaded_popup_menu, popupMenu.getMenu());
            // The listener receives the position and bean so the chosen item can act on this row.
            popupMenu.setOnMenuItemClickListener(new DownloadMenuItemListener(adapter, position, 1, bean));
            popupMenu.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing if the host is already in selection mode. Otherwise it hides the toolbar, tabs
     * and overflow icon, then shows the select-all bar and its parts. It also sets selectAllBar,
     * so later getView calls draw checkboxes.
     */
    public static void startSelection(DownloadListAdapter adapter, int position) {
        PrivateFolderFragment host = adapter.host;
        if (!host.isInSelectionMode()) {
            adapter.toolbar = (Toolbar) host.getView().findViewById(com.ironsource.sdk.mediation.R.id.toolbar);
            adapter.tabLayout = (TabLayout) host.getView().findViewById(R.id.tab_layout);
            adapter.toolbar.setVisibility(View.GONE);
            adapter.tabLayout.setVisibility(View.GONE);
            ((ImageView) host.getView().findViewById(R.id.ivThreeDot)).setVisibility(View.GONE);
            adapter.selectAllBar = adapter.activity.findViewById(R.id.select_all);
            adapter.selectAllText = adapter.selectAllBar.findViewById(R.id.select_all_text);
            adapter.selectAllCheckbox = adapter.selectAllBar.findViewById(R.id.select_all_checkbox);
            LinearLayout llMain = adapter.selectAllBar.findViewById(R.id.llMain);
            adapter.selectAllBar.setVisibility(View.VISIBLE);
            adapter.selectAllText.setVisibility(View.VISIBLE);
            adapter.selectAllCheckbox.setVisibility(View.VISIBLE);
            llMain.setVisibility(View.VISIBLE);
            // The checkbox and the whole bar share one listener class, told apart by the mode
            // numbers 0 and 1.
            adapter.selectAllCheckbox.setOnClickListener(new SelectAllClickListener(adapter, 0));
            llMain.setOnClickListener(new SelectAllClickListener(adapter, 1));
            // The given position starts out checked, so entering the mode also counts one row: the
            // label reads "(1)".
            adapter.toggleSelection(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens a private file by copying it to a temporary play folder and opening the copy. Items
     * with the extension "m3u8" go through playTempItem instead and return whether or not that
     * succeeds. Example: fileName "clip" and extension "mp4" are copied to
     * <base>/TempPlay/clip.mp4.
     */
    public static void openItem(DownloadListAdapter adapter, int position, View view) {
        PrivateFileInfo info = adapter.getOriginalItem(position);
        if (info != null) {
            String extension = info.extension;
            if (extension != null && extension.equals("m3u8")) {
                try {
                    adapter.playTempItem(position);
                    return;
                } catch (Exception e) {
                    return;
                }
            }
        }
        Activity activity = adapter.activity;
        try {
            // Emptying the temp folder first leaves only the file being opened in it. The m3u8
            // path above skips this step.
            adapter.clearTempFolder(view);
            PrivateFileInfo privateFileInfo = adapter.getOriginalItem(position);
            if (privateFileInfo != null) {
                // A missing record at this position means nothing is copied or opened. Errors from
                // the copy or the open end up in the catch below.
                AppUtils.copyFile(new File(privateFileInfo.filePath),
                        new File(StoragePaths.getBaseDirectory(activity) + "/TempPlay/" + privateFileInfo.fileName + "." + privateFileInfo.extension));
                FileOpener.openFile(activity, StoragePaths.getBaseDirectory(activity) + "/TempPlay/" + privateFileInfo.fileName + "." + privateFileInfo.extension, true);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Gives the field focus and then asks the input method service to force the soft keyboard on.
     */
    public static void showKeyboard(DownloadListAdapter adapter, EditText input) {
        input.setShowSoftInputOnFocus(true);
        input.requestFocus(0);
        ((InputMethodManager) adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Shows the progress dialog on the calling thread, posts the work with the checked positions
     * to a newly started handler thread, and closes the confirmation dialog. The progress dialog
     * stays up until dismissProgress runs.
     */
    public static void confirmUnhide(DownloadListAdapter adapter, Dialog dialog) {
        ProgressDialog progressDialog = adapter.progressDialog;
        progressDialog.setMessage(adapter.activity.getResources().getString(com.ironsource.sdk.mediation.R.string.please_wait));
        progressDialog.show();
        SparseBooleanArray selection = adapter.checkedItems;
        // A new thread is started on every call, so the posted work runs off the calling thread.
        HandlerThread handlerThread = new HandlerThread("background-handler");
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        Handler handler = new Handler(looper);
        try {
            handler.post(new MessageRunnable(16, adapter, selection));
        } catch (Exception ignored) {
        }
        dialog.dismiss();
    }

    /**
     * Builds the bean list in the same ascending key order as unhideSelected, but hands it to the
     * host's delete instead.
     */
    public static void deleteSelected(DownloadListAdapter adapter) {
        ArrayList list = new ArrayList<>();
        for (int i = 0; i < adapter.checkedItems.size(); i++) {
            list.add(adapter.getItem(adapter.checkedItems.keyAt(i)));
        }
        adapter.host.deleteFiles(list);
    }

    /**
     * Hides the keyboard by the view's window token, then closes the dialog.
     */
    public static void dismissRenameDialog(DownloadListAdapter adapter, Dialog dialog, View view) {
        ((InputMethodManager) adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        dialog.dismiss();
    }

    /**
     * Deletes one bean through the host, leaves selection mode, which clears every check, then
     * removes the bean from the list by equality and redraws.
     */
    public static void removeItem(DownloadListAdapter adapter, DownloadBean bean, Dialog dialog) {
        adapter.host.deleteFiles(new ArrayList<>(java.util.Collections.singletonList(bean)));
        adapter.exitSelectionMode();
        adapter.downloads.remove(bean);
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }

    /**
     * These package-level accessors give the listener classes access to the private fields.
     */
    static boolean getEnabled(DownloadListAdapter adapter) {
        return adapter.enabled;
    }

    static Activity getActivity(DownloadListAdapter adapter) {
        return adapter.activity;
    }

    static void setEnabled(DownloadListAdapter adapter, boolean enabled) {
        adapter.enabled = enabled;
    }

    /**
     * Deletes each entry of <base>/TempPlay, then creates the folder if it is not a directory.
     * mkdir makes only the last path level, so the base directory must already exist for the
     * folder to be created.
     */
    private void clearTempFolder(View view) {
        File dir = new File(StoragePaths.getBaseDirectory(activity) + "/TempPlay");
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int j = 0; j < children.length; j += 1) {
                    String childPath = dir.getPath() + "/" + children[j];
                    view.getContext();
                    android.support.v4.media.Utils.deleteFile(childPath);
                }
            }
        }
        if (!dir.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdir();
        }
    }

    /**
     * Any failure, such as an index out of range or an element of another type, is logged at WARN
     * level and returns null. Every caller in this class checks for null.
     */
    private PrivateFileInfo getOriginalItem(int index) {
        try {
            return (PrivateFileInfo) originalItems.get(index);
        } catch (Exception e) {
            android.support.v4.media.Utils.logError(e, "FETCH_ORIGINAL_ITEM_FROM LIST", logTag, android.util.Log.WARN);
            return null;
        }
    }

    /**
     * Makes the temp folder, copies the file into it under its name and extension, and opens the
     * copy. Unlike openItem it does not clear the folder first, so older copies stay. Every
     * exception is swallowed, so a failure opens nothing.
     */
    private void playTempItem(int index) {
        Activity activity = this.activity;
        try {
            android.support.v4.media.Utils.makeFolder(new File(StoragePaths.getBaseDirectory(activity) + "/TempPlay"));
            PrivateFileInfo privateFileInfo = getOriginalItem(index);
            if (privateFileInfo != null) {
                AppUtils.copyFile(new File(privateFileInfo.filePath),
                        new File(StoragePaths.getBaseDirectory(activity) + "/TempPlay/" + privateFileInfo.fileName + "." + privateFileInfo.extension));
                FileOpener.openFile(activity, StoragePaths.getBaseDirectory(activity) + "/TempPlay/" + privateFileInfo.fileName + "." + privateFileInfo.extension, true);
            }
        } catch (Exception ignored) {
        }

    }

    @Override
    public int getCount() {
        return downloads.size();
    }

    @Override
    public DownloadBean getItem(int position) {
        return (DownloadBean) downloads.get(position);
    }

    /**
     * The id is just the position, so a row's id changes whenever earlier rows are added or
     * removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Ignores the recycled view and inflates a new row on every call, so all text, icons,
     * listeners and checkbox state are set from scratch each time.
     */
    @Override
    public final View getView(final int position, View view, ViewGroup parent) {
        View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_private_folder,
                parent, false);
        PrivateFolderRowHolder holder = new PrivateFolderRowHolder(rowView, 0);
        final DownloadBean item = getItem(position);

        holder.titleView.setMaxLines(2);
        holder.titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        holder.titleView.setText(item.getFileName());
        // getTotalFile_size is unboxed here, so every bean shown needs a non-null size.
        holder.sizeView.setText(AppUtils.formatFileSize(item.getTotalFile_size().longValue()));
        TextView dateView = holder.dateView;
        long modifiedTime = item.getModifiedTime();
        // Rows show the date as day-month-year digits, while the details dialog uses the longer
        // pattern.
        DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(modifiedTime);
        dateView.setText(format.format(calendar.getTime()));
        // These are the default listeners. In selection mode the row and menu listeners are
        // replaced further down.
        PrivateFolderRowHolder.getContainer(holder).setOnClickListener(new ItemClickListener(this, position, rowView));
        PrivateFolderRowHolder.getContainer(holder).setOnLongClickListener(new ItemLongClickListener(this, position));
        holder.menuButton.setOnClickListener(new DownloadDialogClickListener(this, item, position, holder, 2));

        //type icon
        String mimeType = item.getMimeType();
        // Images, videos and playlists get a loaded thumbnail. The type icon is set and hidden,
        // then made visible again once loading starts.
        if (mimeType != null && !mimeType.isEmpty()) {
            switch (mimeType.toLowerCase()) {
                case "jpg":
                case "png":
                case "jpeg":
                case "gif":
                case "webp":
                case "m3u8":
                case "mp4":
                case "3gp":
                case "mpeg":
                    holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_downloaded_video));
                    holder.typeIcon.setVisibility(View.GONE);
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    String playableUrl = DownloadListAdapter.this.getItem(position).file_path;
                    // For a playlist, the thumbnail loads from the first entry's URL. The playlist
                    // read here must contain at least one item for get(0) to succeed.
                    if (DownloadListAdapter.this.getItem(position).getMimeType().equals("m3u8")) {
                        List<PlaylistItem> playListData = android.support.v4.media.Utils.readPlaylist(playableUrl);
                        playableUrl = playListData.get(0).getUrl();
                    }
                    Glide.with(holder.thumbnail).load(playableUrl).into(holder.thumbnail);
                    holder.typeIcon.setVisibility(View.VISIBLE);
                    break;

                case "mp3":
                case "x-wav":
                    holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_downloaded_music_icon));
                    break;

                case "doc":
                case "xls":
                case "docx":
                case "xlsx":
                    holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_downloaded_document_icon));
                    break;

                case "apk":
                    holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_icons_apk));
                    break;

                case "pdf":
                    holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_icons_pdf));
                    break;

                case "txt":
                    holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_icons_txt));
                    break;

                case "zip":
                    holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_icons_zip));
                    break;

                // Any other non-empty type falls back to the generic file icon, the same one used
                // when the type is missing.
                default:
                    holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_icons_default_file));
                    break;
            }
        } else {
            holder.typeIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_icons_default_file));
        }


        // A non-null select-all bar means selection mode. checkedItems.get returns false for
        // positions never checked, so those rows draw unchecked.
        if (selectAllBar != null) {

            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(checkedItems.get(position));

            // selection mode: row and menu taps go to the selection listener
            PrivateFolderRowHolder.getContainer(holder).setOnClickListener(new SelectionToggleClickListener(this, position, 0));
            holder.menuButton.setOnClickListener(new SelectionToggleClickListener(this, position, 1));
        } else {
            holder.checkBox.setVisibility(View.GONE);

        }
        // The checkbox listener is set in both modes, even though the checkbox is only visible in
        // selection mode.
        holder.checkBox.setOnClickListener(new SelectionToggleClickListener(this, position, 2));
        return rowView;
    }

    public final void dismissProgress() {
        progressDialog.dismiss();
    }

    /**
     * Returns true only when at least one row is checked and the delete work has been posted to a
     * new handler thread. It still returns true if the post itself threw. With nothing checked it
     * shows a toast and returns false.
     */
    public final boolean deleteSelectedItems() {
        boolean underSpinner = false;
        if (checkedItems.size() == 0) {
            Context context = activity;
            Toast.makeText(context, context.getResources().getString(R.string.select_items_to_delete), Toast.LENGTH_SHORT).show();
        } else {
            HandlerThread handlerThread = new HandlerThread("background-handler");
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            Handler handler = new Handler(looper);
            try {
                handler.post(new DispatchRunnable(this, 12));
            } catch (Exception ignored) {
            }
            underSpinner = true;
        }
        return underSpinner;
    }

    /**
     * Requires selectAllText and selectAllBar to be set, so selection mode must already be on.
     * Passing true empties the selection and shows "(0)". Passing false checks every position:
     * three rows give keys 0, 1, 2 and the label "(3)".
     */
    public final void selectAll(boolean clearAll) {
        if (clearAll) {
            checkedItems.clear();
            selectAllText.setText("(" + 0 + ")");
        } else {
            checkedItems.clear();
            for (int i = 0; i < downloads.size(); i++) {
                checkedItems.put(i, true);
            }
            selectAllText.setText("(" + downloads.size() + ")");
        }
        selectAllBar.invalidate();
        notifyDataSetChanged();
    }

    /**
     * Enters selection mode without checking any row. Setting selectAllBar is what makes getView
     * show checkboxes afterwards.
     */
    public final void initToolbars() {
        Fragment fragment = host;
        toolbar = (Toolbar) fragment.getView().findViewById(com.ironsource.sdk.mediation.R.id.toolbar);
        tabLayout = (TabLayout) fragment.getView().findViewById(R.id.tab_layout);
        toolbar.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        selectAllBar = activity.findViewById(R.id.select_all);
        selectAllText = selectAllBar.findViewById(R.id.select_all_text);
        selectAllCheckbox = selectAllBar.findViewById(R.id.select_all_checkbox);
        selectAllCheckbox.setVisibility(View.VISIBLE);
        notifyDataSetChanged();
    }

    /**
     * The file-info list is stored as given, while the beans are copied into a new list. Both must
     * have the same length and order, because rows pair them by index. The clear() only touches
     * the adapter's own earlier copy.
     */
    public final void setItems(ArrayList downloads, ArrayList originalItems) {
        this.originalItems = originalItems;
        if (this.downloads != null) {
            this.downloads.clear();
        }
        this.downloads = new ArrayList<>(downloads);
        notifyDataSetChanged();
    }

    /**
     * Asks before unhiding the checked rows. Confirm and cancel go to different listener classes,
     * and confirm carries mode 1.
     */
    public final void showUnhideDialog() {
        Dialog dialog = new Dialog(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.popup_item, null);
        dialog.setContentView(view);
        Typeface medium = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "Roboto-Medium.ttf");
        TextView title = view.findViewById(butterknife.R.id.title);
        title.setTypeface(medium);
        title.setText(activity.getResources().getString(R.string.unhide));
        Typeface regular = Typeface.createFromAsset(activity.getApplicationContext().getAssets(), "Roboto-Regular.ttf");
        TextView message = view.findViewById(com.ironsource.sdk.mediation.R.id.message);
        message.setTypeface(regular);

        Button confirm_button = view.findViewById(R.id.confirm_button);
        confirm_button.setTypeface(medium);
        Button cancel_popup = view.findViewById(R.id.cancel_popup);
        cancel_popup.setTypeface(medium);
        message.setText(R.string.do_you_want_to_unhide_selected_items);
        confirm_button.setOnClickListener(new DialogDismissListener(this, dialog, 1));
        cancel_popup.setOnClickListener(new DialogDismissClickListener(dialog, 14));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        DialogStyler.style(activity, dialog);
        dialog.show();
    }

    /**
     * Shows the toolbar again but leaves the tab layout hidden. The overflow icon comes back only
     * when the host's view exists and the list has rows. Setting selectAllBar to null is what
     * makes getView stop drawing checkboxes.
     */
    public final void exitSelectionMode() {
        Activity activity = this.activity;
        toolbar = activity.findViewById(com.ironsource.sdk.mediation.R.id.toolbar);
        tabLayout = activity.findViewById(R.id.tab_layout);
        toolbar.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        View view = host.getView();
        if (view != null) {
            ImageView threeDot = view.findViewById(R.id.ivThreeDot);
            if (threeDot != null && downloads != null && downloads.size() > 0) {
                threeDot.setVisibility(View.VISIBLE);
            }
        }
        selectAllBar = activity.findViewById(R.id.select_all);
        selectAllText = selectAllBar.findViewById(R.id.select_all_text);
        selectAllCheckbox = selectAllBar.findViewById(R.id.select_all_checkbox);
        LinearLayout llMain = selectAllBar.findViewById(R.id.llMain);
        selectAllBar.setVisibility(View.GONE);
        selectAllText.setVisibility(View.GONE);
        selectAllCheckbox.setVisibility(View.GONE);
        llMain.setVisibility(View.GONE);
        selectAllBar = null;
        // selectAllText is still held after the bar reference is dropped, so the label can be
        // reset to "(0)" here.
        checkedItems.clear();
        selectAllText.setText("(" + checkedItems.size() + ")");
    }

    /**
     * An absent key reads as false, so the first toggle stores true and the second deletes the
     * key, keeping size() equal to the checked count. Example: with {2} checked, toggling 2 leaves
     * {} and "(0)", and toggling 5 then gives {5} and "(1)".
     */
    public final void toggleSelection(int position) {
        boolean newValue = !checkedItems.get(position);
        if (newValue) {
            checkedItems.put(position, newValue);
        } else {
            checkedItems.delete(position);
        }
        notifyDataSetChanged();

        // The label exists only after selection mode has been entered once, so before that only
        // the selection itself changes.
        if (selectAllText != null) {
            selectAllText.setText("(" + checkedItems.size() + ")");

        }

    }
}
