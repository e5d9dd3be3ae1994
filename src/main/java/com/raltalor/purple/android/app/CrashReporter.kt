/*
 * Singleton that logs every warning and exception through its KLogging logger and also forwards
 * them to Crashlytics, but only once an Application was set and a FirebaseApp exists for it.
 */
package com.raltalor.purple.android.app

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import mu.KLogging

/**
 * Logs warnings and exceptions, and hands them to Crashlytics once Firebase is set up for the application.
 */
object CrashReporter : KLogging() {

    private var application: Application? = null

    fun setApplication(application: Application) {
        this.application = application
    }

    fun logWarning(message: String) {
        logger.warn(message)
        crashlytics()?.log(message)
    }

    fun logException(message: String, throwable: Throwable) {
        logger.warn(throwable) { message }
        crashlytics()?.apply {
            log(message)
            recordException(throwable)
        }
    }

    /**
     * Returns null before setApplication is called or while Firebase has no app, so earlier
     * reports reach only the local log.
     */
    private fun crashlytics(): FirebaseCrashlytics? =
        application?.takeIf { FirebaseApp.getApps(it).isNotEmpty() }?.let { FirebaseCrashlytics.getInstance() }
}
