/*
 * Callback contract that receives a single final value as a Number.
 */
package valvafen.android.pecorder.utils;

public interface OnSeekbarFinalValueListener {
    void finalValue(Number value);
}
