/*
 * Turns data that page script sends through a WebView JavaScript bridge into download entries and
 * then asks the main activity to refresh. There are three input paths. Raw page HTML is scraped
 * for Open Graph tags and script-embedded URLs. A DASH manifest or file list is sorted by
 * bandwidth and stored per tab in VideoDownloaderItem. TikTok list data is matched against the
 * clicked file to start a TikTok download task. Single-URL items pass through isValidFBVideoItem
 * and validateDownloadUrls before being copied into VideoDownloaderItem's shared state. Refreshes
 * go through the handler instead of running directly in the bridge method.
 */
package com.lorbevel.browser.videodownloader;

import app.download.ui.ValueHelpers;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Xml;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lorbevel.browser.app.BrowserApplication;
import com.lorbevel.browser.beans.TiktokVideoItem;
import com.lorbevel.browser.ui.BrowserMainActivity;
import com.superfast.video.downloader.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.helpers.AppUtils;

import app.browser.ui.ErrorLogger;
import webtab.BrowserTab;

import app.videotask.TikTokDownloadTask;
import app.videotask.TaskExecutors;

public class FacebookDownloader {

    private static final String TAG = "FacebookDownloader";
    private static boolean writeHtmlToFile = false;

    public static class FbJavaScriptInterface {
        /**
         * Ten letters, each picked from the 52 ASCII letters by randomString, chosen once when the
         * class is initialised and kept for the life of the process.
         */
        public static String randomToken = randomString(10);
        private static String randomSuffix = randomString(10);
        private final Handler mHandler = new Handler();

        @JavascriptInterface
        public void getHTML(String html) {
            // process the html source code to get final link
            VideoDownloaderBean b = html != null ? FbScrapper(html) : null;
            if (isValidFBVideoItem(b)) {
                getLink(b);
            }
        }

