/*
 * Finds the home toolbar's views once and makes the tab counter and main menu icon visible. It
 * fills the counter from the current tab manager of the running BrowserMainActivity. Code outside
 * the class reaches the views only through the static getters, since the fields are private.
 */
package app.home.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.superfast.video.downloader.R;

import com.lorbevel.browser.ui.BrowserMainActivity;

public final class HomeToolbarViewHolder extends RecyclerView.ViewHolder {

    private final ImageView voiceSearchIcon;
    private final TextView searchToolbarText;
    private final ImageView searchEngineIcon;
    private final ImageView mainMenuIcon;

    private final TextView tabCountView;

    public HomeToolbarViewHolder(View itemView) {
        super(itemView);
        voiceSearchIcon = itemView.findViewById(R.id.iv_voice_search);
        searchToolbarText = itemView.findViewById(R.id.home_searchToolbar);
        searchEngineIcon = itemView.findViewById(R.id.iv_search_engine);
        mainMenuIcon = itemView.findViewById(R.id.iv_main_menu);
        tabCountView = itemView.findViewById(R.id.tv_tab_count);

        tabCountView.setVisibility(View.VISIBLE);

        try {
            // A count of zero or less is shown as 1, so 0 tabs displays "1" and 3 tabs displays
            // "3". Any exception thrown while reading the count is printed, and the counter keeps
            // the text from the layout.
            tabCountView.setText(String.valueOf(BrowserMainActivity.getInstance().getCurrentTabManager().getTabCount() > 0 ? BrowserMainActivity.getInstance().getCurrentTabManager().getTabCount() : 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        mainMenuIcon.setVisibility(View.VISIBLE);
    }

    static TextView getSearchToolbarText(HomeToolbarViewHolder holder) {
        return holder.searchToolbarText;
    }

    static TextView getTabCountView(HomeToolbarViewHolder holder) {
        return holder.tabCountView;
    }

    static ImageView getVoiceSearchIcon(HomeToolbarViewHolder holder) {
        return holder.voiceSearchIcon;
    }

    static ImageView getMainMenuIcon(HomeToolbarViewHolder holder) {
        return holder.mainMenuIcon;
    }

    static ImageView getSearchEngineIcon(HomeToolbarViewHolder holder) {
        return holder.searchEngineIcon;
    }

}
