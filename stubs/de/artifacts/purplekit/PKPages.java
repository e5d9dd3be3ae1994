// Stand-in for the maker's de.artifacts.purplekit library (not available): the pages of an issue, as read from pages*.xml.
package de.artifacts.purplekit;

public class PKPages {

    private final PKPage[] pages;

    public PKPages(PKPage[] pages) {
        this.pages = pages;
    }

    public PKPage[] getPages() {
        return pages;
    }

    public int getCount() {
        return pages.length;
    }

    /** The first page with the given alias, or null. */
    public PKPage findPageByAlias(String alias) {
        for (PKPage page : pages) {
            if (alias != null && alias.equals(page.getAlias())) {
                return page;
            }
        }
        return null;
    }
}
