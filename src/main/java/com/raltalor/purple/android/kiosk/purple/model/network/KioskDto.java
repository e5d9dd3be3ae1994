/*
 * Collects what one parse of the kiosk document yields. The two lists are final and have no
 * setters, so the parser fills them by adding to the lists the getters return, while the promo
 * content is set once it is read.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import java.util.ArrayList;
import java.util.List;

/** Root of the parsed kiosk.xml: its categories, publications and promo content. */
public class KioskDto {

    private final List<CategoryDto> categories = new ArrayList<>();

    private final List<PublicationDto> publications = new ArrayList<>();

    private PromoContentDto promoContent;

    public List<CategoryDto> getCategories() {
        return categories;
    }

    public List<PublicationDto> getPublications() {
        return publications;
    }

    public PromoContentDto getPromoContent() {
        return promoContent;
    }

    public void setPromoContent(final PromoContentDto promoContent) {
        this.promoContent = promoContent;
    }
}
