/*
 * Usable as an RxJava Function: turns a list of package downloads into an Observable that emits
 * the elements one by one.
 */
package com.raltalor.purple.android.content.manager.downloads

import com.raltalor.purple.android.content.manager.database.PackageDownload
import io.reactivex.Observable
import io.reactivex.functions.Function

internal object PackageDownloadFlattener : Function<List<PackageDownload>, Observable<PackageDownload>> {

    override fun apply(it: List<PackageDownload>): Observable<PackageDownload> = flattenToObservable(it)

    /**
     * Elements are emitted in list order, followed by completion; an empty list completes without
     * emitting anything.
     */
    fun flattenToObservable(it: List<PackageDownload>): Observable<PackageDownload> = Observable.fromIterable(it)
}
