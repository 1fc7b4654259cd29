/*
 * Caches one stream in the background: startFuture wraps a CacheWriter run in a FutureTask and
 * starts it on the executor. Progress is passed on as (request length, bytes cached, newly cached
 * bytes), and the caller can wait on or cancel the returned future.
 */
package com.velsalin.fireworklibrary.views

import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.CacheWriter
import java.util.concurrent.ExecutorService
import java.util.concurrent.FutureTask

/**
 * Writes one stream into the cache on the executor, through the caching data source.
 */
class CacheResourcePopulatorTask(
    private val executor: ExecutorService,
    private val dataSourceFactory: DataSource.Factory?,
    private val cache: Cache,
    private val dataSpec: DataSpec,
    private val allowShortContent: Boolean,
    private val progress: (Long, Long, Long) -> Unit
) {
    /**
     * onDone runs only if cache() returns normally. An exception is caught by the FutureTask,
     * surfaces from get(), and skips onDone.
     */
    fun startFuture(onDone: () -> Unit): FutureTask<Void> {
        val task = FutureTask<Void> {
            // The factory must be non-null and must create a CacheDataSource, otherwise this
            // throws.
            val source = dataSourceFactory!!.createDataSource() as CacheDataSource
            // With a null temporary buffer, CacheWriter allocates its own.
            CacheWriter(source, dataSpec, null) { length, cached, newCached -> progress(length, cached, newCached) }.cache()
            onDone()
            // A Void result can only be null.
            null
        }
        // The work starts immediately, and the same task is returned for control.
        executor.execute(task)
        return task
    }
}
