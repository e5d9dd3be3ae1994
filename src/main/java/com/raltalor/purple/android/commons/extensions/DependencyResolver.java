package com.raltalor.purple.android.commons.extensions;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Resolves a screen's image loader: Glide's request manager bound to the fragment's lifecycle.
 */
public final class DependencyResolver {

    private DependencyResolver() {
    }

    public static RequestManager resolve(Fragment fragment) {
        // Bound to the fragment, so loads are paused and cleared along with its lifecycle.
        return Glide.with(fragment);
    }
}
