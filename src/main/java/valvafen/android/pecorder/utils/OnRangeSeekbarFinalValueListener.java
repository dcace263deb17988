/*
 * Callback contract that receives a range's final minimum and maximum values.
 */
package valvafen.android.pecorder.utils;

public interface OnRangeSeekbarFinalValueListener {

    void finalValue(Number minValue, Number maxValue);
}
