/*
 * Builds the Retrofit client for the pixel segment upload on demand from PixelConfig.baseUrl. The
 * client is rebuilt whenever that URL changes, and the getter returns null while the URL is empty.
 * Its calls return a Completable that subscribes on the IO scheduler.
 */
package com.velsalin.fireworklibrary

import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * The pixel service that receives play segments, on PixelConfig.baseUrl.
 */
object PixelServices {
    interface PixelWebService {
        @POST("pixel/segments")
        fun playSegments(@Body segment: String, @HeaderMap headers: Map<String, String>): Completable
    }

    /**
     * Callers pass this map to playSegments as the request headers.
     */
    val headers = mapOf("Content-Type" to "application/json")

    /**
     * The URL the cached service was built for; a mismatch triggers a rebuild.
     */
    private var builtFor = ""
    private var service: PixelWebService? = null

    val pixelWebService: PixelWebService?
        get() {
            // No client exists until FireworkSDK.create has set a base URL.
            if (PixelConfig.baseUrl.isEmpty()) return null
            if (builtFor != PixelConfig.baseUrl) {
                // The scalars converter sends the String body as-is. The call adapter makes each
                // Completable subscribe on Schedulers.io().
                service = Retrofit.Builder().baseUrl(PixelConfig.baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build().create(PixelWebService::class.java)
                builtFor = PixelConfig.baseUrl
            }
            return service
        }
}
