package com.raltalor.purple.script.engine;

/**
 * Stands in for the maker's default script engine (package com.raltalor.purple.script.engine, not in the sources and
 * not served); only its constructor is called.
 */
public class DefaultScriptEngine implements AppConfiguration {
}
