/*
 * Plays saved downloads in an ExoPlayer shown by a StyledPlayerView. onCreate builds the player
 * with play-when-ready set. It then lists the saved downloads on a background executor and hands
 * the result to MediaPreparationCallback on the main executor. The static accessors give that
 * callback the start URL, the player, the view binding, the shared filePaths list and the stored
 * positions. onDestroy releases the player.
 */
package com.lorbevel.browser.ui.VideoView;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.helpers.FileOpener;
import app.download.notify.DownloadManager;
import app.videotask.TaskExecutors;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.superfast.video.downloader.R;

import java.util.ArrayList;
import java.util.List;

import tasks.ConfirmCallbackImpl;
import tasks.Task;

/**
 * Plays a saved download with ExoPlayer. The "url" extra is the file to start on; the playlist
 * holds every playable saved download (those of the private folder when
 * FileOpener.PRIVATE_FOLDER_EXTRA is set), queued by MediaPreparationCallback.
 */
public class VideoActivity2 extends AppCompatActivity {
    private Binding binding;
    private ExoPlayer player;
    private String videoUrl;
    private int storedPosition;
    private long storedPlaybackPosition;
    private final ArrayList<String> filePaths = new ArrayList<>();

    /**
     * Holds the two views, found once in onCreate after setContentView; before that call,
     * findViewById would return null for both.
     */
    static final class Binding {
        final StyledPlayerView playerView;
        final View progressBar;

        Binding(AppCompatActivity activity) {
            this.playerView = activity.findViewById(R.id.player_view);
            this.progressBar = activity.findViewById(R.id.progress_bar);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video2);
        binding = new Binding(this);
        videoUrl = getIntent().getStringExtra("url");
        // Defaults to false, which lists the ordinary downloads instead of the private folder.
        boolean privateFolder = getIntent().getBooleanExtra(FileOpener.PRIVATE_FOLDER_EXTRA, false);
        player = new ExoPlayer.Builder(this).build();
        // With play-when-ready set before any media is added, playback starts as soon as the first
        // item is prepared.
        player.setPlayWhenReady(true);
        binding.playerView.setPlayer(player);
        // The saved downloads are listed off the main thread; the player is filled on it.
        Task task = new Task(callback -> ((ConfirmCallbackImpl) callback).onResult(
                DownloadManager.listSavedDownloads(getApplicationContext(), privateFolder)));
        task.subscribeOn(TaskExecutors.getInstance().getBackgroundExecutor());
        task.observeOn(TaskExecutors.getMainExecutor());
        // The list arrives on the main thread, which is where the ExoPlayer was built and must be
        // used.
        task.subscribe(new MediaPreparationCallback(this));
    }

    @Override
    protected void onDestroy() {
        // After release, the player cannot be used again.
        player.release();
        super.onDestroy();
    }

    /**
     * Starts the given MediaPlayer; it does not touch the ExoPlayer.
     */
    public static void onVideoPrepared(VideoActivity2 activity, MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }

    static String getVideoUrl(VideoActivity2 activity) {
        return activity.videoUrl;
    }

    static void setStoredPosition(VideoActivity2 activity, int position) {
        activity.storedPosition = position;
    }

    static int getStoredPosition(VideoActivity2 activity) {
        return activity.storedPosition;
    }

    static long getStoredPlaybackPosition(VideoActivity2 activity) {
        return activity.storedPlaybackPosition;
    }

    static ExoPlayer getPlayer(VideoActivity2 activity) {
        return activity.player;
    }

    /**
     * Returns the live list rather than a copy, so the callback fills the activity's own
     * filePaths.
     */
    static List<String> getFilePaths(VideoActivity2 activity) {
        return activity.filePaths;
    }

    static Binding getBinding(VideoActivity2 activity) {
        return activity.binding;
    }
}
