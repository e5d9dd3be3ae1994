/*
 * Resolves an action url by asking each registered resolver in turn and returning the first
 * non-null answer, or null when none answers or none is registered. Resolvers can be added or
 * removed while a resolve runs, because each resolve walks its own copy of the set.
 */
package com.raltalor.purple.android.app.purple.actionurl;

import com.raltalor.purple.android.app.metadata.MetadataManager;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Simple dispatcher handling multiple delegates for resolving action urls.
 * Uses a {@link CopyOnWriteArraySet} to keep track of registered delegates.
 */
public class ActionUrlDispatcher implements MetadataManager {

    /**
     * A resolver equal to one already present is kept only once.
     */
    private final Set<ActionUrlResolver> handlers = new CopyOnWriteArraySet<>();

    @Override
    public String resolve(String actionUrl) {
        for (ActionUrlResolver resolver : snapshotHandlers()) {
            String resolved = resolver.resolve(actionUrl);
            if (resolved != null) {
                return resolved;
            }
        }
        return null;
    }

    @Override
    public void addActionUrlResolver(ActionUrlResolver actionUrlResolver) {
        handlers.add(actionUrlResolver);
    }

    @Override
    public void removeActionUrlResolver(ActionUrlResolver actionUrlResolver) {
        handlers.remove(actionUrlResolver);
    }

    /**
     * The copy is a HashSet, so resolvers are tried in hash order rather than in the order they
     * were added.
     */
    private Set<ActionUrlResolver> snapshotHandlers() {
        return new HashSet<>(handlers);
    }
}
