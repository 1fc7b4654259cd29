/*
 * Reads global data for the token keys, then passes the result through applyMetaData before
 * returning it.
 */
package com.ironsource.environment.token

import com.ironsource.environment.globaldata.DataReader
import com.ironsource.environment.globaldata.MetaDataHelper

import org.json.JSONException
import org.json.JSONObject

class TokenDataProvider {
    @JvmField
    val mTokenKeyList: Array<String> = TokenKeys.getKeys()
    @JvmField
    val mGlobalDataReader: DataReader = DataReader()

    @Throws(JSONException::class)
    fun getTokenData(): JSONObject {
        return applyMetaData(mGlobalDataReader.getDataByKeys(mTokenKeyList))
    }

    companion object {
        @JvmStatic
        @Throws(JSONException::class)
        fun applyMetaData(tokenData: JSONObject): JSONObject {
            MetaDataHelper.convertMetaData(tokenData.optJSONObject("md"))?.also { tokenData.put("md", it) }
            return tokenData
        }
    }
}
