package com.raltalor.purple.android.kiosk.purple.factory

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.app.UniqueIdDiffUtilCallback
import com.raltalor.purple.android.app.menu.NavigationRepository
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.kiosk.purple.model.network.DisplayableSearchResult
import com.raltalor.purple.android.kiosk.purple.model.network.IssuePageResult
import com.raltalor.purple.android.kiosk.purple.model.network.IssueSearchResult
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * The search result adapter sets up all available views and handles showing search results.
 * The adapter will show three different view types which are
 * 1) Issue results
 * 2) Page results
 * 3) Channel section headers
 *
 * The adapter can be set with new data at any time using the setData method. It will diff the new data and
 * only the changed items will be updated in the recycler view.
 *
 * Clicks on the page result cells are forwarded through the pageResultClicks() observable.
 */
class SearchResultAdapter(
    context: Context,
    private val appMenuManager: NavigationRepository,
    private val parentFragment: Fragment
) : RecyclerView.Adapter<DisplayableSearchResultHolder<*>>() {

    /**
     * These ids must stay distinct, and getItemViewType and onCreateViewHolder must map them the
     * same way.
     */
    companion object {

        private const val VIEW_TYPE_ISSUE_RESULT = 0
        private const val VIEW_TYPE_PAGE_RESULT = 1
        private const val VIEW_TYPE_CHANNEL_RESULT = 2
    }

    private val layoutInflater = LayoutInflater.from(context)

    private val data: MutableList<DisplayableSearchResult> = mutableListOf()

    /**
     * Subscribers only get clicks that happen after they subscribe; earlier clicks are not
     * replayed.
     */
    private val itemClicks: PublishSubject<IssuePageResult> = PublishSubject.create()

    override fun getItemCount() = data.size

    /**
     * Any other DisplayableSearchResult subtype throws here, so a new subtype needs its own
     * constant, holder and bind branch.
     */
    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        return when (item) {
            is IssueSearchResult -> VIEW_TYPE_ISSUE_RESULT
            is IssuePageResult -> VIEW_TYPE_PAGE_RESULT
            is ChannelResultHeader -> VIEW_TYPE_CHANNEL_RESULT
            else -> throw IllegalStateException("Unknown view type")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DisplayableSearchResultHolder<*> = when (viewType) {
        VIEW_TYPE_ISSUE_RESULT -> IssueSearchResultViewHolder(
            layoutInflater.inflate(
                R.layout.kiosk_search_result_issue_cell,
                parent,
                false
            ),
            parentFragment
        )
        VIEW_TYPE_PAGE_RESULT -> IssuePageResultViewHolder(
            layoutInflater.inflate(
                R.layout.kiosk_search_result_page_cell,
                parent,
                false
            ),
            itemClicks
        )
        VIEW_TYPE_CHANNEL_RESULT -> ChannelResultHeaderViewHolder(
            layoutInflater.inflate(
                R.layout.kiosk_search_result_channel_header_cell,
                parent,
                false
            ),
            appMenuManager
        )
        else -> throw IllegalStateException("Unknown viewType: $viewType")
    }

    /**
     * The casts hold only because the holder was created for the view type of this same position.
     */
    override fun onBindViewHolder(holder: DisplayableSearchResultHolder<*>, position: Int) {
        when (holder) {
            is IssueSearchResultViewHolder -> holder.display(data[position] as IssueSearchResult)
            is IssuePageResultViewHolder -> holder.display(data[position] as IssuePageResult)
            is ChannelResultHeaderViewHolder -> holder.display(data[position] as ChannelResultHeader)
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Lets the holder release its per-item state before it is reused for another position.
     */
    override fun onViewRecycled(holder: DisplayableSearchResultHolder<*>) = holder.recycle()

    /**
     * hide() stops callers from casting back to the subject and pushing their own items.
     */
    fun pageResultClicks(): Observable<IssuePageResult> = itemClicks.hide()

    /**
     * Set search result data. The new data will be diffed with the old dataset and only the changed
     * cells will be refreshed.
     */
    fun setData(value: List<DisplayableSearchResult>) {

        // The diff must run before data is cleared, because the callback reads this same list as
        // the old data. Items are matched by id.
        val diff = DiffUtil.calculateDiff(object : UniqueIdDiffUtilCallback<DisplayableSearchResult>(data, value) {
            override fun getUniqueId(item: DisplayableSearchResult): String = item.id
        })

        data.clear()
        data.addAll(value)

        // Updates are sent only after data holds the new list, so rebinds read new items.
        diff.dispatchUpdatesTo(this)
    }

}
