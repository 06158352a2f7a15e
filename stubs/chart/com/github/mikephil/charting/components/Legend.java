// Stand-in for MPAndroidChart's Legend (stubs/chart): entries computed by the chart's setData, or custom ones.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import java.util.List;

public class Legend extends ComponentBase {
    public enum LegendPosition { RIGHT_OF_CHART_CENTER, BELOW_CHART_CENTER }
    public enum LegendForm { NONE, SQUARE }

    // Set by the chart's setData (or the app's setCustom) before anything reads them.
    private List<LegendEntry> mEntries;
    private boolean mCustom;
    // Every legend the app shows gets its position from the app.
    private LegendPosition mPosition;

    public void setEntries(List<LegendEntry> entries) { mEntries = entries; }
    public List<LegendEntry> getEntries() { return mEntries; }

    public void setCustom(List<LegendEntry> entries) {
        mEntries = entries;
        mCustom = true;
    }

    public boolean isLegendCustom() { return mCustom; }

    public int[] getColors() {
        int[] c = new int[mEntries.size()];
        for (int i = 0; i < c.length; i++) c[i] = mEntries.get(i).formColor;
        return c;
    }

    public String[] getLabels() {
        String[] l = new String[mEntries.size()];
        for (int i = 0; i < l.length; i++) l[i] = mEntries.get(i).label;
        return l;
    }

    // Each entry's colour is a filled box four fifths of the text size across: no line, so no width or dash.
    public float getFormSize() { return getTextSize() * 0.8f; }
    public float getFormLineWidth() { return 0f; }
    public DashPathEffect getFormLineDashEffect() { return null; }
    public void setPosition(LegendPosition pos) { mPosition = pos; }
    public LegendPosition getPosition() { return mPosition; }
    public void setDrawInside(boolean inside) { }
    // Entries in a row are one box apart, and entries in a column line after line.
    public void setXEntrySpace(float space) { }
    public void setYEntrySpace(float space) { }
}
