/*
 * Builds a share URL by rendering a Mustache template, trimmed and compiled once, against values
 * collected through chained setters and the withTemplate factory. A null template becomes empty,
 * so build returns an empty string.
 */
package com.raltalor.purple.android.presenter.storytelling.pageshare

import com.google.common.base.Strings
import com.samskivert.mustache.Mustache
import com.samskivert.mustache.Template

class ShareUrlBuilder private constructor(urlTemplate: String?) {

    /**
     * Placeholders with no value, or a null value, render as empty text.
     */
    private val template: Template =
        Mustache.compiler()
            .defaultValue("")
            .nullValue("")
            .compile(Strings.nullToEmpty(urlTemplate).trim())

    private val params: MutableMap<String, String> = LinkedHashMap()

    fun appId(appId: String): ShareUrlBuilder {
        params["APP_ID"] = appId
        return this
    }

    fun issueId(issueId: String): ShareUrlBuilder {
        params["ISSUE_ID"] = issueId
        return this
    }

    fun pageIdOrAlias(pageIdOrAlias: String): ShareUrlBuilder {
        params["PAGE_ALIAS_OR_ID"] = pageIdOrAlias
        return this
    }

    fun preview(preview: Boolean): ShareUrlBuilder {
        // Renders as "true" or "false".
        params["PREVIEW"] = preview.toString()
        return this
    }

    /**
     * Repeated setter calls overwrite the key, so the last value wins.
     */
    fun build(): String {
        return template.execute(params)
    }


    companion object {
        fun withTemplate(urlTemplate: String?): ShareUrlBuilder {
            return ShareUrlBuilder(urlTemplate)
        }


    }
}
