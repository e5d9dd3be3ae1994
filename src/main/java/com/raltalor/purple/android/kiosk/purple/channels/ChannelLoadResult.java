/*
 * An immutable, package-private holder that lets one result carry three loaded values together.
 * The constructor stores its arguments unchecked, and the getters return those same objects
 * without copying. A missing tutorial is a Guava Optional that is absent, not null.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import com.google.common.base.Optional;
import com.raltalor.purple.android.kiosk.purple.model.catalog.Publication;
import com.raltalor.purple.android.kiosk.purple.tutorial.TutorialConfig;

import java.util.List;

/**
 * What the channel feed loads together: the channel publications, their layout and the tutorial, if any.
 */
class ChannelLoadResult {

    private final List<Publication> publications;
    private final ViewState layoutStyles;
    /**
     * Use isPresent() before get(), because get() on an absent Guava Optional throws.
     */
    private final Optional<TutorialConfig> tutorialResult;

    ChannelLoadResult(List<Publication> publications, ViewState layoutStyles, Optional<TutorialConfig> tutorialResult) {
        this.publications = publications;
        this.layoutStyles = layoutStyles;
        this.tutorialResult = tutorialResult;
    }

    List<Publication> getPublications() {
        return publications;
    }

    ViewState getLayoutStyles() {
        return layoutStyles;
    }

    Optional<TutorialConfig> getTutorialResult() {
        return tutorialResult;
    }
}
