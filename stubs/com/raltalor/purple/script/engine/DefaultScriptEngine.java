package com.raltalor.purple.script.engine;

/**
 * Stands in for the maker's default script engine (package com.raltalor.purple.script.engine, not in the sources and
 * not served). The storytelling engine in the build sends no script messages, so there is nothing to run.
 */
public class DefaultScriptEngine implements ScriptEngine {

    @Override
    public void handleMessage(String messageName, Object[] payload) {
        // no scripts: the engine in the build does not send messages
    }
}
