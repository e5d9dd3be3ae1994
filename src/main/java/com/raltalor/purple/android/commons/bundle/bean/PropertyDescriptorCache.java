/*
 * Caches property descriptors per class and then per property name in a two-level HashMap, so
 * PKBeanFactory.applyProperty introspects each class and property pair only once.
 */
package com.raltalor.purple.android.commons.bundle.bean;

import com.madrobot.beans.IntrospectionException;
import com.madrobot.beans.PropertyDescriptor;

import java.util.HashMap;
import java.util.Map;

public class PropertyDescriptorCache {
    /**
     * The capacities 50 here and 20 per class are only initial sizing hints; both maps grow as
     * needed.
     */
    private final Map<Class<?>, Map<String, PropertyDescriptor>> descriptors = new HashMap<Class<?>, Map<String, PropertyDescriptor>>(50);

    /**
     * Makes the class's inner map first, then builds and stores the descriptor on first request;
     * if the PropertyDescriptor constructor throws, nothing is stored and the next call tries
     * again.
     */
    public PropertyDescriptor getDescriptor(Class<?> theClass, String property) throws IntrospectionException {
        PropertyDescriptor descriptor = null;
        ensureClass(theClass);
        final Map<String, PropertyDescriptor> map = descriptors.get(theClass);
        if (!map.containsKey(property)) {
            map.put(property, new PropertyDescriptor(property, theClass));
        }
        descriptor = map.get(property);
        return descriptor;
    }

    private void ensureClass(Class<?> theClass) {
        if (!descriptors.containsKey(theClass)) {
            descriptors.put(theClass, new HashMap<String, PropertyDescriptor>(20));
        }
    }
}
