// Stand-in for MPAndroidChart's BarChart (not served by the package registries here): draws one bar per entry, its value above it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {
    /**
     * Every bar is 0.85 x units wide here, whereas the library takes the width from its BarData,
     * whose default is 0.85 and which can be changed.
     */
    private static final float BAR_WIDTH = 0.85f;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xSpace() {
        return 0.5f;
    }

    @Override
    protected void drawEntries(Canvas canvas, DataSet<?> set) {
        List<? extends Entry> entries = set.getEntries();
        Entry highlighted = highlight == null ? null : entryFor(highlight);
        int shown = (int) Math.ceil(entries.size() * phaseX);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < shown; i++) {
            Entry e = entries.get(i);
            float left = px(e.getX() - BAR_WIDTH / 2), right = px(e.getX() + BAR_WIDTH / 2);
            float top = py(e.getY() * phaseY), base = py(Math.max(yMin, 0f));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), paint);
            if (e == highlighted) {
                int c = set.getHighLightColor();
                paint.setColor(Color.argb(120, Color.red(c), Color.green(c), Color.blue(c)));
                canvas.drawRect(left, Math.min(top, base), right, Math.max(top, base), paint);
            }
            drawValue(canvas, set, e, (left + right) / 2, Math.min(top, base));
        }
    }
}
