/*
 * Covers the private folder end to end. It sets and checks a four-digit PIN, moves finished
 * downloads into the folder through the downloads screen, and then renames, unhides and deletes
 * them there. setUp clears four singletons by reflection so each test starts without objects built
 * earlier. finishedDownload makes a task record and its file, moveToPrivateFolder drives the
 * downloads list's row menu, and enterPin opens the folder activity and types a PIN. row, files,
 * rename and pickMenuItem then work on the folder's list and its popups, and background file work
 * is awaited by polling the main looper.
 */
package com.lorbevel.browser.ui.privatefolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.ui.Download.DownloadManagerActivity;
import com.lorbevel.browser.ui.Download.DownloadedFragment;
import com.lorbevel.browser.ui.privatefolder.activity.PrivateFolderActivity;
import com.superfast.video.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.browser.AppPreferences;
import app.download.notify.DownloadManager;
import app.broadcast.LocalBroadcastManager;
import database.DatabaseHelper;
import model.DownloadTask;
import privatefolder.PrivateFolderPinFragment;
import storage.PrivateFolderFragment;

/**
 * The private folder: its PIN, and a file moved there from the downloads screen's row menu that
 * is listed, renamed, unhidden back to the download folder and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivateFolderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Nulls the static field named instance in each of these four classes, so preferences,
        // database, download manager and broadcast manager objects from an earlier test are not
        // carried over.
        for (Class<?> type : new Class<?>[]{AppPreferences.class, DatabaseHelper.class, DownloadManager.class, LocalBroadcastManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of a 50 ms sleep give the 20 second bound. The condition is checked right
        // after each drain, so an already true condition returns on the first round; otherwise the
        // test fails naming what never happened.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("never: " + what);
    }

    /** Opens the folder the way the home screen's tile names it, and types the PIN. */
    private static PrivateFolderActivity enterPin(String pin) {
        Intent tile = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.lorbevel.browser.ui.privatefolder.activity.PrivateFolderActivity");
        PrivateFolderActivity activity = Robolectric.buildActivity(PrivateFolderActivity.class, tile).setup().get();
        typePin(activity, pin);
        return activity;
    }

    private static void typePin(PrivateFolderActivity activity, String pin) {
        ((TextView) activity.findViewById(R.id.pin_input)).setText(pin);
        // Confirming runs the PIN check. Idling afterwards lets its toast and fragment swap land
        // before the caller inspects them.
        activity.findViewById(R.id.pin_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(PrivateFolderActivity activity) {
        // The container's fragment shows the lock state: PrivateFolderPinFragment while locked,
        // PrivateFolderFragment once opened.
        return activity.getSupportFragmentManager().findFragmentById(R.id.private_folder_container);
    }

    private static ListView files(PrivateFolderActivity activity) {
        ListView list = activity.findViewById(R.id.private_files);
        // A ListView creates no child rows until it is laid out, so it is measured and laid out at
        // 1080 by 1920 before callers use getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Picks the item with this title from the popup menu the activity shows. */
    private static void pickMenuItem(Activity activity, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric's window manager shadow lists the attached window views; the popup menu is
        // taken to be the last one in that list.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        AdapterView<?> menu = adapterView(windows.get(windows.size() - 1));
        for (int i = 0; i < menu.getCount(); i++) {
            // Compares the wanted title with each item's String.valueOf form. The first match is
            // clicked, and the looper is drained so the menu's action runs before returning.
            if (title.equals(String.valueOf(menu.getItemAtPosition(i)))) {
                menu.performItemClick(null, i, menu.getItemIdAtPosition(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // When nothing matches, the failure message lists every item and the window count, to show
        // which menu actually appeared.
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < menu.getCount(); i++) {
            items.append(menu.getItemAtPosition(i)).append('|');
        }
        throw new AssertionError("no menu item " + title + " in " + windows.size() + " windows: " + items);
    }

    /**
     * Depth-first search of the view tree, returning the first AdapterView found or null if there
     * is none.
     */
    private static AdapterView<?> adapterView(View view) {
        if (view instanceof AdapterView) {
            return (AdapterView<?>) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdapterView<?> found = adapterView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finished download of the download folder: its task record, then its file. */
    private File finishedDownload(String name) throws Exception {
        // The task is added with the preference's download folder as its location and saved with
        // state 5. Only then are three bytes written to folder/name; that length of 3 is what the
        // later checks compare after the file has moved.
        DownloadManager manager = DownloadManager.getInstance(app);
        String folder = AppPreferences.getInstance(app).getDownloadLocation();
        DownloadTask task = manager.getTask(manager.addTask("http://127.0.0.1/" + name, folder, name, "", folder));
        task.state = 5;
        manager.updateTask(task);
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    /** The downloads screen's row menu "move to private folder" on the file's row. */
    private void moveToPrivateFolder(File file) throws Exception {
        DownloadManagerActivity downloads = Robolectric.buildActivity(DownloadManagerActivity.class, new Intent(app, DownloadManagerActivity.class)).setup().get();
        DownloadedFragment downloaded = null;
        // Fragments are scanned by type, and the last DownloadedFragment in the manager's list is
        // the one used.
        for (Fragment fragment : downloads.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DownloadedFragment) {
                downloaded = (DownloadedFragment) fragment;
            }
        }
        RecyclerView list = downloaded.requireView().findViewById(R.id.downloaded_recycler_view);
        // A RecyclerView creates view holders only after layout, so it is measured and laid out
        // before rows are looked up by adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // Only the row whose title equals the file name gets its options button clicked; the
            // menu it opens is handled by pickMenuItem below.
            if (file.getName().equals(((TextView) row.findViewById(R.id.tv_title)).getText().toString())) {
                row.findViewById(R.id.iv_options).performClick();
            }
        }
        pickMenuItem(downloads, app.getString(R.string.move_to_private));
        // downloaded is reassigned in the loop above, so the lambda below needs this effectively
        // final copy.
        final DownloadedFragment page = downloaded;
        // The move finishes after the menu click returns, so the test polls until the source file
        // is gone.
        await("moved out of the download folder", () -> !file.exists());
        // The private file is gone from the downloads list.
        await("gone from the downloads list", () -> DownloadedFragment.getDownloadList(page).stream().noneMatch(bean -> bean.fileName.equals(file.getName())));
    }

    /** The row of the private folder's list showing this name. */
    private static View row(PrivateFolderActivity activity, String name) {
        // Lays the list out first so its child rows exist. A name not shown among them fails the
        // test.
        ListView list = files(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void aPinIsSetThenAWrongPinIsRefusedAndTheRightOneOpensTheFolder() {
        // With no PIN saved, the first entry stores the typed PIN and opens the folder directly.
        PrivateFolderActivity first = enterPin("1234");
        assertTrue(shown(first) instanceof PrivateFolderFragment);
        assertEquals("1234", PrivateFolderActivity.getSavedPassword(app));

        PrivateFolderActivity later = enterPin("1111");
        assertEquals(app.getString(R.string.wrong_pin), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(later) instanceof PrivateFolderPinFragment);
        // Retyping on the same locked activity with the stored PIN opens the folder without
        // starting a new screen.
        typePin(later, "1234");
        assertTrue(shown(later) instanceof PrivateFolderFragment);

        // Back leaves the folder: the next visit asks for the PIN again.
        later.onBackPressed();
        assertTrue(later.isFinishing());
    }

    @Test
    public void aPinOfTheWrongLengthIsNotSaved() {
        // Three digits instead of four: the screen stays locked and nothing is stored.
        PrivateFolderActivity activity = enterPin("123");
        assertEquals(app.getString(R.string.pin_must_have_4_digits), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof PrivateFolderPinFragment);
        assertNull(PrivateFolderActivity.getSavedPassword(app));
    }

    @Test
    public void movedFilesAreListedRenamedUnhiddenAndDeleted() throws Exception {
        File clip = finishedDownload("clip.mp4");
        File other = finishedDownload("other.mp4");
        moveToPrivateFolder(clip);
        moveToPrivateFolder(other);

        PrivateFolderActivity activity = enterPin("1234");
        // Both moved files are listed, and row fails the test if clip.mp4 is not shown under its
        // own name.
        assertEquals(2, files(activity).getCount());
        row(activity, "clip.mp4");

        // Rename from the row's menu; the new name stays after the list is read again.
        row(activity, "clip.mp4").findViewById(R.id.iv_menu).performClick();
        pickMenuItem(activity, app.getString(R.string.rename));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).setText("holiday");
        // The typed name has no extension, and the file keeps .mp4, so holiday becomes
        // holiday.mp4.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        ((PrivateFolderFragment) shown(activity)).loadFiles();
        row(activity, "holiday.mp4");
        // Length 3 matches the bytes finishedDownload wrote, showing the content moved with the
        // new name under files/privatefolder.
        assertEquals(3, new File(app.getFilesDir(), "privatefolder/holiday.mp4").length());

        // Unhide: long press selects the row, the bar's unhide asks, and the file goes back.
        row(activity, "holiday.mp4").findViewById(R.id.container).performLongClick();
        activity.findViewById(R.id.unhide_selected).performClick();
        // Confirming starts the move back. Both the file reappearing in the download folder and
        // the list shrinking from 2 to 1 are awaited, since neither is immediate.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        File unhidden = new File(AppPreferences.getInstance(app).getDownloadLocation(), "holiday.mp4");
        await("back in the download folder", unhidden::exists);
        await("gone from the folder", () -> files(activity).getCount() == 1);
        // The unhidden file still holds the three bytes written at the start.
        assertEquals(3, unhidden.length());

        // Delete from the row's menu.
        row(activity, "other.mp4").findViewById(R.id.iv_menu).performClick();
        pickMenuItem(activity, app.getString(R.string.delete));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The deletion is checked right after idling, and loadFiles then rereads the folder so the
        // empty list reflects disk.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(app.getFilesDir(), "privatefolder/other.mp4").exists());
        ((PrivateFolderFragment) shown(activity)).loadFiles();
        assertEquals(0, files(activity).getCount());
    }

    /** Renames the row's file from its menu; returns the name the dialog offered for editing. */
    private String rename(PrivateFolderActivity activity, String name, String typed) {
        row(activity, name).findViewById(R.id.iv_menu).performClick();
        pickMenuItem(activity, app.getString(R.string.rename));
        TextView input = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        // Captured before typing: the name the dialog prefilled, which callers compare against.
        String offered = input.getText().toString();
        input.setText(typed);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        return offered;
    }

    @Test
    public void aNameWithoutADotIsRenamedOnlyToAFreeNameAndARenamedRowOpens() throws Exception {
        moveToPrivateFolder(finishedDownload("notes"));
        moveToPrivateFolder(finishedDownload("clip.mp4"));
        PrivateFolderActivity activity = enterPin("1234");
        File folder = new File(app.getFilesDir(), "privatefolder");

        // The whole name is offered; the other file's name renames nothing.
        assertEquals("notes", rename(activity, "notes", "clip.mp4"));
        row(activity, "notes");
        assertTrue(new File(folder, "notes").exists() && new File(folder, "clip.mp4").exists());

        // A renamed row opens its file in the player.
        assertEquals("clip", rename(activity, "clip.mp4", "holiday"));
        // Forgets activities started earlier, so the next started one is the launch caused by the
        // row click.
        shadowOf(activity).clearNextStartedActivities();
        row(activity, "holiday.mp4").findViewById(R.id.container).performClick();
        assertEquals("com.lorbevel.browser.ui.VideoView.VideoActivity2", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
