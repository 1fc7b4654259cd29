package helpers;

import android.app.Activity;
import android.content.Intent;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.superfast.video.downloader.R;

import app.download.notify.DownloadManager;
import app.helpers.AppUtils;

/**
 * The options shown on a long press in the in-app web pages: for a link, copy or share it; for an
 * image, download it with the app's download manager or copy its address.
 */
public class LongPressMenu {

    public void showLinkOptions(Activity activity, String url) {
        new AlertDialog.Builder(activity)
                .setTitle(url)
                .setItems(new CharSequence[]{activity.getString(R.string.web_copy_link), activity.getString(R.string.web_share_link)}, (dialog, which) -> {
                    // which is the index into the items above: 0 copies, 1 shares.
                    if (which == 0) {
                        copy(activity, url);
                    } else {
                        // ACTION_SEND with text/plain offers every app that takes shared text. The
                        // chooser shows them every time instead of opening a saved default.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, url);
                        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.dialog_title_share)));
                    }
                })
                .show();
    }

    /**
     * url is the link around the image (or the image itself), imageUrl the image's address.
     */
    public void showImageOptions(Activity activity, String url, String imageUrl, String userAgent) {
        new AlertDialog.Builder(activity)
                .setTitle(imageUrl)
                .setItems(new CharSequence[]{activity.getString(R.string.web_download_image), activity.getString(R.string.web_copy_image_link), activity.getString(R.string.web_copy_link)}, (dialog, which) -> {
                    // Indexes follow the item order: 0 downloads, 1 copies the image address, 2
                    // copies the link.
                    if (which == 0) {
                        // With no Content-Disposition or MIME type given, guessFileName takes the
                        // name from the image URL's path alone.
                        DownloadManager.getInstance(activity).startDownload(URLUtil.guessFileName(imageUrl, null, null), imageUrl);
                    } else if (which == 1) {
                        copy(activity, imageUrl);
                    } else {
                        copy(activity, url);
                    }
                })
                .show();
    }

    /**
     * Both copy items confirm with the same short toast.
     */
    private static void copy(Activity activity, String text) {
        AppUtils.copyToClipboard(activity, text);
        Toast.makeText(activity, R.string.link_copied_to_clipboard, Toast.LENGTH_SHORT).show();
    }
}
