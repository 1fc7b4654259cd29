/*
 * Exercises the search overlay that opens over BrowserMainActivity when the URL bar is clicked.
 * Setup reuses QuickAccessAdapterTest.pastTheGuides to reset settings and stores. It stores one
 * history entry before building the activity, so the overlay lists it. Each test opens the
 * overlay, clicks a history row, a trending tile, the clipboard row or the engine icon, and reads
 * the result. Results come from the current tab's URL or view visibility and colour, after idling
 * the main looper so posted work has run.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorbevel.browser.ui.BrowserMainActivity;
import com.lorbevel.browser.view.SearchView;
import com.superfast.video.downloader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.home.ui.QuickAccessAdapterTest;
import data.HistoryManager;

/** The search overlay over the main screen: its history rows, trending tiles and clipboard row. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionControllerTest {

    private BrowserMainActivity activity;

    @Before
    public void mainScreen() throws Exception {
        new QuickAccessAdapterTest().pastTheGuides();
        Context context = RuntimeEnvironment.getApplication();
        // Added before the activity exists, so the overlay's history list loads it on first show.
        HistoryManager.getInstance(context).addHistory("http://example.com/visited", "Visited page");
        activity = Robolectric.buildActivity(BrowserMainActivity.class, new Intent()).setup().get();
    }

    /**
     * The overlay is asserted visible right here, so a failure to open shows up at this step and
     * not later as a missing row.
     */
    private void openOverlay() {
        activity.findViewById(R.id.url_bar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.suggestion_view).getVisibility());
    }

    private static View row(RecyclerView list, int position) {
        // An AT_MOST height lets the list wrap its content. Layout makes the children exist, and
        // child index equals adapter position only because nothing has scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(position);
    }

    private String tabUrl() {
        // Idling first lets the load that the click posted reach the WebView before its URL is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getCurrentTabManager().getCurrentTab().getWebView().getUrl();
    }

    @Test
    public void historyRowAndTrendingTileOpenInTheTab() {
        openOverlay();
        View history = row(activity.findViewById(R.id.history_RecyclerView), 0);
        assertEquals("Visited page", ((TextView) history.findViewById(R.id.title)).getText().toString());
        history.performClick();
        // Picking a history row both closes the overlay and loads that row's URL.
        assertEquals(View.GONE, activity.findViewById(R.id.suggestion_view).getVisibility());
        assertEquals("http://example.com/visited", tabUrl());

        openOverlay();
        View trending = row(activity.findViewById(R.id.suggestion_list), 0);
        assertEquals("latest ott movies", ((TextView) trending.findViewById(R.id.title)).getText().toString());
        trending.performClick();
        // The trending title is turned into a Google search URL, with the spaces encoded as "+".
        assertEquals("https://www.google.com/search?q=latest+ott+movies", tabUrl());
    }

    @Test
    public void onlyACopiedUrlIsOfferedAndItOpens() throws InterruptedException {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Plain words are not a URL, so the clipboard row must stay hidden.
        clipboard.setPrimaryClip(ClipData.newPlainText("", "just some words"));
        openOverlay();
        assertEquals(View.GONE, activity.findViewById(R.id.clip_data_layout).getVisibility());
        // Closing the overlay here makes the next openOverlay read the clipboard again, now
        // holding a URL.
        activity.findViewById(R.id.layout_back).performClick();

        clipboard.setPrimaryClip(ClipData.newPlainText("", "https://copied.example.org/page"));
        openOverlay();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.clip_data_layout).getVisibility());
        activity.findViewById(R.id.clip_data_layout).performClick();
        assertEquals("https://copied.example.org/page", tabUrl());

        // Typed text hides the row; the autocomplete lists the history pages holding it.
        openOverlay();
        SearchView query = activity.findViewById(R.id.search_view);
        query.setText("visit");
        // Autocomplete results arrive asynchronously. This polls up to 200 times at 10 ms, about
        // two seconds, idling the looper so results can post, and stops once the adapter has any
        // item.
        for (int wait = 0; wait < 200 && query.getAdapter().getCount() == 0; wait++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(View.GONE, activity.findViewById(R.id.suggestion_trending).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.clip_data_layout).getVisibility());
        assertEquals("http://example.com/visited", query.getAdapter().getItem(0));
        // "visit" matches only the one stored history page, so exactly one suggestion is expected.
        assertTrue(query.getAdapter().getCount() == 1);
    }

    @Test
    public void anEnginePickedInIncognitoRepaintsTheOverlayForIt() {
        // Incognito is switched on before the overlay opens, so the engine choice is made in that
        // mode.
        activity.findViewById(R.id.widget_incognito).performClick();
        openOverlay();
        activity.findViewById(R.id.suggestion_layout).findViewById(R.id.searchIcon).performClick();
        androidx.appcompat.app.AlertDialog engines = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second engine in the dialog's list, then idles so the overlay repaints.
        engines.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, ((SearchView) activity.findViewById(R.id.search_view)).getCurrentTextColor());
    }
}
