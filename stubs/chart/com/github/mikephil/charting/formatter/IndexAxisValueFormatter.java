// Stand-in for MPAndroidChart's IndexAxisValueFormatter (stubs/chart): the label at an index.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class IndexAxisValueFormatter implements IAxisValueFormatter {
    private final List<String> mValues;

    public IndexAxisValueFormatter(Collection<String> values) {
        mValues = new ArrayList<>(values);
    }

    // The bar chart asks at whole x values only; past either end of the list the label is empty, as in the
    // app's own BarChartFrag formatter.
    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return value < 0 || value >= mValues.size() ? "" : mValues.get((int) value);
    }
}
