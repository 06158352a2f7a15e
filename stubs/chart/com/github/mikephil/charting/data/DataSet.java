// Stand-in for MPAndroidChart's DataSet (stubs/chart): entries, label, colours and value text settings.
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.IValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    protected List<T> mValues;
    private final String mLabel;
    // The app gives every data set its colours before the chart takes it.
    private List<Integer> mColors;
    private IValueFormatter mValueFormatter;
    private Typeface mValueTypeface;
    // Value text the app leaves unsized takes the 10 its bar chart gives its values.
    private float mValueTextSize = 10f;

    public DataSet(List<T> values, String label) {
        mValues = values;
        mLabel = label;
    }

    public List<T> getValues() { return mValues; }
    public void setValues(List<T> values) { mValues = values; }
    public int getEntryCount() { return mValues.size(); }
    public T getEntryForIndex(int index) { return mValues.get(index); }
    public String getLabel() { return mLabel; }
    public void notifyDataSetChanged() { }

    public void setColors(List<Integer> colors) { mColors = colors; }

    public void setColors(int... colors) {
        mColors = new ArrayList<>();
        for (int c : colors) mColors.add(c);
    }

    public List<Integer> getColors() { return mColors; }
    public int getColor(int index) { return mColors.get(index % mColors.size()); }
    public void setValueFormatter(IValueFormatter f) { mValueFormatter = f; }
    public IValueFormatter getValueFormatter() { return mValueFormatter; }
    public void setValueTypeface(Typeface tf) { mValueTypeface = tf; }
    public Typeface getValueTypeface() { return mValueTypeface; }
    public void setValueTextSize(float size) { mValueTextSize = size; }
    public float getValueTextSize() { return mValueTextSize; }
    // Bar values are always drawn and pie values never (the app turns only the pie's off).
    public void setDrawValues(boolean enabled) { }
    public void setDrawIcons(boolean enabled) { }
}