        @JavascriptInterface
        public void getLink(String url) {
            try {
                // makeFbVideoItem blanks every field before setting sdurl, so the bean is valid
                // exactly when the decoded URL is not blank.
                VideoDownloaderBean b = makeFbVideoItem(URLDecoder.decode(url, "UTF-8"));
                if (isValidFBVideoItem(b)) {
                    getLink(b);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }


        /**
         * Java picks this overload over getLink(String) by the argument type. The checks run in
         * order: structural validity, then a network size probe, then a copy into
         * VideoDownloaderItem, then a posted refresh. Each failing step shows the same
         * problem_download toast, and so does any exception.
         */
        private void getLink(final VideoDownloaderBean b) {
            try {
                if (isValidFBVideoItem(b)) {
                    if (validateDownloadUrls(b)) {
                        // The bean is copied into VideoDownloaderItem on this thread before the
                        // refresh is posted, so the shared item already holds the new URLs when
                        // the refresh runs.
                        VideoDownloaderItem.copyVideoDownloaderItem(b);
                        String fileName = b.getSdurl();
                        mHandler.post(FbJavaScriptInterface::runGetLinkTask);
                    } else {
                        Toast.makeText(BrowserMainActivity.getOrCreateInstance(), R.string.problem_download, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(BrowserMainActivity.getOrCreateInstance(), R.string.problem_download, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                Toast.makeText(BrowserMainActivity.getOrCreateInstance(), R.string.problem_download, Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
        }

        /**
         * The three runners below are public method references for mHandler.post; each one only
         * calls AppUtils.refreshMainActivity through its private counterpart.
         */
        public static void runFacebookDownloadTask() {
            runFacebookRefresh();
        }

        public static void runTwitterDownloadTask() {
            runTwitterRefresh();
        }

        public static void runGetLinkTask() {
            runGetLinkRefresh();
        }

        /**
         * Returns the first entry whose mime type equals "audio/mp4", ignoring case, or null when
         * there is none. An entry with a null mime type throws NullPointerException, and
         * videoBeanWork's catch absorbs it.
         */
        private static FBVideoBean getAudioObject(java.util.ArrayList<FBVideoBean> al) {
            for (FBVideoBean item : al) {
                if (item.getMimeType().equalsIgnoreCase("audio/mp4")) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Builds "vid_" + the site's short name + "_" + current epoch milliseconds + ".mp4". For
         * example, if the short name is "X" and the clock reads 1000, the result is
         * "vid_X_1000.mp4". Two calls within the same millisecond give the same name.
         */
        private static String getFileName(String site) {
            String fileName = "vid_";
            fileName += AppUtils.getSiteShortName(site);
            fileName += "_";
            fileName += new Date().getTime();
            fileName += ".mp4";
            return fileName;
        }

        private static XmlPullParser sXpp;
        /**
         * Creates a namespace-aware pull parser on first use, and synchronized makes sure only one
         * is built. Every caller gets the same instance afterwards, and a pull parser keeps its
         * input and position, so two callers must not parse with it at the same time.
         */
        private static synchronized XmlPullParser getParser() throws XmlPullParserException {
            if (sXpp == null) {
                final XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
                parserFactory.setNamespaceAware(true);
                final XmlPullParser xpp = parserFactory.newPullParser();
                sXpp = xpp;
            }

            return sXpp;
        }

        /**
         * Scans in list order and returns the first item whose play address equals playAddress
         * (ignoring case) or whose zoom-cover text contains zoomCover. An empty zoomCover is
         * contained in every string, so the first item in the list is returned. For example, with
         * items A and B and a play address matching B, an empty zoomCover still returns A.
         */
        public static TiktokVideoItem getTikTokVideo(ArrayList<TiktokVideoItem> itemList, String playAddress, String zoomCover) {
            for (TiktokVideoItem item : itemList) {
                if (item.getPlayAddress().equalsIgnoreCase(playAddress)) {
                    return item;
                } else if (item.getZoomCover().contains(zoomCover)) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Only the description is used to match. The cover-name values computed here are not
         * compared, so an empty zoomCover or a tile without an image source or description
         * matches nothing and throws nothing.
         */
        public static TiktokVideoItem getTikTokVideoFromHyperList(ArrayList<TiktokVideoItem> itemList, String playAddress, String zoomCover, String description) {
            // The text after the first colon, and the file name is taken from its last '/'.
            String partialZoomCover = zoomCover.substring(zoomCover.indexOf(':') + 1);
            partialZoomCover = partialZoomCover.substring(partialZoomCover.lastIndexOf('/') + 1);
            for (TiktokVideoItem item : itemList) {
                // String.valueOf turns a null image source into the text "null", so the substring
                // calls have a non-null string to work on.
                String parsedLink = String.valueOf(item.getImageSrc());
                String partialLink = parsedLink.substring(parsedLink.indexOf(':') + 1);
                partialLink = partialLink.substring(partialLink.lastIndexOf('/') + 1);
                // Matching is a plain substring test. parseTikTokItem passes "" when
                // image_description is absent, and "" is contained in any text, so in that case
                // the first item with a non-null description is returned.
                if (item.getDescription() != null && item.getDescription().contains(description)) {
                    return item;
                }
            }
            return null;
        }

        public static TiktokVideoItem getTikTokVideoFromHyperList1(ArrayList<TiktokVideoItem> itemList, String playAddress, String zoomCover) {
            // split(":")[1] keeps only the text between the first and second colon; the file name
            // is then taken after the last '/'. For example, "x:a/b/c.jpg" gives "c.jpg", and
            // "a:b:c" gives "b". A value without a colon throws ArrayIndexOutOfBoundsException,
            // and a null image source throws NullPointerException.
            String partialZoomCover = zoomCover.split(":")[1];
            partialZoomCover = partialZoomCover.substring(partialZoomCover.lastIndexOf('/') + 1);
            for (TiktokVideoItem item : itemList) {
                String parsedLink = item.getImageSrc();
                String partialLink = parsedLink.split(":")[1];
                partialLink = partialLink.substring(partialLink.lastIndexOf('/') + 1);
                if (partialZoomCover.equalsIgnoreCase(partialLink)) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Each of the len characters is drawn uniformly from the 52 ASCII letters using a new
         * java.util.Random; the static fields above call it with 10.
         */
        public static String randomString(int len) {
            String alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
            Random random = new Random();
            StringBuilder sb = new StringBuilder();
            for (byte i = 0; i < len; i++) {
                char c = alphabet.charAt(random.nextInt(alphabet.length()));
                sb.append(c);
            }
            return sb.toString();
        }

        /**
         * After this sort the lowest bandwidth is at index 0. videoBeanWork relies on that: it
         * uses index 0, once any audio entry is moved away, for the scheme and host check and as
         * the bean's base URL.
         */
        private static class SortAscendingBandwidth implements Comparator<FBVideoBean> {
            @Override
            public int compare(FBVideoBean vb1, FBVideoBean vb2) {
                // Returns the signed difference of the two bandwidths, so shorter lists sort
                // lowest bandwidth first. The long difference is cast to int. A missing bandwidth
                // (a "files" entry) counts as 0; a non-numeric value throws here, and videoBeanWork
                // catches that and gives up silently.
                return (int) (Long.parseLong(vb1.getBandwidth() == null ? "0" : vb1.getBandwidth()) - Long.parseLong(vb2.getBandwidth() == null ? "0" : vb2.getBandwidth()));
            }
        }

        private static void runGetLinkRefresh() {
            AppUtils.refreshMainActivity();
        }

        private static void runFacebookRefresh() {
            AppUtils.refreshMainActivity();
        }

        private static void runTwitterRefresh() {
            AppUtils.refreshMainActivity();
        }

        /**
         * The returned bean is always a new VideoDownloaderBean that this method never fills in.
         * The useful result is the side effect of videoBeanWork, which stores the sorted qualities
         * in VideoDownloaderItem's list for the current tab. Any parse error is printed, and
         * nothing is stored.
         */
        public static VideoDownloaderBean parseFacebookVideoItem(JSONObject json) {
            VideoDownloaderBean b = new VideoDownloaderBean();
            json.toString();
            try {
                ArrayList<FBVideoBean> al = new ArrayList<>();
                // A non-empty string manifest takes priority, and in that case "files" is ignored.
                // An absent manifest or one that is not a string is the only way to reach the
                // files list.
                if (json.has("dashManifest") || json.has("files")) {
                    Object manifest = json.opt("dashManifest");
                    // An absent, empty or non-string manifest falls through to the "files" branch.
                    if (manifest instanceof String && !((String) manifest).equalsIgnoreCase("")) {
                        // DASH manifest: each Representation is one video quality or audio track
                        XmlPullParser parser = Xml.newPullParser();
                        parser.setInput(new StringReader((String) manifest));
                        int eventType = parser.getEventType();
                        FBVideoBean item = null;
                        // Each Representation start tag creates an item with its mime type,
                        // quality label, width and bandwidth. A BaseURL inside it sets the source
                        // URL, and the closing tag adds the item. For example, a manifest with one
                        // video and one audio Representation yields two items.
                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_TAG) {
                                if ("Representation".equalsIgnoreCase(parser.getName())) {
                                    item = new FBVideoBean();
                                    String mimeType = parser.getAttributeValue(null, "mimeType");
                                    String qualityLabel = parser.getAttributeValue(null, "FBQualityLabel");
                                    String width = parser.getAttributeValue(null, "width");
                                    String bandwidth = parser.getAttributeValue(null, "bandwidth");
                                    item.setMimeType(mimeType);
                                    item.setfBQualityLabel(qualityLabel);
                                    item.setWidth(width);
                                    item.setBandwidth(bandwidth);
                                } else if ("BaseURL".equalsIgnoreCase(parser.getName())) {
                                    // nextText returns the element's text and leaves the parser on
                                    // the BaseURL end tag. A BaseURL outside any Representation
                                    // finds item null, and the resulting exception abandons the
                                    // whole list.
                                    item.setSourceURL(parser.nextText());
                                }
                            } else if (eventType == XmlPullParser.END_TAG && "Representation".equalsIgnoreCase(parser.getName())) {
                                // An item is added only at the closing Representation tag; an item
                                // whose Representation contains no BaseURL is still added, with a
                                // null source URL.
                                al.add(item);
                            }
                            eventType = parser.next();
                        }
                    } else if (json.has("files")) {
                        // Entries in the files list become video/mp4 items with no width or
                        // bandwidth, so SortAscendingBandwidth treats each one as 0 and their
                        // relative order is left to the sort.
                        JSONArray files = json.getJSONArray("files");
                        if (files != null) {
                            int length = files.length();
                            for (int i = 0; i < length; i++) {
                                Object entry = files.get(i);
                                if (entry instanceof JSONObject) {
                                    JSONObject file = (JSONObject) entry;
                                    FBVideoBean item = null;
                                    if (file.has("url")) {
                                        item = new FBVideoBean();
                                        // The cast throws ClassCastException for a non-string url,
                                        // and that ends the whole parse with nothing stored.
                                        String url = (String) file.get("url");
                                        String quality = AppUtils.getQualityLabel(url);
                                        item.setSourceURL(url);
                                        item.setMimeType("video/mp4");
                                        // The label comes from the URL through
                                        // AppUtils.getQualityLabel; an empty result becomes
                                        // "Video", so videoBeanWork's non-empty-label test accepts
                                        // every files entry.
                                        if (quality.isEmpty()) {
                                            quality = "Video";
                                        }
                                        item.setfBQualityLabel(quality);
                                    }
                                    if (item != null) {
                                        al.add(item);
                                    }
                                }
                            }
                        }
                    }
                }
                // An empty list skips videoBeanWork, so nothing is stored in VideoDownloaderItem
                // and the tab's earlier entries stay.
                if (al.size() > 0) {
                    videoBeanWork(al);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return b;
        }

        /**
         * Scans every files entry and keeps the last string url that does not start with "blob:".
         * It then takes the website domain from "from", percent-decoded with Uri.decode, and
         * derives a title from domain and URL when none is set. A title naming neither .mp4 nor
         * .m3u8 blanks sdurl. Every Throwable is caught, so the caller always gets a bean,
         * possibly only partly filled in.
         */
        public static VideoDownloaderBean parseImageItem(JSONObject json) {
            VideoDownloaderBean b = new VideoDownloaderBean();
            try {
                if (json.has("files")) {
                    JSONArray files = json.getJSONArray("files");
                    if (files != null) {
                        int length = files.length();
                        for (int i = 0; i < length; i++) {
                            Object entry = files.get(i);
                            if (entry instanceof JSONObject) {
                                JSONObject file = (JSONObject) entry;
                                if (file.has("url")) {
                                    Object url = file.get("url");
                                    // A blob: URL only points at data held inside the page's own
                                    // document, so it cannot be downloaded by address and is
                                    // skipped.
                                    if (url instanceof String && !((String) url).startsWith("blob:")) {
                                        b.setSdurl((String) url);
                                    }
                                }
                            }
                        }
                    }
                }
                if (json.has("from")) {
                    Object from = json.get("from");
                    if (from instanceof String) {
                        b.setWebsiteDomain(Uri.decode((String) from));
                    }
                }
                if (b.getVideoTitle() == null || b.getVideoTitle().equals("")) {
                    b.setVideoTitle(VideoDownloaderItem.getFileName(b.getWebsiteDomain(), b.getSdurl()));
                }
                // The extension test is on the derived title, not on the URL, and it is a
                // substring match: a title containing ".mp4" anywhere passes.
                if (!b.getVideoTitle().contains(".mp4") && !b.getVideoTitle().contains(".m3u8")) {
                    b.setSdurl("");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Throwable t) {
            }
            return b;
        }

        /**
         * Works in two phases, each in its own try block, so a failure while reading the video
         * list still lets the clicked-file phase run. The first phase fills videoItems from
         * jsonVideoListData. The second fills hyperItems from href_files, picks the clicked URL
         * from files, and starts a TikTok download for the first match. The progress dialog opened
         * here is dismissed in this method only on the failure paths.
         */
        public static void parseTikTokItem(JSONObject json) {
            String videoUrl = "";
            ViewGroup contentView = (ViewGroup) BrowserMainActivity.getOrCreateInstance().findViewById(android.R.id.content);
            ErrorLogger.showProgressDialog(BrowserMainActivity.getOrCreateInstance(), BrowserMainActivity.getOrCreateInstance().getString(R.string.parsing_url));
            new VideoDownloaderBean().setVideoTitle("tiktok");
            ArrayList<TiktokVideoItem> videoItems = new ArrayList<>();
            ArrayList<TiktokVideoItem> hyperItems = new ArrayList<>();
            try {
                if (json.has("jsonVideoListData")) {
                    // jsonVideoListData holds a JSON document serialised as a string, so it is
                    // parsed a second time. A value that is not a string fails the cast, and that
                    // is reported by the first catch.
                    String listDataString = (String) json.get("jsonVideoListData");
                    JSONObject listData = new JSONObject(listDataString);
                    JSONObject mobileItemList = null;
                    JSONObject sharingModule = null;
                    // MobileItemList (a feed with many videos) is checked before
                    // SharingVideoModule (a shared page with one video); only one of them is read.
                    if (listData.has("MobileItemList")) {
                        mobileItemList = listData.getJSONObject("MobileItemList");
                    } else if (listData.has("SharingVideoModule")) {
                        sharingModule = listData.getJSONObject("SharingVideoModule");
                    }

                    if (mobileItemList != null) {
                        JSONObject videoListHolder = null;
                        // "foryou" is preferred over "video". When neither key exists,
                        // videoListHolder stays null, and the next line throws into the first
                        // catch with its toast.
                        if (mobileItemList.has("foryou")) {
                            videoListHolder = mobileItemList.getJSONObject("foryou");
                        } else if (mobileItemList.has("video")) {
                            videoListHolder = mobileItemList.getJSONObject("video");
                        }
                        JSONArray videoList = videoListHolder.getJSONArray("videoList");
                        videoList.length();
                        for (int i = 0; i < videoList.length(); i++) {
                            TiktokVideoItem item = new TiktokVideoItem();
                            JSONObject author = videoList.getJSONObject(i).getJSONObject("author");
                            JSONObject video = videoList.getJSONObject(i).getJSONObject("video");
                            String id = videoList.getJSONObject(i).getString("id");
                            // Android's JSONObject.toString writes "/" as "\/", so removing every
                            // backslash turns the serialised cover object back into plain URLs
                            // that can contain picture_default as a substring.
                            item.setZoomCover(video.getJSONObject("zoomCover").toString().replace("\\", ""));
                            item.setId(id);
                            // getInt and getString throw when a key is missing. One incomplete
                            // entry stops the loop, and the items added before it are kept.
                            item.setWidth(video.getInt("width"));
                            item.setResolution(video.getString("ratio"));
                            item.setCover(video.getString("cover"));
                            item.setPlayAddress(video.getString("playAddr"));
                            item.setAuthorUniqueId(author.getString("uniqueId"));
                            videoItems.add(item);
                            video.getString("id");
                        }
                    } else if (sharingModule != null) {
                        if (sharingModule.has("videoData")) {
                            JSONObject videoData = sharingModule.getJSONObject("videoData");
                            if (videoData.has("itemInfo")) {
                                JSONObject itemInfo = videoData.getJSONObject("itemInfo");
                                if (itemInfo.has("itemStruct")) {
                                    JSONObject itemStruct = itemInfo.getJSONObject("itemStruct");
                                    TiktokVideoItem item = new TiktokVideoItem();
                                    JSONObject author = itemStruct.getJSONObject("author");
                                    JSONObject video = itemStruct.getJSONObject("video");
                                    String id = itemStruct.getString("id");
                                    item.setZoomCover(video.getJSONObject("zoomCover").toString().replace("\\", ""));
                                    item.setId(id);
                                    item.setWidth(video.getInt("width"));
                                    item.setResolution(video.getString("ratio"));
                                    item.setCover(video.getString("cover"));
                                    item.setPlayAddress(video.getString("playAddr"));
                                    item.setAuthorUniqueId(author.getString("uniqueId"));
                                    videoItems.add(item);
                                    video.getString("id");
                                }
                            }
                        }
                    } else {
                        // With neither module present only this toast is shown; the second phase
                        // still runs, with an empty videoItems list.
                        Toast.makeText(BrowserApplication.getAppContext(), "JavascriptInterface onTiktokVideoDownload Data Parsing Failed .1", Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(BrowserApplication.getAppContext(), "1_parseTikTokItem: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                ex.toString();
            }

            try {
                if (json.has("href_files")) {
                    JSONArray hrefFiles = json.getJSONArray("href_files");
                    hrefFiles.length();
                    // The hyper list keeps one item per array entry, in array order, and
                    // getTikTokVideoFromHyperList returns the earliest match.
                    for (int i = 0; i < hrefFiles.length(); i++) {
                        TiktokVideoItem item = new TiktokVideoItem();
                        Object entry = hrefFiles.get(i);
                        if (entry instanceof JSONObject) {
                            JSONObject hrefFile = (JSONObject) entry;
                            if (hrefFile.has("href")) {
                                Object value = hrefFile.get("href");
                                if (value instanceof String) {
                                    item.setHref((String) value);
                                }
                            }
                            if (hrefFile.has("img_src")) {
                                Object value = hrefFile.get("img_src");
                                if (value instanceof String) {
                                    item.setImageSrc((String) value);
                                }
                            }
                            if (hrefFile.has("description")) {
                                Object value = hrefFile.get("description");
                                if (value instanceof String) {
                                    item.setDescription((String) value);
                                }
                            }
                        }
                        // An item is added even when the entry is not an object, so some list
                        // entries may have null fields. getTikTokVideoFromHyperList matches none
                        // of them.
                        hyperItems.add(item);
                    }
                }
                if (json.has("files")) {
                    JSONArray files = json.getJSONArray("files");
                    int length = files.length();
                    // With no current tab the files are not read, so no task starts and no failure
                    // toast is shown.
                    if (BrowserMainActivity.getOrCreateInstance().getCurrentTabManager().getCurrentTab() != null) {
                        String.valueOf(new Date().getTime());
                        // Absent keys become "". With the matchers above, "" makes the first item
                        // of the respective list match.
                        String pictureDefault = json.has("picture_default") ? json.getString("picture_default") : "";
                        String imageDescription = json.has("image_description") ? json.getString("image_description") : "";
                        for (int i = 0; i < length; i++) {
                            Object entry = files.get(i);
                            if (entry instanceof JSONObject) {
                                JSONObject file = (JSONObject) entry;
                                if (file.has("url")) {
                                    Object url = file.get("url");
                                    if (url instanceof String && !((String) url).startsWith("blob:")) {
                                        // Each qualifying entry overwrites videoUrl, so the last
                                        // non-blob string url in the array is the one that gets
                                        // matched.
                                        videoUrl = (String) url;
                                    }
                                }
                            }
                        }
                        // Both lookups run, but a match in the parsed video list wins; the
                        // hyper-list match is used only when the first lookup finds nothing.
                        TiktokVideoItem tikTokVideo = getTikTokVideo(videoItems, videoUrl, pictureDefault);
                        TiktokVideoItem hyperListVideo = getTikTokVideoFromHyperList(hyperItems, videoUrl, pictureDefault, imageDescription);
                        if (tikTokVideo != null) {
                            // Builds the video's page address from the author's unique id and the
                            // item id, not from the play address, and hands that page to the task.
                            String videoPageUrl = "https://www.tiktok.com/@" + tikTokVideo.getAuthorUniqueId() + "/video/" + tikTokVideo.getId();
                            // executeOnExecutor with TaskExecutors' executor runs the task there
                            // instead of on AsyncTask's default serial executor; the task receives
                            // the app cache directory and the page address.
                            new TikTokDownloadTask(BrowserMainActivity.getOrCreateInstance().getCacheDir(), videoPageUrl)
                                    .executeOnExecutor(TaskExecutors.getExecutor(), new Void[0]);
                        } else if (hyperListVideo != null) {
                            String href = hyperListVideo.getHref();
                            new TikTokDownloadTask(BrowserMainActivity.getOrCreateInstance().getCacheDir(), href)
                                    .executeOnExecutor(TaskExecutors.getExecutor(), new Void[0]);
                        } else {
                            Toast.makeText(BrowserApplication.getAppContext(), "2_parseTikTokItem: ", Toast.LENGTH_LONG).show();
                            BrowserMainActivity activity = BrowserMainActivity.getOrCreateInstance();
                            String message = BrowserMainActivity.getOrCreateInstance().getString(R.string.parsing_url_failed);
                            ErrorLogger.dismissProgressDialog();
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(BrowserApplication.getAppContext(), "3_parseTikTokItem: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                BrowserMainActivity activity = BrowserMainActivity.getOrCreateInstance();
                String message = BrowserMainActivity.getOrCreateInstance().getString(R.string.parsing_url_failed);
                ErrorLogger.dismissProgressDialog();
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                ex.toString();
            }
        }

        /**
         * Follows the same steps and keeps the same rules as parseImageItem. The difference is
         * only in the callers: onVideoDownload shows a toast for a rejected item, while
         * onImagesDownLoadClicked ignores it silently.
         */
        public static VideoDownloaderBean parseVideoItem(JSONObject json) {
            VideoDownloaderBean b = new VideoDownloaderBean();
            try {
                if (json.has("files")) {
                    JSONArray files = json.getJSONArray("files");
                    if (files != null) {
                        int length = files.length();
                        for (int i = 0; i < length; i++) {
                            Object entry = files.get(i);
                            if (entry instanceof JSONObject) {
                                JSONObject file = (JSONObject) entry;
                                if (file.has("url")) {
                                    Object url = file.get("url");
                                    if (url instanceof String && !((String) url).startsWith("blob:")) {
                                        b.setSdurl((String) url);
                                    }
                                }
                            }
                        }
                    }
                }
                if (json.has("from")) {
                    Object from = json.get("from");
                    if (from instanceof String) {
                        b.setWebsiteDomain(Uri.decode((String) from));
                    }
                }
                if (b.getVideoTitle() == null || b.getVideoTitle().equals("")) {
                    b.setVideoTitle(VideoDownloaderItem.getFileName(b.getWebsiteDomain(), b.getSdurl()));
                }
                if (!b.getVideoTitle().contains(".mp4") && !b.getVideoTitle().contains(".m3u8")) {
                    b.setSdurl("");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } catch (Throwable t) {
            }
            return b;
        }

        @JavascriptInterface
        public void onFacebookVideoDownload(String videoJsonData, String extraJsonData) {
            try {
                // The returned bean is discarded; what matters is that parseFacebookVideoItem
                // stored the qualities for the current tab before the refresh below.
                VideoDownloaderBean b = parseFacebookVideoItem(new JSONObject(videoJsonData));
                try {
                    // The refresh is posted with a 100 ms delay and is posted even when parsing
                    // found nothing, so the activity refreshes with whatever list the tab already
                    // held.
                    mHandler.postDelayed(FbJavaScriptInterface::runFacebookDownloadTask, 100L);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                b.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onImagesDownLoadClicked(String videoJsonData, String extraJsonData) {
            try {
                VideoDownloaderBean b = parseImageItem(new JSONObject(videoJsonData));
                b.toString();
                // Only an item whose title names .mp4 or .m3u8 continues to getLink; any other
                // item is dropped without a toast.
                if (b.getVideoTitle().contains(".mp4") || b.getVideoTitle().contains(".m3u8")) {
                    getLink(b);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onTiktokVideoDownload(String videoJsonData, String extraJsonData) {
            try {
                // parseTikTokItem catches its own errors. This catch only sees a videoJsonData
                // that is not valid JSON, and it shows the exception message as a toast.
                parseTikTokItem(new JSONObject(videoJsonData));
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(BrowserApplication.getAppContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        @JavascriptInterface
        public void onTwitterVideoDownload(String videoJsonData, String extraJsonData, String tweetId) {
            try {
                // Only the tweet id is stored in VideoDownloaderItem before the refresh is posted;
                // neither JSON argument is parsed here.
                VideoDownloaderItem.setTweetId(tweetId);
                mHandler.post(FbJavaScriptInterface::runTwitterDownloadTask);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onVideoCrawlCompleted(String videoJsonData, String extraJsonData) {
        }

        @JavascriptInterface
        public void onVideoDownload(String videoJsonData, String extraJsonData) {
            try {
                VideoDownloaderBean b = parseVideoItem(new JSONObject(videoJsonData));
                b.toString();
                // The title test repeats the one in parseVideoItem, which has already blanked
                // sdurl for such items; here it decides between a problem_download toast and
                // getLink.
                if (!b.getVideoTitle().contains(".mp4") && !b.getVideoTitle().contains(".m3u8")) {
                    Toast.makeText(BrowserMainActivity.getOrCreateInstance(), R.string.problem_download, Toast.LENGTH_SHORT).show();
                } else {
                    getLink(b);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Takes the manifest or file entries gathered by parseFacebookVideoItem and replaces the
         * current tab's list in VideoDownloaderItem with one bean. That bean holds a size entry
         * for each labelled video/mp4 entry and an "Audio" entry for each audio entry. The caller
         * guarantees the list is not empty. A missing tab, a URL without scheme or host, or any
         * exception leaves the stored list untouched.
         */
        private static void videoBeanWork(ArrayList<FBVideoBean> videos) {
            try {
                videos.sort(new SortAscendingBandwidth());

                // Move a leading audio-only entry to the end of the list
                FBVideoBean first = videos.get(0);
                if (first.getMimeType().equalsIgnoreCase("audio/mp4")) {
                    videos.add(videos.remove(0));
                }

                // Searched after the move, so the first audio/mp4 entry in the reordered list is
                // the one whose URL is attached to every video size below.
                FBVideoBean audioItem = getAudioObject(videos);
                BrowserTab downloadNotifier = BrowserMainActivity.getOrCreateInstance().getCurrentTabManager().getCurrentTab();
                if (downloadNotifier != null) {
                    // The tab id keys the stored list, so downloads found in one tab do not
                    // replace another tab's entries.
                    int notificationId = downloadNotifier.getTabId();

                    VideoDownloaderBean videoDownloaderBean = new VideoDownloaderBean();
                    Uri uri = Uri.parse(videos.get(0).getSourceURL());

                    // Both parts are needed to build the base URL that follows; a relative or
                    // opaque source URL returns before anything is stored.
                    if (uri.getHost() == null || uri.getScheme() == null) {
                        return;
                    }

                    String domainToken = String.valueOf(new Date().getTime());
                    String baseUrl = uri.getScheme() + "://" + uri.getHost();

                    URI baseUri = new URI(baseUrl);
                    // java.net.URI throws URISyntaxException for an address that Android's Uri
                    // accepted but that is not strict URI syntax, and the outer catch then ends
                    // the method silently.
                    URI sdUri = new URI(videos.get(0).getSourceURL());
                    videoDownloaderBean.setBaseUrl(sdUri);
                    videoDownloaderBean.setVideoTitle(FacebookDownloader.FbJavaScriptInterface.getFileName("facebook.com"));
                    videoDownloaderBean.setSdurl("facebook.com");
                    for (FBVideoBean item : videos) {
                        // The comparison here is case-sensitive, unlike getAudioObject. A "Source"
                        // label is replaced by width + "p", for example width "1280" gives
                        // "1280p", or by "Video" when there is no width.
                        if (item.getMimeType().equals("video/mp4") && !item.getfBQualityLabel().equals("")) {
                            String quality = item.getfBQualityLabel();
                            if (quality.equalsIgnoreCase("Source")) {
                                if (item.getWidth() != null) {
                                    quality = item.getWidth() + "p";
                                } else {
                                    quality = "Video";
                                }
                            }
                            // The bandwidth is passed through as text and may be null for files
                            // entries; the fourth argument is always "0".
                            VideoSizesBean videoSizesBean = new VideoSizesBean("facebook.com", item.getBandwidth(), quality, "0", new URI(item.getSourceURL()));
                            if (audioItem != null) {
                                videoSizesBean.setAudioUrl(new URI(audioItem.getSourceURL()));
                            }
                            videoSizesBean.setMimeType(item.getMimeType());
                            videoDownloaderBean.getSizes().add(videoSizesBean);
                        } else if (item.getMimeType().equals("audio/mp4")) {
                            VideoSizesBean videoSizesBean = new VideoSizesBean("facebook.com", item.getBandwidth(), "Audio", "0", new URI(item.getSourceURL()));
                            videoSizesBean.setMimeType(item.getMimeType());
                            videoSizesBean.setAlreadyAudioFile(true);
                            videoDownloaderBean.getSizes().add(videoSizesBean);
                        }
                    }
                    // The order matters: the time token is set, then the tab's previous entries
                    // are cleared, then the new bean is added, so after this the tab holds only
                    // this parse.
                    VideoDownloaderItem.setDomainNameToken(domainToken);
                    VideoDownloaderItem.cleanVideoList(notificationId);
                    VideoDownloaderItem.addInVideoList(videoDownloaderBean, notificationId, "facebook.com");
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Parses the page with Jsoup. It reads the og:title, og:video:type, og:image and og:video meta
     * tags, each defaulting to "" on its own. It then scans every script for embedded URLs. A
     * later matching script overwrites earlier values, and it sets null when a key is missing, so
     * the last matching script decides the result. Only a failure of the outer block resets every
     * field to "".
     */
    public static VideoDownloaderBean FbScrapper(String html) {

        VideoDownloaderBean videoDownloaderBean = new VideoDownloaderBean();
        if (writeHtmlToFile) {
            // Debug dump of the page source to the Downloads folder
            String basicName = "html" + new Date().getTime();
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
            String Htmlfiles = removeUTFCharacters(html).toString();
            File file = new File(path, ValueHelpers.joinTwo(basicName, ".html"));
            try {
                FileWriter writer = new FileWriter(file);
                writer.write(Htmlfiles);
                writer.flush();
                writer.close();
            } catch (Exception ex) {
            }
        }

        // Facebook videos
        try {
            Document doc = Jsoup.parse(html);

            try {
                Element metaElement = doc.select("meta[property=og:title]").get(0);
                videoDownloaderBean.setVideoTitle(metaElement.attr("content"));
            } catch (Exception fex) {
                videoDownloaderBean.setVideoTitle("");
            }
            try {
                Element metaElement = doc.select("meta[property=og:video:type]").get(0);
                videoDownloaderBean.setVideotype(metaElement.attr("content"));
            } catch (Exception fex) {
                videoDownloaderBean.setVideotype("");
            }
            try {
                Element metaElement = doc.select("meta[property=og:image]").get(0);
                videoDownloaderBean.setPreviewlink(metaElement.attr("content"));
            } catch (Exception fex) {
                videoDownloaderBean.setPreviewlink("");
            }
            try {
                Element metaElement = doc.select("meta[property=og:video]").get(0);
                videoDownloaderBean.setOthervideourl(metaElement.attr("content"));
            } catch (Exception fex) {
                videoDownloaderBean.setOthervideourl("");
            }

            Elements scriptElements = doc.select("script");
            for (Element element : scriptElements) {
                if (element.html().contains("sd_src") || element.html().contains("hd_src") || element.html().contains("video_url")) {
                    try {
                        // Takes the text between the first 'sd_src:"' and the next '",'. For
                        // example, 'sd_src:"a\/b.mp4",hd_src:null' gives "a\/b.mp4", whose "\/"
                        // isValidFBVideoItem later turns into "/". A missing key leaves one split
                        // part, and index 1 throws, which sets null.
                        String sdurl = element.html().split("sd_src:\"")[1].split("\",")[0];
                        videoDownloaderBean.setSdurl(sdurl);
                    } catch (Exception ex) {
                        videoDownloaderBean.setSdurl(null);
                    }

                    try {
                        String hdurl = element.html().split("hd_src:\"")[1].split("\",")[0];
                        videoDownloaderBean.setHdurl(hdurl);
                    } catch (Exception ex) {
                        videoDownloaderBean.setHdurl(null);
                    }

                    try {
                        // Index 2 is the text after the second occurrence of 'video_url:"', so a
                        // script with only one occurrence sets null.
                        String originalpostlink = element.html().split("video_url:\"")[2].split("\",")[0];
                        videoDownloaderBean.setOriginalpostlink(originalpostlink);
                    } catch (Exception ex) {
                        videoDownloaderBean.setOriginalpostlink(null);
                    }
                }

                // "playable_url_quality_hd" contains "playable_url", so the first test alone
                // decides. This block runs after the sd_src block for the same script, so its
                // values replace the ones just set.
                if (element.html().contains("playable_url") || element.html().contains("playable_url_quality_hd")) {
                    try {
                        // Here the keys are matched in their quoted JSON form, 'playable_url":"';
                        // the hd key does not contain this pattern, because "_quality_hd" comes
                        // before its closing quote.
                        String sdurl = element.html().split("playable_url\":\"")[1].split("\",")[0];
                        videoDownloaderBean.setSdurl(sdurl);
                    } catch (Exception ex) {
                        videoDownloaderBean.setSdurl(null);
                    }

                    try {
                        String hdurl = element.html().split("playable_url_quality_hd\":\"")[1].split("\",")[0];
                        videoDownloaderBean.setHdurl(hdurl);
                        videoDownloaderBean.getHdurl();
                    } catch (Exception ex) {
                        videoDownloaderBean.setHdurl(null);
                    }

                    try {
                        String originalpostlink = element.html().split("video_url:\"")[2].split("\",")[0];
                        videoDownloaderBean.setOriginalpostlink(originalpostlink);
                    } catch (Exception ex) {
                        videoDownloaderBean.setOriginalpostlink(null);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            resetFBVideoItem(videoDownloaderBean);
        }

        return videoDownloaderBean;

    }

    /**
     * Because every other field is blanked to "", isValidFBVideoItem has no og:video fallback for
     * this bean and passes it exactly when url is not blank.
     */
    public static VideoDownloaderBean makeFbVideoItem(String url) {
        VideoDownloaderBean b = new VideoDownloaderBean();
        resetFBVideoItem(b);
        b.setSdurl(url);
        return b;
    }

    /**
     * Sets ten fields to "" instead of null. Later checks use null-or-blank tests, so both read as
     * absent, but string methods on them do not throw.
     */
    private static void resetFBVideoItem(VideoDownloaderBean videoDownloaderBean) {
        videoDownloaderBean.setHdurl("");
        videoDownloaderBean.setSdurl("");
        videoDownloaderBean.setVideoTitle("");
        videoDownloaderBean.setVideotype("");
        videoDownloaderBean.setOriginalpostlink("");
        videoDownloaderBean.setOthervideourl("");
        videoDownloaderBean.setPreviewlink("");
        videoDownloaderBean.setOnLoadResourceUrl("");
        videoDownloaderBean.setSdurlSize("");
        videoDownloaderBean.setHdurlSize("");
    }

    /**
     * Changes the bean while checking it. A blank sdurl is replaced by a non-blank og:video URL,
     * and "\/" is unescaped in both URLs. The method returns true exactly when sdurl is then
     * non-blank; a blank hdurl alone does not fail it. For example, sdurl "" and og:video
     * "x\/y.mp4" yield sdurl "x/y.mp4" and true.
     */
    public static boolean isValidFBVideoItem(VideoDownloaderBean videoDownloaderBean) {
        if (videoDownloaderBean == null) {
            return false;
        }

        if ((videoDownloaderBean.getSdurl() == null || videoDownloaderBean.getSdurl().trim().isEmpty()) && (videoDownloaderBean.getOthervideourl() != null && !videoDownloaderBean.getOthervideourl().trim().isEmpty())) {
            videoDownloaderBean.setSdurl(videoDownloaderBean.getOthervideourl());
        }

        if (videoDownloaderBean.getHdurl() != null && !videoDownloaderBean.getHdurl().trim().isEmpty()) {
            videoDownloaderBean.setHdurl(videoDownloaderBean.getHdurl().replace("\\/", "/"));
        }

        if (videoDownloaderBean.getSdurl() != null && !videoDownloaderBean.getSdurl().trim().isEmpty()) {
            videoDownloaderBean.setSdurl(videoDownloaderBean.getSdurl().replace("\\/", "/"));
            return true;
        }

        return false;
    }

    public static StringBuffer removeUTFCharacters(String data) {
        Pattern p = Pattern.compile("\\\\u(\\p{XDigit}{4})");
        Matcher m = p.matcher(data);
        StringBuffer buf = new StringBuffer(data.length());
        while (m.find()) {
            String ch = String.valueOf((char) Integer.parseInt(m.group(1), 16));
            m.appendReplacement(buf, Matcher.quoteReplacement(ch));
        }
        m.appendTail(buf);
        return buf;
    }

    /**
     * Produces "video" + epoch milliseconds + ".mp4", for example "video1000.mp4" at time 1000.
     */
    private String getFileName() {
        String filename = "video" + new Date().getTime() + ".mp4";
        return filename;
    }

    /**
     * Probes the size of each URL. A sdurl reported "INVALID", or whose probe throws, makes the
     * whole item fail. An invalid hdurl is only cleared. When the hdurl probe throws, the URL is
     * cleared but size keeps the sd result, which then goes through the checks below.
     */
    public static boolean validateDownloadUrls(VideoDownloaderBean b) {
        // Starts as lowercase "null", which matches neither "INVALID" nor "NULL". It reaches the
        // hd checks unchanged only when the sd probe was skipped and the hd probe throws, and it
        // is then stored as the hd size.
        String size = "null";
        if (b.getSdurl() != null && !b.getSdurl().trim().isEmpty()) {
            try {
                // Only these three exception types are caught here; any other exception from the
                // probe propagates to the caller, which getLink turns into a toast.
                size = VideoDownloaderUtils.getDownloadFileSize(b.getSdurl());
            } catch (IllegalArgumentException | ExecutionException | InterruptedException ex) {
                b.setSdurl("");
                return false;
            }

            // "NULL" is the probe's answer for a file of unknown length.
            if (size.equals("INVALID")) {
                b.setSdurl("");
                return false;
            } else if (size.equals("NULL")) {
                b.setSdurlSize("");
            } else {
                b.setSdurlSize(size);
            }
        }
        if (b.getHdurl() != null && !b.getHdurl().trim().isEmpty()) {
            try {
                size = VideoDownloaderUtils.getDownloadFileSize(b.getHdurl());
            } catch (IllegalArgumentException | ExecutionException | InterruptedException ex) {
                b.setHdurl("");
            }

            if (size.equals("INVALID")) {
                b.setHdurl("");
            } else if (size.equals("NULL")) {
                b.setHdurlSize("");
            } else {
                b.setHdurlSize(size);
            }
        }
        // The result is true whenever the sd URL passed or was blank. getLink calls this only
        // after isValidFBVideoItem, so sd is never blank on that path.
        return true;
    }

    /**
     * Returns true when File.getCanonicalPath resolves without IOException; the file does not have
     * to exist. A null filePath makes the File constructor throw NullPointerException, which is
     * not caught.
     */
    public static boolean isValidFilePath(String filePath) {
        File f = new File(filePath);
        try {
            f.getCanonicalPath();
            return true;
        } catch (IOException e) {
        }
        return false;
    }

}
