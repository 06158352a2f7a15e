// Stand-in for MPAndroidChart's Description (stubs/chart); its text is not drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
