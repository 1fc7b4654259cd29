/*
 * Keeps static, process-wide state for detected videos: one shared bean, plus a map from tab id to
 * that tab's list of beans. Detection code builds beans, for example with setOnLoadResourceUrl,
 * and stores them with addInVideoList. The UI reads them back through getVideoList or
 * getOneVideoItem, and the latter may append an estimated audio entry to the chosen bean. The
 * current tab is looked up through BrowserMainActivity on each call, and most methods catch any
 * exception, print it, and fall back to a default result.
 */
package com.lorbevel.browser.videodownloader;

import app.download.ui.ValueHelpers;

import android.webkit.URLUtil;

import app.helpers.AppUtils;

import com.lorbevel.browser.ui.BrowserMainActivity;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

public final class VideoDownloaderItem {
    private static final String TAG = "VideoDownloaderItem";

    private static int maxSizeCheck = 512;
    private static VideoDownloaderBean videoDownloaderItem;
    private static String tweetId = "";
    private static String domainNameToken = "";

    /**
     * Keys are tab ids turned into strings with tabID + "", so every lookup must build the key the
     * same way; values are the live lists that getVideoList hands out.
     */
    private static HashMap<String, List<VideoDownloaderBean>> videoLists = new HashMap<>();
    private static int maxVideoinList = 20;

    public static int minSizeLimit = 10;


