/*
 * Exposes the companion's fromJson as a plain Kotlin function from JSON string to
 * FeedbackEmailConfig.
 */
package com.raltalor.purple.android.app.purple.feedback

internal class FromJsonReference(private val receiver: FeedbackEmailConfig.Companion) :
  Function1<String, FeedbackEmailConfig> {

  override fun invoke(json: String): FeedbackEmailConfig = receiver.fromJson(json)
}
