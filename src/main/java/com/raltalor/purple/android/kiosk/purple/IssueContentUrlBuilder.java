/*
 * Declares how a URI is resolved for an issue and a string argument.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.net.Uri;

import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue;

public interface IssueContentUrlBuilder {
    Uri resolve(BaseIssue baseIssue, String str);
}
