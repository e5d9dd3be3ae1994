/*
 * An exception carrying a FailureReason that callers branch on.
 */
package com.raltalor.purple.android.kiosk.purple.billing

class BillingException(message: String?, val failureReason: FailureReason) : Exception(message)
