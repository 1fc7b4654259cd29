package app.download.ui;

import com.lorbevel.browser.ui.Download.MultiSizesBottomSheet;
import com.lorbevel.browser.videodownloader.VideoSizesBean;

import tasks.ResultCallback;

/**
 * The size sheet's follow-ups: run (kind 0, on a worker after an HLS download was added) hands
 * the task the slices found for it; kinds 1 to 3 get the size a probe measured and, while the
 * sheet shows, load the preview of that size.
 */
public final class DeleteCompleteCallback implements Runnable, ResultCallback {
    private final MultiSizesBottomSheet sheet;
    private final int kind;

    public DeleteCompleteCallback(MultiSizesBottomSheet sheet, int kind) {
        this.sheet = sheet;
        this.kind = kind;
    }

    @Override
    public void run() {
        // run does not read kind.
        MultiSizesBottomSheet.retryTask(sheet);
    }

    @Override
    public void onResult(Object result) {
        // Kind 0 ignores results. A result that arrives after the sheet is detached, or that is
        // not a VideoSizesBean, is dropped.
        if (kind != 0 && sheet.isAdded() && result instanceof VideoSizesBean) {
            MultiSizesBottomSheet.showPreview(sheet, (VideoSizesBean) result);
        }
    }

    @Override
    public void onComplete() {
    }
}
