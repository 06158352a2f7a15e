// Stand-in for MPAndroidChart's Highlight (stubs/chart): a selected value's x and data set.
package com.github.mikephil.charting.highlight;

// The stand-in's charts take no taps, so none is made; the app's listeners only read it.
public class Highlight {
    private float x;
    private int dataSetIndex;

    public float getX() { return x; }
    public int getDataSetIndex() { return dataSetIndex; }
}
