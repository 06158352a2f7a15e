// Stand-in for MPAndroidChart's Chart (stubs/chart): a chart view's data, legend and description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public abstract class Chart<T> extends View {
    protected T mData;
    protected final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] mExtraOffsets = new float[4];

    public Chart(Context context) { super(context); }
    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(T data) {
        mData = data;
        notifyDataSetChanged();
    }

    public T getData() { return mData; }

    public void notifyDataSetChanged() {
        if (mData != null && !mLegend.isLegendCustom()) mLegend.setEntries(computeLegend());
        invalidate();
    }

    protected abstract List<LegendEntry> computeLegend();

    public Legend getLegend() { return mLegend; }
    public Description getDescription() { return mDescription; }
    // Taps and drags are not handled.
    public void setTouchEnabled(boolean enabled) { }
    public void setDragDecelerationFrictionCoef(float coef) { }
    public void setHighlightPerTapEnabled(boolean enabled) { }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets = new float[]{left, top, right, bottom};
        invalidate();
    }

    protected float dp(float v) { return v * getResources().getDisplayMetrics().density; }

    protected void textPaint(float sizeDp, Typeface tf, int color) {
        mPaint.setTextSize(dp(sizeDp));
        mPaint.setTypeface(tf);
        mPaint.setColor(color);
    }

    // Baseline that centres the paint's text vertically on y.
    protected float mid(float y) { return y - (mPaint.ascent() + mPaint.descent()) / 2; }

    // Draws the legend (right of or below the chart) and returns the area left for the chart.
    protected RectF drawLegend(Canvas c) {
        RectF r = new RectF(getPaddingLeft() + dp(mExtraOffsets[0]), getPaddingTop() + dp(mExtraOffsets[1]),
                getWidth() - getPaddingRight() - dp(mExtraOffsets[2]), getHeight() - getPaddingBottom() - dp(mExtraOffsets[3]));
        List<LegendEntry> entries = mLegend.getEntries();
        if (!mLegend.isEnabled() || entries.isEmpty()) return r;
        textPaint(mLegend.getTextSize(), mLegend.getTypeface(), mLegend.getTextColor());
        boolean right = mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_CENTER;
        float form = dp(mLegend.getFormSize()), gap = dp(4), line = mPaint.getFontSpacing();
        float w = 0;
        for (LegendEntry e : entries) {
            float ew = (e.form == Legend.LegendForm.NONE ? 0 : form + gap) + (e.label == null ? 0 : mPaint.measureText(e.label));
            w = right ? Math.max(w, ew) : w + ew + form;
        }
        float x, y;
        if (right) {
            x = r.right - w;
            y = r.centerY() - entries.size() * line / 2;
            r.right = x - gap;
        } else {
            // Entries are centred in one row below the chart here, while the library's default
            // legend sits below the chart at its left edge.
            x = r.centerX() - w / 2;
            y = r.bottom - line;
            r.bottom = y - gap;
        }
        for (LegendEntry e : entries) {
            float ex = x;
            if (e.form != Legend.LegendForm.NONE) {
                mPaint.setColor(e.formColor);
                c.drawRect(ex, y + (line - form) / 2, ex + form, y + (line + form) / 2, mPaint);
                ex += form + gap;
            }
            if (e.label != null) {
                mPaint.setColor(mLegend.getTextColor());
                c.drawText(e.label, ex, mid(y + line / 2), mPaint);
                ex += mPaint.measureText(e.label);
            }
            if (right) y += line;
            else x = ex + form;
        }
        return r;
    }
}
