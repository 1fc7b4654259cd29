/*
 * Stand-in for the ad SDK's MetaDataHelper (the SDK is not served): turns the meta-data read
 * under the key "md" into the form sent, names in lower case and values as text.
 */
package com.ironsource.environment.globaldata;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

public final class MetaDataHelper {
    private MetaDataHelper() {
    }

    /** Null when there is nothing to convert, so the caller keeps what it read. */
    public static JSONObject convertMetaData(JSONObject metaData) throws JSONException {
        if (metaData == null || metaData.length() == 0) {
            return null;
        }
        JSONObject converted = new JSONObject();
        for (Iterator<String> names = metaData.keys(); names.hasNext(); ) {
            String name = names.next();
            converted.put(name.toLowerCase(Locale.ROOT), String.valueOf(metaData.get(name)));
        }
        return converted;
    }
}
