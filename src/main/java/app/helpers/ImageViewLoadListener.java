/*
 * Glide listener that puts a loaded drawable into the given view with center-crop scaling and
 * never consumes an event.
 */
package app.helpers;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class ImageViewLoadListener implements RequestListener<Drawable> {
    final AppCompatImageView imageView;

    ImageViewLoadListener(AppCompatImageView appCompatImageView) {
        this.imageView = appCompatImageView;
    }

    @Override // com.bumptech.glide.request.RequestListener
    public final boolean onLoadFailed(GlideException glideLoadException, Object model, Target<Drawable> glideTarget, boolean isFirstResource) {
        // Returning false lets Glide carry on with its own failure handling, such as showing an
        // error drawable on the target.
        return false;
    }

    @Override // com.bumptech.glide.request.RequestListener
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> glideTarget, DataSource glideDataSource, boolean isFirstResource) {
        // Center-crop is set before the image is shown.
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        AppCompatImageView appCompatImageView = this.imageView;
        appCompatImageView.setScaleType(scaleType);
        appCompatImageView.setImageDrawable(resource);
        // Returning false also lets Glide deliver the drawable to the request's target as usual.
        return false;
    }
}
