/*
 * Abstraction over resources addressed by path strings. StyleSheetLoader checks presence, opens
 * streams and resolves paths through it, and treats a FileNotFoundException from path resolution
 * as leaving the path unchanged.
 */
package com.raltalor.purple.storytellingengine.android.resources;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public interface ResourceStore {

    boolean hasResource(String resourcePath);

    InputStream openResource(String resourcePath) throws IOException;

    void removeResource(String resourcePath) throws IOException;

    String readResourcePath(String resourcePath) throws FileNotFoundException;
    
    File getCacheDirectory() throws IOException;
}
