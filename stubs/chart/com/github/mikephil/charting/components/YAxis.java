// Stand-in for MPAndroidChart's YAxis (stubs/chart).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
