/*
 * Parses one TOC XML file into a PKTOC and attaches the content creator bean that BundleConverter
 * checks when it decides on TOC compatibility mode.
 */
package com.raltalor.purple.android.commons.bundle;

import com.raltalor.purple.android.commons.bundle.bean.PKBeanFactory;
import com.raltalor.purple.android.commons.bundle.bean.model.Beans;
import com.raltalor.purple.android.content.ContentProvider;

import de.artifacts.purplekit.PKArray;
import de.artifacts.purplekit.PKContentCreator;
import de.artifacts.purplekit.PKTOC;
import de.artifacts.purplekit.PKTOCEntry;

import java.io.InputStream;

public class TocLoader extends BaseLoader<PKTOC> {

    public TocLoader(final ContentProvider contentSource, final PKBeanFactory beanFactory) {
        super(contentSource, beanFactory);
    }

    public PKTOC loadToc(final String tocXmlPath) throws Exception {
        try (final InputStream is = contentSource.openStream(tocXmlPath)) {
            final Beans beans = beanFactory.readBeans(is);

            // The creator is looked up by the PKCONTENTCREATOR name, and the converter treats a
            // null creator as needing compatibility mode.
            final PKContentCreator contentCreator
                    = (PKContentCreator) beanFactory.getBeanInstance(beans.getBean("PKCONTENTCREATOR"));

            // As in PagesLoader, the last bean holds the entries and takes the file path as its
            // id.
            beans.getLastBean().setId(tocXmlPath);
            final PKArray array = (PKArray) beanFactory.getBeanInstance(beans.getLastBean());
            final PKTOC toc = new PKTOC(array.getData().toArray(new PKTOCEntry[array.getCount()]));
            toc.setContentCreator(contentCreator);
            return toc;
        }
    }

}
