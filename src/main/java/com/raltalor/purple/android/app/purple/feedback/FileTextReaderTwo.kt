/*
 * Returns the complete UTF-8 text of a given file, usable as an RxJava Function.
 */
package com.raltalor.purple.android.app.purple.feedback

import io.reactivex.functions.Function
import java.io.File

internal object FileTextReaderTwo : Function<File, String> {

    override fun apply(file: File): String = file.readText(Charsets.UTF_8)
}
