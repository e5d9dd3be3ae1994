/*
 * Deferred log text naming a publication id that could not be selected. The id is captured at
 * construction and joined to the text as is, so a null id prints as "null".
 */
package com.raltalor.purple.android.kiosk.purple;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PublicationNotFoundMessage extends Lambda<String> implements Function0<String> {
    final String $publicationId;

    PublicationNotFoundMessage(String publicationId) {
        super(0);
        this.$publicationId = publicationId;
    }

    public final String invoke() {
        return "Could not select publication with id " + this.$publicationId;
    }
}
