/*
 * Caches loaded Class objects under the name they were requested by, so PKBeanFactory.loadClass
 * calls Class.forName only once per name.
 */
package com.raltalor.purple.android.commons.bundle.bean;

import java.util.HashMap;
import java.util.Map;

public class ClassRegistry {


    private final Map<String, Class<?>> classes = new HashMap<String, Class<?>>();

    public Class<?> findClass(String clazzName) {
        return classes.get(clazzName);
    }

    public void putClass(String clazzName, Class<?> clazz) {
        classes.put(clazzName, clazz);
    }

    /**
     * True only once a class was stored; loadClass stores no failed lookup, so a missing name is
     * tried again each call.
     */
    public boolean hasClass(String clazzName) {
        return classes.containsKey(clazzName);
    }
}
