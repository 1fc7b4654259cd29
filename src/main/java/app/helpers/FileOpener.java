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
     * Same pattern as in ExternalIntentLauncher; group 1 is the scheme prefix and group 2 the
     * rest.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");
    public static String PRIVATE_FOLDER_EXTRA = "isPrivateFolder";

    /**
     * Blocking network request. Returns the header value, -1 when the server sends none, and 0 on
     * any exception.
     */
    public static int getContentLength(String str) {
        try {
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(str).openConnection();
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
        if (list.size() <= 0) {
            return 0;
        }
        list.size();
        // Five chunks, first 1000 bytes, last 400, give 4 × 1000 + 400 = 4400. An empty list gives
        // 0 with no request; the sum is int arithmetic and wraps above Integer.MAX_VALUE.
        return (list.size() - 1) * getContentLength(((Chunk) list.get(0)).url) + getContentLength(((Chunk) list.get(list.size() - 1)).url);
    }

    /**
     * Cuts at the first '?', which also drops a fragment behind it; '#' is cut only when there is
     * no '?', so 'a/b#f?q' gives 'a/b#f'.
     */
    public static String stripQueryAndFragment(String str) {
        if (str.contains("?")) {
            str = str.split("\\?")[0];
        } else if (str.contains("#")) {
            str = str.split("\\#")[0];
        }
        return str;
    }

    public static boolean isLocalOrSpecialUrl(String str) {
        // Null gives false; the file prefix is case-sensitive, while the data URL is compared
        // ignoring case.
        return str != null && (str.startsWith("file://") || str.equalsIgnoreCase("data:text/html,<html><body></body></html>") || "http://203.0.113.10:8081/index".equals(str));
    }

    public static void openFile(Context context, String str, boolean z) {
        String strReplace = str.contains("file:///") ? str.replace("file:///", "/") : str;
        try {
            // Extensions match anywhere in the path, not only at the end, so 'a.mp4.txt' goes to
            // the video player. Media, including .wav and .aac, goes to VideoActivity2, images to
            // the slider, the rest to an external viewer.
            if (!strReplace.contains(".3gp") && !strReplace.contains(".mpg") && !strReplace.contains(".m3u8") && !strReplace.contains(".mpeg") && !strReplace.contains(".mpe") && !strReplace.contains(".mp4") && !strReplace.contains(".avi") && !strReplace.contains(".wav") && !strReplace.contains(".aac")) {
                if (strReplace.contains(".jpg") || strReplace.contains(".jpeg") || strReplace.contains(".png") || strReplace.contains(".gif") || strReplace.contains(".webp")) {
                    openInStatusSlider(context, strReplace);
                    return;
                }
                Uri uriB = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(strReplace));
                Intent intent = new Intent("android.intent.action.VIEW");
                // Checks run in order and match substrings, so '.doc' also catches '.docx' and
                // '.xls' catches '.xlsx'.
                if (strReplace.contains(".doc") || strReplace.contains(".docx")) {
                    intent.setDataAndType(uriB, "application/msword");
                } else if (strReplace.contains(".pdf")) {
                    intent.setDataAndType(uriB, "application/pdf");
                } else if (strReplace.contains(".ppt") || strReplace.contains(".pptx")) {
                    intent.setDataAndType(uriB, "application/vnd.ms-powerpoint");
                } else if (strReplace.contains(".xls") || strReplace.contains(".xlsx")) {
                    intent.setDataAndType(uriB, "application/vnd.ms-excel");
                } else if (strReplace.contains(".zip") || strReplace.contains(".rar")) {
                    intent.setDataAndType(uriB, strReplace.contains(".zip") ? "application/zip" : "application/x-rar-compressed");
                } else if (strReplace.contains(".rtf")) {
                    intent.setDataAndType(uriB, "application/rtf");
                } else if (strReplace.contains(".wav") || strReplace.contains(".mp3") || strReplace.contains(".aac")) {
                    intent.setDataAndType(uriB, "audio/*");
                } else if (strReplace.contains(".gif")) {
                    intent.setDataAndType(uriB, "image/gif");
                } else if (strReplace.contains(".jpg") || strReplace.contains(".jpeg") || strReplace.contains(".png") || strReplace.contains(".webp")) {
                    intent.setDataAndType(uriB, "image/jpeg");
                } else if (strReplace.contains(".txt")) {
                    intent.setDataAndType(uriB, "text/plain");
                } else if (strReplace.contains(".3gp") || strReplace.contains(".mpg") || strReplace.contains(".m3u8") || strReplace.contains(".mpeg") || strReplace.contains(".mpe") || strReplace.contains(".mp4") || strReplace.contains(".avi")) {
                    intent.setDataAndType(uriB, "video/*");
                } else if (strReplace.contains(".apk")) {
                    intent.setDataAndType(uriB, "application/vnd.android.package-archive");
                } else {
                    intent.setDataAndType(uriB, "*/*");
                }
                // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the viewer; flag 1
                // grants it read access to the URI.
                intent.addFlags(268435456);
                intent.addFlags(1);
                if (intent.getType() == null) {
                    return;
                }
                context.startActivity(intent);
                return;
            }
            Intent intent2 = new Intent(context, VideoActivity2.class);
            intent2.addFlags(268435456);
            intent2.putExtra("url", strReplace);
            intent2.putExtra(PRIVATE_FOLDER_EXTRA, z);
            context.startActivity(intent2);
        } catch (ActivityNotFoundException unused) {
            // Only a missing handler is caught; a short toast reports it.
            Toast.makeText(context, "No application found which can open the file", 0).show();
        }
    }

    /**
     * Shows one saved image at position 0; setFlags replaces any flags, leaving only NEW_TASK.
     */
    public static void openInStatusSlider(Context context, String str) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new StatusItem(str));
        Intent intent = new Intent(context, StatusImageSliderActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("fromDownloads", true);
        intent.putExtra("issaved", true);
        intent.putExtra("ws_list", arrayList);
        intent.setFlags(268435456);
        context.startActivity(intent);
    }

    static {
        Pattern.compile("^http://(.*?)/?$");
    }

    /**
     * Returns a URL, a search URL, or "" for null input or for a search when z is false.
     */
    public static String normalizeUrl(Context context, String str, String str2, boolean z) {
        AppPreferences appPreferences = AppPreferences.getInstance(context);
        if (str == null) {
            return "";
        }
        String strTrim = str.trim();
        boolean z2 = strTrim.indexOf(32) != -1;
        Matcher matcher = URL_PATTERN.matcher(strTrim);
        Matcher matcher2 = Pattern.compile("[.]").matcher(strTrim);
        int i = 0;
        while (matcher2.find()) {
            i++;
        }
        if (matcher.matches()) {
            String strGroup = matcher.group(1);
            String lowerCase = strGroup.toLowerCase();
            if (!lowerCase.equals(strGroup)) {
                strTrim = new StringBuilder(lowerCase).append(matcher.group(2)).toString();
            }
            return (!z2 || !Patterns.WEB_URL.matcher(strTrim).matches()) ? strTrim : strTrim.replace(" ", "%20");
        }
        // With search bar status 1, input with one dot or none is treated as a search, while
        // 'a.b.c' has two dots and can still become a URL. Input with spaces never goes to
        // guessUrl.
        if ((appPreferences.getSearchBarStatus() != 1 || i > 1) && !z2 && Patterns.WEB_URL.matcher(strTrim).matches()) {
            return URLUtil.guessUrl(strTrim);
        }
        // str2 is the search template; the query replaces its '%s'.
        return z ? URLUtil.composeSearchUrl(strTrim, str2, "%s") : "";
    }
}
