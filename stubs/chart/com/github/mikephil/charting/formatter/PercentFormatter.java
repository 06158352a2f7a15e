// Stand-in for MPAndroidChart's PercentFormatter (stubs/chart): one decimal and " %".
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

// The app sets it on its pie, whose values are not drawn.
public class PercentFormatter implements IValueFormatter {
    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return String.format("%.1f %%", value);
    }
}
