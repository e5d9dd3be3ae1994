/*
 * Holds one subscription offer as the kiosk document parser builds it, extending
 * PurchasableItemDto. Every field has a setter except the items list, which starts empty and is
 * filled by adding to the list getItems returns. equals and hashCode both defer to the superclass
 * first and then cover each field declared here.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import com.raltalor.purple.android.kiosk.purple.model.SubscriptionPeriod;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionDto extends PurchasableItemDto {

    private String subscriptionId;

    private boolean unlocksAllContentDuringPeriod;

    private boolean hidden;

    private int index;

    private SubscriptionPeriod duration;

    private List<PropertyDto> items = new ArrayList<>();

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(final String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public boolean isUnlocksAllContentDuringPeriod() {
        return unlocksAllContentDuringPeriod;
    }

    public void setUnlocksAllContentDuringPeriod(boolean unlocksAllContentDuringPeriod) {
        this.unlocksAllContentDuringPeriod = unlocksAllContentDuringPeriod;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public SubscriptionPeriod getDuration() {
        return duration;
    }

    public void setDuration(SubscriptionPeriod duration) {
        this.duration = duration;
    }

    public List<PropertyDto> getItems() {
        return items;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // The getClass check means only objects of exactly this class can be equal, so a subclass
        // instance never matches.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final SubscriptionDto that = (SubscriptionDto) o;

        if (unlocksAllContentDuringPeriod != that.unlocksAllContentDuringPeriod) return false;
        if (hidden != that.hidden) return false;
        if (index != that.index) return false;
        if (subscriptionId != null ? !subscriptionId.equals(that.subscriptionId) : that.subscriptionId != null) return false;
        // Compared by reference with !=, so two durations match only when they are the same object
        // or both null.
        if (duration != that.duration) return false;
        // The comparison is ordered: the same items in another order make two subscriptions
        // unequal.
        return items != null ? items.equals(that.items) : that.items == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Uses the same 31-multiplier chain as PublicationDto.hashCode; a null subscriptionId or
        // duration adds 0.
        result = 31 * result + (subscriptionId != null ? subscriptionId.hashCode() : 0);
        result = 31 * result + (unlocksAllContentDuringPeriod ? 1 : 0);
        result = 31 * result + (hidden ? 1 : 0);
        result = 31 * result + index;
        result = 31 * result + (duration != null ? duration.hashCode() : 0);
        result = 31 * result + (items != null ? items.hashCode() : 0);
        return result;
    }
}
