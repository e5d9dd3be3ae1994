package com.raltalor.purple.script.engine;

import org.slf4j.LoggerFactory;

/**
 * Stands in for the maker's default script engine (package com.raltalor.purple.script.engine, not in the sources and
 * not served). A plain stand-in: the maker's script runtime is not here, so it runs no script; the storytelling engine
 * in the build sends no script messages, and the scripts of script actions it is handed are only logged.
 */
public class DefaultScriptEngine implements ScriptEngine {

    @Override
    public void handleMessage(String messageName, Object[] payload) {
        // no scripts: the engine in the build does not send messages
    }

    @Override
    public void evaluate(String script, Object[] args) {
        LoggerFactory.getLogger(DefaultScriptEngine.class).info("Script not run (the maker's script engine is a stand-in): {}", script);
    }
}
