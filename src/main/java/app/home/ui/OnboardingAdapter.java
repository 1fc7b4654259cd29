/*
 * Shows a list of onboarding pages in one of two layouts, chosen once by the viewType passed to
 * the constructor. A value of 0 gives download-helper pages built from DownloadHelperBeans; any
 * other value gives plain image pages built from Integer resource ids. onCreateViewHolder,
 * onBindViewHolder and getItemCount all switch on that stored field, not on the per-item type
 * RecyclerView passes. As a result every item in one adapter uses the same holder, and the list's
 * element type must match the viewType.
 */
package app.home.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.beans.DownloadHelperBeans;
import com.superfast.video.downloader.R;

import java.util.ArrayList;
import java.util.List;

public final class OnboardingAdapter extends RecyclerView.Adapter {

    private final List boardingImages;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both layouts are inflated with attachToRoot false, because RecyclerView attaches the
        // item view itself.
        switch (this.viewType) {
        case 0 -> {
            return new DownloadHelperViewHolder(
                            LayoutInflater.from(parent.getContext())
                                    .inflate(
                                            R.layout.item_container_download_helper,
                                            parent,
                                            false));
        }
        default -> {
            return new OnboardingImageViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(
                                    R.layout.item_container_boarding,
                                    parent,
                                    false));
        }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts on each branch rely on onCreateViewHolder having built the matching holder for
        // the same stored viewType. A list element of the other type throws a ClassCastException
        // here.
        switch (viewType) {
            case 0 -> {
                ((DownloadHelperViewHolder) holder).setImageResource(
                        ((DownloadHelperBeans) boardingImages.get(position))
                                .getResourceId());
                    DownloadHelperViewHolder.getHeadingText((DownloadHelperViewHolder) holder)
                            .setText(((DownloadHelperBeans) boardingImages.get(
                                    position)).getHeadingText());
                    DownloadHelperViewHolder.getTitleText((DownloadHelperViewHolder) holder)
                            .setText(((DownloadHelperBeans) boardingImages.get(
                                    position)).getTitle());
                    DownloadHelperViewHolder.getSubTitleText((DownloadHelperViewHolder) holder)
                            .setText(((DownloadHelperBeans) boardingImages.get(
                                    position)).getSubTitle());
            }

            // Elements must be Integer drawable ids here; a null element throws when it is unboxed
            // inside setImage.
            default ->
                ((OnboardingImageViewHolder) holder).setImage(
                        (Integer) boardingImages.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Both branches return the list size, so the count is the same for either page kind, and
        // an empty list shows no pages.
        switch (viewType) {
            case 0 -> {
                    return boardingImages.size();
            }
            default -> {
                    return boardingImages.size();
            }
        }
    }

    public final int viewType;

    /**
     * The list is stored as given, so later changes to it show up only after the adapter is
     * notified.
     */
    public OnboardingAdapter(ArrayList<?> listItems, int viewType) {
        this.viewType = viewType;
        this.boardingImages = listItems;
    }
}
