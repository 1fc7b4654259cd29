/*
 * Drives the browser's search overlay: a full-screen panel with an auto-complete search field, a
 * grid of trending or saved suggestions, a browsing history list and a copied-URL shortcut. The
 * constructor looks up the views from the activity, wires the adapters and attaches numbered
 * SearchOverlayClickListener, SearchKeyListener and SearchTextWatcher helpers, which call back
 * into the static methods and accessors here. showSearch makes the panel visible, pre-fills the
 * current tab URL, attaches the key listener and refreshes theme, icons and history; hideSearch
 * undoes the visibility, listeners and keyboard. Picking a history row or grid suggestion hides
 * the overlay and passes the text to the activity's performSearch; a dropdown pick does the same
 * unless it opens an ad entry. The ad-block flag is static, shared by every instance, and is
 * written to preferences when toggled.
 */
package app.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.beans.AdsSuggestionsSuggestBean;
import com.lorbevel.browser.beans.HistoryBean;
import com.lorbevel.browser.beans.SuggestionBean;
import com.lorbevel.browser.ui.BrowserMainActivity;
import com.lorbevel.browser.view.CustomGridLayoutManager;
import com.lorbevel.browser.view.CustomLinearLayoutManager;
import com.lorbevel.browser.view.SearchView;
import com.superfast.video.downloader.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.download.ui.ConfirmDeleteListener;
import app.helpers.AppUtils;
import app.download.ui.DialogDismissClickListener;

import webtab.BrowserTab;

import app.adapters.HistoryClickCallback;
import app.adapters.HistoryAdapter;
import app.adapters.SearchAutoCompleteAdapter;
import app.adapters.SuggestionClickCallback;
import app.adapters.SuggestionsAdapter;
import app.adapters.ClearHistoryClickListener;

import app.browser.adblock.AdBlockManager;
import data.HistoryManager;
import app.managers.SearchEngineHelper;

import app.browser.AppPreferences;

/**
 * Receives history and suggestion clicks through the two callback interfaces and owns the overlay
 * views; helper listener classes in this package reach its private state only through the static
 * accessors below.
 */
public final class SuggestionController implements HistoryClickCallback, SuggestionClickCallback {

    private final ViewGroup.LayoutParams layoutParams;
    private final BrowserMainActivity activity;
    private final RelativeLayout suggestionView;
    private final SearchKeyListener searchListener;
    private final Button cancelButton;
    private final ImageView clearButton;
    private final AppPreferences settings;
    private final SearchView searchView;
    private final ImageView clearHistoryIcon,adBlockIcon;
    private final HistoryManager historyManager;
    private final RecyclerView suggestionRecyclerView,historyRecyclerView;
    private final HistoryManager historyHelper;
    private final TextView showTabsView;
    /**
     * Package-private so the clip-data logic can fill it; submitCopiedUrl reads its text as the
     * URL to search.
     */
    TextView copiedUrlView;
    private final LinearLayout trendingLayout, voiceSearchLayout, suggestionLayout, historyLayout, clipDataLayout;
    private final ImageView searchIconMenu, searchIcon, mainMenuIcon;
    private final ImageView searchIconToolbar;
    private boolean isDarkTheme;
    /**
     * Static, so every controller shares it; refreshSearchUi, showAdBlockDialog and toggleAdBlock
     * all read or write it, and it reflects preferences only after one of them has run.
     */
    private static boolean adBlockEnabled;
    /**
     * Raw list shared by reference with each SearchAutoCompleteAdapter built in setupSearchView,
     * so items put in it through getSuggestionList feed the dropdown; onSuggestionItemClick casts
     * index 0 to an ad bean.
     */
    private final ArrayList suggestionList = new ArrayList<>();
    private final SuggestionsAdapter suggestionsAdapter;
    private final HistoryAdapter historyAdapter;
    /**
     * Starts empty and is replaced, not copied, by refreshHistory with the list returned by the
     * history manager.
     */
    private List historyList = new ArrayList<>();
    private String searchEngine, searchEngineName, pendingUrl, currentUrl;
    SearchEngineHelper searchEngineHelper;
    private SearchAutoCompleteAdapter suggestionAdapter;

