/*
 * Parses one pages XML file from the content source into a PKPages set by way of the shared bean
 * factory.
 */
package com.raltalor.purple.android.commons.bundle;

import com.raltalor.purple.android.commons.bundle.bean.PKBeanFactory;
import com.raltalor.purple.android.commons.bundle.bean.model.Beans;
import com.raltalor.purple.android.content.ContentProvider;

import de.artifacts.purplekit.PKArray;
import de.artifacts.purplekit.PKPage;
import de.artifacts.purplekit.PKPages;

import java.io.InputStream;

public class PagesLoader extends BaseLoader<PKPages> {

    public PagesLoader(final ContentProvider contentSource, final PKBeanFactory beanFactory) {
        super(contentSource, beanFactory);
    }

    public PKPages loadPages(final String pagesXmlPath) throws Exception {
        // try-with-resources closes the stream even when parsing fails.
        try (final InputStream is = contentSource.openStream(pagesXmlPath)) {
            final Beans beans = beanFactory.readBeans(is);
            // The last bean read is treated as the page array and takes the file path as its id
            // before it is instantiated.
            beans.getLastBean().setId(pagesXmlPath);
            final PKArray array = (PKArray) beanFactory.getBeanInstance(beans.getLastBean());
            // A last bean that is not a PKArray raises ClassCastException; the array's elements
            // become the pages in order.
            return new PKPages(array.getData().toArray(new PKPage[array.getCount()]));
        }
    }

}
