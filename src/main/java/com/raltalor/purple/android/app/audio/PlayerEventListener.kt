package com.raltalor.purple.android.app.audio

import com.google.android.exoplayer2.Player

/** A [Player.EventListener] overriding only the events it needs. */
interface PlayerEventListener : Player.EventListener
