/*
 * Root of a bean document: the bean elements plus an optional entryBean id. getBean finds a bean
 * by id and caches each hit, and getEntryBean falls back to the last bean when no entry id is
 * given.
 */
package com.raltalor.purple.android.commons.bundle.bean.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Beans {
    @Attribute(name = "entryBean", required = false)
    private String mEntryBean;

    @ElementList(entry = "bean", inline = true, required = false)
    private List<Bean> mBeans;

    /**
     * Has no XML annotation; getBean fills it.
     */
    private final Map<String, Bean> mBeanCache = new HashMap<String, Bean>();

    public int getBeanCount() {
        return mBeans.size();
    }

    public Bean getBeanAt(final int index) {
        return mBeans.get(index);
    }

    public Bean getBean(final String id) {
        // A null id skips the scan and gets null. Among beans sharing an id the first wins. A miss
        // caches nothing, so an unknown id is scanned again on every call.
        if (id != null && !mBeanCache.containsKey(id)) {
            for (final Bean bean : mBeans) {
                if (id.equals(bean.getId())) {
                    mBeanCache.put(id, bean);
                    break;
                }
            }
        }

        return mBeanCache.get(id);
    }

    public Bean getEntryBean() {
        if (mEntryBean != null) {
            return getBean(mEntryBean);
        }

        // With beans a, b and c and no entryBean attribute, c is returned.
        return getLastBean();
    }

    public Bean getLastBean() {
        if (mBeans == null || mBeans.isEmpty()) {
            return null;
        } else {
            return mBeans.get(mBeans.size() - 1);
        }
    }
}
