// Small working replacement for MPAndroidChart (com.github.mikephil.charting), which is not served
// here: written from the app's calls, it draws the values plainly on a Canvas. Only the members
// the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Draws each data set as a line through its points (straight or smoothed), a circle at each point, and the fill below. */
public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : getData().getDataSets()) {
            List<Entry> entries = new ArrayList<>(set.getEntries());
            // Sorts a copy by x, whereas MPAndroidChart takes the entries in the order given and
            // expects them already sorted by x.
            Collections.sort(entries, (a, b) -> Float.compare(a.getX(), b.getX()));
            int count = (int) Math.ceil(entries.size() * phaseX);
            if (count == 0) continue;
            Path line = new Path();
            float prevX = pixelX(entries.get(0).getX());
            float prevY = pixelY(entries.get(0).getY());
            line.moveTo(prevX, prevY);
            for (int i = 1; i < count; i++) {
                float x = pixelX(entries.get(i).getX());
                float y = pixelY(entries.get(i).getY());
                if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float midX = (prevX + x) / 2f;
                    // Both control points sit halfway across, at the heights of the two ends,
                    // while MPAndroidChart shapes the curve from neighbouring points and the set's
                    // cubic intensity.
                    line.cubicTo(midX, prevY, midX, y, x, y);
                } else {
                    line.lineTo(x, y);
                }
                prevX = x;
                prevY = y;
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(prevX, content.bottom);
                fill.lineTo(pixelX(entries.get(0).getX()), content.bottom);
                fill.close();
                int saveId = canvas.save();
                canvas.clipPath(fill);
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                    drawable.draw(canvas);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(set.getColor());
                    paint.setAlpha(85);
                    canvas.drawRect(content, paint);
                    paint.setAlpha(255);
                }
                canvas.restoreToCount(saveId);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(line, paint);
            paint.setStrokeWidth(dp(1f));
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < count; i++) {
                Entry e = entries.get(i);
                paint.setColor(set.getCircleColor());
                // Each circle is solid, without the hole MPAndroidChart draws in it by default.
                canvas.drawCircle(pixelX(e.getX()), pixelY(e.getY()), dp(set.getCircleRadius()), paint);
                drawValueText(canvas, set, e, pixelX(e.getX()), pixelY(e.getY()));
            }
        }
    }
}
