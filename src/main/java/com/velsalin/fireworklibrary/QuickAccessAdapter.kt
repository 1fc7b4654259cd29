/*
 * Defines the feed service's Retrofit endpoints, all of which return the raw response text through
 * the scalars converter. The client is built lazily from baseUrl and rebuilt when baseUrl changes,
 * so setting the field is enough to redirect later calls. getRequestParams supplies the product
 * fields that feed requests start from.
 */
package com.velsalin.fireworklibrary

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

/**
 * The feed service's API and the parameters every feed request carries. The base URL is the
 * manifest's "Firework:BaseURL" setting, handed in by FireworkSDK.
 */
object QuickAccessAdapter {
    interface ApiService {
        @GET("feed")
        fun getFeed(@QueryMap query: Map<String, String>): Call<String>

        @GET
        fun getVastFile(@Url url: String): Call<String>

        @GET("vast/{video}")
        fun getVideoPixelFile(@Path("video") encodedId: String, @QueryMap query: Map<String, String>): Call<String>

        @POST("track/{kind}")
        fun track(@Path("kind") kind: String, @Body body: String): Call<String>
    }

    /**
     * Set by FireworkSDK.create from the manifest meta-data.
     */
    var baseUrl = ""
    private var builtFor = ""
    private lateinit var service: ApiService

    @JvmStatic
    fun getApiService(): ApiService {
        // Rebuilds only when baseUrl differs from the URL the current service was built for.
        if (builtFor != baseUrl) {
            service = Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build().create(ApiService::class.java)
            builtFor = baseUrl
        }
        return service
    }

    @JvmStatic
    fun getRequestParams() = hashMapOf(
        "product" to "embed.android.sdk",
        "product_version" to com.velsalin.fireworklibrary.utils.FireworkUtils.sdkVersionLabel,
        "platform" to "Android"
    )
}
