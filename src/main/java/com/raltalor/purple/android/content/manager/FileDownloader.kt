/*
 * Downloads one URL into a file in chunks of up to 8192 bytes. It reports each chunk's size
 * through onBytes and checks isCancelled before every read. Every outcome, including an exception,
 * is returned as a Result instead of thrown.
 */
package com.raltalor.purple.android.content.manager

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.Okio
import java.io.File

/** Fetches one file over HTTP into a target file; [onBytes] is told each chunk written. */
class FileDownloader(private val okHttpClient: OkHttpClient, private val isCancelled: () -> Boolean) {

    sealed class Result {
        data class Success(val url: HttpUrl, val bytes: Long) : Result()
        data class Failed(val url: HttpUrl, val code: Int, val error: Throwable?) : Result()
        data class Cancelled(val url: HttpUrl) : Result()
    }

    fun download(url: HttpUrl, target: File, onBytes: (Long) -> Unit): Result {
        try {
            // A non-2xx response such as 404 returns Failed(url, 404, null) before the target file
            // is touched.
            okHttpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) return Result.Failed(url, response.code(), null)
                target.parentFile?.mkdirs()
                var total = 0L
                Okio.buffer(Okio.sink(target)).use { sink ->
                    val source = response.body()!!.source()
                    while (true) {
                        if (isCancelled()) return Result.Cancelled(url)
                        val read = source.read(sink.buffer(), 8192)
                        if (read == -1L) break
                        // Writes full segments to the file as they fill; the rest is flushed when
                        // use closes the sink.
                        sink.emitCompleteSegments()
                        total += read
                        onBytes(read)
                    }
                }
                return Result.Success(url, total)
            }
        } catch (e: Exception) {
            // Code 0 marks a failure that has no HTTP status.
            return Result.Failed(url, 0, e)
        }
    }
}
