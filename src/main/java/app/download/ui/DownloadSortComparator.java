package app.download.ui;

import chunks.ChunkInfo;

import com.lorbevel.browser.beans.DownloadBean;
import com.lorbevel.browser.ui.Download.DownloadedFragment;
import com.lorbevel.browser.ui.Download.MultiSizesBottomSheet;
import com.lorbevel.browser.videodownloader.VideoSizesBean;
import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.util.Comparator;

import pending.PendingItem;

/**
 * Kind selects both the element type and the ordering; mixing element types for a kind causes a
 * ClassCastException.
 */
public final class DownloadSortComparator implements Comparator {
    public final int kind;
    public DownloadSortComparator(int kind) {
        super();
        this.kind = kind;
    }
    @Override
    public final int compare(Object p0, Object p1) {
        switch (kind) {
            default:
                return CrashlyticsReportPersistence.a((File)p0, (File)p1);
            case 3:
                final PendingItem pendingItem = (PendingItem)p0;
                final PendingItem pendingItem2 = (PendingItem)p1;
                // Ranks are compared first and ties fall back to the key, so equal ranks order by
                // key.
                final int compare = Integer.compare(pendingItem.rank, pendingItem2.rank);
                if (compare == 0) {
                    return pendingItem.key.compareTo(pendingItem2.key);
                }
                return compare;
            case 5:
                return CrashlyticsReportPersistence.c((File)p0, (File)p1);
            case 1:
                final VideoSizesBean videoSizesBean = (VideoSizesBean)p0;
                final VideoSizesBean videoSizesBean2 = (VideoSizesBean)p1;
                final int none = MultiSizesBottomSheet.NONE;
                int compare2 = 0;
                try {
                    // The arguments are swapped so higher resolutions come first, for example 1080
                    // before 720.
                    compare2 = Integer.compare(Integer.parseInt(videoSizesBean2.getResolution()), Integer.parseInt(videoSizesBean.getResolution()));
                    return compare2;
                }
                catch (NullPointerException | NumberFormatException ex) {
                    // A null or non-numeric resolution counts as equal, which can break the
                    // comparator contract in sorts.
                    return compare2;
                }
            case 0:
                final DownloadBean downloadBean = (DownloadBean)p0;
                final DownloadBean downloadBean2 = (DownloadBean)p1;
                final int mode = DownloadedFragment.mode;
                // Swapped arguments put the newest modified time first.
                return Long.compare(downloadBean2.getModifiedTime(), downloadBean.getModifiedTime());
            case 4:
                final ChunkInfo chunkInfo = (ChunkInfo)p0;
                final ChunkInfo chunkInfo2 = (ChunkInfo)p1;
                final long e = chunkInfo.sequence;
                final long e2 = chunkInfo2.sequence;
                // Sequences are compared directly below rather than returning the difference,
                // which could overflow int.
                if (e - e2 == 0L) {
                    return chunkInfo.compareTieBreak(chunkInfo2);
                }
                if (e < e2) {
                    return -1;
                }
                return 1;
        }
    }
}
