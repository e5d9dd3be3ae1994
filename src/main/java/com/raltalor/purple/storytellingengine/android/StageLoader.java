/*
 * Opens the named file from the config's resource store and hands the stream to StageParser with
 * the engine, returning the parsed stage widget; the engine's createServices builds one and its
 * background page load calls loadStage.
 */
package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.storytellingengine.android.resources.ResourceStore;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageWidget;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads stxml files into a stage model
 */
class StageLoader {

    private final StorytellingEngine engine;

    private final StorytellingConfig session;

    StageLoader(StorytellingEngine engine) {
        this.engine = engine;
        this.session = engine.getConfig();
    }

    public StageWidget loadStage(String filename) throws IOException {
        StageWidget stageWidget;
        ResourceStore storeDir = session.getResourceStore();
        // Try-with-resources closes the stream whether parsing succeeds or throws, and the
        // IOException passes on to the loading task.
        try (InputStream source = storeDir.openResource(filename)) {
            stageWidget = StageParser.parse(engine, source);
        }
        return stageWidget;
    }
}
