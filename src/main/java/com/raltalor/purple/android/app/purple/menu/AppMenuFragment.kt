/*
 * Shows the app menu as a vertical list and routes taps on it. In onCreate, the presenter's view
 * state is observed: it loads entries and flags into the adapter and chooses which row is
 * highlighted. In onViewCreated, the adapter's action stream is subscribed on the main thread.
 * Searches push a search fragment; selections hand a URL to the action manager or open settings,
 * closing the menu as needed. The lazy adapter and view model read injected fields, so injection
 * must run before either is first used.
 */
package com.raltalor.purple.android.app.purple.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.raltalor.purple.android.app.ActionBarConfig
import com.raltalor.purple.android.app.ActionUrlManager
import com.raltalor.purple.android.app.AppMenuActivity
import com.raltalor.purple.android.app.NavigationHost
import com.raltalor.purple.android.app.purple.PurpleActivityComponent
import com.raltalor.purple.android.app.purple.PurpleAppBaseFragment
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.app.purple.settings.SettingsActivity
import com.raltalor.purple.android.commons.util.ActivityUtils
import com.raltalor.purple.android.app.FontManager
import com.raltalor.purple.android.commons.extensions.LiveDataExtKt
import com.raltalor.purple.android.kiosk.purple.factory.KioskSearchFragment
import com.raltalor.purple.android.presenter.storytelling.GenericViewModelFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import java.util.Collections
import javax.inject.Inject
import mu.KLogging

class AppMenuFragment : PurpleAppBaseFragment() {

    companion object : KLogging()

    @Inject
    lateinit var appResourcesManager: FontManager

    @Inject
    lateinit var actionUrlManager: ActionUrlManager

    @Inject
    lateinit var viewModelFactory: GenericViewModelFactory<AppMenuPresenter>

    private var appMenuRecycler: RecyclerView? = null

    /**
     * Built on first use, which needs a non-null context. Both first uses, in the state observer
     * and in onViewCreated, come while the fragment is attached.
     */
    private val menuAdapter by lazy {
        MenuAdapter(context!!, appResourcesManager)
    }

    private val subscriptions = CompositeDisposable()

    /**
     * Scoped to this fragment through the injected factory, so the same presenter instance is
     * returned on every lookup from this fragment.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(AppMenuPresenter::class.java)
    }

    override fun getActionBarConfig(): ActionBarConfig? {
        return null
    }

    override fun performInjection(component: PurpleActivityComponent) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered once per fragment with the fragment as lifecycle owner, not once per view;
        // null states are skipped by the safe call.
        LiveDataExtKt.observeWith(viewModel.viewState, this) { viewState ->
            viewState?.apply {
                // Must run before getData so the selection lookup below searches the freshly set
                // list.
                menuAdapter.setData(entries, showSearch, showSettings, selection.showSearchBar)
                val allItems = menuAdapter.getData()
                // Priority is the current-issue request first, then the pending action's target
                // URL, then no selection. For example, with selectCurrentIssue false and an action
                // targeting URL X, the row whose id is X is highlighted; if no row matches, the
                // selection is cleared.
                val selectedItem = if (selection.selectCurrentIssue) {
                    // first, check if there is an item that is responsible to show the current issue
                    allItems.firstOrNull { it is ShowCurrentIssueMenuItem }
                        // if not, fall back to an item with the default current issue action url
                        ?: allItems.firstOrNull { it.id == "pkapp:action/presentCurrentIssue" }
                } else if (action.hasAction) {
                    allItems.firstOrNull { it.id == action.entry.targetUrl }
                } else null
                if (selectedItem != null) {
                    menuAdapter.setSelectedItem(selectedItem)
                } else {
                    menuAdapter.clearSelected()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_app_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recycler = view.requireViewById<RecyclerView>(
            R.id.recycler_appmenu
        )

        recycler.adapter = menuAdapter
        recycler.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        appMenuRecycler = recycler

        // Switched to the main thread because every branch touches views, fragments or activities.
        subscriptions += menuAdapter.menuActions().observeOn(AndroidSchedulers.mainThread())
            .subscribe { action ->

                if (action is MenuAdapter.MenuAction.Search) {
                    (activity as? NavigationHost)?.let {
                        // The search fragment opens and the menu hides only when the host activity
                        // is a NavigationHost; otherwise the search is dropped.
                        it.addFragment(KioskSearchFragment.newInstance(action.phrase))
                        hideAppMenu()
                    }
                } else if (action is MenuAdapter.MenuAction.Select) {
                    when (val item = action.appMenuItem) {
                        is ShowCurrentIssueMenuItem -> {
                            val entry = item.entry
                            val handled = actionUrlManager.handleActionUrl(entry.targetUrl)
                            if (handled) {
                                // The menu stays open when the URL was not handled; when it was,
                                // the hide is posted to run 150 ms later.
                                view.postDelayed({ hideAppMenu() }, 150L)
                            }
                        }
                        is DynamicMenuItem -> {
                            val entry = item.entry
                            // Unlike the current-issue item, this passes the entry title as a
                            // "label" parameter.
                            val handled = actionUrlManager.handleActionUrl(
                                entry.targetUrl,
                                Collections.singletonMap("label", entry.title)
                            )
                            if (handled) {
                                view.postDelayed({ hideAppMenu() }, 150L)
                            }
                        }
                        is SettingsMenuItem -> {
                            // Settings always closes the menu first, then starts the settings
                            // activity with a fade if the fragment still has an activity.
                            hideAppMenu()
                            activity?.let {
                                val intent = SettingsActivity.createStartIntent(it)
                                ActivityUtils.startActivityWithFade(it, intent)
                            }
                        }
                    }
                }
            }
    }

    override fun onRemoveViewReferences() {
        super.onRemoveViewReferences()
        // clear rather than dispose keeps the container reusable, so the next onViewCreated can
        // add a new subscription.
        subscriptions.clear()
    }

    private fun hideAppMenu() {
        // Does nothing unless the host is an AppMenuActivity.
        if (activity is AppMenuActivity) {
            (activity as AppMenuActivity).closeAppMenu()
        }
    }
}
