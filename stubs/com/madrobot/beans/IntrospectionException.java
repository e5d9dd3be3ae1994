// Stand-in for the madrobot beans library (Android's missing java.beans; no package of it is served): thrown when a
// class has no property of the asked name.
package com.madrobot.beans;

public class IntrospectionException extends Exception {

    public IntrospectionException(String message) {
        super(message);
    }
}
