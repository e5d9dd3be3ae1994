/*
 * Serves resources from the app's bundled assets under a fixed base path, adapting Android's
 * AssetManager to ResourceStore. Each path is prefixed as basePath/path before it is opened, so
 * base "pages" and path "p1.xml" become "pages/p1.xml". Only opening and existence checks work;
 * readResourcePath and getCacheDirectory throw UnsupportedOperationException.
 */
package com.raltalor.purple.android.kiosk.purple.preview;

import android.content.Context;
import android.content.res.AssetManager;

import com.raltalor.purple.storytellingengine.android.resources.ResourceStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AssetFileProvider implements ResourceStore {

    private final AssetManager assets;

    private final String basePath;

    public AssetFileProvider(final Context context, final String basePath) {
        this.basePath = basePath;
        this.assets = context.getAssets();
    }

    @Override
    public void removeResource(final String path) throws IOException {
        // Assets cannot be deleted, so this throws FileNotFoundException for a missing path and
        // otherwise leaves the resource in place.
        if (!hasResource(path)) {
            throw new FileNotFoundException(path);
        }
    }

    @Override
    public boolean hasResource(final String path) {
        // Existence is checked by opening the asset and closing the stream at once. Any
        // IOException, including a missing asset, reports false.
        try {
            final InputStream input = assets.open(resolvePath(path));
            final boolean hasFile = input != null;
            if (input != null) {
                input.close();
            }
            return hasFile;
        } catch (final IOException e) {
            return false;
        }
    }

    @Override
    public String readResourcePath(final String path) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public InputStream openResource(final String path) throws IOException {
        return assets.open(resolvePath(path));
    }

    @Override
    public File getCacheDirectory() {
        throw new UnsupportedOperationException("Not supported");
    }

    private String resolvePath(final String path) {
        return String.format("%s/%s", basePath, path);
    }
}
