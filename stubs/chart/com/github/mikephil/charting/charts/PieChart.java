// Stand-in for MPAndroidChart's PieChart (stubs/chart): draws the slices, hole and centre text; legend per slice.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.List;

// The app sets the hole, the ring around it, the centre text and the start angle before the pie is drawn.
public class PieChart extends Chart<PieData> {
    /**
     * Hole and centre text start off here; the library's PieChart starts with both on and a white
     * hole at half the radius.
     */
    private boolean mDrawHole, mDrawCenterText;
    private int mHoleColor, mTransparentCircleColor, mTransparentCircleAlpha;
    /**
     * The rotation starts at 0, so the first slice begins at three o'clock; the library starts at
     * 270, at the top.
     */
    private float mHoleRadius, mTransparentCircleRadius, mRotationAngle;
    /**
     * Null until set, so turning centre text on before any text is given ends in a null
     * dereference when drawn; the library starts with empty text.
     */
    private CharSequence mCenterText;

    public PieChart(Context context) { super(context); }
    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    // Slice labels and values are not drawn.
    public void setDrawEntryLabels(boolean enabled) { }
    public void setUsePercentValues(boolean enabled) { }
    public void setEntryLabelColor(int color) { }
    public void setEntryLabelTextSize(float size) { }
    public void setRotationEnabled(boolean enabled) { }

    public void setCenterText(CharSequence text) { mCenterText = text; invalidate(); }
    public void setDrawCenterText(boolean enabled) { mDrawCenterText = enabled; invalidate(); }
    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; invalidate(); }
    public void setHoleColor(int color) { mHoleColor = color; invalidate(); }
    public void setHoleRadius(float percent) { mHoleRadius = percent; invalidate(); }
    public void setTransparentCircleColor(int color) { mTransparentCircleColor = color; invalidate(); }
    public void setTransparentCircleAlpha(int alpha) { mTransparentCircleAlpha = alpha; invalidate(); }
    public void setTransparentCircleRadius(float percent) { mTransparentCircleRadius = percent; invalidate(); }
    public void setRotationAngle(float angle) { mRotationAngle = angle; invalidate(); }

    // One entry per slice (its label and colour), then one for the data set's label.
    @Override
    protected List<LegendEntry> computeLegend() {
        List<LegendEntry> l = new ArrayList<>();
        PieDataSet s = mData.getDataSet();
        List<Integer> colors = s.getColors();
        for (int j = 0; j < colors.size() && j < s.getEntryCount(); j++)
            l.add(new LegendEntry(s.getEntryForIndex(j).getLabel(), Legend.LegendForm.SQUARE,
                    mLegend.getFormSize(), mLegend.getFormLineWidth(), null, colors.get(j)));
        if (s.getLabel() != null)
            l.add(new LegendEntry(s.getLabel(), Legend.LegendForm.NONE, Float.NaN, Float.NaN, null, 0));
        return l;
    }

    @Override
    protected void onDraw(Canvas c) {
        if (mData == null) return;
        RectF r = drawLegend(c);
        PieDataSet s = mData.getDataSet();
        float sum = 0;
        for (int i = 0; i < s.getEntryCount(); i++) sum += s.getEntryForIndex(i).getValue();
        float rad = Math.min(r.width(), r.height()) / 2, cx = r.centerX(), cy = r.centerY();
        RectF oval = new RectF(cx - rad, cy - rad, cx + rad, cy + rad);
        float angle = mRotationAngle;
        for (int i = 0; i < s.getEntryCount(); i++) {
            float sweep = sum == 0 ? 0 : 360f * s.getEntryForIndex(i).getValue() / sum;
            mPaint.setColor(s.getColor(i));
            c.drawArc(oval, angle, sweep, true, mPaint);
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            c.drawCircle(cx, cy, rad * mTransparentCircleRadius / 100, mPaint);
            mPaint.setColor(mHoleColor);
            c.drawCircle(cx, cy, rad * mHoleRadius / 100, mPaint);
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            TextPaint tp = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            tp.setTextSize(dp(12));
            int w = Math.max(1, (int) (rad * (mDrawHole ? mHoleRadius / 100 : 1) * 1.4f));
            StaticLayout l = StaticLayout.Builder.obtain(mCenterText, 0, mCenterText.length(), tp, w)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            c.save();
            c.translate(cx - w / 2f, cy - l.getHeight() / 2f);
            l.draw(c);
            c.restore();
        }
    }
}
