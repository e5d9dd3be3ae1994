/*
 * Read access to one package's files by relative path: listing them through a filter, opening
 * them, testing for existence and resolving a path to a file-system path.
 */
package com.raltalor.purple.android.content;

import org.apache.commons.io.filefilter.IOFileFilter;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public interface ContentProvider {

    String[] listFiles(IOFileFilter filter);

    InputStream openStream(String path) throws IOException;

    boolean exists(String path);

    String resolvePath(String path) throws FileNotFoundException;
}
