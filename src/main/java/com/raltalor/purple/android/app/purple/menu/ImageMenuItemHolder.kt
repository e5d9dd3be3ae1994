/*
 * Binds an ImageMenuItem to an inflated AppMenuImageView. Each displayItem call resets the view,
 * then applies the background color, image height and paddings from the item's navigationItem, and
 * then loads the image off the main thread. The image file comes from
 * appResourcesManager.getFontFile, is resolved to a density variant and decoded on the io
 * scheduler, and the drawable is set back on the main thread. The subscription is added to the
 * inherited disposables. Two pixel values that depend on the theme or device are resolved lazily
 * on first use and cached for the holder's lifetime.
 */
package com.raltalor.purple.android.app.purple.menu

import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.raltalor.purple.android.app.FontManager
import com.raltalor.purple.android.app.purple.R
import com.raltalor.purple.android.commons.extensions.ContextExtKt
import com.raltalor.purple.android.commons.util.AndroidUtils
import com.raltalor.purple.android.commons.util.DimensionsKt.dpToPx
import com.raltalor.purple.android.kiosk.purple.util.StatusBarUtils
import com.raltalor.purple.storytellingengine.android.util.ColorParser
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import mu.KLogging

class ImageMenuItemHolder(
    layoutInflater: LayoutInflater,
    parent: ViewGroup?,
    private val appResourcesManager: FontManager,
) : MenuItemHolder<ImageMenuItem>(
    inflate(
        layoutInflater,
        parent
    )
) {

    /**
     * Assigned in init by casting itemView, so the root of item_appmenu_image must be an
     * AppMenuImageView or construction throws.
     */
    private val appMenuImageView: AppMenuImageView

    /**
     * Resolved on first access from the theme's listPreferredItemPaddingLeft and reused as the
     * vertical image padding fallback when the navigation item gives none.
     */
    private val listPreferedItemPaddingLazy: Lazy<Int> = lazy {
        val context = itemView.context
        ContextExtKt.resolveDimensionAttr(context, android.R.attr.listPreferredItemPaddingLeft)
    }

    private val statusBarHeightLazy: Lazy<Int> = lazy {
        val context = itemView.context
        StatusBarUtils.getStatusBarHeight(context)
    }

    init {
        appMenuImageView = itemView as AppMenuImageView
    }

    override fun displayItem(item: ImageMenuItem) {
        super.displayItem(item)
        val context = appMenuImageView.context
        val navigationItem = item.navigationItem
        // Only the top padding changes: it is the status bar height when hasListPadding is set and
        // 0 otherwise, so a recycled view never keeps the previous item's offset.
        appMenuImageView.setPadding(
            appMenuImageView.paddingLeft,
            if (item.hasListPadding) statusBarHeight else 0,
            appMenuImageView.paddingRight,
            appMenuImageView.paddingBottom,
        )

        appMenuImageView.reset()

        // A null color string gives a transparent background rather than leaving the previous
        // item's color.
        val backgroundColor = navigationItem.backgroundColor?.let {
            ColorParser.parseColor(it)
        } ?: Color.TRANSPARENT
        appMenuImageView.setBackgroundColor(backgroundColor)
        // A null top or bottom padding falls back to the theme padding, which is already in
        // pixels. A set value is in dp and goes through dpToPx, and left and right are always
        // converted that way.
        val paddingTop = navigationItem.paddingTop
            ?.let {
                dpToPx(it, context)
            } ?: listPreferedItemPadding
        val paddingBottom = navigationItem.paddingBottom
            ?.let {
                dpToPx(it, context)
            } ?: listPreferedItemPadding
        appMenuImageView.setImageHeight(dpToPx(navigationItem.height, context))
        appMenuImageView.setImagePadding(
            dpToPx(navigationItem.paddingLeft, context),
            paddingTop,
            dpToPx(navigationItem.paddingRight, context),
            paddingBottom,
        )

        // Runs on io because it reads and decodes a file. The !! turns a null decode result into
        // an exception, so that case reaches onError and is logged instead of setting an image.
        disposables += Single.fromCallable {
            val url = navigationItem.url
            val imageFile = appResourcesManager.getFontFile(url)
            BitmapDrawable.createFromPath(
                AndroidUtils.findDensityVariant(context, imageFile).path,
            )!!
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { throwable ->
                    logger.error(throwable) { "Error loading image: ${throwable.message}" }
                },
                onSuccess = { drawable -> appMenuImageView.setImage(drawable) },
            )
    }

    private val listPreferedItemPadding get() = listPreferedItemPaddingLazy.value

    private val statusBarHeight get() = statusBarHeightLazy.value

    /**
     * inflate sits in the companion because the constructor calls it before the holder instance
     * exists; logger serves the image load error.
     */
    companion object : KLogging() {
        fun inflate(layoutInflater: LayoutInflater, parent: ViewGroup?): View =
            layoutInflater.inflate(R.layout.item_appmenu_image, parent, false)
    }
}
