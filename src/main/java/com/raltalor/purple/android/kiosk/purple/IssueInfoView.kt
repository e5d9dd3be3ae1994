/*
 * Lists what an issue cell must offer the controller that drives it: showing the issue, its
 * progress, ribbons and buttons, opening dialogs and screens, and resolving string resources. The
 * interface holds no state. The controller picks the calls from the issue's state and display mode
 * and repeats them on each state or connectivity change.
 */
package com.raltalor.purple.android.kiosk.purple

import android.net.Uri
import androidx.fragment.app.Fragment
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException
import com.raltalor.purple.android.kiosk.purple.model.catalog.BaseIssue
import com.raltalor.purple.android.kiosk.purple.model.catalog.Issue

interface IssueInfoView {

    fun displayIssue(issue: BaseIssue, parentFragment: Fragment, displayMode: DisplayMode)

    fun hideProgress()

    fun showProgress()

    /**
     * Takes the progress from the issue's state. The controller calls it while the issue is
     * queued, downloading or paused.
     */
    fun showProgress(progress: Int)

    fun showComingSoonRibbon()

    fun showOutdatedRibbon()

    fun showRibbon(backgroundColor: Int, textColor: Int, text: Int)

    fun hideRibbon()

    fun hideControlButton()

    fun showControlButton()

    fun setControlButtonText(resId: Int)

    fun setControlButtonText(text: String)

    fun setControlButtonNormalColors()

    fun setControlButtonAvailableColors()

    fun setControlButtonEnabled(enabled: Boolean)

    fun showIssueSubscribeButton()

    fun hideIssueSubscribeButton()

    fun showDeleteButton()

    fun hideDeleteButton()

    fun showResumeDownloadButton()

    fun showPauseDownloadButton()

    fun hideDownloadControlButton()

    /**
     * The controller computes purchaseOptionsAvailable from the issue's package bundles and the
     * configuration, and passes purchaseMode as false.
     */
    fun showAccessDeniedDialog(issue: Issue, purchaseOptionsAvailable: Boolean, purchaseMode: Boolean)

    fun showNotEnoughSpaceErrorDialog(exception: NotEnoughFreeSpaceException)

    fun showBillingUnavailableDialog()

    fun showPackageNotFoundErrorDialog()

    fun startPurchase(productId: String)

    fun showUpdateAvailableDialog(issue: Issue)

    fun closePreviewAndGoToPurchaseScreenForIssue(issue: BaseIssue)

    fun showConfirmDeleteIssueDialog(issue: Issue)

    fun openIssuePreviewScreen(issue: Issue)

    fun getString(id: Int): String

    fun getQuantityString(id: Int, quantity: Int, vararg formatArgs: Any): String

    fun setIssueAndPublicationName(issueName: String, publicationName: String)

    fun setIssueDescription(description: CharSequence)

    fun showFallbackThumbnail()

    fun showThumbnail(thumbnailUrl: Uri)

    fun showUnknownDownloadErrorDialog()

    fun showIssueCleanupDialog(issue: Issue?)

    /**
     * PREVIEW judges ownership by the full issue behind a preview. PURCHASE_SUBSCRIPTION hides the
     * control button of issues not yet owned. Only PURCHASE starts a store purchase straight from
     * the cell.
     */
    enum class DisplayMode {
        PREVIEW, PURCHASE, PURCHASE_SUBSCRIPTION, SEARCH
    }
}
