// Stand-in for MPAndroidChart's BarChart (stubs/chart): draws the bars of each data set, axes, values and legend.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends Chart<BarData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(), mAxisRight = new YAxis();
    /**
     * Starts false, so bar values sit just inside each bar's top until this is set; the library's
     * BarChart starts with values drawn above the bars.
     */
    private boolean mDrawValueAboveBar;

    public BarChart(Context context) { super(context); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public void setDrawValueAboveBar(boolean enabled) { mDrawValueAboveBar = enabled; invalidate(); }
    // No shadows, grid background or grid lines are drawn.
    public void setDrawBarShadow(boolean enabled) { }
    public void setDrawGridBackground(boolean enabled) { }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        mData.groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    // One entry per data set: its label in its first colour (the app's column chart gives each quarter one colour).
    @Override
    protected List<LegendEntry> computeLegend() {
        List<LegendEntry> l = new ArrayList<>();
        // One box per data set here; the library gives a set with several colours one box per
        // colour and puts the set's label on the last box only.
        for (IBarDataSet s : mData.getDataSets())
            l.add(new LegendEntry(s.getLabel(), Legend.LegendForm.SQUARE, mLegend.getFormSize(), 0f, null, s.getColor(0)));
        return l;
    }

    // The app gives every axis it shows, and every bar value, a formatter of its own.
    private String label(AxisBase axis, float v) {
        return axis.getValueFormatter().getFormattedValue(v, axis);
    }

    @Override
    protected void onDraw(Canvas c) {
        // Without data nothing at all is drawn here, whereas the library's chart shows its no-data
        // text.
        if (mData == null) return;
        RectF r = drawLegend(c);
        List<IBarDataSet> sets = mData.getDataSets();
        float hw = mData.getBarWidth() / 2, xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = 0, yMax = 0;
        for (IBarDataSet s : sets)
            for (int i = 0; i < s.getEntryCount(); i++) {
                BarEntry e = s.getEntryForIndex(i);
                xMin = Math.min(xMin, e.getX() - hw);
                xMax = Math.max(xMax, e.getX() + hw);
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        if (xMin > xMax) return;
        if (mXAxis.isAxisMinCustom()) xMin = mXAxis.getAxisMinimum();
        if (mXAxis.isAxisMaxCustom()) xMax = mXAxis.getAxisMaximum();
        yMax += (yMax - yMin) * 0.1f;
        // Only the left axis's custom minimum is used here, and no custom y maximum at all; the
        // library's BarChart sizes each y axis by its own set limits.
        if (mAxisLeft.isAxisMinCustom()) yMin = mAxisLeft.getAxisMinimum();
        if (yMax <= yMin) yMax = yMin + 1;
        if (xMax <= xMin) xMax = xMin + 1;

        // y labels on the enabled side, at the range's ends and quarters; x labels (possibly rotated) below
        YAxis ya = mAxisLeft.isEnabled() ? mAxisLeft : mAxisRight.isEnabled() ? mAxisRight : null;
        // At most one y axis gets labels here; the library draws the left and the right axis both,
        // as both start enabled.
        int n = ya == null ? 0 : 5;
        String[] yl = new String[n];
        float yw = 0;
        if (ya != null) {
            textPaint(ya.getTextSize(), ya.getTypeface(), ya.getTextColor());
            for (int i = 0; i < n; i++) yw = Math.max(yw, mPaint.measureText(yl[i] = label(ya, yMin + i * (yMax - yMin) / (n - 1))));
            if (ya == mAxisLeft) r.left += yw + dp(4);
            else r.right -= yw + dp(4);
        }
        textPaint(mXAxis.getTextSize(), mXAxis.getTypeface(), mXAxis.getTextColor());
        float step = Math.max(mXAxis.getGranularity(), Math.round((xMax - xMin) / Math.max(1, mXAxis.getLabelCount())));
        float off = mXAxis.isCenterAxisLabelsEnabled() ? step / 2 : 0;
        double sin = Math.abs(Math.sin(Math.toRadians(mXAxis.getLabelRotationAngle())));
        double cos = Math.abs(Math.cos(Math.toRadians(mXAxis.getLabelRotationAngle())));
        List<Float> xv = new ArrayList<>();
        List<String> xl = new ArrayList<>();
        float xh = 0;
        if (mXAxis.isEnabled())
            for (float v = (float) Math.ceil(xMin / step) * step; v + off <= xMax; v += step) {
                String s = label(mXAxis, v);
                xv.add(v + off);
                xl.add(s);
                xh = Math.max(xh, (float) (mPaint.measureText(s) * sin + mPaint.getFontSpacing() * cos));
            }
        r.bottom -= xh + dp(4);
        r.top += dp(14);
        if (r.width() <= 0 || r.height() <= 0) return;
        float sx = r.width() / (xMax - xMin), sy = r.height() / (yMax - yMin);

        for (int i = 0; i < xv.size(); i++) {
            float x = r.left + (xv.get(i) - xMin) * sx, w = mPaint.measureText(xl.get(i));
            float cy = r.bottom + dp(4) + (float) (w * sin + mPaint.getFontSpacing() * cos) / 2;
            c.save();
            c.rotate(mXAxis.getLabelRotationAngle(), x, cy);
            c.drawText(xl.get(i), x - w / 2, mid(cy), mPaint);
            c.restore();
        }
        if (ya != null) {
            textPaint(ya.getTextSize(), ya.getTypeface(), ya.getTextColor());
            for (int i = 0; i < n; i++) {
                float y = r.bottom - i * r.height() / (n - 1);
                float tx = ya == mAxisLeft ? r.left - dp(4) - mPaint.measureText(yl[i]) : r.right + dp(4);
                c.drawText(yl[i], tx, mid(y), mPaint);
            }
        }
        for (int k = 0; k < sets.size(); k++) {
            IBarDataSet s = sets.get(k);
            for (int i = 0; i < s.getEntryCount(); i++) {
                BarEntry e = s.getEntryForIndex(i);
                float left = r.left + (e.getX() - hw - xMin) * sx, right = left + 2 * hw * sx;
                float top = r.bottom - (Math.max(e.getY(), 0) - yMin) * sy, bottom = r.bottom - (Math.min(e.getY(), 0) - yMin) * sy;
                if (right < r.left || left > r.right) continue;
                mPaint.setColor(s.getColor(i));
                c.drawRect(Math.max(left, r.left), Math.max(top, r.top), Math.min(right, r.right), Math.min(bottom, r.bottom), mPaint);
                textPaint(s.getValueTextSize(), s.getValueTypeface(), Color.BLACK);
                String t = s.getValueFormatter().getFormattedValue(e.getY(), e, k, mViewPortHandler);
                float ty = mDrawValueAboveBar ? top - dp(4) : top + mPaint.getFontSpacing();
                c.drawText(t, (left + right - mPaint.measureText(t)) / 2, ty, mPaint);
            }
        }
    }
}
