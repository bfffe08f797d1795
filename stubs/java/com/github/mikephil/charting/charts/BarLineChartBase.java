// Small working replacement for MPAndroidChart (com.github.mikephil.charting), which is not served
// here: written from the app's calls, it draws the values plainly on a Canvas. Only the members
// the app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * A chart with an x axis and a left and right y axis. It maps values into the content area
 * (the view less room for the labels), draws grid, labels, limit lines, the data (by the
 * subclass), the legend, and the marker of a touched entry.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends ViewGroup {
    /**
     * Keeps the chart's data, axes and ranges, recomputes the value ranges before each draw or
     * touch, maps values to pixels in the content rectangle, and draws the axes, bars, limit
     * lines, legend and marker.
     */
    private T data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis is only stored: nothing here reads it for the range or draws it, unlike
     * MPAndroidChart, which draws a labelled right y axis by default.
     */
    private final YAxis axisRight = new YAxis();
    /**
     * The description is never drawn here, unlike MPAndroidChart, which draws its text in a corner
     * of the chart by default.
     */
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private MarkerView marker;
    private Highlight highlighted;
    private boolean touchEnabled = true;
    /**
     * The drag, scale, pinch-zoom and double-tap flags are only stored and never read: this stub
     * has no drag or zoom gestures, unlike MPAndroidChart, where these flags control them.
     */
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom = false;
    private boolean doubleTapToZoomEnabled = true;
    /**
     * The limit is applied from xMin in pixelX and drawXAxis, and with no dragging here the rest
     * of the x range can't be scrolled into view, unlike MPAndroidChart, where the chart can be
     * dragged across the whole range.
     */
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected final RectF content = new RectF();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public T getData() { return data; }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public MarkerView getMarker() { return marker; }

    public void setMarker(MarkerView marker) { this.marker = marker; }

    public void setTouchEnabled(boolean enabled) { this.touchEnabled = enabled; }

    public boolean isDragEnabled() { return dragEnabled; }

    public void setDragEnabled(boolean enabled) { this.dragEnabled = enabled; }

    public void setScaleEnabled(boolean enabled) {
        this.scaleXEnabled = enabled;
        this.scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) { this.scaleXEnabled = enabled; }

    public void setScaleYEnabled(boolean enabled) { this.scaleYEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { this.pinchZoom = enabled; }

    public boolean isDoubleTapToZoomEnabled() { return doubleTapToZoomEnabled; }

    public void setDoubleTapToZoomEnabled(boolean enabled) { this.doubleTapToZoomEnabled = enabled; }

    public void setVisibleXRangeMaximum(float range) { this.visibleXRangeMaximum = range; }

    /** Shows the whole x range again. */
    public void fitScreen() {
        // This only redraws, since there is no zoom or offset to reset, unlike MPAndroidChart,
        // which resets the viewport's zoom and offset.
        invalidate();
    }

    public float getLowestVisibleX() {
        computeRanges();
        return xMin;
    }

    public float getHighestVisibleX() {
        computeRanges();
        return Math.min(xMax, xMin + visibleXRangeMaximum);
    }

    /**
     * phaseX is never read by the drawing here, so animateX only repeats redraws, unlike
     * MPAndroidChart, where it reveals the entries along x.
     */
    public void animateX(int durationMillis) {
        animate(durationMillis, true);
    }

    public void animateY(int durationMillis) {
        animate(durationMillis, false);
    }

    private void animate(int durationMillis, final boolean alongX) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(animation -> {
            float phase = (float) animation.getAnimatedValue();
            if (alongX) phaseX = phase; else phaseY = phase;
            invalidate();
        });
        animator.start();
    }

    /** How far the data reaches past its outermost x values (half a bar for bar charts). */
    protected float getXPadding() { return 0f; }

    /** Whether the y range always includes zero (bars grow from it). */
    protected boolean startsAtZero() { return false; }

    protected void computeRanges() {
        float dataXMin = data == null ? 0f : data.getXMin() - getXPadding();
        float dataXMax = data == null ? 1f : data.getXMax() + getXPadding();
        xMin = xAxis.isAxisMinCustom() ? xAxis.getAxisMinimum() : dataXMin;
        xMax = xAxis.isAxisMaxCustom() ? xAxis.getAxisMaximum() : dataXMax;
        if (xMax <= xMin) xMax = xMin + 1f;
        float dataYMin = data == null ? 0f : data.getYMin();
        float dataYMax = data == null ? 1f : data.getYMax();
        if (startsAtZero()) {
            dataYMin = Math.min(0f, dataYMin);
            dataYMax = Math.max(0f, dataYMax);
        }
        yMin = axisLeft.isAxisMinCustom() ? axisLeft.getAxisMinimum() : dataYMin;
        yMax = axisLeft.isAxisMaxCustom() ? axisLeft.getAxisMaximum() : dataYMax + (dataYMax - dataYMin) * 0.1f;
        if (yMax <= yMin) yMax = yMin + 1f;
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** The pixel x of a value. */
    protected float pixelX(float x) {
        float visibleMax = Math.min(xMax, xMin + visibleXRangeMaximum);
        return content.left + (x - xMin) / (visibleMax - xMin) * content.width();
    }

    /** The pixel y of a value, scaled by the animation phase. */
    protected float pixelY(float y) {
        return content.bottom - (y * phaseY - yMin) / (yMax - yMin) * content.height();
    }

    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        computeRanges();
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        float labelHeight = textPaint.getFontSpacing();
        float left = dp(8f);
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) {
            float widest = 0f;
            for (float v : axisLeft.computeLabelPositions(yMin, yMax)) widest = Math.max(widest, textPaint.measureText(axisLeft.getFormattedLabel(v)));
            left += widest + dp(4f);
        }
        float bottom = getHeight() - dp(4f);
        if (legend.isEnabled() && data != null) bottom -= labelHeight + dp(4f);
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        float top = dp(8f);
        if (xLabels && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) bottom -= labelHeight + dp(4f);
        else if (xLabels) top += labelHeight + dp(4f);
        content.set(left, top, getWidth() - dp(8f), bottom);
        if (content.width() <= 0 || content.height() <= 0) return;

        drawYAxis(canvas);
        drawXAxis(canvas);
        int saveId = canvas.save();
        canvas.clipRect(content.left, content.top - dp(8f), content.right, content.bottom);
        if (data != null) drawData(canvas);
        canvas.restoreToCount(saveId);
        drawLimitLines(canvas);
        if (legend.isEnabled() && data != null) drawLegend(canvas);
        drawMarker(canvas);
    }

    private void drawYAxis(Canvas canvas) {
        if (!axisLeft.isEnabled()) return;
        float[] positions = axisLeft.computeLabelPositions(yMin, yMax);
        textPaint.setColor(axisLeft.getTextColor());
        textPaint.setTextSize(dp(axisLeft.getTextSize()));
        textPaint.setTextAlign(Paint.Align.RIGHT);
        for (float v : positions) {
            float y = content.bottom - (v - yMin) / (yMax - yMin) * content.height();
            if (axisLeft.isDrawGridLinesEnabled()) gridLine(canvas, axisLeft.getGridColor(), axisLeft.getGridDash(), content.left, y, content.right, y);
            if (axisLeft.isDrawLabelsEnabled()) canvas.drawText(axisLeft.getFormattedLabel(v), content.left - dp(4f), y + textPaint.getTextSize() / 3f, textPaint);
        }
        if (axisLeft.isDrawZeroLineEnabled() && yMin < 0 && yMax > 0) {
            float y = content.bottom - (0 - yMin) / (yMax - yMin) * content.height();
            gridLine(canvas, axisLeft.getAxisLineColor(), null, content.left, y, content.right, y);
        }
        if (axisLeft.isDrawAxisLineEnabled()) gridLine(canvas, axisLeft.getAxisLineColor(), null, content.left, content.top, content.left, content.bottom);
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        float visibleMax = Math.min(xMax, xMin + visibleXRangeMaximum);
        float[] positions = xAxis.computeLabelPositions(xMin, visibleMax);
        float step = positions.length > 1 ? positions[1] - positions[0] : xAxis.getGranularity();
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (float v : positions) {
            float x = pixelX(xAxis.isCenterAxisLabelsEnabled() ? v + step / 2f : v);
            if (x < content.left - 1 || x > content.right + 1) continue;
            if (xAxis.isDrawGridLinesEnabled()) gridLine(canvas, xAxis.getGridColor(), xAxis.getGridDash(), x, content.top, x, content.bottom);
            if (xAxis.isDrawLabelsEnabled()) {
                float y = bottom ? content.bottom + dp(4f) + textPaint.getTextSize() : content.top - dp(4f);
                canvas.drawText(xAxis.getFormattedLabel(v), x, y, textPaint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            float y = bottom ? content.bottom : content.top;
            gridLine(canvas, xAxis.getAxisLineColor(), null, content.left, y, content.right, y);
        }
    }

    private void drawLimitLines(Canvas canvas) {
        for (LimitLine line : axisLeft.getLimitLines()) {
            if (!line.isEnabled()) continue;
            float y = content.bottom - (line.getLimit() - yMin) / (yMax - yMin) * content.height();
            paint.setStrokeWidth(dp(line.getLineWidth()));
            gridLine(canvas, line.getLineColor(), line.getDash(), content.left, y, content.right, y);
            paint.setStrokeWidth(dp(1f));
            if (line.getLabel() != null) {
                textPaint.setColor(line.getTextColor());
                textPaint.setTextSize(dp(line.getTextSize()));
                textPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(line.getLabel(), content.right - dp(4f), y - dp(4f), textPaint);
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        float x = content.left;
        float y = getHeight() - dp(4f) - textPaint.descent();
        float square = textPaint.getTextSize();
        for (DataSet<? extends Entry> set : data.getDataSets()) {
            if (set.getLabel() == null) continue;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            canvas.drawRect(x, y - square, x + square, y, paint);
            x += square + dp(4f);
            canvas.drawText(set.getLabel(), x, y, textPaint);
            x += textPaint.measureText(set.getLabel()) + dp(12f);
        }
    }

    private void drawMarker(Canvas canvas) {
        if (marker == null || highlighted == null || data == null) return;
        List<? extends DataSet<? extends Entry>> sets = data.getDataSets();
        if (highlighted.getDataSetIndex() >= sets.size()) return;
        for (Entry e : sets.get(highlighted.getDataSetIndex()).getEntries()) {
            if (e.getX() == highlighted.getX() && e.getY() == highlighted.getY()) {
                marker.refreshContent(e, highlighted);
                marker.draw(canvas, pixelX(e.getX()), pixelY(e.getY()));
                return;
            }
        }
    }

    protected void gridLine(Canvas canvas, int color, float[] dash, float x0, float y0, float x1, float y1) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[] { dp(dash[0]), dp(dash[1]) }, 0f));
        canvas.drawLine(x0, y0, x1, y1, paint);
        paint.setPathEffect(null);
    }

    protected void drawValueText(Canvas canvas, DataSet<? extends Entry> set, Entry e, float x, float y) {
        if (!set.isDrawValuesEnabled()) return;
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        String text = data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(e.getY())
                : (e.getY() == Math.rint(e.getY()) ? String.valueOf((long) e.getY()) : String.format(java.util.Locale.ROOT, "%.1f", e.getY()));
        canvas.drawText(text, x, y - dp(4f), textPaint);
    }

    /** A touch selects the entry nearest to it and shows the marker over it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            computeRanges();
            Highlight nearest = null;
            float best = Float.MAX_VALUE;
            List<? extends DataSet<? extends Entry>> sets = data.getDataSets();
            for (int i = 0; i < sets.size(); i++) {
                for (Entry e : sets.get(i).getEntries()) {
                    float dx = pixelX(e.getX()) - event.getX();
                    float dy = pixelY(e.getY()) - event.getY();
                    float distance = dx * dx + dy * dy / 4f;
                    if (distance < best) {
                        best = distance;
                        nearest = new Highlight(e.getX(), e.getY(), i);
                    }
                }
            }
            highlighted = nearest;
            invalidate();
            return true;
        }
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
    }
}
