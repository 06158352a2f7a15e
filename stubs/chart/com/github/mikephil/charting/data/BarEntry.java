// Stand-in for MPAndroidChart's BarEntry (stubs/chart).
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class BarEntry extends Entry {
    public BarEntry(float x, float y) { super(x, y); }
    // Nothing reads the data back, and icons are not drawn.
    public BarEntry(float x, float y, Object data) { super(x, y); }
    public BarEntry(float x, float y, Drawable icon) { super(x, y); }
}
