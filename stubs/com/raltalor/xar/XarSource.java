// Stand-in for the maker's com.raltalor.xar library (not available): reads a XAR archive (the .pkar issue
// packages): the 28-byte big-endian header ('xar!', header size, version, compressed and uncompressed TOC length,
// checksum algorithm), then the zlib-compressed XML table of contents, then the heap that the entries point into.
// Subclasses say where the archive's bytes come from (HttpXarSource: HTTP range requests).
package com.raltalor.xar;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.InflaterInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public abstract class XarSource {

    private static final int MAGIC = 0x78617221; // "xar!"

    private List<XarEntry> entries;

    private long heapOffset;

    /** Opens the {@code length} bytes of the archive that start at {@code offset}. */
    protected abstract InputStream openRange(long offset, long length) throws IOException;

    /** All files and directories of the archive, with their paths joined by '/'. */
    public synchronized List<XarEntry> getEntries() throws IOException {
        if (entries == null) {
            entries = readToc();
        }
        return entries;
    }

    /** The entry at the given path, or null. */
    public XarEntry getEntry(String name) throws IOException {
        for (XarEntry entry : getEntries()) {
            if (entry.getName().equals(name)) {
                return entry;
            }
        }
        return null;
    }

    InputStream openHeap(long offset, long length) throws IOException {
        return openRange(heapOffset + offset, length);
    }

    private List<XarEntry> readToc() throws IOException {
        int headerSize;
        long tocLength;
        try (DataInputStream in = new DataInputStream(openRange(0, 28))) {
            if (in.readInt() != MAGIC) {
                throw new IOException("Not a XAR archive");
            }
            headerSize = in.readUnsignedShort();
            in.readUnsignedShort(); // version
            tocLength = in.readLong();
        }
        heapOffset = headerSize + tocLength;
        Document toc;
        try (InputStream in = new InflaterInputStream(openRange(headerSize, tocLength))) {
            toc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Cannot read the XAR table of contents", e);
        }
        List<XarEntry> result = new ArrayList<>();
        Element tocElement = child(toc.getDocumentElement(), "toc");
        if (tocElement != null) {
            addFiles(tocElement, "", result);
        }
        return result;
    }

    private void addFiles(Element parent, String path, List<XarEntry> result) {
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if ("file".equals(node.getNodeName())) {
                Element file = (Element) node;
                String name = path + text(child(file, "name"));
                Element data = child(file, "data");
                Element encoding = child(data, "encoding");
                Element checksum = child(data, "extracted-checksum");
                result.add(new XarEntry(this, name, "directory".equals(text(child(file, "type"))),
                        number(child(data, "offset")), number(child(data, "length")), number(child(data, "size")),
                        encoding == null ? null : encoding.getAttribute("style"),
                        checksum == null ? null : text(checksum), checksum == null ? null : checksum.getAttribute("style")));
                addFiles(file, name + "/", result);
            }
        }
    }

    private static Element child(Element parent, String name) {
        if (parent != null) {
            for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (name.equals(node.getNodeName())) {
                    return (Element) node;
                }
            }
        }
        return null;
    }

    private static String text(Element element) {
        return element == null ? null : element.getTextContent().trim();
    }

    private static long number(Element element) {
        return element == null ? 0 : Long.parseLong(text(element));
    }
}
