/*
 * Checks that the token, init, events and auction data providers build their JSON from the
 * Robolectric device and app. The before step hands the application to the shared context holder,
 * which the providers read, so every test depends on it running first. The token test also sets
 * application meta-data and checks its converted copy. The auction test shows that a request
 * narrows the result only to keys the auction provider knows, and otherwise every auction key is
 * read.
 */
package com.ironsource.environment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.ironsource.environment.auction.AuctionDataProvider;
import com.ironsource.environment.events.EventsDataProvider;
import com.ironsource.environment.globaldata.DataRequests;
import com.ironsource.environment.init.InitDataProvider;
import com.ironsource.environment.token.TokenDataProvider;
import com.ironsource.version.SdkVersions;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The ad-data providers build their JSON from this device and app.
 */
@RunWith(RobolectricTestRunner.class)
public class DataProvidersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void handContextIn() {
        // Providers take the context from this singleton, so it must be set before any provider is
        // created.
        ContextProvider.getInstance().updateAppContext(app);
    }

    @Test
    public void tokenInitAndEventsDataComeFromThisDevice() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putBoolean("Child_Directed", true);
        // The meta-data bundle holds Child_Directed = true; the token's md object carries it under
        // the lowercase key with the value as the string "true".
        app.getApplicationInfo().metaData = metaData;

        JSONObject token = new TokenDataProvider().getTokenData();
        assertEquals(app.getPackageName(), token.getString("packageName"));
        assertEquals(Build.VERSION.RELEASE, token.getString("osVersion"));
        assertEquals(Locale.getDefault().toString(), token.getString("locale"));
        assertEquals(SdkVersions.getSdkVersion(), token.getString("sdkVersion"));
        // The meta-data is replaced by its converted form.
        assertEquals("true", token.getJSONObject("md").getString("child_directed"));

        assertEquals(Build.VERSION.SDK_INT, new InitDataProvider().getInitData().getInt("apiLevel"));
        assertTrue(new EventsDataProvider().getEventsData().getLong("time") > 0);
    }

    @Test
    public void auctionKeepsItsOwnKeysOfARequestOrReadsThemAll() throws Exception {
        // Of the two requested keys only locale is an auction key, so the result has exactly one
        // entry.
        JSONObject requested = new AuctionDataProvider(new DataRequests.DataRequest("locale", "screenWidth"))
                .getAuctionData();
        assertEquals(1, requested.length());
        assertEquals(Locale.getDefault().toString(), requested.getString("locale"));

        // A request with none of the auction keys, or none at all, reads every auction key.
        JSONObject other = new AuctionDataProvider(new DataRequests.DataRequest("screenWidth")).getAuctionData();
        JSONObject all = new AuctionDataProvider(null).getAuctionData();
        // screenWidth is missing even when the auction data is filled, and both fallbacks yield
        // the same number of keys, each including the package name.
        assertFalse(other.has("screenWidth"));
        assertEquals(app.getPackageName(), other.getString("packageName"));
        assertEquals(other.length(), all.length());
        assertEquals(app.getPackageName(), all.getString("packageName"));
    }
}
