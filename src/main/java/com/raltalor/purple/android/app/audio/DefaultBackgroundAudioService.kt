/*
 * Runs audio playback as a bound Android service built on ExoPlayer, and publishes its state to
 * clients as RxJava streams. Callers bind through LocalBinder and drive playback with startAudio,
 * pauseAudio, resumeAudio, stopAudio and seekTo. Player callbacks rewrite currentStatus, whose
 * setter pushes each change into a BehaviorSubject read through statusUpdates. A
 * MediaSessionCompat tied to the player by MediaSessionConnector reports session state to
 * MediaControllerCallback. That callback moves the service into and out of the foreground, shows
 * the notification and registers the becoming-noisy receiver. progressUpdates polls the player on
 * the main thread every half second.
 */
package com.raltalor.purple.android.app.audio

import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.core.app.NotificationManagerCompat
import androidx.media.AudioAttributesCompat
import androidx.media.session.MediaButtonReceiver
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.android.schedulers.AndroidSchedulers
import mu.KLogging
import java.util.concurrent.TimeUnit

class DefaultBackgroundAudioService : Service(), BackgroundAudioService {

    private lateinit var mediaSession: MediaSessionCompat

    private lateinit var mediaController: MediaControllerCompat

    private lateinit var becomingNoisyReceiver: BecomingNoisyReceiver

    private lateinit var notificationManager: NotificationManagerCompat

    private lateinit var notificationBuilder: NotificationBuilder

    private lateinit var mediaSessionConnector: MediaSessionConnector

    private var isForegroundService = false

    private val audioAttributes: AudioAttributesCompat = AudioAttributesCompat.Builder()
        .setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
        .setUsage(AudioAttributesCompat.USAGE_MEDIA)
        .build()

    /**
     * Lazy, so the player is built on first use, which is mediaSessionConnector.setPlayer in
     * onCreate, when the service context is ready.
     */
    private val exoPlayer: ExoPlayer by lazy {
        // The decorator is given the music/media attributes and the system AudioManager alongside
        // the underlying player.
        AudioFocusExoPlayerDecorator(
            audioAttributes,
            getSystemService(Context.AUDIO_SERVICE) as AudioManager,
            SimpleExoPlayer.Builder(this, DefaultRenderersFactory(this))
                .setTrackSelector(DefaultTrackSelector(this))
                .setLoadControl(DefaultLoadControl())
                .build()
        ).apply {
            addListener(object : PlayerEventListener {
                override fun onPlayerError(error: ExoPlaybackException) {
                    // Errors carry the error type and the cause's message, or an empty string when
                    // the cause has none.
                    logger.warn(PlaybackErrorMessage(error))
                    val throwable = when (error.type) {
                        ExoPlaybackException.TYPE_SOURCE -> error.sourceException
                        ExoPlaybackException.TYPE_RENDERER -> error.rendererException
                        ExoPlaybackException.TYPE_UNEXPECTED -> error.unexpectedException
                        else -> error
                    }
                    // A non-null error is what later keeps the status at ERROR when the player
                    // drops to STATE_IDLE.
                    currentStatus = currentStatus.copy(
                        status = PLAYBACK_STATE_ERROR,
                        error = BackgroundAudioService.Error(
                            (error.type),
                            throwable.message.orEmpty()
                        )
                    )
                }

                override fun onPlayerStateChanged(
                    playWhenReady: Boolean,
                    playbackState: Int
                ) {
                    logger.debug(PlaybackStateMessage(playWhenReady, playbackState))
                    // Maps the player state and playWhenReady to a status string. For example,
                    // READY with playWhenReady true gives PLAYING, and READY with false gives
                    // READY. IDLE gives ERROR if an error is recorded, otherwise NONE with the
                    // name and url cleared.
                    val updatedStatus = when (playbackState) {
                        Player.STATE_IDLE -> if (currentStatus.error == null) {
                            currentStatus.copy(displayName = null, url = null, status = PLAYBACK_STATE_NONE, error = null)
                        } else {
                            currentStatus.copy(status = PLAYBACK_STATE_ERROR)
                        }
                        Player.STATE_ENDED -> currentStatus.copy(status = PLAYBACK_STATE_READY)
                        Player.STATE_BUFFERING -> currentStatus.copy(status = PLAYBACK_STATE_LOADING)
                        Player.STATE_READY -> if (playWhenReady) {
                            currentStatus.copy(status = PLAYBACK_STATE_PLAYING)
                        } else {
                            currentStatus.copy(status = PLAYBACK_STATE_READY)
                        }
                        else -> currentStatus.copy(displayName = null, url = null, status = PLAYBACK_STATE_NONE, error = null)
                    }
                    // At the end of a track, playWhenReady is turned off so the finished item
                    // rests paused. Its status stays READY instead of resuming on the next
                    // prepare.
                    if (playbackState == Player.STATE_ENDED) {
                        exoPlayer.playWhenReady = false
                    }
                    currentStatus = updatedStatus
                }
            })
        }
    }

