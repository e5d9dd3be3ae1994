/*
 * Wraps a player exception as a function that builds its log text each time it is invoked.
 */
package com.raltalor.purple.android.app.audio

import com.google.android.exoplayer2.ExoPlaybackException

internal class PlaybackErrorMessage(val error: ExoPlaybackException) : () -> String {
    override fun invoke(): String = "onPlayerError -> $error"
}
