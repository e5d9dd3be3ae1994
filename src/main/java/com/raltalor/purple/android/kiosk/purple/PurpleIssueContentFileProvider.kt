/*
 * Serves the downloaded content files of an issue through a read-only content provider. The first
 * path segment of a URI is an issue id, and the remaining segments form a path inside that issue's
 * content. getFile looks up the issue through the kiosk manager with a blocking call, then asks
 * the content manager to map the relative path to a File. query, getType and openFile all take
 * their answers from that path, and every write operation is refused.
 */
package com.raltalor.purple.android.kiosk.purple

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.database.Cursor
import android.net.Uri
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.raltalor.purple.android.app.purple.kiosk.KioskHost
import com.raltalor.purple.android.commons.util.ThreadChecksKt.isMainThread
import com.raltalor.purple.android.kiosk.IssueContentFileProvider
import com.raltalor.purple.android.kiosk.IssueContentManager
import com.raltalor.purple.android.kiosk.KioskManager
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue
import mu.KLogging
import java.io.File
import java.io.FileNotFoundException

class PurpleIssueContentFileProvider : ContentProvider(), IssueContentFileProvider {

    // Looked up on use: providers are created before the application's onCreate builds the kiosk
    private val contentManager: IssueContentManager
        get() = (checkNotNull(context).applicationContext as KioskHost).kioskLifecycleManager.downloadManager

    private val kioskManager: KioskManager
        get() = (checkNotNull(context).applicationContext as KioskHost).kioskLifecycleManager.kioskManager

    /**
     * Nothing is set up here because both managers are fetched from the application context on
     * each use.
     */
    override fun onCreate(): Boolean {
        return true
    }

    override fun getType(uri: Uri): String? {
        return try {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(getFilename(uri)).extension)
                ?: "application/octet-stream"
        } catch (e: Exception) {
            null
        }
    }

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        // Without a projection on the main thread only the display name is returned, skipping the blocking issue lookup
        if (isMainThread() && projection == null) {
            val projectionCursor = arrayOf(OpenableColumns.DISPLAY_NAME)
            val cursor = MatrixCursor(projectionCursor, 1)
            val segment = uri.lastPathSegment
            cursor.addRow(arrayOf(segment))
            return cursor
        }

        // With no projection off the main thread, both display name and size are reported.
        val columns = projection ?: DEFAULT_COLUMNS
        // This blocks on the issue lookup. It throws FileNotFoundException for a missing issue or
        // for a path with a ".." segment.
        val file = getFile(uri)

        var colsCount = 0
        val cols = arrayOfNulls<String>(columns.size)
        val values = arrayOfNulls<Any>(columns.size)

        for (column in columns) {
            when (column) {
                OpenableColumns.DISPLAY_NAME -> {
                    cols[colsCount] = OpenableColumns.DISPLAY_NAME
                    values[colsCount] = file.name
                }
                OpenableColumns.SIZE -> {
                    cols[colsCount] = OpenableColumns.SIZE
                    values[colsCount] = file.length()
                }
            }
            // The index advances for every requested column, so values stay aligned with columns
            // and an unrecognized column leaves null in its slot.
            colsCount++
        }

        val cursor = MatrixCursor(columns, 1)
        cursor.addRow(values)
        return cursor
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        return openFile(uri, mode, null)
    }

    override fun openFile(uri: Uri, mode: String, signal: CancellationSignal?): ParcelFileDescriptor {
        // The requested mode is ignored; the file is always opened read-only.
        return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("No external inserts")
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException("No external updates")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        throw UnsupportedOperationException("No external deletes")
    }

    /**
     * Drops the leading issue id segment and rejoins the rest, so [42, pages, 1.html] gives
     * pages/1.html.
     */
    private fun getFilename(uri: Uri): String = uri.pathSegments.subList(1, uri.pathSegments.size).joinToString("/")

    private fun getFile(uri: Uri): File {
        val issueId = uri.pathSegments[0]
        val filePath = getFilename(uri)
        // Rejecting any ".." segment stops a request from naming a parent directory.
        if (filePath.split('/').any { it == ".." }) {
            throw FileNotFoundException()
        }
        val issue = kioskManager
            .getIssueInfoById(issueId)
            .blockingGet() as BaseIssue? ?: throw FileNotFoundException()
        // The issue's contentId, not the id from the URI, selects the stored content.
        return File(contentManager.getIssueContent(issue.contentId).resolvePath(filePath))
    }

    companion object : KLogging() {

        private val DEFAULT_COLUMNS = arrayOf(
            OpenableColumns.DISPLAY_NAME,
            OpenableColumns.SIZE
        )
    }
}
