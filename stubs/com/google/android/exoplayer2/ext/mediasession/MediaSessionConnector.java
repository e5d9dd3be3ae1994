// Stands in for ExoPlayer's extension-mediasession MediaSessionConnector, which the registry serves only for
// ExoPlayer 2.19 (the app builds on 2.14): connects a media session's transport controls (play, pause, stop, seek)
// to the player, keeps the session active while a player is set and sets the session's playback state from the player's.
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.google.android.exoplayer2.Player;

public final class MediaSessionConnector {

    public final MediaSessionCompat mediaSession;

    private Player player;

    private final Player.EventListener stateListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updatePlaybackState(playWhenReady, playbackState);
        }
    };

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
            }

            @Override
            public void onPause() {
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
            }

            @Override
            public void onStop() {
                if (player != null) {
                    player.stop();
                }
            }

            @Override
            public void onSeekTo(long position) {
                if (player != null) {
                    player.seekTo(position);
                }
            }
        });
    }

    /**
     * A player set earlier keeps stateListener registered, unlike the library, which removes its
     * listener from the old player before taking the new one.
     */
    public void setPlayer(Player player) {
        this.player = player;
        mediaSession.setActive(player != null);
        if (player != null) {
            player.addListener(stateListener);
            updatePlaybackState(player.getPlayWhenReady(), player.getPlaybackState());
        }
    }

    private void updatePlaybackState(boolean playWhenReady, int playbackState) {
        int state;
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                state = playWhenReady ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PAUSED;
                break;
            case Player.STATE_READY:
                state = playWhenReady ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
                break;
            case Player.STATE_ENDED:
                state = PlaybackStateCompat.STATE_STOPPED;
                break;
            default:
                state = PlaybackStateCompat.STATE_NONE;
        }
        // The state is sent only when the player's state changes, so after a seek the session's
        // position stays old until the next change. The library also updates it on position
        // discontinuities.
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY_PAUSE
                        | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_SEEK_TO)
                .setState(state, player.getCurrentPosition(), player.getPlaybackParameters().speed)
                .build());
    }
}
