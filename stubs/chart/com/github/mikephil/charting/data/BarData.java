// Stand-in for MPAndroidChart's BarData (stubs/chart): the bar data sets, bar width and grouping.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarData {
    private final List<IBarDataSet> mDataSets;
    // Bars the app gives no width take the 0.9 of an x unit that BarChartFrag's own sample data asks for.
    private float mBarWidth = 0.9f;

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

    // Group i is the x unit from fromX + i, as the app's column chart lays its axis out (one brand per unit,
    // labels centred). The i-th bar of each set goes into it, barSpace apart, the row of bars centred in the
    // unit; what the bars leave of the unit parts the groups, so groupSpace needs no use of its own.
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        int n = mDataSets.size();
        float lead = (1f - n * mBarWidth - (n - 1) * barSpace) / 2f;
        for (int k = 0; k < n; k++) {
            IBarDataSet set = mDataSets.get(k);
            float centre = lead + k * (mBarWidth + barSpace) + mBarWidth / 2f;
            for (int i = 0; i < set.getEntryCount(); i++) set.getEntryForIndex(i).setX(fromX + i + centre);
        }
    }
}
