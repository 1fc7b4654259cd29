/*
 * Hooks a MediaPlayer's end and error events to WebViewActivity.hideCustomView, so the full-screen
 * video view closes by itself.
 */
package com.lorbevel.browser.ui.FullScreenWebApp;

import android.media.MediaPlayer;

/** Leaves the full-screen video of WebViewActivity when it ends or fails. */
final class VideoPlaybackListener implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    final WebViewActivity activity;

    VideoPlaybackListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        activity.hideCustomView();
        // Returning true tells MediaPlayer the error was handled, so it does not also call the
        // completion listener.
        return true;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        activity.hideCustomView();
    }
}
