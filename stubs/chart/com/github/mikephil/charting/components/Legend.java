// Stand-in for MPAndroidChart's Legend (stubs/chart): entries computed by the chart's setData, or custom ones.
package com.github.mikephil.charting.components;

import android.graphics.DashPathEffect;

import java.util.ArrayList;
import java.util.List;

public class Legend extends ComponentBase {
    public enum LegendPosition { RIGHT_OF_CHART_CENTER, BELOW_CHART_CENTER }
    public enum LegendForm { NONE, SQUARE }

    private List<LegendEntry> mEntries = new ArrayList<>();
    private boolean mCustom;
    private LegendPosition mPosition = LegendPosition.BELOW_CHART_CENTER;
    private float mXEntrySpace = 6f, mYEntrySpace;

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

    public float getFormSize() { return 8f; }
    public float getFormLineWidth() { return 3f; }
    public DashPathEffect getFormLineDashEffect() { return null; }
    public void setPosition(LegendPosition pos) { mPosition = pos; }
    public LegendPosition getPosition() { return mPosition; }
    public void setDrawInside(boolean inside) { }
    public void setXEntrySpace(float space) { mXEntrySpace = space; }
    public float getXEntrySpace() { return mXEntrySpace; }
    public void setYEntrySpace(float space) { mYEntrySpace = space; }
    public float getYEntrySpace() { return mYEntrySpace; }
}
