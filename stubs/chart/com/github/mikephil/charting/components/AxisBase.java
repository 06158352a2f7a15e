// Stand-in for MPAndroidChart's AxisBase (stubs/chart): range, label spacing and formatter of an axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {
    protected IAxisValueFormatter mFormatter;
    protected float mAxisMinimum, mAxisMaximum;
    protected boolean mCustomMin, mCustomMax;
    // Granularity and label count matter only on the x axis, where the app always sets both.
    protected float mGranularity;
    protected int mLabelCount;
    protected boolean mCenterAxisLabels;

    public void setValueFormatter(IAxisValueFormatter f) { mFormatter = f; }
    public IAxisValueFormatter getValueFormatter() { return mFormatter; }
    public void setAxisMinimum(float min) { mAxisMinimum = min; mCustomMin = true; }
    public void setAxisMaximum(float max) { mAxisMaximum = max; mCustomMax = true; }
    public boolean isAxisMinCustom() { return mCustomMin; }
    public boolean isAxisMaxCustom() { return mCustomMax; }
    public float getAxisMinimum() { return mAxisMinimum; }
    public float getAxisMaximum() { return mAxisMaximum; }
    public void setGranularity(float granularity) { mGranularity = granularity; }
    public float getGranularity() { return mGranularity; }
    public void setGranularityEnabled(boolean enabled) { }
    public void setLabelCount(int count) { mLabelCount = count; }
    public int getLabelCount() { return mLabelCount; }
    /**
     * Grid lines are never drawn here, whatever is passed; the library draws them by default.
     */
    public void setDrawGridLines(boolean enabled) { }
    public void setCenterAxisLabels(boolean enabled) { mCenterAxisLabels = enabled; }
    public boolean isCenterAxisLabelsEnabled() { return mCenterAxisLabels; }
}
