// Small working replacement for MPAndroidChart (com.github.mikephil.charting), which is not served
// here: written from the app's calls, it draws the values plainly on a Canvas. Only the members
// the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

/** Draws each entry as a bar of the data's bar width, from zero up to its value. */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean fitBars = false;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarData getBarData() { return getData(); }

    /** Widens the x range by half a bar on each side, so the outer bars are whole. */
    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
        invalidate();
    }

    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (getData() == null) throw new IllegalStateException("You need to set data for the chart before grouping bars.");
        getData().groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    @Override
    protected float getXPadding() {
        return fitBars && getData() != null ? getData().getBarWidth() / 2f : 0f;
    }

    @Override
    protected boolean startsAtZero() { return true; }

    @Override
    protected void drawData(Canvas canvas) {
        BarData data = getData();
        float half = data.getBarWidth() / 2f;
        paint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                paint.setColor(set.getColor());
                float top = pixelY(Math.max(0f, e.getY()));
                float bottom = pixelY(Math.min(0f, e.getY()));
                canvas.drawRect(pixelX(e.getX() - half), top, pixelX(e.getX() + half), bottom, paint);
                drawValueText(canvas, set, e, pixelX(e.getX()), top);
            }
        }
    }
}
