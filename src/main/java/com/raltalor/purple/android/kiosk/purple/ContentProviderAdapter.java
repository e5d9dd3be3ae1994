package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.content.ContentProvider;
import com.raltalor.purple.storytellingengine.android.resources.ResourceStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * The files of an installed issue, as the storytelling engine reads them.
 */
public class ContentProviderAdapter implements ResourceStore {

    private final ContentProvider contentProvider;

    public ContentProviderAdapter(ContentProvider contentProvider) {
        this.contentProvider = contentProvider;
    }

    @Override
    public boolean hasResource(String resourcePath) {
        return contentProvider.exists(resourcePath);
    }

    @Override
    public InputStream openResource(String resourcePath) throws IOException {
        return contentProvider.openStream(resourcePath);
    }

    @Override
    public void removeResource(String resourcePath) throws IOException {
        if (!new File(contentProvider.resolvePath(resourcePath)).delete()) {
            throw new IOException("Could not remove " + resourcePath);
        }
    }

    @Override
    public String readResourcePath(String resourcePath) throws FileNotFoundException {
        return contentProvider.resolvePath(resourcePath);
    }

    @Override
    public File getCacheDirectory() throws IOException {
        // on Android java.io.tmpdir is the app's cache directory
        final File cache = new File(System.getProperty("java.io.tmpdir"), "storytelling");
        if (!cache.isDirectory() && !cache.mkdirs()) {
            throw new IOException("Could not create " + cache);
        }
        return cache;
    }
}
