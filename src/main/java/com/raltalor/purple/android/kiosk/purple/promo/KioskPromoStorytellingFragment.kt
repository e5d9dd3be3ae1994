package com.raltalor.purple.android.kiosk.purple.promo

import com.raltalor.purple.android.app.metadata.MetadataManager
import com.raltalor.purple.android.presenter.storytelling.StorytellingFragment
import com.raltalor.purple.storytellingengine.android.BaseStorytellingFragment
import com.raltalor.purple.storytellingengine.android.StorytellingConfig
import mu.KLogging

class KioskPromoStorytellingFragment : StorytellingFragment() {

    private val promoFragment: KioskPromoFragment by lazy {
        parentFragment as KioskPromoFragment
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
        findKioskParentFragment()?.onPromoHidden()
    }

    companion object : KLogging() {

        fun newInstance(arguments: BaseStorytellingFragment.Arguments): KioskPromoStorytellingFragment {
            return KioskPromoStorytellingFragment().apply {
                setArguments(arguments.toBundle())
            }
        }
    }
}
