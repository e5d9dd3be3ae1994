package com.raltalor.purple.android.plugin

/**
 * Base class of the app's plugins.
 */
abstract class PurplePlugin(protected val pluginContext: PluginContext)
