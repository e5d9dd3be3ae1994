package com.raltalor.purple.android.content.manager

import java.util.concurrent.atomic.AtomicLong

/** Counts the bytes of a package download to tell its speed and the time left. */
class Tachometer(private val expectedBytes: Long) {
    private val startedAt = System.nanoTime()
    private val bytes = AtomicLong()

    val totalBytes: Long get() = bytes.get()

    fun add(count: Long) {
        bytes.addAndGet(count)
    }

    val bytesPerSecond: Long
        get() = totalBytes * 1_000_000_000L / maxOf(1L, System.nanoTime() - startedAt)

    val remainingSeconds: Long
        get() = (expectedBytes - totalBytes).coerceAtLeast(0) / maxOf(1L, bytesPerSecond)
}
