/*
 * Maps bean ids to parsed Bean definitions in a HashMap. A later put under the same id replaces
 * the earlier bean, and getBean returns null for an unknown id.
 */
package com.raltalor.purple.android.commons.bundle.bean;

import com.raltalor.purple.android.commons.bundle.bean.model.Bean;

import java.util.HashMap;
import java.util.Map;

public class BeanRegistry {


    private final Map<String, Bean> beans = new HashMap<String, Bean>();

    public void putBean(String beanId, Bean bean) {
        beans.put(beanId, bean);
    }

    public Bean getBean(String beanId) {
        return beans.get(beanId);
    }

    /**
     * Tells an id stored with a null bean apart from an absent id, which getBean alone cannot do.
     */
    public boolean hasBean(String beanId) {
        return beans.containsKey(beanId);
    }
}
