/*
 * Drives the video player activity against files written into the default download folder, and
 * checks which files it queues and which one it starts on. open launches the activity with a file
 * path and polls until the progress bar is hidden. It then reads every media item's URI as a
 * string and sorts them, so the tests compare sets of files independent of queue order. The two
 * tests differ only in what else sits in the folder: a text file, which is left out, or an .m3u8
 * playlist, which is queued.
 */
package com.lorbevel.browser.ui.VideoView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;


import com.google.android.exoplayer2.ExoPlayer;
import com.superfast.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import downloads.DownloadPaths;

/**
 * The player opens on the downloaded file it is given, with the other playable saved downloads
 * in its playlist. Robolectric decodes no video, so the playlist and its start are checked.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivity2Test {

    /**
     * Creates the download folder if needed and writes 1024 zero bytes under the given name. The
     * content is not a playable video, which is enough because only the queue is inspected.
     */
    private static String download(String name) throws Exception {
        File folder = new File(DownloadPaths.getDefaultLocation());
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[1024]);
        }
        return file.getPath();
    }

    /** Opens the player on the file and returns the files it queued, sorted, once it is ready. */
    private static List<String> open(String file) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity2.class)
                .putExtra("url", file);
        VideoActivity2 activity = Robolectric.buildActivity(VideoActivity2.class, intent).setup().get();
        View progressBar = activity.findViewById(R.id.progress_bar);
        // Polls for up to 10 seconds of wall time, sleeping 20 ms and draining the main looper
        // each round, because readiness arrives through posted work. If time runs out the loop
        // just stops, and the GONE assertion below then fails.
        long end = System.currentTimeMillis() + 10000;
        while (progressBar.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ExoPlayer player = VideoActivity2.getPlayer(activity);
        List<String> queued = new ArrayList<>();
        for (int i = 0; i < player.getMediaItemCount(); i++) {
            queued.add(player.getMediaItemAt(i).localConfiguration.uri.toString());
        }
        // Natural string order of full paths; with the same folder prefix, first.mp4 sorts before
        // second.mp4, matching List.of(first, second).
        queued.sort(null);
        // The current item must be the file passed in, which need not be the first item in the
        // queue.
        assertEquals(file, player.getMediaItemAt(player.getCurrentMediaItemIndex()).localConfiguration.uri.toString());
        assertEquals(View.GONE, progressBar.getVisibility());
        return queued;
    }

    @Test
    public void opensOnTheDownloadWithTheOtherSavedDownloadsQueued() throws Exception {
        String first = download("first.mp4");
        String second = download("second.mp4");
        // notes.txt sits in the same folder but must not appear in the expected queue.
        download("notes.txt");
        assertEquals(List.of(first, second), open(second));
    }

    @Test
    public void aPlaylistOfOtherSegmentsIsQueuedWithTheRest() throws Exception {
        File folder = new File(DownloadPaths.getDefaultLocation());
        folder.mkdirs();
        File playlist = new File(folder, "audio.m3u8");
        // A minimal HLS playlist with one segment and an end tag. Its path sorts before first.mp4
        // because "audio" precedes "first", so it leads the expected list.
        java.nio.file.Files.write(playlist.toPath(), "#EXTM3U\n#EXTINF:2,\nseg0.aac\n#EXT-X-ENDLIST\n".getBytes());
        String first = download("first.mp4");
        String second = download("second.mp4");
        assertEquals(List.of(playlist.getPath(), first, second), open(second));
    }
}
