/*
 * Lists the files recorded in the privatefolder table and lets the user move selected ones back to
 * the download folder or delete them. onCreateView builds the list and its DownloadListAdapter,
 * then loadFiles reads the rows through a DownloadDao that is created on first use and bound to
 * LegacyDatabaseHelper. Each row becomes a DownloadBean for display and a PrivateFileInfo whose
 * name is split at the last dot. unhideFiles and deleteFiles work through the beans they are
 * handed, drop each row, and post onFilesChanged to the main thread, which closes the adapter's
 * progress, leaves selection mode and reloads.
 */
package storage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.lorbevel.browser.beans.DownloadBean;
import com.lorbevel.browser.ui.privatefolder.activity.FolderEventListener;
import com.superfast.video.downloader.R;

import java.io.File;
import java.util.ArrayList;

import app.browser.AppPreferences;
import app.database.DownloadDao;
import app.downloads.DownloadListAdapter;
import app.helpers.AppUtils;
import files.PrivateFileInfo;

/**
 * The private folder's file list: the privatefolder rows, shown through DownloadListAdapter,
 * which hands the selected files back here to unhide (back to the download folder) or delete.
 */
public class PrivateFolderFragment extends Fragment {
    /**
     * The toolbar's navigation click calls exitFolder on this with no null check, so it must be
     * set before that click.
     */
    private FolderEventListener listener;
    private DownloadListAdapter adapter;
    /**
     * Created by privateFolderDao on first use and shared by loading, unhiding and deleting.
     */
    private DownloadDao dao;

    public static PrivateFolderFragment create() {
        return new PrivateFolderFragment();
    }

    public void setListener(FolderEventListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_folder, container, false);
        ((Toolbar) view.findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> listener.exitFolder());
        adapter = new DownloadListAdapter(requireActivity(), this);
        ListView listView = view.findViewById(R.id.private_files);
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(R.id.private_files_empty));
        view.findViewById(R.id.unhide_selected).setOnClickListener(v -> {
            // An empty selection opens no dialog; the delete button hands off to the adapter
            // without this check.
            if (adapter.checkedItems.size() > 0) {
                adapter.showUnhideDialog();
            }
        });
        view.findViewById(R.id.delete_selected).setOnClickListener(v -> adapter.deleteSelectedItems());
        // Runs after the adapter exists, because loadFiles hands its lists to it.
        loadFiles();
        return view;
    }

    public boolean isInSelectionMode() {
        // getView is null before onCreateView and after the view is destroyed, so this may only be
        // called while the view exists.
        return getView().findViewById(R.id.select_all).getVisibility() == View.VISIBLE;
    }

    /** The rows of the privatefolder table, each with its name split for the TempPlay copy. */
    public void loadFiles() {
        ArrayList<DownloadBean> downloads = new ArrayList<>();
        ArrayList<PrivateFileInfo> originalItems = new ArrayList<>();
        // The DAO's list is cast unchecked to vault.PrivateFileInfo rows; the PrivateFileInfo
        // built below is the files package's type.
        for (vault.PrivateFileInfo row : (ArrayList<vault.PrivateFileInfo>) privateFolderDao().listPrivateFolder()) {
            File file = new File(row.privateFilePath);
            String name = file.getName();
            // Example: "clip.v2.mp4" gives dot 7, fileName "clip.v2" and extension "mp4"; a name
            // with no dot keeps the whole name and an empty extension.
            int dot = name.lastIndexOf('.');
            PrivateFileInfo info = new PrivateFileInfo();
            info.filePath = file.getPath();
            info.fileName = dot < 0 ? name : name.substring(0, dot);
            info.extension = dot < 0 ? "" : name.substring(dot + 1);
            DownloadBean bean = new DownloadBean();
            bean.setFileName(name);
            bean.setFile_path(file.getPath());
            // The size comes from the file on disk, which File.length gives as 0 when the file is
            // missing, not from the row's size column.
            bean.setTotalFile_size(file.length());
            bean.setModifiedTime(row.timeAdded);
            // The bare extension, such as "mp4", is stored as the mime type.
            bean.setMimeType(info.extension);
            downloads.add(bean);
            originalItems.add(info);
        }
        // Both lists stay index-aligned: item i of each describes the same row.
        adapter.setItems(downloads, originalItems);
    }

    /** Runs on the adapter's background thread; the list is reloaded on the main thread. */
    public void unhideFiles(ArrayList list) {
        File downloadFolder = new File(AppPreferences.getInstance(requireContext()).getDownloadLocation());
        // The result of mkdirs is not checked; a folder that cannot be made shows up as a failed
        // move below.
        downloadFolder.mkdirs();
        DownloadDao dao = privateFolderDao();
        for (DownloadBean bean : (ArrayList<DownloadBean>) list) {
            File from = new File(bean.getFile_path());
            File to = new File(downloadFolder, bean.getFileName());
            try {
                // When renameTo returns false, for instance across file systems, the file is
                // copied and the source is deleted instead.
                if (!from.renameTo(to)) {
                    AppUtils.copyFile(from, to);
                    from.delete();
                }
                // The row is dropped only if the move did not throw; a file that fails keeps its
                // row, and the loop goes on to the next file.
                dao.deletePrivateFolderEntry(bean);
            } catch (Exception e) {
                android.support.v4.media.Utils.logError(e, "UNHIDE_PRIVATE_FILE", "PrivateFolderFragment", android.util.Log.WARN);
            }
        }
        // This runs off the main thread, so the reload is posted to the UI thread; requireActivity
        // throws if the fragment has been detached by then.
        requireActivity().runOnUiThread(this::onFilesChanged);
    }

    public void deleteFiles(ArrayList list) {
        DownloadDao dao = privateFolderDao();
        for (DownloadBean bean : (ArrayList<DownloadBean>) list) {
            // The result of delete is ignored, so the row is removed even when the file stays.
            new File(bean.getFile_path()).delete();
            dao.deletePrivateFolderEntry(bean);
        }
        requireActivity().runOnUiThread(this::onFilesChanged);
    }

    private void onFilesChanged() {
        adapter.dismissProgress();
        // Selection mode is left only while the select-all control is showing.
        if (isInSelectionMode()) {
            adapter.exitSelectionMode();
        }
        loadFiles();
    }

    /**
     * Synchronized so that the main thread and the adapter's background thread share one DAO, even
     * on their first calls.
     */
    private synchronized DownloadDao privateFolderDao() {
        if (dao == null) {
            dao = new DownloadDao(1);
            dao.setLegacyHelper(new LegacyDatabaseHelper(requireContext()));
        }
        return dao;
    }
}
