/*
 * Callback contract that receives both bounds of a changing range.
 */
package valvafen.android.pecorder.utils;

public interface OnRangeSeekbarChangeListener {

    void valueChanged(Number minValue, Number maxValue);

}
