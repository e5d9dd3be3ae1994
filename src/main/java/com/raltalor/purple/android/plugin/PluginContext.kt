package com.raltalor.purple.android.plugin

import android.app.Application
import com.raltalor.purple.android.app.StartupTask
import com.raltalor.purple.android.app.config.AppConfig2
import com.raltalor.purple.android.app.consent.ConsentManagementPlatform

/**
 * What a [PurplePlugin] gets from the app.
 */
class PluginContext(
    val application: Application,
    val consentManagementPlatform: ConsentManagementPlatform,
    val deviceIdManager: StartupTask,
    val appConfig: AppConfig2
)
