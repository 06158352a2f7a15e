// Stand-in for MPAndroidChart's PieDataSet (stubs/chart).
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public PieDataSet(List<PieEntry> values, String label) { super(values, label); }
    /**
     * Ignores the shift that the library keeps for how far a highlighted slice moves out.
     */
    public void setSelectionShift(float shift) { }
}
