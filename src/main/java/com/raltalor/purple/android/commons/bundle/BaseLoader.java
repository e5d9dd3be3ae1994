/*
 * Shared base for the pages and TOC loaders: it holds the content source that XML streams are
 * opened from and the bean factory that turns those streams into beans.
 */
package com.raltalor.purple.android.commons.bundle;

import com.raltalor.purple.android.commons.bundle.bean.PKBeanFactory;
import com.raltalor.purple.android.content.ContentProvider;

/**
 * Generics union of pages.xml and toc.xml loader.
 */
public abstract class BaseLoader<R> extends BundleUtils<String, R> {

    protected final PKBeanFactory beanFactory;

    protected final ContentProvider contentSource;

    protected BaseLoader(final ContentProvider contentSource, final PKBeanFactory beanFactory) {
        this.beanFactory = beanFactory;
        this.contentSource = contentSource;
    }

}
