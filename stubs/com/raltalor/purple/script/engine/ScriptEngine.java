package com.raltalor.purple.script.engine;

import com.raltalor.purple.storytellingengine.android.event.MessageHandler;

/**
 * Stands in for the maker's script engine (package com.raltalor.purple.script.engine, not in the sources and not
 * served): the handler of the messages of a stage file's scripts, handed to the storytelling engine of the kiosk's promo,
 * and the evaluator of a stage's script actions ({@code <scriptAction jsFunction>}), handed to the reader's engine.
 */
public interface ScriptEngine extends AppConfiguration, MessageHandler {

    void evaluate(String script, Object[] args);
}
