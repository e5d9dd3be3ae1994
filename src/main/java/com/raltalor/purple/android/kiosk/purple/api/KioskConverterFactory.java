/*
 * Plugs the kiosk XML parser into Retrofit for responses declared as KioskDto.
 */
package com.raltalor.purple.android.kiosk.purple.api;

import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;
import com.raltalor.purple.android.kiosk.purple.parser.KioskParser;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit converter handing the body of a kiosk.xml response to {@link KioskParser}.
 */
public final class KioskConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Returning null tells Retrofit this factory declines the type, so the next registered
        // converter factory is tried.
        if (type != KioskDto.class) {
            return null;
        }
        return (Converter<ResponseBody, KioskDto>) body -> {
            try {
                return KioskParser.instance.parse(body.byteStream());
            } finally {
                // Runs even when parsing throws, so the response body is always released.
                body.close();
            }
        };
    }
}
