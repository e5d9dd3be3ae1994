/*
 * Groups three pieces of catalog content: a list of publications, one promo entry and a list of
 * categories, compared by value across all three.
 */
package com.raltalor.purple.android.kiosk.purple.model.catalog;

import java.util.ArrayList;
import java.util.List;

public class Bundle2 {

    /**
     * Starts as an empty list; setSections swaps in the caller's list and getSections hands back
     * that same instance, so changes made through it alter this bundle.
     */
    private List<Publication> sections = new ArrayList<>();

    private PromoContent promo;

    private List<Category> links = new ArrayList<>();

    public List<Publication> getSections() {
        return sections;
    }

    public void setSections(final List<Publication> publications) {
        this.sections = publications;
    }

    public PromoContent getPromo() {
        return promo;
    }

    public void setPromo(final PromoContent promo) {
        this.promo = promo;
    }

    public List<Category> getLinks() {
        return links;
    }

    public void setLinks(final List<Category> categories) {
        this.links = categories;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        final Bundle2 bundle2 = (Bundle2) obj;

        // Each field is compared null-safely, so two bundles with null lists are equal; hashCode
        // combines the same three fields with factor 31 to stay consistent with this.
        if (sections != null ? !sections.equals(bundle2.sections) : bundle2.sections != null) {
            return false;
        }
        if (promo != null ? !promo.equals(bundle2.promo) : bundle2.promo != null) {
            return false;
        }
        return links != null ? links.equals(bundle2.links) : bundle2.links == null;
    }

    @Override
    public int hashCode() {
        int result = sections != null ? sections.hashCode() : 0;
        result = 31 * result + (promo != null ? promo.hashCode() : 0);
        result = 31 * result + (links != null ? links.hashCode() : 0);
        return result;
    }
}
