/*
 * Stateless singleton that supplies the constant text DescriptionErrorLogger attaches when it logs
 * an error. It captures no state, so one shared instance serves every call.
 */
package com.raltalor.purple.android.kiosk.purple;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FormattedDescriptionErrorMessage extends Lambda<String> implements Function0<String> {
    public static final FormattedDescriptionErrorMessage INSTANCE = new FormattedDescriptionErrorMessage();

    FormattedDescriptionErrorMessage() {
        super(0);
    }

    public final String invoke() {
        return "Error getting formatted description";
    }
}
