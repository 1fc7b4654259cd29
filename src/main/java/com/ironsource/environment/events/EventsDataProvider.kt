/*
 * Returns global data filtered to the events key list, which is copied once when the provider is
 * built and reused for every call.
 */
package com.ironsource.environment.events

import com.ironsource.environment.globaldata.DataReader

import org.json.JSONException
import org.json.JSONObject

class EventsDataProvider {
    private val mEventsKeyList: ArrayList<String> = ArrayList<String>(EventsKeys().keyList)
    private val mGlobalDataReader: DataReader = DataReader()

    @Throws(JSONException::class)
    fun getEventsData(): JSONObject {
        return mGlobalDataReader.getDataByKeys(mEventsKeyList)
    }
}
