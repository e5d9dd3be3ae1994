package com.raltalor.purple.android.kiosk

import com.raltalor.purple.android.content.ContentProvider
import com.raltalor.purple.android.content.manager.database.PackageDownload
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue
import com.raltalor.purple.android.kiosk.purple.model.catalog.Bundle2
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.io.File

interface IssueContentManager {

    fun start()

    fun onKioskUpdated(kiosk: Bundle2, limited: Boolean)

    fun addIssueStateListener(listener: IssueStateListener)

    fun removeIssueStateListener(listener: IssueStateListener)

    fun observeIssueState(issue: BaseIssue): Observable<IssueState>

    fun downloadIssue(issue: BaseIssue, isUserInitiated: Boolean): Completable

    fun cancelDownload(issue: BaseIssue, silent: Boolean): Completable

    fun deleteContent(issue: BaseIssue, silent: Boolean): Completable

    fun updateIssue(issue: Issue, isUserInitiated: Boolean): Completable

    fun installContent(storage: Storage, issue: BaseIssue, isUserInitiated: Boolean): Completable

    fun migrateContent(issue: BaseIssue, issueDirectory: File): Completable

    fun markContentOpened(contentId: String): Completable

    fun getIssueContent(contentId: String): ContentProvider

    fun getDownloads(): List<PackageDownload>

    fun getCurrentStorage(): BehaviorSubject<Storage>

    fun observeDownloads(): Observable<Storage>
}
