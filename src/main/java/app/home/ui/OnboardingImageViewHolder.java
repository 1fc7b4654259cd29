/*
 * Holds the single image view of a plain onboarding page. setImage loads a drawable resource id
 * into it, and a null id throws when it is unboxed.
 */
package app.home.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.superfast.video.downloader.R;

final class OnboardingImageViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;

    void setImage(Integer image) {
        imageView.setImageResource(image);
    }

    OnboardingImageViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.imageOnboarding);
    }

}
