// Stand-in for MPAndroidChart's ViewPortHandler (stubs/chart): only passed to value formatters.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
