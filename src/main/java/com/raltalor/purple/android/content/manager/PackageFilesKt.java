/*
 * Splits bundle lists into pkar and non-pkar sequences and classifies metadata file names. The two
 * sequence helpers filter lazily, so a predicate runs only as the result is iterated and sees the
 * list as it is at that time. The name checks ignore case and come in two sets: exact names
 * (pages.xml, TOC.xml, text.css) and hyphen-prefixed variants that end in the same extension.
 */
package com.raltalor.purple.android.content.manager;

import com.raltalor.purple.android.content.manager.database.PackageBundle;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.text.StringsKt;

public final class PackageFilesKt {
    /**
     * Every bundle lands in exactly one of getAssets or getPkars, since their filters negate each
     * other.
     */
    public static final Sequence<PackageBundle> getAssets(List<PackageBundle> list) {
        return kotlin.sequences.SequencesKt.filter(kotlin.collections.CollectionsKt.asSequence((Iterable) list), (Function1) NotPackageBundleFilter.INSTANCE);
    }

    public static final Sequence<PackageBundle> getPkars(List<PackageBundle> list) {
        return kotlin.sequences.SequencesKt.filter(kotlin.collections.CollectionsKt.asSequence((Iterable) list), (Function1) PackageBundleFilter.INSTANCE);
    }

    public static final boolean isSpecialMetadataFile(String fileName) {
        return isPagesXml(fileName) || isTocXml(fileName) || isTextCss(fileName);
    }

    public static final boolean isPagesXml(String fileName) {
        // Case-insensitive, so "Pages.XML" matches, but a name with a path prefix or any extra
        // characters does not.
        return StringsKt.equals(fileName, "pages.xml", true);
    }

    public static final boolean isTextCss(String fileName) {
        return StringsKt.equals(fileName, "text.css", true);
    }

    public static final boolean isTocXml(String fileName) {
        return StringsKt.equals(fileName, "TOC.xml", true);
    }

    public static final boolean isSpecialMetadataPackageFile(String fileName) {
        return isPackagePagesXml(fileName) || isPackageTocXml(fileName) || isPackageTextCss(fileName);
    }

    /**
     * The hyphen is required: "Pages-2.XML" matches but "pages.xml" does not, while "pages-.xml"
     * also matches.
     */
    public static final boolean isPackagePagesXml(String fileName) {
        return StringsKt.startsWith(fileName, "pages-", true) && StringsKt.endsWith(fileName, ".xml", true);
    }

    public static final boolean isPackageTextCss(String fileName) {
        return StringsKt.startsWith(fileName, "text-", true) && StringsKt.endsWith(fileName, ".css", true);
    }

    public static final boolean isPackageTocXml(String fileName) {
        return StringsKt.startsWith(fileName, "TOC-", true) && StringsKt.endsWith(fileName, ".xml", true);
    }
}
