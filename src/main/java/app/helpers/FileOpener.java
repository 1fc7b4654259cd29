/*
 * Static helpers for URLs and downloaded files. openFile routes a path by the extensions it
 * contains: media to the in-app player, images to the status slider through openInStatusSlider,
 * and anything else to an external viewer through a FileProvider URI. normalizeUrl turns
 * address-bar input into a URL or a search URL. The two length methods make blocking HTTP requests
 * to size downloads.
 */
package app.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.pririrel.StatusItem;
import app.browser.AppPreferences;
import model.Chunk;

import com.lorbevel.browser.ui.StatusSaver.StatusImageSliderActivity;
import com.lorbevel.browser.ui.VideoView.VideoActivity2;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class FileOpener {
    /**
     * Group 1 is a scheme prefix, or the text through the last '@' after a ':'; group 2 is the
     * rest. normalizeUrl lowercases group 1.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");
    public static String PRIVATE_FOLDER_EXTRA = "isPrivateFolder";

    /**
     * Returns the Content-Length header, or -1 when the server sends none, and 0 when opening the
     * connection or reading the response throws. The request runs on the calling thread.
     */
    public static int getContentLength(String url) {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setInstanceFollowRedirects(true);
            try {
                int contentLength = httpURLConnection.getContentLength();
                httpURLConnection.getResponseMessage();
                httpURLConnection.getResponseCode();
                return contentLength;
            } catch (Exception e) {
                e.toString();
                return 0;
            }
        } catch (Exception e2) {
            e2.toString();
            e2.printStackTrace();
            return 0;
        }
    }

    // Estimates the total size from the first chunk times the count plus the last chunk
    public static int getTotalContentLength(List list) {
        list.size();
        // An empty list gives 0. For example, five chunks whose first is 1000 bytes and last is
        // 300 give 4 × 1000 + 300 = 4300. A -1 or 0 from getContentLength enters the sum
        // unchanged.
        if (list.size() <= 0) {
            return 0;
        }
        list.size();
        return (list.size() - 1) * getContentLength(((Chunk) list.get(0)).url) + getContentLength(((Chunk) list.get(list.size() - 1)).url);
    }

    /**
     * Cuts at the first '?', or at the first '#' only when there is no '?'. So "a/v.mp4?x=1#t" and
     * "a/v.mp4#t" both give "a/v.mp4", while "a#b?c" gives "a#b".
     */
    public static String stripQueryAndFragment(String url) {
        if (url.contains("?")) {
            url = url.split("\\?")[0];
        } else if (url.contains("#")) {
            url = url.split("\\#")[0];
        }
        return url;
    }

    public static boolean isLocalOrSpecialUrl(String url) {
        return url != null && (url.startsWith("file://") || url.equalsIgnoreCase("data:text/html,<html><body></body></html>") || "http://203.0.113.10:8081/index".equals(url));
    }

    public static void openFile(Context context, String url, boolean isPrivateFolder) {
        String path = url.contains("file:///") ? url.replace("file:///", "/") : url;
        try {
            // The tests use contains, not the file ending, so "clip.mp4.txt" goes to the player.
            // .wav and .aac also go there, while .mp3 reaches the viewer intent.
            if (!path.contains(".3gp") && !path.contains(".mpg") && !path.contains(".m3u8") && !path.contains(".mpeg") && !path.contains(".mpe") && !path.contains(".mp4") && !path.contains(".avi") && !path.contains(".wav") && !path.contains(".aac")) {
                if (path.contains(".jpg") || path.contains(".jpeg") || path.contains(".png") || path.contains(".gif") || path.contains(".webp")) {
                    openInStatusSlider(context, path);
                    return;
                }
                // The authority must match the FileProvider declared for this package. A path
                // outside the provider's roots makes getUriForFile throw IllegalArgumentException,
                // which the catch below does not cover.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
                Intent intent = new Intent("android.intent.action.VIEW");
                if (path.contains(".doc") || path.contains(".docx")) {
                    intent.setDataAndType(uri, "application/msword");
                } else if (path.contains(".pdf")) {
                    intent.setDataAndType(uri, "application/pdf");
                } else if (path.contains(".ppt") || path.contains(".pptx")) {
                    intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                } else if (path.contains(".xls") || path.contains(".xlsx")) {
                    intent.setDataAndType(uri, "application/vnd.ms-excel");
                } else if (path.contains(".zip") || path.contains(".rar")) {
                    intent.setDataAndType(uri, path.contains(".zip") ? "application/zip" : "application/x-rar-compressed");
                } else if (path.contains(".rtf")) {
                    intent.setDataAndType(uri, "application/rtf");
                } else if (path.contains(".wav") || path.contains(".mp3") || path.contains(".aac")) {
                    intent.setDataAndType(uri, "audio/*");
                } else if (path.contains(".gif")) {
                    intent.setDataAndType(uri, "image/gif");
                } else if (path.contains(".jpg") || path.contains(".jpeg") || path.contains(".png") || path.contains(".webp")) {
                    intent.setDataAndType(uri, "image/jpeg");
                } else if (path.contains(".txt")) {
                    intent.setDataAndType(uri, "text/plain");
                } else if (path.contains(".3gp") || path.contains(".mpg") || path.contains(".m3u8") || path.contains(".mpeg") || path.contains(".mpe") || path.contains(".mp4") || path.contains(".avi")) {
                    intent.setDataAndType(uri, "video/*");
                } else if (path.contains(".apk")) {
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(uri, "*/*");
                }
                // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the viewer;
                // FLAG_GRANT_READ_URI_PERMISSION grants it read access to the URI.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (intent.getType() == null) {
                    return;
                }
                context.startActivity(intent);
                return;
            }
            Intent playerIntent = new Intent(context, VideoActivity2.class);
            playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            playerIntent.putExtra("url", path);
            playerIntent.putExtra(PRIVATE_FOLDER_EXTRA, isPrivateFolder);
            context.startActivity(playerIntent);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(context, "No application found which can open the file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps the one path in a single-item list with start position 0, so the slider shows just
     * this image. setFlags replaces all flags with FLAG_ACTIVITY_NEW_TASK, which is needed when
     * the context is not an activity.
     */
    public static void openInStatusSlider(Context context, String path) {
        ArrayList items = new ArrayList();
        items.add(new StatusItem(path));
        Intent intent = new Intent(context, StatusImageSliderActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("fromDownloads", true);
        intent.putExtra("issaved", true);
        intent.putExtra("ws_list", items);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static {
        Pattern.compile("^http://(.*?)/?$");
    }

    /**
     * Returns a URL, a search URL, or "" for null input or for a search when allowSearch is false.
     */
    public static String normalizeUrl(Context context, String input, String searchTemplate, boolean allowSearch) {
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        if (input == null) {
            return "";
        }
        String trimmed = input.trim();
        // Counts spaces and dots; the dot count matters only when URL_PATTERN does not match.
        boolean hasSpace = trimmed.indexOf(32) != -1;
        Matcher matcher = URL_PATTERN.matcher(trimmed);
        Matcher dotMatcher = Pattern.compile("[.]").matcher(trimmed);
        int dotCount = 0;
        while (dotMatcher.find()) {
            dotCount++;
        }
        if (matcher.matches()) {
            String strGroup = matcher.group(1);
            String lowerCase = strGroup.toLowerCase();
            if (!lowerCase.equals(strGroup)) {
                trimmed = new StringBuilder(lowerCase).append(matcher.group(2)).toString();
            }
            // Spaces become %20 only when the input still matches WEB_URL; otherwise it is
            // returned as written.
            return (!hasSpace || !Patterns.WEB_URL.matcher(trimmed).matches()) ? trimmed : trimmed.replace(" ", "%20");
        }
        if ((appPreferences.getSearchBarStatus() != 1 || dotCount > 1) && !hasSpace && Patterns.WEB_URL.matcher(trimmed).matches()) {
            return URLUtil.guessUrl(trimmed);
        }
        // The query replaces searchTemplate's '%s'.
        return allowSearch ? URLUtil.composeSearchUrl(trimmed, searchTemplate, "%s") : "";
    }
}
