// Stand-in for MPAndroidChart's IBarDataSet (stubs/chart): what BarData and BarChart read from a bar data set.
package com.github.mikephil.charting.interfaces.datasets;

import android.graphics.Typeface;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public interface IBarDataSet {
    int getEntryCount();
    BarEntry getEntryForIndex(int index);
    String getLabel();
    int getColor(int index);
    void setValueFormatter(IValueFormatter f);
    IValueFormatter getValueFormatter();
    Typeface getValueTypeface();
    void setValueTextSize(float size);
    float getValueTextSize();
}
