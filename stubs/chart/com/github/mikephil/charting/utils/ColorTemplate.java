// Stand-in for MPAndroidChart's ColorTemplate (stubs/chart): the colour set the app uses.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int[] MATERIAL_COLORS = {0xFF2E7D32, 0xFFF9A825, 0xFFC62828, 0xFF1565C0};
}
