package com.raltalor.purple.android.app.audio

import android.media.AudioManager
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.SimpleExoPlayer

/**
 * An [ExoPlayer] that holds the audio focus while it plays: it asks for the focus when playback starts, pauses
 * while another app holds the focus for a moment, resumes when the focus comes back and gives it up on pause
 * and stop.
 */
class AudioFocusExoPlayerDecorator(
    audioAttributes: AudioAttributesCompat,
    private val audioManager: AudioManager,
    private val player: SimpleExoPlayer
) : ExoPlayer by player {

    /**
     * True only while playback is paused because another app holds the focus for a moment, and it
     * should resume on AUDIOFOCUS_GAIN.
     */
    private var pausedForFocusLoss = false

    private val focusRequest = AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN)
        .setAudioAttributes(audioAttributes)
        .setOnAudioFocusChangeListener { onAudioFocusChange(it) }
        .build()

    /**
     * Still reports true during a focus-loss pause, so callers see playback as intended rather
     * than stopped.
     */
    override fun getPlayWhenReady(): Boolean = player.playWhenReady || pausedForFocusLoss

    /**
     * An explicit call overrides any focus-loss pause, so a later gain does not resume on its own.
     */
    override fun setPlayWhenReady(playWhenReady: Boolean) {
        pausedForFocusLoss = false
        if (!playWhenReady) {
            player.playWhenReady = false
            AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest)
        } else if (AudioManagerCompat.requestAudioFocus(audioManager, focusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            player.playWhenReady = true
        }
    }

    /**
     * The focus is given up after stopping, so a focus change cannot restart a stopped player.
     */
    override fun stop() {
        player.stop()
        pausedForFocusLoss = false
        AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusRequest)
    }

    private fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> if (pausedForFocusLoss) {
                pausedForFocusLoss = false
                player.playWhenReady = true
            }
            // Ducking is handled as a pause here, not as lower volume.
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> if (player.playWhenReady) {
                pausedForFocusLoss = true
                player.playWhenReady = false
            }
            // Goes through the overridden setter, which also gives up the focus and clears the
            // pause flag.
            AudioManager.AUDIOFOCUS_LOSS -> playWhenReady = false
        }
    }
}