    /**
     * Returns true once any entry is an added audio option, is already an audio file, or has a
     * domain containing "facebook"; an empty list gives false.
     */
    private static boolean isContainAudio(List<VideoSizesBean> listSizes) {
        for (VideoSizesBean videoSizesBean : listSizes) {
            if (videoSizesBean.isAddedForAudioFile() || videoSizesBean.isAlreadyAudioFile() || videoSizesBean.getDomain().contains("facebook")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The two try blocks are independent: if setting the domain or title fails, for instance
     * before the shared bean is created, the bean is still appended to the tab's list.
     */
    public static void addInVideoList(VideoDownloaderBean b, int tabID, String websitedomain) {
        try {
            b.setWebsiteDomain(websitedomain);
            videoDownloaderItem.setWebsiteDomain(websitedomain);
            if (b.getVideoTitle() == null || b.getVideoTitle().equals("")) {
                b.setVideoTitle(getFileName(websitedomain, b.getSdurl()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (videoLists.containsKey(tabID + "")) {
                videoLists.get(tabID + "").add(b);
            } else {
                List<VideoDownloaderBean> tabVideos = new ArrayList<>();
                tabVideos.add(b);
                videoLists.put(tabID + "", tabVideos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static VideoDownloaderBean getVideoDownloaderItem() {
        return videoDownloaderItem;
    }

    /**
     * Creates the shared bean if needed, then blanks its links, sizes, title and user agent.
     * Duration, task id, website domain, base URI, slices and sizes keep their values. Ends by
     * replacing the current tab's list with an empty one.
     */
    public static void resetVideoDownloaderItem() {
        createVideoDownloaderItem();
        tweetId = "";
        videoDownloaderItem.setHdurl("");
        videoDownloaderItem.setSdurl("");
        videoDownloaderItem.setVideoTitle("");
        videoDownloaderItem.setVideotype("");
        videoDownloaderItem.setOriginalpostlink("");
        videoDownloaderItem.setOthervideourl("");
        videoDownloaderItem.setPreviewlink("");
        videoDownloaderItem.setHdurlSize("");
        videoDownloaderItem.setSdurlSize("");
        videoDownloaderItem.setOnLoadResourceUrl("");
        videoDownloaderItem.setUserAgent("");
        cleanVideoList();
    }

    public static void cleanVideoDownloaderItem() {
        resetVideoDownloaderItem();
    }

    public static void createVideoDownloaderItem() {
        if (videoDownloaderItem == null) {
            videoDownloaderItem = new VideoDownloaderBean();
        }
    }

    public static void setTweetId(String id) {
        tweetId = id;
    }

    public static String getHdVideoDownloadUrl() {
        if (videoDownloaderItem != null) {
            return videoDownloaderItem.getHdurl();
        }
        return "";
    }

    /**
     * Prefers a non-blank SD url, then a non-blank on-load resource url; returns null when neither
     * is set or the shared bean does not exist yet.
     */
    public static String getFinalVideoDownloadUrl() {
        VideoDownloaderBean videoDownloaderBean = videoDownloaderItem;
        if (videoDownloaderBean != null && videoDownloaderBean.getSdurl() != null && !videoDownloaderItem.getSdurl().trim().isEmpty()) {
            videoDownloaderItem.getSdurl();
            return videoDownloaderItem.getSdurl();
        } else if (videoDownloaderItem == null || videoDownloaderItem.getOnLoadResourceUrl() == null || videoDownloaderItem.getOnLoadResourceUrl().trim().isEmpty()) {
            return null;
        } else {
            videoDownloaderItem.getOnLoadResourceUrl();
            return videoDownloaderItem.getOnLoadResourceUrl();
        }
    }

    /**
     * Builds a new bean that is not stored anywhere, using the url as both its on-load and SD url.
     * The bean's website domain is still null at this point, so getFileName takes its prefix from
     * the shared bean's domain. A fresh bean's SD size is "0", so the lookup always runs. A result
     * of "INVALID" or "NULL", or a lookup exception (which leaves hdVal as "NULL"), stores an
     * empty size.
     */
    public static VideoDownloaderBean setOnLoadResourceUrl(String url) {
        VideoDownloaderBean bean = new VideoDownloaderBean();
        try {
            bean.setOnLoadResourceUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            bean.setVideoTitle(getFileName(bean.getWebsiteDomain(), url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            bean.setSdurl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (bean.getSdurlSize().equals("0")) {
                String hdVal = "NULL";
                try {
                    hdVal = VideoDownloaderUtils.getDownloadFileData(url);
                } catch (IllegalArgumentException | InterruptedException | ExecutionException e) {
                    bean.setSdurlSize("");
                }
                if (hdVal.equals("INVALID") || hdVal.equals("NULL")) {
                    bean.setSdurlSize("");
                } else {
                    bean.setSdurlSize(hdVal);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Keeps the entry with the largest numeric size and skips empty sizes, so sizes "500", "",
     * "900" return the "900" entry. If the first entry's size is empty, every comparison is
     * skipped and the first entry is returned. The list must not be empty.
     */
    private static VideoSizesBean getMaxSizeVideoObject(List<VideoSizesBean> list) {
        VideoSizesBean result = list.get(0);
        for (VideoSizesBean item : list) {
            if (!item.getSize().equals("")) {
                if (result.getSize().equals("")) {
                    continue;
                } else if (Long.parseLong(item.getSize()) > Long.parseLong(result.getSize())) {
                    result = item;
                }
            }
        }
        return result;
    }

    /**
     * Acts only when AppUtils.getMediaType judges the largest entry's url to be a video. The new
     * entry copies that entry's domain, bandwidth and resolution, and its url is the video url
     * plus "_testaudio". It is flagged as added for audio so that isContainAudio finds it on later
     * calls. As a worked size, "1000000" becomes "100000".
     */
    public static void setAudioOption(VideoDownloaderBean bean) {
        if (bean.getSizes() == null || bean.getSizes().size() <= 0) {
            return;
        }
        try {
            VideoSizesBean maxSizeVideoObject = getMaxSizeVideoObject(bean.getSizes());
            if (AppUtils.getMediaType(maxSizeVideoObject.getBaseUrl().toString()).equals("video")) {
                String audioUrl = maxSizeVideoObject.getBaseUrl().toString() + "_testaudio";
                String audioSize = maxSizeVideoObject.getSize();
                // The audio entry's size is estimated as a tenth of the largest video's size
                if (!audioSize.equals("") && !audioSize.equals("0")) {
                    audioSize = "" + (long) (int) (Long.parseLong(maxSizeVideoObject.getSize()) * 0.1d);
                }
                VideoSizesBean audioOption = new VideoSizesBean(maxSizeVideoObject.getDomain(), maxSizeVideoObject.getBandwidth(), maxSizeVideoObject.getResolution(), audioSize, URI.create(audioUrl));
                audioOption.setAddedForAudioFile(true);
                bean.getSizes().add(audioOption);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the list rather than clearing it, so lists already returned by getVideoList keep
     * their old entries.
     */
    public static void cleanVideoList(int tabID) {
        try {
            if (BrowserMainActivity.getOrCreateInstance().getCurrentTabManager() != null) {
                videoLists.put(tabID + "", new VideoDownloaderList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void cleanVideoList() {
        try {
            if (BrowserMainActivity.getOrCreateInstance().getCurrentTabManager() != null) {
                videoLists.put((BrowserMainActivity.getOrCreateInstance().getCurrentTabManager().getCurrentTab().getTabId()) + "", new VideoDownloaderList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the map's own list, so changes to it are seen by later callers. If the tab has no
     * entry, or the tab lookup throws, it returns a new empty list that is not stored in the map.
     */
    public static List<VideoDownloaderBean> getVideoList() {
        try {
            int tabid = BrowserMainActivity.getOrCreateInstance().getCurrentTabManager().getCurrentTab().getTabId();
            if (BrowserMainActivity.getOrCreateInstance().getCurrentTabManager() != null && videoLists.containsKey(tabid + "")) {
                return videoLists.get(tabid + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }

    /**
     * The list of the tab with this id; an empty list when the tab has none yet.
     */
    public static List<VideoDownloaderBean> getVideoList(int tabID) {
        if (videoLists.containsKey(tabID + "")) {
            return videoLists.get(tabID + "");
        }
        return new ArrayList();
    }

    /**
     * Picks the bean whose SD url contains the stored tweet id, otherwise the tab's first bean,
     * and adds an audio option first if that bean has none. If the tab has no list, or get(0)
     * throws on an empty list, it returns the shared bean.
     */
    public static VideoDownloaderBean getOneVideoItem() {
        try {
            int tabid = BrowserMainActivity.getOrCreateInstance().getCurrentTabManager().getCurrentTab().getTabId();
            if (BrowserMainActivity.getOrCreateInstance().getCurrentTabManager() != null && videoLists.containsKey(tabid + "")) {
                List<VideoDownloaderBean> tempVideoList = videoLists.get(tabid + "");
                if (tempVideoList != null && !tweetId.isEmpty()) {
                    int listsize = tempVideoList.size();
                    for (VideoDownloaderBean videoDownloaderBean : tempVideoList) {
                        if (videoDownloaderBean.getSdurl().contains(tweetId)) {
                            videoDownloaderBean.getSdurl();
                            if (!isContainAudio(videoDownloaderBean.getSizes())) {
                                setAudioOption(videoDownloaderBean);
                            }
                            return videoDownloaderBean;
                        }
                    }
                }
                if (!isContainAudio(videoLists.get(tabid + "").get(0).getSizes())) {
                    setAudioOption(videoLists.get(tabid + "").get(0));
                }
                return videoLists.get(tabid + "").get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoDownloaderItem;
    }

    public static void setOneVideoItem(VideoDownloaderBean b) {
        try {
            int tabID = BrowserMainActivity.getOrCreateInstance().getCurrentTabManager().getCurrentTab().getTabId();
            if (BrowserMainActivity.getOrCreateInstance().getCurrentTabManager() != null && videoLists.containsKey(tabID + "")) {
                // On an empty list the set call throws; the exception is caught and nothing
                // changes.
                videoLists.get(tabID + "").set(0, b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resetting first empties the current tab's list, so the copy becomes its only entry, stored
     * as given.
     */
    public static void copyVideoDownloaderItem(VideoDownloaderBean copy) {
        resetVideoDownloaderItem();
        int currentTab = AppUtils.CODE_NONE;
        int currentTabCount2 = BrowserMainActivity.getOrCreateInstance().getCurrentTabManager().getCurrentTab().getTabId();
        addInVideoList(copy, currentTabCount2);
    }

    /**
     * Like the three-argument form, but it keeps the bean's own website domain and does not touch
     * the shared bean.
     */
    public static void addInVideoList(VideoDownloaderBean b, int tabID) {
        try {
            if (b.getVideoTitle() == null || b.getVideoTitle().equals("")) {
                b.setVideoTitle(getFileName(b.getWebsiteDomain(), b.getSdurl()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (videoLists.containsKey(tabID + "")) {
                videoLists.get(tabID + "").add(b);
            } else {
                List<VideoDownloaderBean> tabVideos = new ArrayList<>();
                tabVideos.add(b);
                videoLists.put(tabID + "", tabVideos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty url counts as already present. Otherwise each bean's SD url or title is
     * compared to it; any exception, such as a bean with a null SD url, makes the result false.
     */
    public static boolean isInVideoList(String url, int tabID) {
        try {
            if (url == null || url.equals("")) {
                return true;
            }
            if (videoLists.containsKey(tabID + "")) {
                for (VideoDownloaderBean v : videoLists.get(tabID + "")) {
                    if (v.getSdurl().equals(url) || v.getVideoTitle().equals(url)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Gets a name from the url with URLUtil.guessFileName, cuts the part before the first dot to
     * 13 characters, uses the second dot-separated part as the extension, and removes underscores.
     * For "my_holiday_video_clip.mp4" the base becomes "my_holiday_vi", giving "myholidayvi.mp4".
     * The result is then prefixed with "vid_", the site name and "_", with any "__" collapsed to
     * "_".
     */
    public static String getFileName(String websiteDomain, String fileName) {
        String temp = URLUtil.guessFileName(fileName, null, null);
        if (temp.contains(".")) {
            String[] split = temp.split("\\.");
            String ext = split[1];
            temp = (split[0].substring(0, Math.min(split[0].length(), 13)) + "." + ext).replace("_", "");
        }
        if (websiteDomain == null) {
            return ("vid_" + getDomain() + "_" + temp).replace("__", "_");
        } else {
            String websiteSubDomain = AppUtils.getSiteShortName(websiteDomain);
            return ("vid_" + websiteSubDomain + "_" + temp).replace("__", "_");
        }
    }

    /**
     * Passes the part before the first dot and "video" to ValueHelpers.appendTwoTo. Without a dot,
     * "video" is appended directly, so "localhost" gives "localhostvideo". A null domain throws.
     */
    public static String getDomain(String domain) {
        if (domain.contains(".")) {
            String[] site = domain.split("\\.");
            return ValueHelpers.appendTwoTo(new StringBuilder(), site[0], "video");
        }
        return domain.concat("video");
    }

    /**
     * Reads the shared bean's domain, so the shared bean must exist and have a website domain set.
     */
    public static String getDomain() {
        String domain = videoDownloaderItem.getWebsiteDomain();
        return getDomain(domain);
    }

    public static void setDomainNameToken(String g) {
        domainNameToken = g;
    }

    public static String getDomainNameToken() {
        return domainNameToken;
    }
}
