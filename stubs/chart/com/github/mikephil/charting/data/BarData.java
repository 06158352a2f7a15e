// Stand-in for MPAndroidChart's BarData (stubs/chart): the bar data sets, bar width and grouping.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarData {
    private final List<IBarDataSet> mDataSets;
    private float mBarWidth = 0.85f;

    public BarData() { mDataSets = new ArrayList<>(); }
    public BarData(List<IBarDataSet> dataSets) { mDataSets = dataSets; }

    public List<IBarDataSet> getDataSets() { return mDataSets; }
    public int getDataSetCount() { return mDataSets.size(); }
    public IBarDataSet getDataSetByIndex(int index) { return mDataSets.get(index); }
    public void addDataSet(IBarDataSet set) { mDataSets.add(set); }
    public void clearValues() { mDataSets.clear(); }
    public void notifyDataChanged() { }

    public void setValueFormatter(IValueFormatter f) {
        for (IBarDataSet set : mDataSets) set.setValueFormatter(f);
    }

    public void setValueTextSize(float size) {
        for (IBarDataSet set : mDataSets) set.setValueTextSize(size);
    }

    public void setBarWidth(float width) { mBarWidth = width; }
    public float getBarWidth() { return mBarWidth; }

    private float getGroupWidth(float groupSpace, float barSpace) {
        return mDataSets.size() * (mBarWidth + barSpace) + groupSpace;
    }

    // Moves the i-th entry of every set side by side into group i, groups starting at fromX.
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (mDataSets.size() <= 1)
            throw new RuntimeException("BarData needs to hold at least 2 BarDataSets to allow grouping.");
        int max = 0;
        for (IBarDataSet set : mDataSets) max = Math.max(max, set.getEntryCount());
        float interval = getGroupWidth(groupSpace, barSpace);
        for (int i = 0; i < max; i++) {
            float x = fromX + groupSpace / 2f;
            for (IBarDataSet set : mDataSets) {
                x += barSpace / 2f + mBarWidth / 2f;
                if (i < set.getEntryCount()) set.getEntryForIndex(i).setX(x);
                x += mBarWidth / 2f + barSpace / 2f;
            }
            fromX += interval;
        }
    }
}
