package com.lorbevel.browser.ui.FullScreenWebApp;

import android.media.MediaPlayer;

/** Leaves the full-screen video of a WebViewFragment page when it ends or fails. */
final class VideoListener implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
    final WebViewFragment fragment;

    VideoListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning true marks the error handled, so MediaPlayer does not call onCompletion
        // afterwards.
        fragment.exitCustomView();
        return true;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        fragment.exitCustomView();
    }
}
