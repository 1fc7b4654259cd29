/*
 * Builds the JSON of each ironSource environment data provider (token, init, events and auction)
 * against the running app and shows it, with the SDK version, as indented text in a scrolling
 * view.
 */
package start;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ironsource.environment.ContextProvider;
import com.ironsource.environment.auction.AuctionDataProvider;
import com.ironsource.environment.events.EventsDataProvider;
import com.ironsource.environment.init.InitDataProvider;
import com.ironsource.environment.token.TokenDataProvider;
import com.ironsource.version.SdkVersions;

import org.json.JSONException;

/**
 * The README's example of the ad-data providers, started with
 * -Dstart.activity=start.AdDataExample: shows the JSON each one builds from this machine.
 */
public class AdDataExample extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The providers read the app's context from ContextProvider, so it is set before any of
        // them is built.
        ContextProvider.getInstance().updateAppContext(this);
        TextView text = new TextView(this);
        try {
            // toString(1) indents each JSON level by one space; if any provider throws
            // JSONException, the error text replaces the whole output.
            text.setText("token " + new TokenDataProvider().getTokenData().toString(1)
                    + "\ninit " + new InitDataProvider().getInitData().toString(1)
                    + "\nevents " + new EventsDataProvider().getEventsData().toString(1)
                    + "\nauction " + new AuctionDataProvider(null).getAuctionData().toString(1)
                    + "\nsdk " + SdkVersions.getSdkVersion());
        } catch (JSONException e) {
            text.setText(e.toString());
        }
        // A scroll view, so output taller than the screen can still be read.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
