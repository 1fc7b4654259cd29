package helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads bitmaps from the app's resources.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    /**
     * Decodes an image resource; with scaled false it keeps its pixel size.
     */
    public static Bitmap loadBitmap(Context context, int resId, boolean scaled) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled true, an image from another density folder is resized to the device
        // density. decodeResource returns null if the image can't be decoded.
        options.inScaled = scaled;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