    private val localBinder = LocalBinder()

    /**
     * The setter emits only when the value actually differs, so repeated identical player
     * callbacks do not flood subscribers.
     */
    private var currentStatus = BackgroundAudioService.Status()
        set(value) {
            if (currentStatus != value) {
                field = value
                playbackStateSubject.onNext(value)
            }
        }

    /**
     * Must be declared after currentStatus so it is seeded with the initial status. New
     * subscribers receive the latest status immediately.
     */
    private val playbackStateSubject = BehaviorSubject.createDefault(currentStatus)

    override var playbackRate = 1f
        set(value) {
            // Values are clamped before being applied. For example, 3f becomes 2f and 0.1f becomes
            // 0.25f, and the stored field matches what the player received.
            val boundedSpeed = value.coerceIn(0.25f, 2f)
            exoPlayer.playbackParameters = PlaybackParameters(boundedSpeed)
            field = boundedSpeed
        }

    // -9223372036854775807 is ExoPlayer's C.TIME_UNSET, used while the duration is unknown
    private fun convertProgress(currentPosition: Long, duration: Long): Long {
        // Caps the position at a known duration. For example, position 125000 with duration 120000
        // reports 120000.
        return if (duration != (-9223372036854775807L)) currentPosition.coerceAtMost(duration) else currentPosition
    }

    /**
     * An unknown duration is reported as -1, and known durations pass through unchanged.
     */
    private fun convertDuration(duration: Long) = duration.takeUnless { it == (-9223372036854775807L) } ?: -1

    override fun onCreate() {
        super.onCreate()
        val sessionIntent = packageManager?.getLaunchIntentForPackage(packageName)
        // The session activity points at the app's launch intent, so system media UI can open the
        // app.
        val sessionActivityPendingIntent = PendingIntent.getActivity(this, 0, sessionIntent, 0)
        
        mediaSession = MediaSessionCompat(this, "MusicService").apply {
            setSessionActivity(sessionActivityPendingIntent)
            // The session is activated before controllers and the connector are attached to it.
            isActive = true
        }

        mediaController = MediaControllerCompat(this, mediaSession).apply {
            registerCallback(MediaControllerCallback())
        }

        notificationBuilder = NotificationBuilder(this)
        notificationManager = NotificationManagerCompat.from(this)

        val sessionToken = mediaSession.sessionToken
        becomingNoisyReceiver = BecomingNoisyReceiver(this, sessionToken)

        mediaSessionConnector = MediaSessionConnector(mediaSession)
        // Once connected, session playback state mirrors the player, and that is what triggers
        // MediaControllerCallback.
        mediaSessionConnector.setPlayer(exoPlayer)
    }

