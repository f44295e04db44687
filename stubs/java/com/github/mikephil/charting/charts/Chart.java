// Stand-in for MPAndroidChart's Chart (not served by the package registries here): a View that keeps the data it is given and draws it with its legend, description and marker.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    private final Legend legend = new Legend();
    private Description description = new Description();
    private MarkerView marker;
    private boolean drawMarkers = true;
    protected Highlight highlight;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    private final float[] extraOffsets = new float[4];
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        highlight = null;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public MarkerView getMarker() {
        return marker;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    /** Extra space around the drawing, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = dp(left);
        extraOffsets[1] = dp(top);
        extraOffsets[2] = dp(right);
        extraOffsets[3] = dp(bottom);
        invalidate();
    }

    /** Reveals the data from left to right over the given milliseconds. */
    public void animateX(int durationMillis) {
        animatePhase(durationMillis, true);
    }

    /** Grows the data from the bottom over the given milliseconds. */
    public void animateY(int durationMillis) {
        animatePhase(durationMillis, false);
    }

    private void animatePhase(int durationMillis, boolean x) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> {
            if (x) phaseX = (float) a.getAnimatedValue();
            else phaseY = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    protected void text(Canvas canvas, String s, float x, float y, int color, float sizeDp, Typeface typeface,
                        Paint.Align align) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(dp(sizeDp));
        paint.setTypeface(typeface);
        paint.setTextAlign(align);
        canvas.drawText(s, x, y, paint);
    }

    /** Draws the data into the given area. */
    protected abstract void drawData(Canvas canvas, RectF area);

    /** The entry under a touch, or null. */
    protected Entry entryAt(float x, float y) {
        return null;
    }

    /** The entry a highlight names, or null. */
    protected Entry entryFor(Highlight h) {
        for (Entry e : mData.getDataSet().getEntries()) {
            if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        }
        return null;
    }

    /** Where an entry is drawn, as {x, y}. */
    protected float[] positionOf(Entry e) {
        return new float[]{getWidth() / 2f, getHeight() / 2f};
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Here touch only picks or clears a highlight when the finger lifts; the library's bar and
        // line charts also drag and pinch to zoom.
        if (mData == null || !mData.isHighlightEnabled()) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Entry e = entryAt(event.getX(), event.getY());
            Highlight old = highlight;
            highlight = e == null ? null : new Highlight(e.getX(), e.getY());
            if (old != null && highlight != null && old.getX() == highlight.getX() && old.getY() == highlight.getY()) {
                highlight = null;
            }
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF area = new RectF(getPaddingLeft() + extraOffsets[0], getPaddingTop() + extraOffsets[1],
                getWidth() - getPaddingRight() - extraOffsets[2], getHeight() - getPaddingBottom() - extraOffsets[3]);
        if (mData == null) {
            text(canvas, "No chart data available.", area.centerX(), area.centerY(), Color.rgb(247, 189, 51), 12f,
                    null, Paint.Align.CENTER);
            return;
        }
        DataSet<?> set = mData.getDataSet();
        // Only the one data set's label is drawn, either centered above the chart or at the bottom
        // left, whereas the library lists every data set and offers more legend positions.
        if (legend.isEnabled() && set.getLabel() != null) {
            float size = dp(legend.getTextSize());
            boolean above = legend.getPosition() == Legend.LegendPosition.ABOVE_CHART_CENTER;
            paint.setTextSize(size);
            paint.setTypeface(legend.getTypeface());
            float form = legend.getForm() == Legend.LegendForm.NONE ? 0 : size + dp(4);
            float width = form + paint.measureText(set.getLabel());
            float x = above ? area.centerX() - width / 2 : area.left;
            float y = above ? area.top + size : area.bottom - dp(2);
            if (form > 0) {
                paint.setColor(set.getColor());
                canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, paint);
            }
            text(canvas, set.getLabel(), x + form, y, legend.getTextColor(), legend.getTextSize(), legend.getTypeface(),
                    Paint.Align.LEFT);
            if (above) area.top += size + dp(6);
            else area.bottom -= size + dp(6);
        }
        viewPortHandler.getContentRect().set(area);
        drawData(canvas, area);
        if (description.isEnabled() && description.getText() != null) {
            text(canvas, description.getText(), getWidth() - getPaddingRight() - dp(5),
                    getHeight() - getPaddingBottom() - dp(description.getYOffset()), description.getTextColor(),
                    description.getTextSize(), description.getTypeface(), Paint.Align.RIGHT);
        }
        Entry e = highlight == null ? null : entryFor(highlight);
        if (drawMarkers && marker != null && e != null) {
            float[] p = positionOf(e);
            marker.refreshContent(e, highlight);
            marker.draw(canvas, p[0], p[1]);
        }
    }
}
