/*
 * Keeps created bean instances by bean id, so getBean2 and getBeanInstance in PKBeanFactory hand
 * back the same object on repeated lookups; a second put replaces the stored one.
 */
package com.raltalor.purple.android.commons.bundle.bean;

import java.util.HashMap;
import java.util.Map;

public class InstanceRegistry {


    private final Map<String, Object> instances = new HashMap<String, Object>();

    public void putInstance(String beanId, Object instance) {
        instances.put(beanId, instance);
    }

    public Object getInstance(String beanId) {
        return instances.get(beanId);
    }

    public boolean hasInstance(String beanId) {
        return instances.containsKey(beanId);
    }
}
