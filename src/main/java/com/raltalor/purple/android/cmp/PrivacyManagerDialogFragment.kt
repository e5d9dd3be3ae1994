/*
 * Shows the consent platform's privacy settings inside a dialog. The inflated layout is an empty
 * container that receives whatever view the platform emits. Once the view exists, the dialog
 * collects the platform's state stream and dismisses itself on close or failure. The injected
 * platform field must be set through performInjection before onViewCreated reads it.
 */
package com.raltalor.purple.android.cmp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import com.raltalor.purple.android.app.CrashReporter
import com.raltalor.purple.android.app.consent.ConsentManagementPlatform
import com.raltalor.purple.android.app.consent.ConsentState
import com.raltalor.purple.android.app.purple.AppBaseDialogFragment
import com.raltalor.purple.android.app.purple.PurpleActivityComponent
import com.raltalor.purple.android.app.purple.R
import kotlinx.coroutines.flow.collect
import javax.inject.Inject

/**
 * Fragment to show the privacy manager as dialog.
 */
class PrivacyManagerDialogFragment : AppBaseDialogFragment() {

    @Inject
    lateinit var consentManagementPlatform: ConsentManagementPlatform

    /**
     * This scope is tied to the view's lifecycle rather than the fragment's, so collection is
     * cancelled when the view is destroyed.
     */
    val Fragment.viewLifecycleScope: LifecycleCoroutineScope get() = viewLifecycleOwner.lifecycleScope

    override fun performInjection(component: PurpleActivityComponent) {
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.fragment_privacy_manager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout root must be a ViewGroup, or this cast throws; the cast lets the views below
        // be swapped in.
        view as ViewGroup
        viewLifecycleScope.launchWhenCreated {
            consentManagementPlatform.showPrivacySettings().collect {
                when (it) {
                    is ConsentState.ViewState -> {
                        // Old views are cleared so that only the latest emitted view is shown,
                        // sized to fill the dialog.
                        view.removeAllViews()
                        view.addView(it.view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    }
                    is ConsentState.Failed -> {
                        // The error is logged before closing, so the failure is still recorded.
                        CrashReporter.logException("Error showing privacy manager", it.exception)
                        dismiss()
                    }
                    // Any other state leaves the current view in place.
                    ConsentState.Closed -> dismiss()
                    else -> Unit
                }
            }
        }
    }
}
