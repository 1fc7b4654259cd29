package app.home.ui;

import android.view.MenuItem;

import androidx.appcompat.widget.k2_2;

import com.lorbevel.browser.beans.QuickAccessBean;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler;

import java.util.Date;
import java.util.List;
import java.util.Map;

import confirm.ConfirmCallback;
import confirm.ConfirmListener;

import groups.ItemGroup;

import listeners.EventFlags;
import listeners.ListenerEvent;
import listeners.ListenerFinishedEvent;

import media.MediaEventCollector;
import media.MediaInfo;
import media.SizeAwareMediaInfo;

import playback.PlaybackSource;

import prompts.ConfirmPrompt;

import scheduler.DownloadScheduler;

import selection.SelectionListFactory;
import selection.SelectionLists;
import selection.SelectionParameters;

import video.VideoSize;

import work.ExecutableBlock;

/**
 * One class serving many callback interfaces; kind chooses the branch where an interface has
 * several, and target and argument must have the types that branch casts to.
 */
public final class DispatchingCallback implements
        ConfirmListener, k2_2, SelectionListFactory, ListenerEvent, ListenerFinishedEvent, ExecutableBlock, Continuation {
    public final Object target;
    public final Object argument;
    public final int kind;

    public DispatchingCallback(int kind,
                               Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void invoke(Object listener) {
        // only the default kind passes the video size on; the listed kinds just take the listener
        switch (kind) {
            case 4 -> {
                MediaInfo mediaInfo = (MediaInfo) listener;
            }
            case 5, 13 -> {
                MediaInfo mediaInfo = (MediaInfo) listener;
            }
            case 8 -> {
                MediaInfo mediaInfo = (MediaInfo) listener;
            }
            case 9 -> {
                MediaInfo mediaInfo = (MediaInfo) listener;
            }
            case 10 -> {
                MediaInfo mediaInfo = (MediaInfo) listener;
            }
            default -> {
                // Any kind not listed takes this branch; argument must be a VideoSize and the
                // listener a SizeAwareMediaInfo.
                MediaInfo mediaInfo = (MediaInfo) listener;
                VideoSize videoSize = (VideoSize) argument;
                ((SizeAwareMediaInfo) mediaInfo).updateSize(videoSize);
                int code = videoSize.code;
            }
            case 11 -> {
                MediaInfo mediaInfo = (MediaInfo) listener;
            }
            case 6 -> {
                MediaInfo mediaInfo = (MediaInfo) listener;
            }
            case 12 -> {
                MediaInfo mediaInfo = (MediaInfo) listener;
            }
        }
    }

    @Override
    public void onFinished(
            Object listener,
            EventFlags flags) {
        // Expects target to be a MediaEventCollector and argument a PlaybackSource.
        MediaEventCollector.notifyFinished(
                ((MediaEventCollector) target),
                ((PlaybackSource) argument),
                (MediaInfo) listener,
                flags
        );
    }

    @Override
    public void onConfirm(ConfirmCallback callback) {
        // Expects target to be a ConfirmPrompt and argument a String.
        ConfirmPrompt.handleConfirm((ConfirmPrompt) target, (String) argument,
                callback);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Expects target to be a QuickAccessAdapter and argument a QuickAccessBean.
        return QuickAccessAdapter.handleMenuItemClick(
                ((QuickAccessAdapter) target), (QuickAccessBean) argument,
                item);
    }

    @Override
    public List create(int index, ItemGroup group,
                        int[] support) {
        // Only kind 15 uses a String argument; every other kind needs an int array.
        switch (kind) {
            default -> {
                return SelectionLists.createWithArray(
                        ((SelectionParameters) target), (int[]) argument,
                        index,
                        group,
                        support
                );
            }
            case 15 -> {
                return SelectionLists.createWithString(
                        index,
                        group,
                        ((SelectionParameters) target),
                        ((String) argument),
                        support
                );
            }
        }
    }

    @Override
    public Object then(Task task) {
        // Expects target to be a ConfigFetchHandler and argument a Date.
        return ConfigFetchHandler.c(
                ((ConfigFetchHandler) target),
                (Date) argument,
                task
        );
    }

    @Override
    public Object execute() {
        // Kind 2 needs an Iterable argument; every other kind needs a Map. Both return null.
        switch (kind) {
            case 2 -> {
                DownloadScheduler.processItems(
                        ((DownloadScheduler) target),
                        (Iterable) argument
                );
                return null;
            }
            default -> {
                DownloadScheduler.processEntries(((DownloadScheduler) target), (Map) argument);
                return null;
            }
        }
    }
}
