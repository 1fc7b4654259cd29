/*
 * Returns global data filtered to the init key list, which is copied once when the provider is
 * built and reused for every call.
 */
package com.ironsource.environment.init

import com.ironsource.environment.globaldata.DataReader

import org.json.JSONException
import org.json.JSONObject

class InitDataProvider {
    private val mInitKeyList: ArrayList<String> = ArrayList<String>(InitKeys().keyList)
    private val mGlobalDataReader: DataReader = DataReader()

    @Throws(JSONException::class)
    fun getInitData(): JSONObject {
        return mGlobalDataReader.getDataByKeys(mInitKeyList)
    }
}
