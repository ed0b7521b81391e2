package com.belbeza.lucid.mobile.core.model;

/**
 * A number, or a range of numbers, given for a numeric feature.
 */
public class NumericInputHolder {

    private final float mMin;

    private final float mMax;

    public NumericInputHolder(float min, float max) {
        mMin = min;
        mMax = max;
    }

    @Override
    public String toString() {
        return mMin == mMax ? format(mMin) : format(mMin) + " - " + format(mMax);
    }

    private static String format(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
