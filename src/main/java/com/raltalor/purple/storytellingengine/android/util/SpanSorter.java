package com.raltalor.purple.storytellingengine.android.util;

import android.text.Spanned;

import java.util.Arrays;

public final class SpanSorter {

    private SpanSorter() {
        super();
    }

    /**
     * Sorts the spans of a {@link android.text.Spanned} string for a given index range and a given span type.
     * For sorting, the earlier start index takes precedence; then the broader range.
     *
     * @param spanned The Spanned string
     * @param start The start index of the range
     * @param end The end index of the range
     * @param clazz The type of span objects to be sorted
     * @param <T> The generic type of span objects to be sorted, must extend Object
     * @return The array of found and sorted spans
     */
    public static <T> T[] getSortedSpans(final Spanned spanned, final int start, final int end, final Class<T> clazz) {
        // The unchecked cast holds because getSpans returns an array of clazz's type.
        T[] spans = (T[]) spanned.getSpans(start, end, clazz);
        Arrays.sort(spans, (o1, o2) -> compareSpans(spanned, o1, o2));
        return spans;
    }

    /**
     * Example: spans [2,9) and [2,5) sort with [2,9) first. Spans with different starts sort by
     * start alone.
     */
    private static int compareSpans(final Spanned spanned, final Object o1, final Object o2) {
        // compare span index
        final int begin = Integer.valueOf(spanned.getSpanStart(o1)).compareTo(spanned.getSpanStart(o2));
        // if same index, compare larger range
        final int end = begin != 0 ? begin : Integer.valueOf(spanned.getSpanEnd(o2)).compareTo(spanned.getSpanEnd(o1));
        return end;
    }

}
