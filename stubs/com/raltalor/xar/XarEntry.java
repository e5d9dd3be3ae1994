// Stand-in for the maker's com.raltalor.xar library (not available): one file or directory of a XAR archive, as its
// table of contents lists it; its data is read from the archive's heap and decoded (zlib/gzip or stored).
package com.raltalor.xar;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class XarEntry {

    private final XarSource source;
    private final String name;
    private final boolean directory;
    private final long offset;
    private final long length;
    private final long size;
    private final String encoding;
    private final String checksum;
    private final String checksumStyle;

    XarEntry(XarSource source, String name, boolean directory, long offset, long length, long size, String encoding,
             String checksum, String checksumStyle) {
        this.source = source;
        this.name = name;
        this.directory = directory;
        this.offset = offset;
        this.length = length;
        this.size = size;
        this.encoding = encoding;
        this.checksum = checksum;
        this.checksumStyle = checksumStyle;
    }

    /** The path in the archive, directories joined by '/'. */
    public String getName() {
        return name;
    }

    public boolean isDirectory() {
        return directory;
    }

    /** The size of the extracted file. */
    public long getSize() {
        return size;
    }

    /** The hex checksum of the extracted file, or null. */
    public String getChecksum() {
        return checksum;
    }

    /** The algorithm of {@link #getChecksum()} as the archive names it ("md5", "sha1", "sha256"), or null. */
    public String getChecksumStyle() {
        return checksumStyle;
    }

    /** The extracted content of this file. */
    public InputStream getInputStream() throws IOException {
        if (length == 0) {
            return new ByteArrayInputStream(new byte[0]);
        }
        InputStream in = source.openHeap(offset, length);
        if (encoding == null || "application/octet-stream".equals(encoding)) {
            return in;
        }
        if (!"application/x-gzip".equals(encoding)) {
            in.close();
            throw new IOException("Unsupported XAR encoding " + encoding + " of " + name);
        }
        // xar writes zlib streams under this name; a gzip stream is read as well
        in = new BufferedInputStream(in);
        in.mark(2);
        boolean gzip = in.read() == 0x1f && in.read() == 0x8b;
        in.reset();
        return gzip ? new GZIPInputStream(in) : new InflaterInputStream(in);
    }

    @Override
    public String toString() {
        return "XarEntry[" + name + ", " + size + " bytes]";
    }
}
