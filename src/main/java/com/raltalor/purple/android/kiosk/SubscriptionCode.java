/*
 * Holds a redeemable code, stored upper-cased, together with a millisecond timestamp. Two codes
 * with the same text are equal whatever their times, so a Set keeps one entry per code. Gson uses
 * the TYPE token and the nested deserializer, which rebuilds each code through the constructor.
 * The nested comparator sorts newest first, and containsCode matches raw strings without regard to
 * case.
 */
package com.raltalor.purple.android.kiosk;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Comparator;
import java.util.Locale;
import java.util.Set;

public class SubscriptionCode {

    /**
     * Generic type of Set<SubscriptionCode>, captured for Gson, which cannot recover the element
     * type from the raw Set class.
     */
    public static final Type TYPE = new TypeToken<Set<SubscriptionCode>>() {
    }.getType();

    @SerializedName("code")
    private final String code;

    @SerializedName("time")
    private final long time;

    public static class NewestFirstComparator implements Comparator<SubscriptionCode> {

        @Override
        public int compare(final SubscriptionCode subscriptionCode1, final SubscriptionCode subscriptionCode2) {
            return compareByTime(subscriptionCode1, subscriptionCode2);
        }

        public int compareByTime(final SubscriptionCode subscriptionCode1, final SubscriptionCode subscriptionCode2) {
            // Compares the second time against the first to reverse the order: with times 100 and
            // 200, the code stamped 200 sorts first.
            return Long.valueOf(subscriptionCode2.time).compareTo(subscriptionCode1.time);
        }

    }

    public static class SubscriptionCodeDeserializer implements JsonDeserializer<SubscriptionCode> {

        @Override
        public SubscriptionCode deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) throws JsonParseException {
            // Goes through the constructor, so the code is upper-cased as for any other instance;
            // a missing member makes get return null and the next call throw.
            final JsonObject jsonObject = json.getAsJsonObject();
            final String code = jsonObject.get("code").getAsString();
            final long time = jsonObject.get("time").getAsLong();
            return new SubscriptionCode(code, time);
        }

    }

    public SubscriptionCode(final String code) {
        this(code, System.currentTimeMillis());
    }

    public SubscriptionCode(final String code, final long time) {
        // Locale.ROOT keeps upper-casing independent of the device language; a null code throws
        // here.
        this.code = code.toUpperCase(Locale.ROOT);
        this.time = time;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        final SubscriptionCode that = (SubscriptionCode) other;

        // Only the code text counts, so the same code entered at two different times is one Set
        // element; hashCode follows the same rule.
        return code != null ? code.equals(that.code) : that.code == null;

    }

    @Override
    public int hashCode() {
        return code != null ? code.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "[code=" + code + ", time=" + time + "]";
    }

    public String getCode() {
        return code;
    }

    public static boolean containsCode(final Collection<SubscriptionCode> codes, final String syncCode) {
        // Matching ignores case, so a lower-case string still finds a stored upper-case code; an
        // empty collection returns false.
        for (final SubscriptionCode code : codes) {
            if (syncCode.equalsIgnoreCase(code.getCode())) {
                return true;
            }
        }

        return false;
    }

}
