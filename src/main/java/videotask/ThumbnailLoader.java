/*
 * Loads a row's site icon off the main thread and sets it on the ImageView. doInBackground takes
 * the host of the bean's URL and looks in the cache folder for a file named by the host's
 * String.hashCode plus ".png", then decodes it. It falls back to defaultIcon when the URL or host
 * is null, the file is absent or decoding returns null. onPostExecute runs on the main thread and
 * puts the result into the view.
 */
package videotask;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lorbevel.browser.beans.BookmarkHistoryBaseBean;

import java.io.File;

/**
 * Shows a row's site icon: the favicon the browser saved in the cache folder as
 * "&lt;host hashCode&gt;.png", else the default icon.
 */
public final class ThumbnailLoader extends AsyncTask<Void, Void, Bitmap> {
    private final ImageView imageView;
    private final BookmarkHistoryBaseBean bean;
    private final Bitmap defaultIcon;
    private final File cacheDir;

    public ThumbnailLoader(ImageView imageView, BookmarkHistoryBaseBean bean, Bitmap defaultIcon, File cacheDir) {
        this.imageView = imageView;
        this.bean = bean;
        this.defaultIcon = defaultIcon;
        this.cacheDir = cacheDir;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        String host = bean.getUrl() != null ? Uri.parse(bean.getUrl()).getHost() : null;
        if (host != null) {
            // hashCode can be negative, in which case the file name starts with a minus sign.
            File file = new File(cacheDir, host.hashCode() + ".png");
            if (file.isFile()) {
                Bitmap icon = BitmapFactory.decodeFile(file.getPath());
                if (icon != null) {
                    return icon;
                }
            }
        }
        return defaultIcon;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the main thread once doInBackground returns, with the decoded icon or
        // defaultIcon.
        imageView.setImageBitmap(bitmap);
    }
}
