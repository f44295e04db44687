// Stand-in for MPAndroidChart's LineChart (not served by the package registries here): draws the entries joined by a line, with fill, circles and a highlight line.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Draws the set's points joined by straight segments only, where MPAndroidChart's LineChart can
 * also draw cubic or stepped lines according to the set's mode.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xSpace() {
        return 0f;
    }

    @Override
    protected void drawEntries(Canvas canvas, DataSet<?> dataSet) {
        LineDataSet set = (LineDataSet) dataSet;
        List<Entry> entries = set.getEntries();
        int shown = (int) Math.ceil(entries.size() * phaseX);
        if (shown == 0) return;
        Path path = new Path();
        for (int i = 0; i < shown; i++) {
            float[] p = positionOf(entries.get(i));
            if (i == 0) path.moveTo(p[0], p[1]);
            else path.lineTo(p[0], p[1]);
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(px(entries.get(shown - 1).getX()), content.bottom);
            fill.lineTo(px(entries.get(0).getX()), content.bottom);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int saved = canvas.save();
                canvas.clipPath(fill);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) content.bottom);
                drawable.draw(canvas);
                canvas.restoreToCount(saved);
            } else {
                // The fill takes the line colour at a fixed alpha of 85, where MPAndroidChart uses
                // the set's own fill colour and a fill alpha that setFillAlpha can change (85 by
                // default).
                int c = set.getColor();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.argb(85, Color.red(c), Color.green(c), Color.blue(c)));
                canvas.drawPath(fill, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(set.getLineWidth()));
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        paint.setStrokeWidth(dp(1));

        Entry highlighted = highlight == null ? null : entryFor(highlight);
        if (highlighted != null) {
            float[] p = positionOf(highlighted);
            line(canvas, p[0], content.top, p[0], content.bottom, set.getHighLightColor());
            if (set.isHorizontalHighlightIndicatorEnabled()) {
                line(canvas, content.left, p[1], content.right, p[1], set.getHighLightColor());
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < shown; i++) {
            Entry e = entries.get(i);
            float[] p = positionOf(e);
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(p[0], p[1], dp(set.getCircleRadius()), paint);
                paint.setColor(set.getCircleHoleColor());
                canvas.drawCircle(p[0], p[1], dp(set.getCircleHoleRadius()), paint);
            }
            drawValue(canvas, set, e, p[0], p[1] - (set.isDrawCirclesEnabled() ? dp(set.getCircleRadius()) : 0));
        }
    }
}
