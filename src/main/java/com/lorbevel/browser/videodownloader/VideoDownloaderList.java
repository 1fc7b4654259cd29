/*
 * An ArrayList of beans that stands in as an emptied per-tab list.
 */
package com.lorbevel.browser.videodownloader;

import java.util.ArrayList;

public final class VideoDownloaderList extends ArrayList<VideoDownloaderBean> {
    private static final String TAG = "VideoDownloaderList";
}
