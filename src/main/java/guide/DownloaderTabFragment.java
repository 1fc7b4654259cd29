/*
 * Builds one guide page as a RecyclerView holding a single card chosen by an integer argument. The
 * fragment must be created with arguments, because requireArguments throws when there are none.
 */
package guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.beans.DownloadHelperBeans;
import com.superfast.video.downloader.R;

import java.util.ArrayList;

import app.home.ui.OnboardingAdapter;

/**
 * One page of the downloader guide. The "APP_GUIDE_DOWNLOADER_TAB" argument picks the page: 1
 * shows how to find a video, 2 how to download it.
 */
public final class DownloaderTabFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root view must itself be a RecyclerView, or this cast fails.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_downloader_tab, container, false);
        ArrayList<DownloadHelperBeans> pages = new ArrayList<>();
        // Any other value falls through to the download page, including a missing key, which
        // getInt reads as 0.
        if (requireArguments().getInt("APP_GUIDE_DOWNLOADER_TAB") == 1) {
            pages.add(new DownloadHelperBeans(R.drawable.guide_browse, getString(R.string.guide_browse_heading),
                    getString(R.string.guide_browse_title), getString(R.string.guide_browse_subtitle)));
        } else {
            pages.add(new DownloadHelperBeans(R.drawable.guide_download, getString(R.string.guide_download_heading),
                    getString(R.string.guide_download_title), getString(R.string.guide_download_subtitle)));
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list holds exactly one entry, so the page never scrolls to a second card.
        recyclerView.setAdapter(new OnboardingAdapter(pages, 0));
        return recyclerView;
    }
}
