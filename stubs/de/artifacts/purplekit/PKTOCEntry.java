// Stand-in for the maker's de.artifacts.purplekit library (not available): one entry of an issue's table of contents (bean
// "PKTOCEntry" of toc*.xml), pointing at its page; filled by PKBeanFactory from the bean's properties.
package de.artifacts.purplekit;

import android.net.Uri;

public class PKTOCEntry extends PKObject {

    private String alias;
    private PKPage page;
    private String section;
    private String title;
    private String shortTitle;
    private String teaser;
    private Uri thumbnailURL;
    private boolean placeholder;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public PKPage getPage() {
        return page;
    }

    public void setPage(PKPage page) {
        this.page = page;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getTeaser() {
        return teaser;
    }

    public void setTeaser(String teaser) {
        this.teaser = teaser;
    }

    public Uri getThumbnailURL() {
        return thumbnailURL;
    }

    public void setThumbnailURL(Uri thumbnailURL) {
        this.thumbnailURL = thumbnailURL;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }
}
