/*
 * Captures the play-when-ready flag and playback state, and builds their log text each time it is
 * invoked.
 */
package com.raltalor.purple.android.app.audio

internal class PlaybackStateMessage(val playWhenReady: Boolean, val playbackState: Int) : () -> String {
    override fun invoke(): String = "onPlayerStateChanged{playWhenReady=$playWhenReady, playbackState=$playbackState}"
}
