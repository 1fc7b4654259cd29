/*
 * Runs the status saver against a folder of four files in the app cache, served through a
 * documents provider installed for the test, so the activity reads it as the folder the user
 * picked. The files get fixed modification times so their order is known. A test either grants the
 * folder up front, by taking a persistable permission and storing its tree URI, or goes through
 * the permission sheet and the folder picker. The lists fill off the main thread, so waitFor polls
 * while draining the main looper. Pages are found by their "f" plus position tag, and rows by
 * laying the list out at a fixed size.
 */
package com.lorbevel.browser.ui.StatusSaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.browser.AppPreferences;
import app.pririrel.StatusItem;
import app.pririrel.WaPermissionBottomSheet;

import com.lorbevel.browser.ui.AppStartTest;
import com.lorbevel.browser.ui.BrowserMainActivity;
import com.superfast.video.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import pririrel.PririRelUtils;

/**
 * The status saver with a statuses folder under the test's control, served as the picked folder
 * through a documents provider: access, the lists, save, share and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class PririRelSaverActivityTest {
    private static final String AUTHORITY = "com.android.externalstorage.documents";
    private static File statusFolder;
    /**
     * The grant and the stored folder path both use this tree URI for the document
     * "primary:statuses".
     */
    private final Uri treeUri = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:statuses");

    @Before
    public void statusesFolder() throws Exception {
        AppStartTest.forgetSettings();
        statusFolder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "statuses");
        statusFolder.mkdirs();
        // Times 1000 < 3000 < 5000 < 9000 ms; notes.txt is newest but is neither an image nor a
        // video, so the list reads new.png, clip.mp4, old.jpg.
        status("old.jpg", 1000);
        status("clip.mp4", 3000);
        status("new.png", 5000);
        status("notes.txt", 9000);
        // The picked folder: documents "primary:statuses/NAME" are the files of statusFolder.
        start.DeviceDocuments.install(statusFolder.getParentFile());
    }

    private void status(String name, long modified) throws Exception {
        File file = new File(statusFolder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Each file's content is its own name, so a saved copy can be checked by reading it
            // back.
            out.write(name.getBytes());
        }
        // The time is set after writing, since the write itself would change it.
        file.setLastModified(modified);
    }

    private void grantFolder() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setWaFolderPath(treeUri.toString());
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 500 tries 10 ms apart, about five seconds, draining the main looper each time so
        // results posted by a worker arrive; the final assert fails the test if the condition
        // still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static PririRelSaverFragment tab(PririRelSaverActivity activity, int position) {
        return (PririRelSaverFragment) activity.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    private static View row(PririRelSaverFragment fragment, int position) {
        RecyclerView list = fragment.binding.recyclerView;
        // The list has no size until measured and laid out; without this,
        // findViewHolderForAdapterPosition finds no holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ArrayList<String> names(PririRelSaverFragment fragment) {
        ArrayList<String> names = new ArrayList<>();
        for (StatusItem item : fragment.pririRelGridAdapter.getCurrentList()) {
            // Decoding turns an encoded slash back into '/', so the text after the last slash is
            // the file name.
            String path = Uri.decode(item.getPath());
            names.add(path.substring(path.lastIndexOf('/') + 1));
        }
        return names;
    }

    private PririRelSaverActivity start() throws Exception {
        PririRelSaverActivity activity = Robolectric.buildActivity(PririRelSaverActivity.class).setup().get();
        // Three items is the first tab's complete list of images and videos.
        waitFor(() -> tab(activity, 0) != null && tab(activity, 0).pririRelGridAdapter.getItemCount() == 3);
        return activity;
    }

    @Test
    public void homeTileOpensTheSaverWhichAsksForTheFolderThenListsIt() throws Exception {
        AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.clearFirstTimeAppInstall();
        preferences.clearFirstTime();
        BrowserMainActivity home = Robolectric.buildActivity(BrowserMainActivity.class).setup().get();
        home.openPririRelSaver();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PririRelSaverActivity.class.getName(), opened.getComponent().getClassName());

        PririRelSaverActivity activity = Robolectric.buildActivity(PririRelSaverActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WaPermissionBottomSheet sheet = (WaPermissionBottomSheet) activity.getSupportFragmentManager()
                .findFragmentByTag(PririRelSaverActivity.PERMISSION_SHEET_TAG);
        // Without a granted folder, the saver shows the permission sheet first.
        assertTrue(sheet.getDialog().isShowing());

        sheet.getDialog().findViewById(R.id.btn_allow).performClick();
        // Allow starts the system folder picker for a result.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // The picker's result carries the tree URI as its data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(treeUri));
        waitFor(() -> tab(activity, 0) != null && tab(activity, 0).pririRelGridAdapter.getItemCount() == 3);
        // Once the folder is granted, the sheet is removed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(PririRelSaverActivity.PERMISSION_SHEET_TAG));
    }

    @Test
    public void listsOnlyTheImagesAndVideosNewestFirstAndATapOpensTheViewer() throws Exception {
        grantFolder();
        PririRelSaverActivity activity = start();
        PririRelSaverFragment statuses = tab(activity, 0);
        assertEquals("[new.png, clip.mp4, old.jpg]", names(statuses).toString());

        // Row 1 is clip.mp4; the viewer gets that position and the whole list of three.
        row(statuses, 1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatusImageSliderActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(3, ((ArrayList<?>) viewer.getSerializableExtra("ws_list")).size());
    }

    @Test
    public void savesIntoTheSavedListThenSharesAndDeletesIt() throws Exception {
        grantFolder();
        PririRelSaverActivity activity = start();
        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        waitFor(() -> tab(activity, 1) != null && tab(activity, 1).binding.swipeRefresh.isRefreshing() == false);
        PririRelSaverFragment saved = tab(activity, 1);
        assertEquals(0, saved.pririRelGridAdapter.getItemCount());

        // Downloading row 0, new.png, copies the file into the saved folder, and the saved tab
        // then lists it.
        row(tab(activity, 0), 0).findViewById(R.id.btn_download).performClick();
        waitFor(() -> saved.pririRelGridAdapter.getItemCount() == 1);
        File copy = new File(PririRelUtils.getSavedFolder(), "new.png");
        assertEquals("new.png", new String(java.nio.file.Files.readAllBytes(copy.toPath())));

        View savedRow = row(saved, 0);
        // Saved rows hide the download button.
        assertEquals(View.GONE, savedRow.findViewById(R.id.btn_download).getVisibility());
        savedRow.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Share starts a chooser that wraps an ACTION_SEND intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        savedRow.findViewById(R.id.iv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The file stays until the dialog's delete button is clicked.
        assertTrue(copy.exists());
        confirm.findViewById(R.id.btn_delete).performClick();
        assertFalse(copy.exists());
        assertFalse(confirm.isShowing());
        waitFor(() -> saved.pririRelGridAdapter.getItemCount() == 0);
    }

    @Test
    public void savingTheSameStatusTwiceKeepsTheFirstCopy() throws Exception {
        grantFolder();
        PririRelSaverActivity activity = start();
        // Row 2 is old.jpg; the same row view is clicked twice.
        View row = row(tab(activity, 0), 2);
        row.findViewById(R.id.btn_download).performClick();
        File copy = new File(PririRelUtils.getSavedFolder(), "old.jpg");
        waitFor(copy::exists);
        // Overwriting the copy marks it, so a second save that replaced it would show.
        try (FileOutputStream out = new FileOutputStream(copy)) {
            out.write("edited".getBytes());
        }
        row.findViewById(R.id.btn_download).performClick();
        // There is no change to wait for, so a fixed pause and a looper drain give any save work
        // time to run.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // One file, still with the edited content: the second save neither replaced the copy nor
        // added another.
        assertEquals(1, PririRelUtils.getSavedFolder().listFiles().length);
        assertEquals("edited", new String(java.nio.file.Files.readAllBytes(copy.toPath())));
    }
}
