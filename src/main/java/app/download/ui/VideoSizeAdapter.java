/*
 * RecyclerView adapter listing the video sizes of one download for a MultiSizesBottomSheet.
 * updateSizes copies the bean's sizes and redraws, and until then no rows show. Each row is
 * inflated from item_download_size, its views are gathered into a binding, and a
 * VideoSizeViewHolder with the sheet as owner renders one size.
 */
package app.download.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.TalvaTroBinding;

import com.lorbevel.browser.animation.DotProgressBar;
import com.lorbevel.browser.ui.Download.MultiSizesBottomSheet;
import com.lorbevel.browser.videodownloader.VideoDownloaderBean;
import com.lorbevel.browser.videodownloader.VideoSizesBean;
import com.superfast.video.downloader.R;

import java.util.ArrayList;

public final class VideoSizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   /**
    * Null means no data yet; getItemCount returns 0 for it, so onBindViewHolder never reads a null
    * list.
    */
   private ArrayList sizes;
   private final MultiSizesBottomSheet owner;
   public VideoSizeAdapter(MultiSizesBottomSheet multiSizesBottomSheet) {
      super();
      sizes = null;
      owner = multiSizesBottomSheet;
   }
   public final void updateSizes(VideoDownloaderBean videoDownloaderBean) {
      // Copies into a new ArrayList so later changes to the bean's collection do not alter the
      // rows shown; the size objects themselves are shared.
      sizes = new ArrayList(videoDownloaderBean.getSizes());
      notifyDataSetChanged();
   }
   @Override
   public final int getItemCount() {
      ArrayList sizes = this.sizes;
      int count = 0;
      if (sizes != null) {
         count = sizes.size();
      }
      return count;
   }
   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      final VideoSizeViewHolder holder = (VideoSizeViewHolder)viewHolder;
      VideoSizesBean videoSizesBean = (VideoSizesBean)sizes.get(position);
      // A null entry is skipped, leaving whatever the recycled holder last showed.
      if (videoSizesBean != null) {
         // A lone size is marked selected each time it binds; this changes the shared bean, not
         // just the view.
         if (sizes.size() == 1) {
            videoSizesBean.setSelected(true);
         }
         holder.bind(videoSizesBean);
      }
   }
   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download_size, parent, false);
      // missingId always names the view being looked up, so the exception reports the first absent
      // ID by resource name, for example rb_resolution if the radio button is not found.
      int missingId = R.id.barrier;
      final Barrier barrier = (Barrier)android.support.v4.media.Utils.findView(itemView, R.id.barrier);
      if (barrier != null) {
         missingId = R.id.loading_dots;
         final DotProgressBar dotProgressBar = (DotProgressBar)android.support.v4.media.Utils.findView(itemView, R.id.loading_dots);
         if (dotProgressBar != null) {
            final ConstraintLayout constraintLayout = (ConstraintLayout)itemView;
            missingId = R.id.rb_resolution;
            final AppCompatRadioButton appCompatRadioButton = (AppCompatRadioButton)android.support.v4.media.Utils.findView(itemView, R.id.rb_resolution);
            if (appCompatRadioButton != null) {
               missingId = R.id.tv_size;
               final AppCompatTextView appCompatTextView = (AppCompatTextView)android.support.v4.media.Utils.findView(itemView, R.id.tv_size);
               if (appCompatTextView != null) {
                  return new VideoSizeViewHolder(new TalvaTroBinding(constraintLayout, barrier, dotProgressBar, constraintLayout, appCompatRadioButton, appCompatTextView, 5), owner);
               }
            }
         }
      }
      final StringBuilder sb = new StringBuilder("Missing required view with ID: ");
      sb.append(itemView.getResources().getResourceName(missingId));
      throw new NullPointerException(sb.toString());
   }
}
