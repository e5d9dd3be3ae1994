package com.raltalor.purple.android.app.audio

import io.reactivex.Observable

/**
 * Plays one audio stream in the background: [DefaultBackgroundAudioService], bound through its [Binder] and driven
 * from web pages by [MediaJavaScriptInterface].
 */
interface BackgroundAudioService {

    /** Playback speed, kept between 0.25 and 2. */
    var playbackRate: Float

    fun startAudio(displayName: String, url: String)

    fun pauseAudio()

    fun resumeAudio()

    fun stopAudio()

    fun seekTo(time: Long)

    /**
     * Status values are listed on Status below.
     */
    fun statusUpdates(): Observable<Status>

    fun progressUpdates(): Observable<Progress>

    /** What plays and in which state (`NONE`, `LOADING`, `READY`, `PLAYING`, `ERROR`). */
    data class Status(
        val displayName: String? = null,
        val url: String? = null,
        val status: String = DefaultBackgroundAudioService.PLAYBACK_STATE_NONE,
        val error: Error? = null
    ) {
        // Always equal to displayName. It is not a constructor property, so equals, copy and
        // toString ignore it.
        val title: String?
            get() = displayName
    }

    /** Position, duration (-1 while unknown) and buffered position, in milliseconds. */
    data class Progress(val position: Long, val duration: Long = -1, val bufferedPosition: Long = 0)

    /** An ExoPlayer error type and its message. */
    data class Error(val type: Int, val message: String)

    /**
     * MediaJavaScriptInterface casts the IBinder it gets on connect to this type.
     */
    interface Binder {
        fun getService(): BackgroundAudioService
    }
}
