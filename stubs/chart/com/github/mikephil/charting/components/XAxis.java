// Stand-in for MPAndroidChart's XAxis (stubs/chart); labels are drawn below the bars.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { BOTTOM }

    private float mLabelRotationAngle;

    public void setPosition(XAxisPosition pos) { }
    public void setLabelRotationAngle(float angle) { mLabelRotationAngle = angle; }
    public float getLabelRotationAngle() { return mLabelRotationAngle; }
}
