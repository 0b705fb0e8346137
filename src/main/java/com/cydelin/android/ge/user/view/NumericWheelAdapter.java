/*
 * Turns an inclusive range of integers into wheel items: index i maps to minValue + i, formatted
 * only when asked for, so only the bounds and the pattern are kept.
 */
package com.cydelin.android.ge.user.view;

/**
 * Wheel items for the whole numbers from min to max, each written with format.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, "%d");
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // Both ends count, so the range 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        return String.format(format, minValue + index);
    }

    @Override
    public int getMaximumLength() {
        // Only the first and last items are measured; over 1900 to 2100 each gives 4 characters.
        return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
    }
}
