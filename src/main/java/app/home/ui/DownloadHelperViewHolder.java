/*
 * Holds the four views of one download-helper page: an image plus heading, title and subtitle
 * texts, each found once in the constructor. The adapter sets the image through setImageResource
 * and fills the texts through the static getters.
 */
package app.home.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.superfast.video.downloader.R;

final class DownloadHelperViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;
    private final TextView headingText;
    private final TextView titleText;
    private final TextView subTitleText;

    /**
     * The Integer is unboxed to an int resource id, so a null value throws a NullPointerException.
     */
    void setImageResource(Integer imageResourceId) {
        imageView.setImageResource(imageResourceId);
    }

    DownloadHelperViewHolder(View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.imageOnboarding);
        headingText = itemView.findViewById(R.id.heading_text);
        titleText = itemView.findViewById(com.ironsource.sdk.mediation.R.id.title_text);
        subTitleText = itemView.findViewById(R.id.sub_title_text);
    }

    static TextView getHeadingText(DownloadHelperViewHolder holder) {
        return holder.headingText;
    }

    static TextView getSubTitleText(DownloadHelperViewHolder holder) {
        return holder.subTitleText;
    }

    static TextView getTitleText(DownloadHelperViewHolder holder) {
        return holder.titleText;
    }
}
