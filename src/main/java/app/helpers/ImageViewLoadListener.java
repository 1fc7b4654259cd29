package app.helpers;

import a4.k0_2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

final class ImageViewLoadListener implements p4.g_2 {
    final AppCompatImageView imageView;

    ImageViewLoadListener(AppCompatImageView appCompatImageView) {
        this.imageView = appCompatImageView;
    }

    @Override // p4.g_2
    public final void e(k0_2 glideLoadException) {
    }

    @Override // p4.g_2
    public final void a(Object obj, Object obj2, q4.i_2 glideTarget, y3.a_2 glideDataSource, boolean z) {
        // The loaded resource must be a Drawable or this cast throws; center-crop is set before
        // the image is shown.
        Drawable drawable = (Drawable) obj;
        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
        AppCompatImageView appCompatImageView = this.imageView;
        appCompatImageView.setScaleType(scaleType);
        appCompatImageView.setImageDrawable(drawable);
    }
}
