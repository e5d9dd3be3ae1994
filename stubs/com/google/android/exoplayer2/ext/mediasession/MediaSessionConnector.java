// Stands in for ExoPlayer's extension-mediasession MediaSessionConnector, which the registry serves only for
// ExoPlayer 2.19 (the app builds on 2.14): connects a media session's transport controls (play, pause, stop, seek)
// to the player and keeps the session active while a player is set.
package com.google.android.exoplayer2.ext.mediasession;

import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.Player;

public final class MediaSessionConnector {

    public final MediaSessionCompat mediaSession;

    private Player player;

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

    public void setPlayer(Player player) {
        this.player = player;
        mediaSession.setActive(player != null);
    }
}
