package app.helpers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.superfast.video.downloader.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import app.broadcast.LocalBroadcastManager;

/**
 * Small helpers shared by the screens.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * A dimension resource in whole pixels for this device's density.
     */
    public static int getScaledDimension(Context context, int dimenId) {
        // Rounded to whole pixels. A nonzero size never rounds down to 0, so it gives at least 1
        // pixel.
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * The site's name without scheme, subdomain and top-level domain: "https://www.example.com/a"
     * and "example.com" give "example".
     */
    public static String getSiteShortName(String site) {
        // The scheme is added so that a bare "example.com" parses with a host. Without one, Uri
        // sees it as a path and getHost gives null.
        String host = Uri.parse(site.contains("://") ? site : "http://" + site).getHost();
        if (host == null) {
            return site;
        }
        String[] parts = host.split("\\.");
        // The next-to-last label is taken, so "news.example.co.uk" gives "co". A host with one
        // label, such as "localhost", is returned whole.
        return parts.length > 1 ? parts[parts.length - 2] : host;
    }

    /**
     * The first part of the MIME type that the URL's extension stands for ("video" for ".mp4"),
     * or "" when the extension is unknown.
     */
    public static String getMediaType(String url) {
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        // For "video/mp4" the part before the slash is "video".
        return mimeType == null ? "" : mimeType.substring(0, mimeType.indexOf('/'));
    }

    /**
     * A byte count for people: 512 gives "512 B", 1536 gives "1.5 KB", 5242880 gives "5.0 MB".
     */
    public static String formatFileSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        // Starts in KB. The loop stops at TB, so 2^50 bytes give "1024.0 TB".
        double size = bytes / 1024.0d;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal point a dot whatever the device language.
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /**
     * A time in milliseconds as "1h 2m", "3m 4s" or "5s".
     */
    public static String formatDuration(int millis) {
        // Milliseconds are cut off by integer division, so 61999 gives "1m 1s". The hour form
        // drops seconds, so 3725000 gives "1h 2m".
        long seconds = millis / 1000L;
        if (seconds >= 3600) {
            return (seconds / 3600) + "h " + (seconds % 3600 / 60) + "m";
        }
        if (seconds >= 60) {
            return (seconds / 60) + "m " + (seconds % 60) + "s";
        }
        return seconds + "s";
    }

    /**
     * Creates the notification channel with this name (from API 26) and returns its id.
     */
    public static String createNotificationChannel(Context context, String name) {
        String channelId = context.getPackageName() + "." + name;
        // Before API 26 no channel is made, but the id is still returned for the builder. Creating
        // a channel whose id already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW));
        }
        return channelId;
    }

    /**
     * Shows or updates the notification of a download under the task id + 100 (the task id is
     * its DownloadWorker's foreground notification): its progress while it
     * starts or runs, with pause and delete buttons; resume and delete once paused; open once
     * ended. type is one of DownloadStarted, DownloadRunning, DownloadPause, DownloadComplete,
     * DownloadRebuild and DownloadEnd.
     */
    public static void showDownloadNotification(Context context, String title, String downloaded, String total, double percent, String type, long taskId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, createNotificationChannel(context, "Downloads"))
                .setSmallIcon(R.drawable.gif_download)
                .setColor(ContextCompat.getColor(context, R.color.app_color))
                .setContentTitle(title)
                .setOnlyAlertOnce(true);
        // Sizes show only when both texts are nonempty. Otherwise the generic downloading text is
        // used.
        String sizes = downloaded.isEmpty() || total.isEmpty() ? "" : downloaded + " / " + total;
        // Only DownloadEnd and DownloadPause have their own layout. Every other type,
        // DownloadComplete included, gets the running one.
        if (type.equals("DownloadEnd")) {
            builder.setContentText(context.getString(R.string.download_notification_complete))
                    .setAutoCancel(true)
                    .setContentIntent(downloadAction(context, "OPEN", taskId));
        } else if (type.equals("DownloadPause")) {
            builder.setContentText(context.getString(R.string.download_notification_paused))
                    .setProgress(100, (int) percent, false)
                    .addAction(0, context.getString(R.string.download_action_resume), downloadAction(context, "RESUME", taskId))
                    .addAction(0, context.getString(R.string.download_action_delete), downloadAction(context, "DELETE", taskId));
        } else {
            // The bar is indeterminate while percent is 0 or below. A fraction is cut off, so 42.9
            // shows as 42.
            builder.setContentText(sizes.isEmpty() ? context.getString(R.string.downloading_text) : sizes)
                    .setOngoing(true)
                    .setProgress(100, (int) percent, percent <= 0)
                    .addAction(0, context.getString(R.string.download_action_pause), downloadAction(context, "PAUSE", taskId))
                    .addAction(0, context.getString(R.string.download_action_delete), downloadAction(context, "DELETE", taskId));
        }
        // Task 7 posts notification 107, so each update for a task replaces the one before.
        NotificationManagerCompat.from(context).notify((int) taskId + 100, builder.build());
    }

    private static PendingIntent downloadAction(Context context, String action, long taskId) {
        Intent intent = new Intent("com.lorbevel.browser.downloader.ACTION_" + action + "_NOTIFICATION");
        // setPackage keeps the broadcast within this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra("DownloadTaskID", taskId);
        // The request code is taskId * 4 plus the length of the action: task 3 with PAUSE gives
        // 17. FLAG_IMMUTABLE is required from API 31.
        return PendingIntent.getBroadcast(context, (int) taskId * 4 + action.length(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The name with ".mp4" in place of a playlist extension, or added when it has none.
     */
    public static String ensureMp4Extension(String name) {
        if (name.endsWith(".m3u8")) {
            return replaceFileExtension(name, "mp4");
        }
        // A dot at index 0 is not an extension, so ".clip" gives ".clip.mp4", while "a.mkv" is
        // kept.
        return name.lastIndexOf('.') > 0 ? name : name + ".mp4";
    }

    /**
     * The name with its extension, if any, replaced by extension ("mp4" or ".mp4").
     */
    public static String replaceFileExtension(String name, String extension) {
        int dot = name.lastIndexOf('.');
        // A leading dot is treated as part of the name, so ".cfg" with "mp4" gives ".cfg.mp4".
        String base = dot > 0 ? name.substring(0, dot) : name;
        return base + (extension.startsWith(".") ? extension : "." + extension);
    }

    /**
     * Sends the intent to the receivers registered in this process.
     */
    public static void sendLocalBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The URL without its query and fragment, the form file_info rows keep; null for null.
     */
    public static String getPathFromUrl(String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        // The fragment is cut first, and a '?' counts only before the '#'. "a?b#c" and "a#c?d"
        // both give "a".
        if (url.indexOf('#') >= 0) {
            end = url.indexOf('#');
        }
        if (url.indexOf('?') >= 0 && url.indexOf('?') < end) {
            end = url.indexOf('?');
        }
        return url.substring(0, end);
    }

    /**
     * The whole stream as UTF-8 text; "" for no stream.
     */
    public static String readStreamToString(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = inputStream.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        // The given stream is closed here once it has been read. Bytes that are not valid UTF-8
        // become replacement characters.
        inputStream.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * A dimension resource in pixels for this device's density, unrounded.
     */
    public static float getDimension(Context context, int dimenId) {
        return context.getResources().getDimension(dimenId);
    }

    /**
     * Shares a file through the app's FileProvider, with the text beside it when one is given.
     */
    public static void shareFile(Context context, String path, String text) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type == null ? "*/*" : type);
        // The authority must match the provider declared for this app. getUriForFile throws
        // IllegalArgumentException for a path outside the provider's configured folders.
        intent.putExtra(Intent.EXTRA_STREAM, androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new java.io.File(path)));
        if (text != null) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        // Without this grant, the receiving app cannot open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the chooser.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Puts the text on the clipboard as plain text.
     */
    public static void copyToClipboard(Context context, String text) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is also used as the clip's label.
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText(text, text));
    }

    /**
     * A new empty JPEG file in the public pictures folder, for a camera capture.
     */
    public static java.io.File createImageFile() throws IOException {
        String timeStamp = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new java.util.Date());
        java.io.File storageDir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES);
        storageDir.mkdirs();
        // createTempFile adds generated digits to the prefix, so two captures in the same second
        // get different names.
        return java.io.File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", storageDir);
    }

    /**
     * The host part of a url whose scheme is already removed: the text before the first '/'.
     */
    public static String getDomain(String url) {
        int slash = url.indexOf('/');
        // "example.com/a/b" gives "example.com". With no '/', the whole string is returned.
        return slash < 0 ? url : url.substring(0, slash);
    }

    /** No request code: the call needs none. */
    public static final int CODE_NONE = 0;
    /** Flags of a tab opened from a URL: none. */
    public static int flags = 0;
    /** Flags of the about screen's launch: none. */
    public static final int LAUNCH_FLAG = 0;

    /** The extension after the last dot of a file name or path, without the dot; "" if none. */
    public static String getFileExtension(String name) {
        int dot = name.lastIndexOf('.');
        // A dot before the last '/' belongs to a folder, so "dir.v2/file" gives "". "a.tar.gz"
        // gives "gz".
        return dot < 0 || dot < name.lastIndexOf('/') ? "" : name.substring(dot + 1);
    }

    public static void showSnackbar(android.app.Activity activity, int messageId) {
        com.google.android.material.snackbar.Snackbar.make(activity.findViewById(android.R.id.content), messageId,
                com.google.android.material.snackbar.Snackbar.LENGTH_SHORT).show();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // From API 30, a package that this app has not declared as visible is reported as not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void closeStream(java.io.Closeable stream) {
        // null is skipped, and a failing close is ignored.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Opens the settings screen. */
    public static void openSettings(android.app.Activity activity) {
        activity.startActivity(new Intent(activity, com.lorbevel.browser.ui.Settings.SettingsActivity.class));
    }

    /** Whether this app handles web links by default; the answer is stored for the settings toggle. */
    public static boolean isDefaultBrowser(Context context) {
        // With no default browser chosen, this resolves to the system chooser, so the answer is
        // false.
        android.content.pm.ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), android.content.pm.PackageManager.MATCH_DEFAULT_ONLY);
        boolean isDefault = resolveInfo != null && resolveInfo.activityInfo != null
                && context.getPackageName().equals(resolveInfo.activityInfo.packageName);
        // Every call stores the answer, even when it has not changed.
        app.browser.AppPreferences.getInstance(context).setDefaultBrowserSet(isDefault);
        return isDefault;
    }

    /** Asks the system to make this app the default browser; the result comes back as request 29999. */
    public static void requestDefaultApp(android.app.Activity activity) {
        Intent intent;
        // RoleManager exists from API 29. Older versions open the default-apps settings instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            intent = activity.getSystemService(android.app.role.RoleManager.class)
                    .createRequestRoleIntent(android.app.role.RoleManager.ROLE_BROWSER);
        } else {
            intent = new Intent(android.provider.Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS);
        }
        try {
            // On a device without a matching screen, the error is only logged.
            activity.startActivityForResult(intent, 29999);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /** Whole hours from the given time to now. */
    public static long hoursSince(long timeMillis) {
        // Integer division rounds down, so a time 89 minutes ago gives 1.
        return (System.currentTimeMillis() - timeMillis) / 3600000L;
    }

    public static void clearWebStorage() {
        android.webkit.WebStorage.getInstance().deleteAllData();
    }

    public static void clearCookies() {
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        // removeAllCookies runs asynchronously. flush writes the cookie store to disk.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    /** Clears the browsing history. */
    public static void clearWebViewData(Context context, data.HistoryManager clearDataManager) {
        clearDataManager.clearHistory();
    }

    /** Midnight at the start of today, local time. */
    public static long getTodayStartMillis() {
        return getDayStartMillis(0);
    }

    /** Midnight at the start of yesterday, local time. */
    public static long getYesterdayStartMillis() {
        return getDayStartMillis(1);
    }

    /** Midnight at the start of the day before yesterday, local time. */
    public static long getTwoDaysAgoStartMillis() {
        return getDayStartMillis(2);
    }

    private static long getDayStartMillis(int daysAgo) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar.set(java.util.Calendar.MINUTE, 0);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);
        // The time is zeroed before the days are taken off. DAY_OF_YEAR rolls across years, so 1
        // January minus one day gives 31 December.
        calendar.add(java.util.Calendar.DAY_OF_YEAR, -daysAgo);
        return calendar.getTimeInMillis();
    }

    /** Deletes every page of the history. */
    public static void clearHistory(Context context) {
        data.HistoryManager.getInstance(context).clearHistory();
    }

    /** Replaces the copied text of the clipboard, which the search overlay offers when it is a URL. */
    public static void setCopiedUrl(Context context, String url) {
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(android.content.ClipData.newPlainText("", url));
    }

    /** The name without its last extension ("a.b.mp4" gives "a.b"); null for null. */
    public static String stripExtension(String name) {
        if (name == null) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        // A name whose only dot is at the start, such as ".nomedia", is returned unchanged.
        return dot <= 0 ? name : name.substring(0, dot);
    }

    /** Registers for the app's in-process broadcasts (see sendLocalBroadcast). */
    public static void registerLocalReceiver(Context context, android.content.BroadcastReceiver receiver, android.content.IntentFilter filter) {
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterLocalReceiver(Context context, android.content.BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /** Tells that a download finished, with an action that opens the saved file. */
    public static void showDownloadCompleteSnackbar(android.view.ViewGroup root, android.app.Activity activity, String message, String name, String savedPath) {
        com.google.android.material.snackbar.Snackbar.make(root, message + ": " + name, com.google.android.material.snackbar.Snackbar.LENGTH_LONG)
                .setAction(R.string.open, new FileOpenClickListener(activity, savedPath, 0))
                .show();
    }

    /** A video's title as the size sheet shows it: its name with the .mp4 extension. */
    public static String formatTitle(String title) {
        // "clip.webm" gives "clip.mp4".
        return stripExtension(title) + ".mp4";
    }

    /** True when the download folder exists, or can be made, and takes files. */
    public static boolean canDownload(Context context) {
        java.io.File folder = new java.io.File(app.browser.AppPreferences.getInstance(context).getDownloadLocation());
        // mkdirs runs only when the folder is missing, and the folder must then also be writable.
        return (folder.isDirectory() || folder.mkdirs()) && folder.canWrite();
    }

    /** Tells the user that the download has begun. */
    public static void onDownloadStarted(Context context) {
        android.widget.Toast.makeText(context, R.string.download_started, android.widget.Toast.LENGTH_SHORT).show();
    }

    /** The bytes of a size written with a unit, e.g. "1.5 MB"; a plain number is bytes. */
    public static long parseSize(String size) {
        // Case does not matter and the B is optional: "1.5 MB" gives 1572864 and "2k" gives 2048.
        // Text that does not match gives -1.
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("([\\d.]+)\\s*([KMGT]?)B?", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(size.trim());
        if (!matcher.matches()) {
            return -1;
        }
        int power = "KMGT".indexOf(matcher.group(2).toUpperCase(java.util.Locale.ROOT)) + 1;
        return (long) (Double.parseDouble(matcher.group(1)) * Math.pow(1024, power));
    }

    public static void setOnClick(android.view.View view, android.view.View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    /** Shows the main screen's download button when the current tab has found videos. */
    public static void refreshMainActivity() {
        com.lorbevel.browser.ui.BrowserMainActivity activity = com.lorbevel.browser.ui.BrowserMainActivity.getInstance();
        // Nothing happens while there is no main screen instance.
        if (activity != null) {
            activity.updateDownloadFloat(!com.lorbevel.browser.videodownloader.VideoDownloaderItem.getVideoList().isEmpty(), true);
        }
    }

    /** The quality a video file's address names, e.g. "720p"; empty when it names none. */
    public static String getQualityLabel(String url) {
        // Only a lowercase p counts, and not when a letter follows it, so "720px" and "720P" give
        // "". The first match wins, so "1080p/360p" gives "1080p".
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("(\\d{3,4})p(?![a-z])").matcher(url);
        return matcher.find() ? matcher.group(1) + "p" : "";
    }

    /** The theme mode of the dialogs (0, the light one: nothing switches it yet). */
    public static int themeMode;

    /** Copies the file from to the file to, replacing it. */
    public static void copyFile(java.io.File from, java.io.File to) throws java.io.IOException {
        // Without REPLACE_EXISTING, an existing target throws FileAlreadyExistsException.
        // java.nio.file needs API 26.
        java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