    /**
     * Every view is found through the activity, so the activity's layout must already be set and
     * contain these ids, or the setters below fail on a null view.
     */
    public SuggestionController(final BrowserMainActivity activity) {
        this.activity = activity;
        this.historyHelper = HistoryManager.getInstance(activity);
        this.settings = AppPreferences.getInstance(activity);
        this.searchEngineHelper = SearchEngineHelper.getInstance(activity);
        this.searchEngine = searchEngineHelper.getString(activity,"search_engine");
        this.searchEngineName = searchEngineHelper.getString(activity,"search_engine_name");
        this.suggestionView = activity.findViewById(R.id.suggestion_view);
        this.cancelButton = activity.findViewById(R.id.suggestion_cancel);
        this.clearButton = activity.findViewById(R.id.url_delete);
        this.voiceSearchLayout = activity.findViewById(R.id.voice_search_layout);
        voiceSearchLayout.setVisibility(View.GONE);
        final FrameLayout backButton = activity.findViewById(R.id.layout_back);
        suggestionRecyclerView = activity.findViewById(R.id.suggestion_list);
        historyRecyclerView = activity.findViewById(R.id.history_RecyclerView);
        historyLayout = activity.findViewById(R.id.history_layout);
        final LinearLayout noSuggestionLayout = activity.findViewById(R.id.no_item);
        suggestionLayout = activity.findViewById(R.id.suggestion_layout);
        trendingLayout = activity.findViewById(R.id.suggestion_trending);
        clipDataLayout = activity.findViewById(R.id.clip_data_layout);
        copiedUrlView = activity.findViewById(R.id.copied_url);

        // Each SearchOverlayClickListener is given a numeric action code, 0 to 10, that selects what the
        // click does. Codes must stay distinct per control.
        cancelButton.setOnClickListener(new SearchOverlayClickListener(this, 0));
        // Must be assigned before refreshHistory runs further down, which reads it to load the
        // history.
        historyManager = HistoryManager.getInstance(activity);
        String suggestions = settings.getTrending();
        // At this point historyList is still the empty list from its initializer, so this hides
        // the history layout until refreshHistory loads entries.
        updateHistoryVisibility();
        ArrayList<String> suggestionArrayList = new ArrayList<>();
        if (!suggestions.isEmpty()) {
            // Splits the comma-separated trending setting and drops empty entries, e.g. "a,,b"
            // gives [a, "", b] and then [a, b].
            List<String> list = new ArrayList<>(Arrays.asList(suggestions.split(",")));
            list.removeAll(Collections.singleton(""));
            suggestionArrayList.addAll(list);
        }

        // Setup the RecyclerViews

        suggestionRecyclerView.setLayoutManager(new CustomGridLayoutManager(activity, 2));
        // Starts with an empty list; its items are filled later from saved suggestions in
        // refreshHistory or from trending settings in refreshTrending.
        suggestionsAdapter = new SuggestionsAdapter(activity, new ArrayList<>(8), this);
        suggestionRecyclerView.setAdapter(suggestionsAdapter);

        historyRecyclerView.setLayoutManager(new CustomLinearLayoutManager(activity));
        historyAdapter = new HistoryAdapter(historyList, this);
        historyRecyclerView.setAdapter(historyAdapter);
        // Runs after both adapters exist, since refreshHistory skips its work when an adapter is
        // null.
        refreshHistory();

        // Set the layout parameters for the suggestion layout
        layoutParams = suggestionLayout.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        suggestionLayout.setLayoutParams(layoutParams);

        // Initially hide the trending layout and the clear button
        trendingLayout.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);

        // Handle back button click
        backButton.setOnClickListener(new SearchOverlayClickListener(this, 1));

        // The theme is read here and again by refreshSearchUi, which reapplies it after a theme
        // change.
        isDarkTheme = activity.isDarkOrIncognito();

