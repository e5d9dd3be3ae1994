/*
 * Supplies the fixed debug message logged when no tutorial config file exists, as a zero-argument
 * Kotlin function so the logger builds the text lazily.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MissingTutorialConfigMessage extends Lambda<String> implements Function0<String> {
    public static final MissingTutorialConfigMessage INSTANCE = new MissingTutorialConfigMessage();

    MissingTutorialConfigMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "No tutorial config found";
    }
}
