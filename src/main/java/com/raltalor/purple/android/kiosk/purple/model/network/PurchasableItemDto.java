/*
 * Abstract base that adds a label to the data of DisplayDataDto, and includes that label in equals
 * and hashCode.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

public abstract class PurchasableItemDto extends DisplayDataDto {

    protected String label;

    protected PurchasableItemDto() {
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Because getClass() is compared rather than instanceof, objects of two different concrete
        // subclasses are never equal.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final PurchasableItemDto that = (PurchasableItemDto) o;

        // The comparison is null-safe: two null labels match.
        return label != null ? label.equals(that.label) : that.label == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (label != null ? label.hashCode() : 0);
        return result;
    }
}
