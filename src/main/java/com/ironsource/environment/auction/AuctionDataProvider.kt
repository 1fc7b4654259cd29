/*
 * Builds the auction JSON from global device and app data limited to the auction key list. When a
 * DataRequest is given, that request is read and filtered to the keys; otherwise, or if nothing
 * comes back, the data is read by key. The "md" entry is then replaced with its converted form.
 */
package com.ironsource.environment.auction

import com.ironsource.environment.ContextProvider
import com.ironsource.environment.globaldata.DataReader
import com.ironsource.environment.globaldata.DataRequests
import com.ironsource.environment.globaldata.MetaDataHelper

import org.json.JSONException
import org.json.JSONObject

class AuctionDataProvider(private val params: DataRequests.DataRequest?) {
    private val mAuctionKeyList: ArrayList<String>
    private val mGlobalDataReader: DataReader = DataReader()

    init {
        mAuctionKeyList = ArrayList<String>(AuctionKeys().keyList)
    }

    @Throws(JSONException::class)
    fun getAuctionData(): JSONObject {
        var data: JSONObject? = null
        if (params != null) {
            mGlobalDataReader.readData(ContextProvider.getInstance().getApplicationContext(), params).let { data = DataReader.extractKeys(it, mAuctionKeyList.toTypedArray<String>()) }
        }
        // Falls back to reading by key when params is null or extraction produced null.
        val result: JSONObject = data ?: mGlobalDataReader.getDataByKeys(mAuctionKeyList)
        // "md" is overwritten only when conversion returns non-null; otherwise the original value
        // stays.
        MetaDataHelper.convertMetaData(result.optJSONObject("md"))?.also { result.put("md", it) }
        return result
    }
}
