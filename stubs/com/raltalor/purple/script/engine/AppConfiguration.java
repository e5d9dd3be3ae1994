package com.raltalor.purple.script.engine;

/**
 * Stands in for the maker's script engine configuration (package com.raltalor.purple.script.engine, not in the
 * sources and not served). The reader hands it, its script engine, to its storytelling engine's config; no member of
 * it is called.
 */
public interface AppConfiguration {
}
