/*
 * Maps subscription period strings to constants that each carry the period's share of one year;
 * fromValue resolves a string case-insensitively and throws for any unknown value.
 */
package com.raltalor.purple.android.kiosk.purple.model;

public enum SubscriptionPeriod {
    /**
     * Each fraction is relative to ONE_YEAR's 1: seven days is 1/52, one month 1/12, two months
     * 1/6, three months 0.25.
     */
    SEVEN_DAYS("seven_days", 0.01923077f),
    ONE_MONTH("one_month", 0.083333336f),
    TWO_MONTHS("two_months", 0.16666667f),
    THREE_MONTHS("three_months", 0.25f),
    SIX_MONTHS("six_months", 0.5f),
    ONE_YEAR("one_year", 1f);

    public static SubscriptionPeriod fromValue(String period) {
        for (SubscriptionPeriod value : SubscriptionPeriod.values()) {
            // Case is ignored, so "ONE_MONTH" resolves like "one_month"; a null period matches
            // nothing and ends in the exception.
            if (value.mPeriod.equalsIgnoreCase(period)) {
                return value;
            }
        }
        throw new IllegalArgumentException(period);
    }

    private final String mPeriod;
    private final float mFractionOfYear;

    private SubscriptionPeriod(String period, float fractionOfYear) {
        mPeriod = period;
        mFractionOfYear = fractionOfYear;
    }

    @Override
    public String toString() {
        return String.format(
                "SubscriptionPeriod{" +
                        "mPeriod='%s'" +
                        ", mFractionOfYear=%s" +
                        '}',
                mPeriod,
                mFractionOfYear
        );
    }

    public String getPeriod() {
        return mPeriod;
    }

    public float getFractionOfYear() {
        return mFractionOfYear;
    }
}
