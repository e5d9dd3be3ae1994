/*
 * Supplies the message logged with the exception when reading or parsing the tutorial config
 * fails, as a stateless zero-argument Kotlin function shared through INSTANCE.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TutorialConfigErrorMessage extends Lambda<String> implements Function0<String> {
    public static final TutorialConfigErrorMessage INSTANCE = new TutorialConfigErrorMessage();

    TutorialConfigErrorMessage() {
        super(0);
    }

    @Override
    public final String invoke() {
        return "Error reading the tutorial configuration, not showing any tutorial";
    }
}
