/*
 * Raw comparator whose kind, fixed at construction, chooses which of two descending orders it
 * applies.
 */
package app.download.ui;


import com.lorbevel.browser.beans.DownloadBean;
import com.lorbevel.browser.videodownloader.VideoSizesBean;

import java.util.Comparator;


/**
 * Kind selects both the element type and the ordering (0 downloads, newest first; 1 video sizes,
 * highest first); mixing element types for a kind causes a ClassCastException.
 */
public final class DownloadSortComparator implements Comparator {
    public final int kind;
    public DownloadSortComparator(int kind) {
        super();
        this.kind = kind;
    }
    @Override
    public final int compare(Object first, Object second) {
        switch (kind) {
            case 1:
                final VideoSizesBean videoSizesBean = (VideoSizesBean)first;
                final VideoSizesBean videoSizesBean2 = (VideoSizesBean)second;
                // result stays 0 when a bean or resolution is null or the resolution is not a
                // whole number, so that pair counts as equal.
                int result = 0;
                try {
                    // Second is compared against first to sort descending: first "1080" and second
                    // "720" give compare(720, 1080) = -1, so 1080 sorts earlier.
                    result = Integer.compare(Integer.parseInt(videoSizesBean2.getResolution()), Integer.parseInt(videoSizesBean.getResolution()));
                    return result;
                }
                catch (NullPointerException | NumberFormatException ex) {
                    return result;
                }
            case 0:
                final DownloadBean downloadBean = (DownloadBean)first;
                final DownloadBean downloadBean2 = (DownloadBean)second;
                return Long.compare(downloadBean2.getModifiedTime(), downloadBean.getModifiedTime());
            default:
                // Other kinds report every pair as equal, so a stable sort keeps the order it
                // received.
                return 0;
        }
    }
}
