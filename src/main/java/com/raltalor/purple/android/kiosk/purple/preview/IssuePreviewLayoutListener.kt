package com.raltalor.purple.android.kiosk.purple.preview

import android.content.res.Resources
import android.view.View
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.kiosk.purple.KioskIssueInfoView

/**
 * Watches the layout of the recycler and adjusts its vertical padding so that the page info placeholder stays visible.
 */
class IssuePreviewLayoutListener(
    private val resources: Resources,
    private val pageInfoPlaceholder: View,
    private val recyclerView: View,
    private val kioskIssueInfoView: KioskIssueInfoView
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {

        val recyclerStartMargin =
            resources.getDimensionPixelSize(R.dimen.fragment_kiosk_issue_preview_recycler_start_margin)
        val recyclerSideMargin =
            resources.getDimensionPixelSize(R.dimen.fragment_kiosk_issue_preview_recycler_side_margin)

        val pagerWidth = (right - left - v.paddingLeft - v.paddingRight).toFloat()
        val pagerHeight = bottom - top - v.paddingTop - v.paddingBottom
        val availableRecyclerHeight = (pagerHeight - pageInfoPlaceholder.height).toFloat()

        // Stops when the placeholder leaves no height, which also avoids dividing by zero; the
        // listener stays attached for the next layout.
        if (availableRecyclerHeight <= 0F) {
            return
        }

        // aspect ratio of the space available for the recycler
        val recyclerAspectRatio = pagerWidth / availableRecyclerHeight

        val isMaxHorizontalMarginAchieved = v.paddingTop == recyclerSideMargin
        // 2.4324324F is the playhead aspect ratio
        val canRepositionRecycler = recyclerAspectRatio < 2.4324324F && isMaxHorizontalMarginAchieved
        if (canRepositionRecycler) {
            // adjust vertical paddings so that has always enough space for pageInfoPlaceholder
            val verticalPadding = recyclerSideMargin + ((availableRecyclerHeight - (pagerWidth - recyclerStartMargin) /
                2.4324324F) / 2F).toInt()
            recyclerView.setPadding(recyclerView.paddingLeft, verticalPadding, recyclerView.paddingRight, verticalPadding)
            // Posted so that the new layout is requested after the current layout pass finishes.
            recyclerView.post { recyclerView.requestLayout() }
        } else {
            // Ends the adjustment: the transition starts and later layouts are no longer handled
            // here.
            kioskIssueInfoView.startPendingTransition(true)
            recyclerView.removeOnLayoutChangeListener(this)
        }
    }
}
