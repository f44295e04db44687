// Stand-in for MPAndroidChart's PieChart (not served by the package registries here): draws one slice per entry, with a hole, a centre text and each slice's label and value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

/**
 * Lays the slices out clockwise from rotationAngle, each sweeping its share of the total. It then
 * draws the hole with its ring and centre text, and then each slice's label and value at the
 * middle of its arc.
 */
public class PieChart extends Chart<PieData> {
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private Typeface centerTextTypeface;
    private Typeface entryLabelTypeface;
    private float entryLabelTextSize = 13f;
    private boolean drawEntryLabels = true;
    private boolean rotationEnabled = true;
    private boolean usePercentValues;
    private float holeRadius = 50f;
    private int transparentCircleAlpha = 100;
    private boolean drawHole = true;
    /** Where the first slice starts, in degrees clockwise from three o'clock. */
    private float rotationAngle = 270f;
    private float touchAngle = Float.NaN;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    /** In dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelTypeface = typeface;
    }

    /** In dp. */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    /** Lets a drag turn the pie. */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    /** Makes the slices' value texts their share of the total, in percent. */
    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    private float angleAt(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A drag turns the pie only while the finger moves. The pie does not keep spinning after
        // release, and a tap highlights no slice, unlike MPAndroidChart, whose pie decelerates
        // after a fling and highlights the tapped slice.
        if (!rotationEnabled || mData == null) return super.onTouchEvent(event);
        float angle = angleAt(event.getX(), event.getY());
        if (event.getAction() == MotionEvent.ACTION_MOVE && !Float.isNaN(touchAngle)) {
            rotationAngle += angle - touchAngle;
            invalidate();
        }
        touchAngle = event.getAction() == MotionEvent.ACTION_UP ? Float.NaN : angle;
        if (event.getAction() == MotionEvent.ACTION_UP) performClick();
        return true;
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        PieDataSet set = mData.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float total = 0;
        for (PieEntry e : entries) total += e.getY();
        float radius = Math.min(area.width(), area.height()) / 2;
        if (total <= 0 || radius <= 0) return;
        float cx = area.centerX(), cy = area.centerY();
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius);
        float[] middles = new float[entries.size()];
        float angle = rotationAngle;
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getY() / total * 360f * phaseY;
            paint.setColor(set.getColor(i));
            if (sweep > gap) canvas.drawArc(oval, angle + gap / 2, sweep - gap, true, paint);
            middles[i] = angle + sweep / 2;
            angle += sweep;
        }
        float hole = radius * holeRadius / 100f;
        if (drawHole) {
            // The ring radius (55%), hole colour (white) and centre text colour (black) are fixed
            // here. MPAndroidChart has a setter for each of them, with these values as defaults.
            paint.setColor(Color.argb(transparentCircleAlpha, 255, 255, 255));
            canvas.drawCircle(cx, cy, Math.max(hole, radius * 0.55f), paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, hole, paint);
            text(canvas, centerText.toString(), cx, cy + dp(centerTextSize) / 3, Color.BLACK, centerTextSize,
                    centerTextTypeface, Paint.Align.CENTER);
        }
        float labelRadius = drawHole ? (radius + hole) / 2 : radius * 0.6f;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            double a = Math.toRadians(middles[i]);
            float x = cx + labelRadius * (float) Math.cos(a), y = cy + labelRadius * (float) Math.sin(a);
            if (drawEntryLabels && e.getLabel() != null) {
                text(canvas, e.getLabel(), x, y, Color.WHITE, entryLabelTextSize, entryLabelTypeface, Paint.Align.CENTER);
                y += dp(set.getValueTextSize()) + dp(2);
            }
            if (set.isDrawValuesEnabled()) {
                String value = usePercentValues
                        ? set.formatValue(e.getY() / total * 100f, e, viewPortHandler) + " %"
                        : set.formatValue(e.getY(), e, viewPortHandler);
                text(canvas, value, x, y, set.getValueTextColor(), set.getValueTextSize(), set.getValueTypeface(),
                        Paint.Align.CENTER);
            }
        }
    }
}
