/*
 * Pairs a text label with a numeric value, both set once by the constructor.
 */
package com.talbeto.armworkout.data;

public class LabelValue {

    public String label;
    public double value;
    public LabelValue(String label, double value) {
        this.label = label;
        this.value = value;
    }
}
