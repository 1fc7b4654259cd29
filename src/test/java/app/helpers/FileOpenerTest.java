package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;


import app.pririrel.StatusItem;

import com.lorbevel.browser.ui.StatusSaver.StatusImageSliderActivity;
import com.lorbevel.browser.ui.VideoView.VideoActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

/**
 * Opening a downloaded file: media to the player, images to the viewer, the rest to ACTION_VIEW.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOpenerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates the file, so openFile sees a real file, then returns the next activity the shadow
     * application recorded as started. The result is null if openFile started nothing.
     */
    private Intent open(String name, boolean privateFolder) throws Exception {
        File file = new File(app.getFilesDir(), name);
        file.createNewFile();
        FileOpener.openFile(app, "file://" + file.getPath(), privateFolder);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pdfGoesOutAsViewWithAContentUri() throws Exception {
        Intent intent = open("report.pdf", false);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", intent.getData().getAuthority());
        // The read grant is what lets the receiving app open that content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void archivesGoOutWithAnArchiveType() throws Exception {
        assertEquals("application/zip", open("pack.zip", false).getType());
    }

    @Test
    public void audioFromThePrivateFolderGoesToThePlayer() throws Exception {
        Intent intent = open("song.aac", true);
        assertEquals(VideoActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals(new File(app.getFilesDir(), "song.aac").getPath(), intent.getStringExtra("url"));
        assertTrue(intent.getBooleanExtra(FileOpener.PRIVATE_FOLDER_EXTRA, false));
    }

    @Test
    public void imageGoesToTheViewerAtItsPosition() throws Exception {
        Intent intent = open("photo.jpg", false);
        assertEquals(StatusImageSliderActivity.class.getName(), intent.getComponent().getClassName());
        // A single image is sent as a one-item list, so the viewer's start position is 0 and
        // list.get(0) is the opened file.
        assertEquals(0, intent.getIntExtra("position", -1));
        ArrayList<StatusItem> list = (ArrayList<StatusItem>) intent.getSerializableExtra("ws_list");
        assertEquals(new File(app.getFilesDir(), "photo.jpg").getPath(), list.get(0).getPath());
    }
}
