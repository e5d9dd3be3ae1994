/*
 * Models a purchase receipt that Gson reads with fromJson and writes with toJson. isValid compares
 * the dates against System.currentTimeMillis, so they are epoch milliseconds, and an end date of 0
 * means the receipt never expires. The issue and publication lists start empty and are exposed
 * only as read-only views.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PurchaseReceipt {

    @SerializedName("startDate")
    private long startDate;

    @SerializedName("endDate")
    private long endDate;

    @SerializedName("invalidReceiptPart")
    private String invalidReceiptPart;

    /**
     * Both lists start empty because Gson runs the default constructor, so a JSON document without
     * the key leaves the list empty rather than null.
     */
    @SerializedName("availableIssues")
    private final List<String> availableIssues = new ArrayList<>();

    @SerializedName("availablePublications")
    private final List<String> availablePublications = new ArrayList<>();

    public static PurchaseReceipt fromJson(final String json) {
        return new Gson().fromJson(json, PurchaseReceipt.class);
    }

    public List<String> getAvailableIssues() {
        return Collections.unmodifiableList(availableIssues);
    }

    public List<String> getAvailablePublications() {
        return Collections.unmodifiableList(availablePublications);
    }

    public String getInvalidReceiptPart() {
        return invalidReceiptPart;
    }

    /**
     * Two receipts are equal when start date, end date, the available-issue list and the invalid
     * part all match.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final PurchaseReceipt that = (PurchaseReceipt) o;

        if (startDate != that.startDate) return false;
        if (endDate != that.endDate) return false;
        if (availableIssues != null
                ? !availableIssues.equals(that.availableIssues)
                : that.availableIssues != null) {
            return false;
        }
        return invalidReceiptPart != null
                ? invalidReceiptPart.equals(that.invalidReceiptPart)
                : that.invalidReceiptPart == null;
    }

    @Override
    public int hashCode() {
        // Each long is folded to an int by XOR-ing its high 32 bits into its low 32 bits, as
        // Long.hashCode does.
        int result = (int) (startDate ^ (startDate >>> 32));
        result = 31 * result + (int) (endDate ^ (endDate >>> 32));
        result = 31 * result + (availableIssues != null ? availableIssues.hashCode() : 0);
        result = 31 * result + (invalidReceiptPart != null ? invalidReceiptPart.hashCode() : 0);
        return result;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    public boolean isValid() {
        // For example, endDate 0 is valid at any time, while endDate 1000 is invalid once the
        // clock is past 1000 ms after the epoch.
        return endDate == 0 || System.currentTimeMillis() < endDate;
    }
}
