/*
 * Rx function that maps a list of IssueContentPackage to true when it is non-empty.
 */
package com.raltalor.purple.android.app.purple.settings

import io.reactivex.functions.Function

internal object NonEmptyListPredicate : Function<List<IssueContentPackage>, Boolean> {

    override fun apply(t: List<IssueContentPackage>): Boolean {
        return t.isNotEmpty()
    }
}
