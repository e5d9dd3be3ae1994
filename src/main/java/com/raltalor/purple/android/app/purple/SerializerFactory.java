/*
 * Supplies a Simple XML Serializer from PurpleModule.provideXmlSerializer, which takes no inputs;
 * a null result is rejected.
 */
package com.raltalor.purple.android.app.purple;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import org.simpleframework.xml.Serializer;

public final class SerializerFactory implements Factory<Serializer> {

    /**
     * The factory holds no state, so one shared instance is enough, and create() always returns
     * it.
     */
    private static final SerializerFactory INSTANCE = new SerializerFactory();

    @Override
    public Serializer get() {
        return provideXmlSerializer();
    }

    public static SerializerFactory create() {
        return INSTANCE;
    }

    public static Serializer provideXmlSerializer() {
        return Preconditions.checkNotNull(
                PurpleModule.provideXmlSerializer(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
