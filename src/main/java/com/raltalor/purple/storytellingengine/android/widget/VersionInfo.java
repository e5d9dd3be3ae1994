package com.raltalor.purple.storytellingengine.android.widget;

public class VersionInfo {

    private String version = "0.0.0";
    private String platform = "unknown";

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Compares the given version with the current supported version.
     *
     * @param otherVersion the version to compare
     * @return -1 if this version is lower than {@code otherVersion};
     * 0 if this version is equal to  {@code otherVersion};
     * 1 if this version is higher than {@code otherVersion}.
     */
    public int compareVersion(String otherVersion) {
        // Parts are split on a literal dot and compared numerically only when their text differs.
        // For example "1.2" against "1.10" compares 2 with 10 and gives -1. A differing part that
        // is not a number throws NumberFormatException.
        String[] thisParts = version.split("\\.");
        String[] thatParts = otherVersion.split("\\.");
        int length = Math.min(thisParts.length, thatParts.length);
        for (int i = 0; i < length; i++) {
            if (thisParts[i].equals(thatParts[i])) {
                continue;
            }
            return Integer.signum(Integer.valueOf(thisParts[i]).compareTo(Integer.valueOf(thatParts[i])));
        }
        // When all shared parts match, the longer version is higher. "1.2.0" against "1.2" gives
        // 1.
        return Integer.signum(thisParts.length - thatParts.length);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VersionInfo that = (VersionInfo) o;

        // Equality and hashCode both cover version and platform, so the two must change together.
        if (version != null ? !version.equals(that.version) : that.version != null) {
            return false;
        }
        return platform != null ? platform.equals(that.platform) : that.platform == null;

    }

    @Override
    public int hashCode() {
        int result = version != null ? version.hashCode() : 0;
        result = 31 * result + (platform != null ? platform.hashCode() : 0);
        return result;
    }
}
