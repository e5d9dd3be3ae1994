/*
 * A fragment shown inside an IssuePagerFragment that adds a loading overlay and cause-specific
 * error screens on top of the base storytelling view. onCreateView places the loading layout in
 * the base view's root group and keeps its container. onViewCreated then takes the progress bar
 * from that container, tints it and assigns it to the inherited progressBar. The metadata manager
 * and config come from the parent's component, which is resolved lazily on first use, so the
 * parent must be set before those getters run.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.raltalor.purple.android.app.metadata.MetadataManager
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.commons.network.ConnectionLostException
import com.raltalor.purple.android.commons.view.ViewHelper
import com.raltalor.purple.android.content.DownloadException
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException
import com.raltalor.purple.storytellingengine.android.StorytellingFragment.StateBundleHolder
import com.raltalor.purple.storytellingengine.android.StorytellingConfig
import mu.KLogging
import java.io.FileNotFoundException

open class PresenterStorytellingFragment : StorytellingFragment() {
    companion object : KLogging() {
        /**
         * The holder's bundle becomes the fragment arguments, so the state survives when the
         * system recreates the fragment.
         */
        fun newInstance(arguments: StateBundleHolder) =
            PresenterStorytellingFragment().apply {
                this.arguments = arguments.createBundle()
            }
    }

    private var progressContainer: View? = null

    /**
     * An unchecked cast: any parent that is not an IssuePagerFragment throws ClassCastException on
     * first access, and so does the component below, which reads through it.
     */
    private val issuePagerFragment: IssuePagerFragment by lazy { parentFragment as IssuePagerFragment }

    private val issuePagerFragmentComponent: IssuePagerFragmentComponent by lazy {
        issuePagerFragment.issuePagerComponent()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base view must be a ViewGroup, because the loading layout is attached to it as a
        // child with attachToRoot set to true.
        return super.onCreateView(inflater, container, savedInstanceState).let { view ->
            val layout = view as ViewGroup
            layout.apply {
                inflater.inflate(R.layout.inc_storytelling_loading, layout, true)
                // findViewById runs on the layout, the receiver of apply, so it searches the newly
                // attached loading views.
                progressContainer = findViewById(R.id.container_progress)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This relies on onCreateView having set progressContainer first; if that container is
        // missing, progressBar becomes null.
        progressBar = progressContainer?.findViewById<ProgressBar>(
            R.id.progress_loading
        ).also { progress ->
            ViewHelper.setProgressColor(progress, R.color.presenter_progress_color)
        }
    }

    override fun onResume() {
        // Resuming pushes this fragment's content to the parent; the safe cast skips this when
        // there is no IssuePagerFragment parent.
        super.onResume()
        (parentFragment as? IssuePagerFragment)?.setContent(content)
    }

    override fun getMetadataManager(): MetadataManager = issuePagerFragmentComponent.metadataManager()

    override fun getBaseStorytellingConfig(): StorytellingConfig = issuePagerFragmentComponent.storytellingConfig()

    override fun showLoadError(filename: String, e: Throwable) {
        super.showLoadError(filename, e)

        errorContainer?.let { container ->
            container.visibility = View.GONE
            container.removeAllViews()

            val errorView = layoutInflater.inflate(
                R.layout.inc_storytelling_error,
                container, true
            )
            val imgError = errorView.findViewById<ImageView>(R.id.img_error)!!
            val txtTitle = errorView.findViewById<TextView>(R.id.txt_title)!!
            val txtMessage = errorView.findViewById<TextView>(R.id.txt_message)!!
            val retryButton = errorView.findViewById<Button>(R.id.btn_retry)!!
            // Only a DownloadException is told apart, by its cause. For example, a
            // DownloadException caused by ConnectionLostException shows the offline screen, while
            // a bare ConnectionLostException, or any other cause, falls through to the general
            // screen.
            when {
                e is DownloadException && e.cause is ConnectionLostException -> {
                    imgError.setImageResource(R.drawable.ic_connection_lost)
                    txtTitle.setText(R.string.presenter_error_offline_title)
                    txtMessage.setText(R.string.presenter_error_offline_message)
                    retryButton.setText(R.string.presenter_error_offline_button)

                    retryButton.visibility = View.VISIBLE
                    // Retry clears the error views, then releases the engine before starting it
                    // again, so a fresh engine begins loading.
                    retryButton.setOnClickListener {
                        container.removeAllViews()
                        releaseEngine()
                        initEngine()
                    }
                }
                e is DownloadException && e.cause is NotEnoughFreeSpaceException -> {
                    imgError.setImageResource(R.drawable.ic_storage_error)
                    txtTitle.setText(R.string.presenter_error_nospace_title)
                    txtMessage.setText(R.string.presenter_error_nospace_message)

                    retryButton.visibility = View.GONE
                }
                e is DownloadException && e.cause is FileNotFoundException -> {
                    imgError.setImageResource(R.drawable.ic_content_error)
                    txtTitle.setText(R.string.presenter_error_notfound_title)
                    txtMessage.setText(R.string.presenter_error_notfound_message)
                    retryButton.setText(R.string.presenter_error_notfound_button)

                    retryButton.visibility = View.GONE
                    retryButton.setOnClickListener {
                        container.removeAllViews()

                        requireActivity().finish()
                    }
                }
                else -> {
                    imgError.setImageResource(R.drawable.ic_content_error)
                    txtTitle.setText(R.string.presenter_error_general_title)
                    txtMessage.setText(R.string.presenter_error_general_message)

                    retryButton.visibility = View.GONE
                }
            }
            container.visibility = View.VISIBLE
        }
    }

    override fun showProgress() {
        // Progress is shown only while isProgressEnabled holds. hideProgress has no such check, so
        // the overlay can still be hidden after the flag changes.
        if (isProgressEnabled) {
            progressContainer?.visibility = View.VISIBLE
        }
    }

    override fun hideProgress() {
        progressContainer?.visibility = View.GONE
    }
}
