/*
 * Builds the menu screen's state. It combines the latest menu from the repository with the latest
 * selection into a ViewState and posts it to LiveData on the main thread. The subscription starts
 * with the view model and ends in onCleared.
 */
package com.raltalor.purple.android.app.purple.menu

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.common.base.Optional
import com.raltalor.purple.android.app.menu.AppMenu
import com.raltalor.purple.android.app.menu.AppMenuEntry
import com.raltalor.purple.android.app.menu.NavigationRepository
import com.raltalor.purple.android.app.purple.config.AppConfigProvider
import com.raltalor.purple.android.app.tracking.TrackingManager
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction

/**
 * The view model of the [AppMenuFragment]: the menu the [NavigationRepository] shows and its selected entry.
 */
class AppMenuPresenter(
    navigationRepository: NavigationRepository,
    config: AppConfigProvider,
    trackingManager: TrackingManager
) : ViewModel() {

    /** [showSearchBar]: the menu has a "current issue" item (an issue was read); [selectCurrentIssue]: that item is selected. */
    data class Selection(val showSearchBar: Boolean, val selectCurrentIssue: Boolean)

    /**
     * When nothing is selected, hasAction is false and entry is a blank AppMenuEntry, so entry is
     * never null.
     */
    data class Action(val hasAction: Boolean, val entry: AppMenuEntry)

    data class ViewState(
        val entries: AppMenu,
        val showSearch: Boolean,
        val showSettings: Boolean,
        val selection: Selection,
        val action: Action
    )

    private val state = MutableLiveData<ViewState>()

    val viewState: LiveData<ViewState> = state

    /**
     * ofType drops state values that aren't AppMenu. Subscribing here triggers the first read of
     * the navigation file if none has happened yet. combineLatest emits once both sources have a
     * value; the selection starts as absent, so the first menu alone yields a ViewState.
     */
    private val subscription = Flowable.combineLatest(
        navigationRepository.observeState().ofType(AppMenu::class.java),
        navigationRepository.observeItems(),
        BiFunction<AppMenu, Optional<AppMenuEntry>, ViewState> { menu, selected ->
            val currentIssue = selected.orNull()?.targetUrl == CURRENT_ISSUE_URL
            // The search bar shows when the menu carries a current issue; settings always show;
            // the search flag comes from the config.
            ViewState(
                menu, config.isKioskSearchEnabled, true, Selection(menu.currentIssue != null, currentIssue),
                Action(selected.isPresent, selected.or(AppMenuEntry()))
            )
        })
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe { state.value = it }

    override fun onCleared() {
        // Disposes the subscription so the repository's processors stop holding this view model
        // once it is cleared.
        subscription.dispose()
    }

    companion object {
        const val CURRENT_ISSUE_URL = "pkapp:action/presentCurrentIssue"
    }
}
