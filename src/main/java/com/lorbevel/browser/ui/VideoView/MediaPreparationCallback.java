/*
 * Builds the player's playlist from a list of download entries once a background task hands over
 * its result. Each entry whose MIME type names video or audio, or whose extension is "m3u8", is
 * added to the VideoActivity2 player at the next free index. An m3u8 file is read as text, and the
 * segment names it mentions (".ts" or ".m4s"), together with an "http" path prefix, decide between
 * HLS and DASH sources backed by network or file data sources. While walking the list it records
 * which index holds the activity's current video URL, then prepares the player and seeks there.
 * The activity's file path list and progress bar are updated along the way.
 */
package com.lorbevel.browser.ui.VideoView;

import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorbevel.browser.beans.DownloadBean;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.superfast.video.downloader.R;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.FileDataSource;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.List;

import com.google.android.exoplayer2.Bundleable;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;

import tasks.ResultCallback;

import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;

import app.helpers.AppUtils;

/**
 * Result callback bound to one VideoActivity2, whose player, file path list, stored index and view
 * binding it reads and writes; onComplete does nothing.
 */
final class MediaPreparationCallback implements ResultCallback
{
    final VideoActivity2 activity;

    MediaPreparationCallback(VideoActivity2 activity)
    {
        this.activity = activity;
    }

    /**
     * @param result list of {@link DownloadBean} entries whose files are added to the player
     */
    @Override
    public final void onResult(Object result)
    {
        // Only the List type is checked here, outside the try, so a non-list result throws to the
        // caller; a non-DownloadBean element fails inside the loop and is logged by the catch
        // below.
        List<DownloadBean> downloadBeans = (List<DownloadBean>) result;
        try
        {
            // i counts only accepted entries, so it serves as both the player index and the count;
            // for [a.mp4, b.txt, c.mp3] a goes to index 0 and c to index 1, with no gap for b.
            int i = 0;
            for (DownloadBean downloadBean : downloadBeans) {
                String filePath = downloadBean.getFile_path();
                // getFileExtensionFromUrl gives an empty string when the path has no extension, so
                // the equals("m3u8") checks below don't see null from it.
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(filePath);
                String mimeType = MimeTypeMap.getSingleton()
                        .getMimeTypeFromExtension(fileExtension);
                // The MIME test ignores case, and "m3u8" is accepted by extension alone, even when
                // MimeTypeMap knows no type for it.
                if ((mimeType != null && !mimeType.isEmpty() && (mimeType.toLowerCase().contains("video")
                        || mimeType.toLowerCase().contains("audio"))) || fileExtension.equals("m3u8")) {
                    // If several entries match the current video URL, the last one sets the stored
                    // index; if none match, the stored index keeps its earlier value for the seek
                    // at the end.
                    if (filePath.equals(VideoActivity2.getVideoUrl(activity))) {
                        VideoActivity2.setStoredPosition(activity, i);
                    }
                    // Create new media item from the obtained data to be added to the player for playback.
                    MediaItem mediaItem = new MediaItem.Builder()
                            .setUri(filePath)
                            .build();
                    // For playlists, the file's text decides the source type; it is opened with
                    // FileInputStream on the same path that is used as the media URI.
                    if (fileExtension.equals("m3u8")) {
                        FileInputStream fileInputStream = null;
                        try {
                            fileInputStream = new FileInputStream(filePath);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                        String playlistContent = AppUtils.readStreamToString(fileInputStream);
                        FileDataSource.Factory fileDataSourceFactory = new FileDataSource.Factory();
                        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();
                        // ".ts" is tested before ".m4s", so content naming both gets an HLS
                        // source; the "http" prefix only picks the HTTP factory over the file
                        // factory.
                        if (filePath.startsWith("http") && playlistContent.contains(".ts")) {
                            // HLS playlist loaded over the network.
                            HlsMediaSource.Factory videoSource = new HlsMediaSource.Factory(
                                    httpDataSourceFactory);
                            // Chunkless preparation lets the HLS source prepare from playlist
                            // information without first loading media segments.
                            videoSource.setAllowChunklessPreparation(true);
                            HlsMediaSource hlsMediaSource = videoSource.createMediaSource(mediaItem);
                            VideoActivity2.getPlayer(activity).addMediaSource(i, hlsMediaSource);
                        } else if (playlistContent.contains(".ts")) {
                            // Local HLS playlist.
                            HlsMediaSource.Factory videoSource = new HlsMediaSource.Factory(
                                    fileDataSourceFactory);
                            videoSource.setAllowChunklessPreparation(true);
                            HlsMediaSource hlsMediaSource = videoSource.createMediaSource(mediaItem);
                            VideoActivity2.getPlayer(activity).addMediaSource(i, hlsMediaSource);
                        } else if (filePath.startsWith("http") && playlistContent.contains(".m4s")) {
                            // DASH segments loaded over the network.
                            DashMediaSource.Factory videoSource = new DashMediaSource.Factory(
                                    httpDataSourceFactory);
                            DashMediaSource dashMediaSource = videoSource.createMediaSource(mediaItem);
                            VideoActivity2.getPlayer(activity).addMediaSource(i, dashMediaSource);
                            // This prepares the player as soon as the DASH source is added; the
                            // player is prepared again at the end, once every entry has been
                            // queued.
                            VideoActivity2.getPlayer(activity).prepare();
                        } else if (playlistContent.contains(".m4s")) {
                            // Local DASH segments.
                            DashMediaSource.Factory videoSource = new DashMediaSource.Factory(
                                    new DefaultDashChunkSource.Factory(fileDataSourceFactory), fileDataSourceFactory);
                            DashMediaSource dashMediaSource = videoSource.createMediaSource(mediaItem);
                            VideoActivity2.getPlayer(activity).addMediaSource(i, dashMediaSource);
                            VideoActivity2.getPlayer(activity).prepare();
                        } else {
                            // Content with neither ".ts" nor ".m4s" is queued as a plain item, so
                            // it still holds player index i.
                            VideoActivity2.getPlayer(activity).addMediaItem(i, mediaItem);
                        }
                    } else {
                        VideoActivity2.getPlayer(activity).addMediaItem(i, mediaItem);
                    }
                    // Paths are appended in the same order as the items this loop adds to the
                    // player.
                    VideoActivity2.getFilePaths(activity).add(filePath);
                    i++;
                }
            }
            // Zero means nothing was accepted, which includes an empty list; the toast is shown
            // and the player is neither prepared nor seeked.
            if (i == 0) {
                Toast.makeText(activity, R.string.video_error_unsupported, Toast.LENGTH_SHORT).show();
            } else {
                VideoActivity2.getPlayer(activity).prepare();
                // Starts playback at the stored item index, at the stored playback position within
                // that item.
                VideoActivity2.getPlayer(activity).seekTo(VideoActivity2.getStoredPosition(activity),
                        VideoActivity2.getStoredPlaybackPosition(activity));
            }
            // Hidden whether or not anything was playable, but only if no exception was thrown
            // first.
            VideoActivity2.getBinding(activity).progressBar.setVisibility(View.GONE);
        } catch (Exception e) {
            // Any exception from the loop is logged as a warning under this tag; the progress bar
            // then stays visible.
            android.support.v4.media.Utils.logError(e, "PREPARING_ALL_MEDIA_FILES", VideoActivity2.class.getName(), Log.WARN);
        }
    }

    @Override
    public final void onComplete()
    {
    }
}
