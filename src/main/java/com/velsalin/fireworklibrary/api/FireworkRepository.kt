/*
 * Fetches one feed page per call: request() fills the feed parameters, performs a blocking GET and
 * turns the "videos" array into Video objects. The page number lives in the repository, so
 * successive calls walk through the feed.
 */
package com.velsalin.fireworklibrary.api

import com.velsalin.fireworklibrary.QuickAccessAdapter
import com.velsalin.fireworklibrary.Video
import io.reactivex.Observable
import java.io.IOException
import org.json.JSONObject

/**
 * Loads a feed page by page from the feed service; each request returns the next page.
 */
class FireworkRepository {
    /** The feed a request is for. */
    class RequestContext(val appId: String, val pageType: String, val bundleId: String, val feedId: Int)

    /**
     * Only advances after a response has parsed, so a failed request retries the same page.
     */
    private var page = 0

    fun request(api: QuickAccessAdapter.ApiService, context: RequestContext, params: HashMap<String, String>): Observable<List<Video>> =
        Observable.fromCallable {
            params["app_id"] = context.appId
            params["page_type"] = context.pageType
            params["bundle_id"] = context.bundleId
            params["feed_id"] = context.feedId.toString()
            params["page"] = page.toString()
            val response = api.getFeed(params).execute()
            val body = response.body()
            // A non-2xx response or an empty body becomes an IOException, which is delivered
            // through onError.
            if (!response.isSuccessful || body == null) throw IOException("feed request failed: HTTP ${response.code()}")
            // A body without a "videos" array throws JSONException before page is incremented.
            val items = JSONObject(body).getJSONArray("videos")
            page++
            List(items.length()) { Video.fromJson(items.getJSONObject(it)) }
        }
}
