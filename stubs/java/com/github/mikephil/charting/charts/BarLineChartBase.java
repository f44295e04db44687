// Stand-in for MPAndroidChart's BarLineChartBase (not served by the package registries here): a chart with an x axis and two y axes, drawing entries by x and y.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private int gridBackgroundColor;
    /** The drawn ranges and area, set on each draw. */
    protected float xMin, xMax, yMin, yMax;
    protected RectF content = new RectF();

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Kept only: the grid background stays off, as the library has it by default. */
    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    /** Space kept left and right of the outer entries, in x units. */
    protected abstract float xSpace();

    /** Draws the entries of the data set into {@link #content}. */
    protected abstract void drawEntries(Canvas canvas, DataSet<?> set);

    protected float px(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected float py(float y) {
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    @Override
    protected float[] positionOf(Entry e) {
        return new float[]{px(e.getX()), py(e.getY() * phaseY)};
    }

    @Override
    protected Entry entryAt(float x, float y) {
        Entry best = null;
        for (Entry e : mData.getDataSet().getEntries()) {
            if (best == null || Math.abs(px(e.getX()) - x) < Math.abs(px(best.getX()) - x)) best = e;
        }
        return best;
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        DataSet<?> set = mData.getDataSet();
        List<? extends Entry> entries = set.getEntries();
        float minX = 0, maxX = 0, minY = 0, maxY = 0;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            minX = i == 0 ? e.getX() : Math.min(minX, e.getX());
            maxX = i == 0 ? e.getX() : Math.max(maxX, e.getX());
            minY = Math.min(minY, e.getY());
            maxY = Math.max(maxY, e.getY());
        }
        float space = Math.max(xSpace(), minX == maxX ? 0.5f : 0f);
        xMin = minX - space;
        xMax = maxX + space;
        // Both y axes use the left axis' minimum and maximum here, whereas the library gives the
        // right axis its own range.
        yMin = Float.isNaN(axisLeft.getAxisMinimum()) ? minY : axisLeft.getAxisMinimum();
        yMax = Float.isNaN(axisLeft.getAxisMaximum()) ? maxY + (maxY - minY) * 0.1f : axisLeft.getAxisMaximum();
        if (yMax <= yMin) yMax = yMin + 1;

        content.set(area);
        float labelHeight = dp(xAxis.getTextSize()) + dp(4);
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (xLabels && bottom) content.bottom -= labelHeight;
        if (xLabels && !bottom) content.top += labelHeight;
        if (axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled()) content.left += dp(30);
        if (axisRight.isEnabled() && axisRight.isDrawLabelsEnabled()) content.right -= dp(30);
        if (content.width() <= 0 || content.height() <= 0) return;

        paint.setStrokeWidth(dp(1));
        paint.setStyle(Paint.Style.STROKE);
        if (xAxis.isEnabled()) {
            float lineY = bottom ? content.bottom : content.top;
            // One x label and grid line per entry, whereas the library spaces x labels by its own
            // label count and granularity.
            for (Entry e : entries) {
                float x = px(e.getX());
                if (xAxis.isDrawGridLinesEnabled()) line(canvas, x, content.top, x, content.bottom, xAxis.getGridColor());
                if (xLabels) {
                    text(canvas, xAxis.formatLabel(e.getX()), x, bottom ? content.bottom + labelHeight - dp(2)
                            : content.top - dp(4), xAxis.getTextColor(), xAxis.getTextSize(), xAxis.getTypeface(),
                            Paint.Align.CENTER);
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) line(canvas, content.left, lineY, content.right, lineY, xAxis.getAxisLineColor());
        }
        drawYAxis(canvas, axisLeft, content.left, Paint.Align.RIGHT, -dp(4));
        drawYAxis(canvas, axisRight, content.right, Paint.Align.LEFT, dp(4));

        int saved = canvas.save();
        canvas.clipRect(area);
        drawEntries(canvas, set);
        canvas.restoreToCount(saved);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float x, Paint.Align align, float labelShift) {
        if (!axis.isEnabled()) return;
        // Always five evenly spaced lines and labels from yMin to yMax, whereas the library picks
        // rounded steps from the axis label count.
        for (int i = 0; i <= 4; i++) {
            float value = yMin + (yMax - yMin) * i / 4;
            float y = py(value);
            if (axis.isDrawGridLinesEnabled()) line(canvas, content.left, y, content.right, y, axis.getGridColor());
            if (axis.isDrawLabelsEnabled()) {
                text(canvas, axis.formatLabel(value), x + labelShift, y, axis.getTextColor(), axis.getTextSize(),
                        axis.getTypeface(), align);
            }
        }
        if (axis.isDrawAxisLineEnabled()) line(canvas, x, content.top, x, content.bottom, axis.getAxisLineColor());
    }

    protected void line(Canvas canvas, float x1, float y1, float x2, float y2, int color) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    /** The value text above an entry, when the data set draws values. */
    protected void drawValue(Canvas canvas, DataSet<?> set, Entry e, float x, float y) {
        if (!set.isDrawValuesEnabled()) return;
        text(canvas, set.formatValue(e.getY(), e, viewPortHandler), x, y - dp(4), set.getValueTextColor(),
                set.getValueTextSize(), set.getValueTypeface(), Paint.Align.CENTER);
    }
}
