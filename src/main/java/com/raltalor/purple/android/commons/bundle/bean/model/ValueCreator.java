/*
 * Builds a value of one fixed class. With no arguments it calls the class's no-arg constructor by
 * reflection. With arguments it handles only Uri, Integer and String, and any other class, bad
 * input or failed construction is logged as a warning and gives null.
 */
package com.raltalor.purple.android.commons.bundle.bean.model;

import android.net.Uri;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ValueCreator {
    private static final Logger LOG = LoggerFactory.getLogger(ValueCreator.class);

    private final Class< ? > valueType;

    public ValueCreator(final Class< ? > type) {
        valueType = type;
    }

    public Object create(final Object... arguments) {
        try {
            if (arguments.length > 0) {
                if (Uri.class.equals(valueType)) {
                    // A Uri needs exactly one String argument, which Uri.parse reads; anything
                    // else throws InstantiationException and so ends as null.
                    if (arguments.length == 1 && arguments[0] instanceof String) {
                        return Uri.parse(String.valueOf(arguments[0]));
                    } else {
                        throw new InstantiationException("invalid arguments for ctor");
                    }
                } else if (Integer.class.equals(valueType)) {
                    // Only the first argument is read: "42" gives 42, "x" gives null through
                    // NumberFormatException, and a non-String argument throws ClassCastException,
                    // which the catch does not cover.
                    return Integer.valueOf((String)arguments[0]);
                } else if (String.class.equals(valueType)) {
                    return String.valueOf(arguments[0]);
                }

                throw new InstantiationException("unknown type");
            } else {
                // A class with no accessible no-arg constructor ends in the catch and gives null.
                return valueType.newInstance();
            }
        } catch (final InstantiationException | IllegalAccessException | NumberFormatException e) {
            LOG.warn(e.getMessage(), e);

            return null;
        }
    }
}
