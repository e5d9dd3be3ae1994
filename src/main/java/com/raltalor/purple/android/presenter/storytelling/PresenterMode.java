/*
 * Lists the two modes, ISSUES and ARTICLES, that a presenter component's builder accepts.
 */
package com.raltalor.purple.android.presenter.storytelling;

public enum PresenterMode {
    ISSUES, ARTICLES
}
