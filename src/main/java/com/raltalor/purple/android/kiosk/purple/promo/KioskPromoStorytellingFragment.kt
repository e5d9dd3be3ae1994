/*
 * Storytelling screen that only works as a child of PromoFragment: it takes its metadata manager
 * and base config from the parent's component and reports load failures to that parent.
 */
package com.raltalor.purple.android.kiosk.purple.promo

import com.raltalor.purple.android.app.metadata.MetadataManager
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragment
import com.raltalor.purple.storytellingengine.android.StorytellingFragment.StateBundleHolder
import com.raltalor.purple.storytellingengine.android.StorytellingConfig
import mu.KLogging

class KioskPromoStorytellingFragment : StorytellingFragment() {

    /**
     * The cast runs on first use and throws if the parent fragment is missing or of another type.
     */
    private val promoFragment: PromoFragment by lazy {
        parentFragment as PromoFragment
    }

    private val promoFragmentComponent by lazy {
        promoFragment.component
    }

    override fun getMetadataManager(): MetadataManager {
        return promoFragmentComponent.metadataManager
    }

    override fun getBaseStorytellingConfig(): StorytellingConfig {
        return promoFragmentComponent.storytellingConfig
    }

    override fun showLoadError(filename: String, e: Throwable) {
        hideProgress()
        // Rather than showing an error here, a failed load hands control back to the parent promo
        // screen.
        promoFragment.onPromoUnavailable()
    }

    companion object : KLogging() {

        /**
         * Arguments go through setArguments so the framework can rebuild the fragment with the
         * same state.
         */
        fun newInstance(arguments: StateBundleHolder): KioskPromoStorytellingFragment {
            return KioskPromoStorytellingFragment().apply {
                setArguments(arguments.createBundle())
            }
        }
    }
}
