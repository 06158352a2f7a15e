// Stand-in for MPAndroidChart's ComponentBase (stubs/chart): what axes, legend and description share.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {
    // Shown until the app turns it off; text the app leaves unset is black, at the 10 the app gives bar values.
    protected boolean mHidden;
    protected Typeface mTypeface;
    protected int mTextColor = Color.BLACK;
    protected float mTextSize = 10f;

    public void setEnabled(boolean enabled) { mHidden = !enabled; }
    public boolean isEnabled() { return !mHidden; }
    public void setTypeface(Typeface tf) { mTypeface = tf; }
    public Typeface getTypeface() { return mTypeface; }
    public void setTextColor(int color) { mTextColor = color; }
    public int getTextColor() { return mTextColor; }
    public void setTextSize(float size) { mTextSize = size; }
    public float getTextSize() { return mTextSize; }
    public void setYOffset(float offset) { }
}
