package com.torvimex.iba.biogasapp.model;

/**
 * One output row of the calculator: a title, its unit label, the computed value and an icon.
 */
public class SubstratePotential {

    private String title;
    private String unitLabel;
    private double value;
    private int drawableResId;

    public SubstratePotential(String title, String unitLabel, double value, int drawableResId) {
        this.title = title;
        this.unitLabel = unitLabel;
        this.value = value;
        this.drawableResId = drawableResId;
    }

    public String getTitle() {
        return title;
    }

    public String getUnitLabel() {
        return unitLabel;
    }

    public double getValue() {
        return value;
    }

    public int getDrawableResId() {
        return drawableResId;
    }
}
