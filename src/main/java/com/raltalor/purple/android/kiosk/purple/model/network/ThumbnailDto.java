/*
 * Holds two strings, first and second, with value equality over both.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

public class ThumbnailDto {

    protected String first;

    protected String second;

    public String getFirst() {
        return first;
    }

    public void setFirst(final String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(final String second) {
        this.second = second;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final ThumbnailDto that = (ThumbnailDto) o;

        // Null fields equal null and hash as 0. For example, both fields null give hash 0, and a
        // null first with second "a" gives 31 * 0 + "a".hashCode().
        if (first != null ? !first.equals(that.first) : that.first != null) return false;
        return second != null ? second.equals(that.second) : that.second == null;
    }

    @Override
    public int hashCode() {
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }
}