        searchView = activity.findViewById(R.id.search_view);

        // ANDs an ARGB colour to clear its top alpha bit, e.g. Color.BLACK 0xFF000000 becomes
        // 0x80000000, so the hint is half-transparent while the typed text stays opaque.
        int alphaMask = 0x80ffffff;

        searchView.setHintTextColor(alphaMask & (
                isDarkTheme ? Color.WHITE : Color.BLACK));

        searchView.setTextColor(
                isDarkTheme ? Color.WHITE : Color.BLACK);
        // Created once but attached to the search view only while it is shown; showSearch attaches
        // it and hideSearch detaches it.
        searchListener = new SearchKeyListener(this);
        // Must follow the isDarkTheme assignment above, because setupSearchView builds the
        // dropdown adapter with that flag.
        setupSearchView(searchView);

        clearButton.setOnClickListener(new SearchOverlayClickListener(this, 2));

        clipDataLayout.setOnClickListener(new SearchOverlayClickListener(this,3));

        searchView.addTextChangedListener(new SearchTextWatcher(this));

        searchIconToolbar = activity.findViewById(R.id.voice_search_imageView_toolbar);
        searchIconToolbar.setVisibility(View.GONE);
        searchIcon = activity.findViewById(R.id.searchIcon);
        // Both lookups use R.id.searchIcon; searching inside suggestionLayout picks the copy under
        // that layout, while the activity-wide lookup returns the first match in the whole view
        // hierarchy.
        searchIconMenu = suggestionLayout.findViewById(R.id.searchIcon);
        clearHistoryIcon = activity.findViewById(R.id.clear_browsing_history_Icon);
        showTabsView = activity.findViewById(R.id.show_tabs_view_icon);
        adBlockIcon = activity.findViewById(R.id.ad_block_icon);
        mainMenuIcon = activity.findViewById(R.id.main_menu_icon);
        showTabsView.setVisibility(View.VISIBLE);
        try {
            // Shows the tab count with a minimum of 1, e.g. 0 tabs shows "1" and 3 shows "3"; any
            // exception, such as from a missing tab manager, is printed and leaves the old text.
            showTabsView.setText(String.valueOf(activity.getCurrentTabManager().getTabCount() > 0 ? activity.getCurrentTabManager().getTabCount() : 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mainMenuIcon.setVisibility(View.GONE);
        clearHistoryIcon.setVisibility(View.GONE);
        adBlockIcon.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        searchIcon.setClickable(true);
        searchIcon.setOnClickListener(new SearchOverlayClickListener(this, 4));

        searchIconMenu.setClickable(true);
        searchIconMenu.setOnClickListener(new SearchOverlayClickListener(this, 5));
    }

    /**
     * Static accessors like this one let the helper listener classes read and reset fields that
     * stay private here.
     */
    static String getCurrentUrl(SuggestionController controller) {
        return controller.currentUrl;
    }

    static void clearPendingUrl(SuggestionController controller) {
        controller.pendingUrl = null;
    }

    static void clearCurrentUrl(SuggestionController controller) {
        controller.currentUrl = null;
    }

    /**
     * Reapplies theme colours, rebuilds the dropdown adapter, reloads ad-block and engine
     * settings, picks the engine icon and attaches listeners for action codes 6 to 10; showSearch
     * and onThemeChanged call it.
     */
    private void refreshSearchUi() {
        isDarkTheme = activity.isDarkOrIncognito();
        int alphaMask = 0x80ffffff;
        searchView.setHintTextColor(alphaMask & (
                isDarkTheme ? Color.WHITE : Color.BLACK));
        searchView.setTextColor(
                isDarkTheme ? Color.WHITE : Color.BLACK);
        setupSearchView(searchView);
        // Reloads the static flag from preferences so it matches changes made outside this
        // controller.
        adBlockEnabled = settings.isAdBlockStatus();
        searchEngine = searchEngineHelper.getString(activity,"search_engine");
        searchEngineName = searchEngineHelper.getString(activity,"search_engine_name");

        // The enabled state shows the icons_ad_block_off image and the disabled state the on
        // image; toggleAdBlock follows the same mapping, so both must be changed together.
        if (adBlockEnabled) {
            adBlockIcon.setImageResource(R.drawable.icons_ad_block_off);
        } else {
            adBlockIcon.setImageResource(R.drawable.icons_ad_block_on);
        }
        // Values 1 to 5 pick a fixed engine icon; 0 uses the stored engine string, then the engine
        // name, each matched case-insensitively, with the same default icon when neither matches;
        // any other value leaves the icon as it was.
        switch (settings.getSearch()){
            case 4:
                searchIcon.setImageResource(R.drawable.ic_duckduck_i);
                break;
            case 3:
                searchIcon.setImageResource(R.drawable.ic_yahoo);
                break;
            case 2:
                searchIcon.setImageResource(R.drawable.ic_bing_logo);
                break;
            case 1:
                searchIcon.setImageResource(R.drawable.ic_google_icon);
                break;
            case 0:
                // The engine string, when non-empty, wins over the name even if the name would
                // match a different engine.
                if(searchEngine != null && !searchEngine.isEmpty()){
                    if(searchEngine.equalsIgnoreCase("bing")){
                        searchIcon.setImageResource(R.drawable.ic_bing_logo);
                    }else if(searchEngine.equalsIgnoreCase("google")){
                        searchIcon.setImageResource(R.drawable.ic_google_icon);
                    }else if(searchEngine.equalsIgnoreCase("yahoo")){
                        searchIcon.setImageResource(R.drawable.ic_yahoo);
                    }else if(searchEngine.equalsIgnoreCase("duckduckgo")){
                        searchIcon.setImageResource(R.drawable.ic_duckduck_i);
                    }else if(searchEngine.equalsIgnoreCase("yandex")){
                        searchIcon.setImageResource(R.drawable.ic_yandex_i);
                    }else {
                        searchIcon.setImageResource(R.drawable.ic_google_icon);
                    }
                } else if (searchEngineName != null && searchEngineName.equalsIgnoreCase("bing")) {
                    searchIcon.setImageResource(R.drawable.ic_bing_logo);
                }else if (searchEngineName != null && searchEngineName.equalsIgnoreCase("google")) {
                    searchIcon.setImageResource(R.drawable.ic_google_icon);
                }else if (searchEngineName != null && searchEngineName.equalsIgnoreCase("yahoo")) {
                    searchIcon.setImageResource(R.drawable.ic_yahoo);
                }else if (searchEngineName != null && searchEngineName.equalsIgnoreCase("duckduckgo")) {
                    searchIcon.setImageResource(R.drawable.ic_duckduck_i);
                }else if (searchEngineName != null && searchEngineName.equalsIgnoreCase("yandex")) {
                    searchIcon.setImageResource(R.drawable.ic_yandex_i);
                }else {
                    searchIcon.setImageResource(R.drawable.ic_google_icon);
                }
                break;
            case 5:
                searchIcon.setImageResource(R.drawable.ic_yandex_i);
                break;
        }

        try {
            // Gives the in-panel menu icon the same drawable as the toolbar icon, so the engine
            // chosen above shows in both places; failures are ignored.
            searchIconMenu.setImageDrawable(searchIcon.getDrawable());
        }catch (Exception ignored){}

        // Set up click listeners for various UI elements
        searchIconToolbar.setOnClickListener( new SearchOverlayClickListener(this, 6));
        clearHistoryIcon.setOnClickListener(new SearchOverlayClickListener(this, 7));
        adBlockIcon.setOnClickListener(new SearchOverlayClickListener(this, 8));
        showTabsView.setOnClickListener(new SearchOverlayClickListener(this, 9));
        try {
            showTabsView.setText(String.valueOf(activity.getCurrentTabManager().getTabCount() > 0 ? activity.getCurrentTabManager().getTabCount() : 1));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            mainMenuIcon.setOnClickListener(new SearchOverlayClickListener(this,10));
        }catch (Exception e){e.printStackTrace();}

    }

    /**
     * Builds a fresh dropdown adapter over the shared suggestionList with the current theme and
     * incognito state; it is called on each refresh so those flags stay current.
     */
    private void setupSearchView(SearchView searchView) {
        suggestionAdapter = new SearchAutoCompleteAdapter(this.activity, isDarkTheme, activity.isIncognitoActive(), this.suggestionList);
        // With a threshold of 1 the dropdown can open after the first typed character.
        searchView.setThreshold(1);                               // Minimum characters before showing suggestions
        searchView.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The dropdown is anchored to the suggestion layout with a transparent background, so it
        // overlays that panel at full width.
        searchView.setDropDownAnchor(R.id.suggestion_layout);
        searchView.setDropDownHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        searchView.setDropDownBackgroundResource(R.color.transparent);
        searchView.setOnItemClickListener(new SuggestionItemClickListener(this, searchView));
        // Selecting all on focus lets typing replace the pre-filled tab URL instead of appending
        // to it.
        searchView.setSelectAllOnFocus(true);
        searchView.setAdapter(suggestionAdapter);
    }

    /**
     * In incognito the stored history is not loaded; in both modes updateHistoryVisibility then
     * decides the layout state, and the suggestion grid is reset from the adapter's static saved
     * suggestions.
     */
    private void refreshHistory() {
        // Refresh the list of history
        if (historyAdapter != null && !this.activity.isIncognitoActive()) {
            List history = historyManager.getHistory();
            this.historyList = history;
            historyAdapter.setHistory(history);
            // An empty history hides the layout; otherwise the adapter is reattached and notified
            // so the list redraws with the new data.
            if (this.historyList.size() == 0) {
                this.historyLayout.setVisibility(View.GONE);
            }else {
                this.historyLayout.setVisibility(View.VISIBLE);
                historyRecyclerView.setAdapter(this.historyAdapter);
                this.historyAdapter.notifyDataSetChanged();
            }
        }

        this.updateHistoryVisibility();
        // Update the suggestions
        if (this.suggestionsAdapter != null) {
            // Saved suggestions take priority; when there are none the grid is cleared rather than
            // keeping stale items.
            if (!SuggestionsAdapter.savedSuggestions.isEmpty()) {
                // Update with the saved suggestions
                suggestionRecyclerView.setAdapter(this.suggestionsAdapter);
                this.suggestionsAdapter.setSuggestions(SuggestionsAdapter.savedSuggestions);
            }else{
                // Clear the suggestions
                this.suggestionsAdapter.clearSuggestions();
                suggestionRecyclerView.setAdapter(this.suggestionsAdapter);
            }
        }
    }
    /**
     * Incognito always hides the history layout; otherwise it is shown only when historyList has
     * at least one entry.
     */
    private void updateHistoryVisibility() {
        // Show or hide the history layout based on incognito mode and history size
        if(this.activity.isIncognitoActive()){
            this.historyLayout.setVisibility(View.GONE);
        }else {
            if (this.historyList.size() == 0) {
                // Hide the history layout if the history list is empty
                this.historyLayout.setVisibility(View.GONE);
            } else {
                // Show the history layout
                this.historyLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public static void openTabs(SuggestionController controller) {
        controller.activity.showTabsFragment();
    }

    /**
     * Opens the activity's search engine dialog, the same call that openHistoryPage makes.
     */
    public static void openBookmarks(SuggestionController controller) {
        controller.activity.showSearchEngineDialog();
    }

    /**
     * Builds a titleless bottom sheet dialog showing the current ad-block state from preferences;
     * the toggle image is wired to ConfirmDeleteListener with code 3 and the confirm button only
     * dismisses.
     */
    public static void showAdBlockDialog(SuggestionController controller) {
        final Dialog dialog = new Dialog(controller.activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_ad_block_dialog);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        Button confirmButton = dialog.findViewById(R.id.enter_mi);
        ImageView toggleAdBlock = dialog.findViewById(R.id.ad_block_toggle);

        final AppPreferences settings = AppPreferences.getInstance(controller.activity);
        // Reads the stored state into the shared static flag before drawing the toggle, so the
        // dialog and toggleAdBlock start from the same value.
        adBlockEnabled = settings.isAdBlockStatus();

        if (adBlockEnabled) {
            toggleAdBlock.setImageResource(R.drawable.icons_toggle_on);
        } else {
            toggleAdBlock.setImageResource(R.drawable.icons_toggle_off);
        }

        toggleAdBlock.setOnClickListener(new ConfirmDeleteListener(controller, toggleAdBlock, settings, controller.activity, 3));
        confirmButton.setOnClickListener(new DialogDismissClickListener(dialog, 12));

        dialog.show();
        // The width is set after show, so the dialog window spans the screen width with a height
        // that wraps its content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Hides the overlay and keyboard before the activity starts voice search.
     */
    public static void searchFromSuggestion(SuggestionController controller) {
        controller.hideSearch();
        controller.activity.startVoiceSearch();
    }

    public static void openBrowserSettings(SuggestionController controller) {
        AppUtils.openSettings(controller.activity);
    }

    /**
     * Reads the picked row's url text, falling back to its title when the url is missing or starts
     * with the "suggestion" string; a non-null result is put in the field, the keyboard and
     * overlay are hidden and search is marked inactive before opening or searching.
     */
    public static void onSuggestionItemClick(SuggestionController controller, AutoCompleteTextView adapterView, View view, int position) {
        String text = null;

        TextView selectedText = view.findViewById(com.ironsource.sdk.mediation.R.id.url);
        CharSequence charSequence = selectedText.getText();
        if (charSequence != null) {
            text = charSequence.toString();
        }
        if (text == null || text.startsWith(controller.activity.getString(R.string.suggestion))) {
            charSequence = ((TextView) view.findViewById(butterknife.R.id.title)).getText();
            if (charSequence != null) {
                text = charSequence.toString();
            }
        }
        if (text != null) {

            adapterView.setText(text);

            InputMethodManager methodManager = ((InputMethodManager) controller.activity.getSystemService(Activity.INPUT_METHOD_SERVICE));
            if (methodManager != null) {
                methodManager.hideSoftInputFromWindow(adapterView.getWindowToken(), 0);
            }
            controller.hideSearch();
            controller.settings.setSearchActive(false);
            // When the suggestion list is non-empty and row 0 is picked, that entry is treated as
            // an ad bean and its getRurl link and brand are opened in the web view; any other row
            // runs a search with the text.
            if (controller.suggestionList.size() > 0 && position == 0) {
                final String siteUrl = ((AdsSuggestionsSuggestBean.AdsBean) controller.suggestionList.get(position)).getAd().getRurl();
                controller.activity.openInWebView(siteUrl, ((AdsSuggestionsSuggestBean.AdsBean) controller.suggestionList.get(position)).getAd().getBrand(), false, false, false,0, 0, 0, 1, false);
            }else{
                controller.activity.performSearch(text);
            }
            // The field is cleared only after the search call, which already received the text as
            // its argument.
            controller.searchView.getText().clear();
        }
    }

    /**
     * Builds a bottom-anchored clear-history dialog; the confirm button gets
     * ClearHistoryClickListener with code 16, cancel only dismisses, and the dialog is shown only
     * when it has a window.
     */
    public static void showClearHistoryDialog(SuggestionController controller) {
        Activity activity = controller.activity;
        if (activity != null) {

        final Dialog dialog = new Dialog(activity);
        View dialogV = activity.getLayoutInflater().inflate(R.layout.custom_clear_dialog, null);
        dialog.setContentView(dialogV);
        Button clearButton = dialogV.findViewById(R.id.confirm_button);
        TextView cancelButton = dialogV.findViewById(R.id.cancel_popup);

        clearButton.setOnClickListener(new ClearHistoryClickListener(16, controller, dialog));
        cancelButton.setOnClickListener(new DialogDismissClickListener(dialog, 11));

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    }}

    /**
     * Flips the shared static flag, updates both the dialog toggle and the toolbar icon, saves the
     * new value, reloads the ad-block manager and refreshes the tab list; context must be a
     * BrowserMainActivity or the final cast throws.
     */
    public static void toggleAdBlock(SuggestionController controller, ImageView toggleAdBlock, AppPreferences settings, Context context) {
        if (adBlockEnabled) {
            adBlockEnabled = false;
            toggleAdBlock.setImageResource(R.drawable.icons_toggle_off);
            } else {
            adBlockEnabled = true;
            toggleAdBlock.setImageResource(R.drawable.icons_toggle_on);
        }

        if (adBlockEnabled) {
            controller.adBlockIcon.setImageResource(R.drawable.icons_ad_block_off);
        } else {
            controller.adBlockIcon.setImageResource(R.drawable.icons_ad_block_on);
        }

        settings.setAdBlockStatus(adBlockEnabled);
        AdBlockManager adBlockManager = AdBlockManager.getInstance(context);
        adBlockManager.reload();
        ((BrowserMainActivity) context).refreshTabsList();
    }


    /**
     * Empties the field and swaps the clear and cancel buttons for the voice search layout.
     */
    public static void clearSearchText(SuggestionController controller) {
        controller.searchView.setText("");
        controller.clearButton.setVisibility(View.GONE);
        controller.cancelButton.setVisibility(View.GONE);
        controller.voiceSearchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears history through AppUtils, notifies the dropdown adapter, reloads the history list so
     * an empty result hides its layout, then dismisses the dialog.
     */
    public static void clearHistoryAndDismiss(SuggestionController controller, Dialog dialog) {
        AppUtils.clearHistory(controller.activity);
        controller.suggestionAdapter.notifyDataSetChanged();
        controller.refreshHistory();
        dialog.dismiss();

    }

    /**
     * Searches for the copied URL shown in the clip view, closes the overlay, clears the field and
     * then stores an empty copied URL.
     */
    public static void submitCopiedUrl(SuggestionController controller) {
       String copiedUrl =  controller.copiedUrlView.getText().toString();

       controller.activity.performSearch(copiedUrl);
       controller.hideSearch();
       controller.searchView.getText().clear();
       AppUtils.setCopiedUrl(controller.activity,"");
    }

    public static void openHistoryPage(SuggestionController controller) {
        controller.activity.showSearchEngineDialog();
    }

    static HistoryManager getHistoryHelper(SuggestionController controller) {
        return controller.historyHelper;
    }

    static ArrayList getSuggestionList(SuggestionController controller) {
        return controller.suggestionList;
    }

    static LinearLayout getClipDataLayout(SuggestionController controller) {
        return controller.clipDataLayout;
    }

    static String getPendingUrl(SuggestionController controller) {
        return controller.pendingUrl;
    }

    static BrowserMainActivity getActivity(SuggestionController controller) {
        return controller.activity;
    }

    static Button getCancelButton(SuggestionController controller) {
        return controller.cancelButton;
    }

    static ImageView getClearButton(SuggestionController controller) {
        return controller.clearButton;
    }

    static SearchView getSearchView(SuggestionController controller) {
        return controller.searchView;
    }

    static AppPreferences getSettings(SuggestionController controller) {
        return controller.settings;
    }

    static ImageView getSearchIconToolbar(SuggestionController controller) {
        return controller.searchIconToolbar;
    }

    static LinearLayout getVoiceSearchLayout(SuggestionController controller) {
        return controller.voiceSearchLayout;
    }

    static ViewGroup.LayoutParams getLayoutParams(SuggestionController controller) {
        return controller.layoutParams;
    }

    static LinearLayout getSuggestionLayout(SuggestionController controller) {
        return controller.suggestionLayout;
    }

    static LinearLayout getTrendingLayout(SuggestionController controller) {
        return controller.trendingLayout;
    }

    /**
     * Delegates to the current dropdown adapter, which setupSearchView replaces on each refresh.
     */
    public final void dismissSuggestions() {
        this.suggestionAdapter.reset();
    }

    /**
     * Reverses showSearch: hides the panel, detaches the key, focus and editor listeners so input
     * while hidden no longer reaches searchListener, and closes the keyboard.
     */
    public final void hideSearch() {
        this.suggestionView.setVisibility(View.GONE);

        this.searchView.setOnKeyListener(null);
        this.searchView.setOnFocusChangeListener(null);
        this.searchView.setOnEditorActionListener(null);
        SearchView searchInputView = this.searchView;


        InputMethodManager manager = (InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(searchInputView.getWindowToken(), 0);
        }
    }

    public final boolean isSuggestionsShown() {
        // isShown is true only when this view and all its ancestors are visible, not just when its
        // own visibility is VISIBLE.
        return this.suggestionView.isShown();
    }

    /** The trending searches of the settings, as suggestions. */
    public final List<SuggestionBean> getTrendingSuggestions() {
        String trendSearch = this.settings.getTrending();
        List<SuggestionBean> newList = new ArrayList<>();
        if (!trendSearch.isEmpty()) {
            List<String> list = new ArrayList<>(Arrays.asList(trendSearch.split(",")));
            list.removeAll(Collections.singleton(""));
            for (String item : list) {
                newList.add(new SuggestionBean(item, item, R.drawable.icons_trending_up));
            }
        }
        return newList;
    }

    /**
     * Replaces the grid items only when trending suggestions exist, so an empty setting keeps the
     * current items on screen.
     */
    public final void refreshTrending() {
        List<SuggestionBean> newList = getTrendingSuggestions();
        if (!newList.isEmpty()) {
            // Update the adapter with the new list of items
            suggestionsAdapter.suggestions.clear(); // Clear the existing data
            suggestionsAdapter.suggestions.addAll(newList); // Add the new data
            for (SuggestionBean suggestionBean : (ArrayList<SuggestionBean>) suggestionsAdapter.suggestions) {
                if (suggestionBean.getTitle() == null)
                    continue;
            }
            // Notify the adapter about the data change
            suggestionsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHistoryClick(HistoryBean item) {
        trendingLayout.setVisibility(View.GONE);
        hideSearch();
        settings.setSearchActive(false);
        activity.performSearch(item.getUrl());
    }

    @Override
    public void onThemeChanged() {
        refreshSearchUi();
    }

    @Override
    public void onSuggestionClick(String queryOrUrl) {
        trendingLayout.setVisibility(View.GONE);
        hideSearch();
        settings.setSearchActive(false);
        activity.performSearch(queryOrUrl);
    }

    /**
     * Shows the panel, pre-fills the current tab's URL, attaches searchListener, selects the text
     * and opens the keyboard, then refreshes the UI and history so icons, theme and lists match
     * the current settings.
     */
    public final void showSearch() {
        suggestionView.setVisibility(View.VISIBLE);

        BrowserTab currentTab = activity.getCurrentTabManager().getCurrentTab();
        String url = null;

        if (currentTab != null) {
            // The blank-page data URL is not shown, so a new tab opens the field empty; TextView
            // treats the null url as empty text.
            if (!currentTab.getUrl().contains("data:text/html,<html><body></body></html>"))
                url = currentTab.getUrl();
        }

        searchView.setText(url);
        searchView.requestFocus();
        // Handle user's query text
        searchView.setOnKeyListener(searchListener);
        searchView.setOnFocusChangeListener(searchListener);
        searchView.setOnEditorActionListener(searchListener);
        searchView.selectAll(); // Select all text

        InputMethodManager manager =  (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (manager != null) {
            // The keyboard is requested after requestFocus, since the input method attaches to the
            // focused view.
            manager.showSoftInput(searchView, 0);
        }
        refreshSearchUi();
        refreshHistory();
    }

}
