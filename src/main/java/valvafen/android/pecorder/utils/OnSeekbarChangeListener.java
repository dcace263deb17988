/*
 * Callback contract that receives a single changed value as a Number.
 */
package valvafen.android.pecorder.utils;

public interface OnSeekbarChangeListener {

    void valueChanged(Number value);

}