    /**
     * Binding returns the in-process binder, and clients call the service directly through
     * getService.
     */
    override fun onBind(intent: Intent?): IBinder = localBinder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Routes media button intents delivered via startService to the session, which the
        // connector turns into player commands.
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        // Removing the app's task stops the service, which leads to onDestroy releasing the
        // session and player.
        stopSelf()
    }

    override fun onDestroy() {
        // The session is deactivated and released before the player is stopped and released.
        mediaSession.run {
            isActive = false
            release()
        }
        exoPlayer.stop()
        exoPlayer.release()
    }

    override fun startAudio(displayName: String, url: String) {
        // The status moves to LOADING with the new name and url, and any previous error is
        // cleared, before the source is prepared.
        currentStatus = currentStatus.copy(displayName = displayName, url = url, status = PLAYBACK_STATE_LOADING, error = null)
        // A new bandwidth meter and data source factory are built on each call. HTTP requests
        // carry a custom user agent followed by the system http.agent property.
        val bandwidthMeter = DefaultBandwidthMeter.Builder(applicationContext).build()
        val userAgent = "PK Android/5.2.13 ${System.getProperty("http.agent")}"
        val mediaDataSourceFactory = DefaultDataSourceFactory(
            this,
            bandwidthMeter,
            DefaultHttpDataSource.Factory().setUserAgent(userAgent)
        )

        // Prepare the MediaSource.
        val mediaSource = ProgressiveMediaSource.Factory(mediaDataSourceFactory)
            .createMediaSource(MediaItem.fromUri(Uri.parse(url)))
        // Preparing replaces whatever was loaded before, and playback begins as soon as the player
        // is ready.
        exoPlayer.prepare(mediaSource)
        exoPlayer.playWhenReady = true
    }

    override fun pauseAudio() {
        exoPlayer.playWhenReady = false
    }

    override fun resumeAudio() {
        exoPlayer.playWhenReady = true
    }

    override fun stopAudio() {
        // Pausing first clears playWhenReady, so the stopped player does not start again on a
        // later prepare. The seek then rewinds to the start.
        pauseAudio()
        exoPlayer.stop()
        exoPlayer.seekTo(0)
    }

    override fun seekTo(time: Long) {
        exoPlayer.seekTo(time)
    }

    override fun statusUpdates(): Observable<BackgroundAudioService.Status> {
        // hide() exposes the subject as a plain Observable, so callers cannot push values into it.
        return playbackStateSubject.hide()
    }

    override fun progressUpdates(): Observable<BackgroundAudioService.Progress> {
        // Each subscriber gets its own timer, firing at once and then every
        // PROGRESS_UPDATE_RATE_MILLIS on the main thread, where the player is read.
        return Observable.interval(0, PROGRESS_UPDATE_RATE_MILLIS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .map {
                val playerState = exoPlayer.playbackState
                // Position, duration and buffer are only meaningful in these states. In any other
                // state a zero progress is emitted.
                if (playerState == Player.STATE_BUFFERING || playerState == Player.STATE_READY || playerState == Player.STATE_ENDED) {
                    BackgroundAudioService.Progress(
                        convertProgress(exoPlayer.currentPosition, exoPlayer.duration),
                        convertDuration(exoPlayer.duration),
                        exoPlayer.bufferedPosition
                    )
                } else {
                    BackgroundAudioService.Progress(0L)
                }
            }
            .distinctUntilChanged()
    }

    private fun removeNowPlayingNotification() {
        // Passing true also removes the notification shown with startForeground.
        stopForeground(true)
    }

    inner class LocalBinder : Binder(), BackgroundAudioService.Binder {
        override fun getService() = this@DefaultBackgroundAudioService
    }

    /**
     * Keeps the service in the foreground with the playback notification while playback is
     * active and registers for the becoming noisy broadcast meanwhile.
     */
    private inner class MediaControllerCallback : MediaControllerCompat.Callback() {

        /**
         * Buffering, playing and paused keep the service in the foreground with a fresh
         * notification. In any other state, a service that was in the foreground leaves it. Its
         * notification is then reposted without the foreground tie, or removed entirely when the
         * state is NONE.
         */
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            state?.let {
                if (state.state == PlaybackStateCompat.STATE_BUFFERING ||
                    state.state == PlaybackStateCompat.STATE_PLAYING ||
                    state.state == PlaybackStateCompat.STATE_PAUSED) {
                    becomingNoisyReceiver.register()
                    // The notification is rebuilt from the current status on every qualifying
                    // change, using the same id as the later notify call.
                    startForeground(45881, notificationBuilder.buildNotification(currentStatus, mediaSession.sessionToken))
                    isForegroundService = true
                } else {
                    becomingNoisyReceiver.unregister()
                    if (isForegroundService) {
                        stopForeground(false)
                        if (state.state != PlaybackStateCompat.STATE_NONE) {
                            notificationManager.notify(45881,
                                notificationBuilder.buildNotification(currentStatus, mediaSession.sessionToken))
                        } else {
                            removeNowPlayingNotification()
                        }
                        isForegroundService = false
                    }
                }
            }
        }
    }

    /**
     * Pauses playback when audio output becomes noisy, for example when headphones are unplugged.
     */
    private class BecomingNoisyReceiver(private val context: Context, sessionToken: MediaSessionCompat.Token) :
        BroadcastReceiver() {

        private val noisyIntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)

        /**
         * Pausing through its own controller sends the command through the media session, so the
         * connector applies it to the player.
         */
        private val controller = MediaControllerCompat(context, sessionToken)

        /**
         * Tracks registration so repeated register or unregister calls from the callback are
         * no-ops. Unregistering a receiver that is not registered would throw.
         */
        private var registered = false

        fun register() {
            if (!registered) {
                context.registerReceiver(this, noisyIntentFilter)
                registered = true
            }
        }

        fun unregister() {
            if (registered) {
                context.unregisterReceiver(this)
                registered = false
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                controller.transportControls.pause()
            }
        }
    }

    companion object : KLogging() {
        /**
         * Status strings stored in BackgroundAudioService.Status.status and emitted to
         * subscribers.
         */
        const val PLAYBACK_STATE_ERROR = "ERROR"
        const val PLAYBACK_STATE_LOADING = "LOADING"
        const val PLAYBACK_STATE_NONE = "NONE"
        const val PLAYBACK_STATE_PLAYING = "PLAYING"
        const val PLAYBACK_STATE_READY = "READY"
        const val PROGRESS_UPDATE_RATE_MILLIS = 500L

        @JvmStatic
        fun createStartIntent(context: Context): Intent = Intent(context, DefaultBackgroundAudioService::class.java)
    }
}
