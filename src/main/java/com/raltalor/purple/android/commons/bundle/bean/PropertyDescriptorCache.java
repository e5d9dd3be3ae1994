package com.raltalor.purple.android.commons.bundle.bean;

import com.madrobot.beans.IntrospectionException;
import com.madrobot.beans.c;

import java.util.HashMap;
import java.util.Map;

public class PropertyDescriptorCache {
    private final Map<Class<?>, Map<String, c>> descriptors = new HashMap<Class<?>, Map<String, c>>(50);

    public c getDescriptor(Class<?> theClass, String property) throws IntrospectionException {
        c descriptor = null;
        ensureClass(theClass);
        final Map<String, c> map = descriptors.get(theClass);
        if (!map.containsKey(property)) {
            map.put(property, new c(property, theClass));
        }
        descriptor = map.get(property);
        return descriptor;
    }

    private void ensureClass(Class<?> theClass) {
        if (!descriptors.containsKey(theClass)) {
            descriptors.put(theClass, new HashMap<String, c>(20));
        }
    }
}
