/*
 * Supplies a Gson with default settings, building a new instance on each invoke.
 */
package com.raltalor.purple.android.kiosk.purple.billing.google

import com.google.gson.Gson
import com.google.gson.GsonBuilder

internal object GsonProvider : () -> Gson {
    override fun invoke(): Gson {
        return GsonBuilder()
            .create()
    }
}
