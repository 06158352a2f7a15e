// Stand-in for MPAndroidChart's LegendEntry (stubs/chart): one label with its colour box.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

public class LegendEntry {
    public String label;
    public Legend.LegendForm form;
    public int formColor;

    // The box's size comes from the legend; the app's size, line width and dash are not kept.
    public LegendEntry(String label, Legend.LegendForm form, float formSize, float formLineWidth,
                       DashPathEffect formLineDashEffect, int formColor) {
        this.label = label;
        this.form = form;
        this.formColor = formColor;
    }
}
