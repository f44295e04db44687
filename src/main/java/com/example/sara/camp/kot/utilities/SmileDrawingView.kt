/*
 * Collects finger strokes as point lists, paints them with one shared paint, and reports through
 * two callbacks: the stroke count after each change and, once three strokes are finished, the
 * result of isSmile. Touch input stops at three strokes, so only undo or clear lets drawing go on.
 */
package com.example.sara.camp.kot.utilities

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A canvas for drawing a smiling face in three strokes: two eyes and a mouth. When the third
 * stroke ends, the drawing is judged: the mouth is the lowest stroke, the eyes lie above it on
 * either side of its middle, and its ends are higher than its lowest point.
 */
class SmileDrawingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * Finished strokes in drawing order; never more than MAX_LINES, since both touch and redo stop
     * at that count.
     */
    private val lines = mutableListOf<MutableList<PointF>>()
    /**
     * Redo stack: undo pushes onto it, redo pops from it, and any newly finished stroke empties
     * it.
     */
    private val undone = mutableListOf<MutableList<PointF>>()
    private var current: MutableList<PointF>? = null
    private var onLineCountChanged: ((Int) -> Unit)? = null
    private var onSmileCompleted: ((Boolean) -> Unit)? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 12f
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        color = Color.DKGRAY
    }

    fun setNightMode(isNight: Boolean) {
        paint.color = if (isNight) Color.WHITE else Color.DKGRAY
        invalidate()
    }

    fun setOnLineCountChanged(listener: (Int) -> Unit) {
        onLineCountChanged = listener
    }

    fun setOnSmileCompleted(listener: (Boolean) -> Unit) {
        onSmileCompleted = listener
    }

    fun undo() {
        if (lines.isEmpty()) return
        undone.add(lines.removeAt(lines.lastIndex))
        changed()
    }

    fun redo() {
        if (undone.isEmpty() || lines.size >= MAX_LINES) return
        lines.add(undone.removeAt(undone.lastIndex))
        changed()
        // Redoing the third stroke judges the drawing again, just as finishing it by touch does.
        if (lines.size == MAX_LINES) onSmileCompleted?.invoke(isSmile())
    }

    fun clear() {
        lines.clear()
        undone.clear()
        changed()
    }

    private fun changed() {
        onLineCountChanged?.invoke(lines.size)
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false declines the touch, so a full canvas starts no new stroke until undo or
        // clear.
        if (lines.size >= MAX_LINES) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> current = mutableListOf(PointF(event.x, event.y))
            MotionEvent.ACTION_MOVE -> current?.add(PointF(event.x, event.y))
            MotionEvent.ACTION_UP -> {
                val line = current ?: return true
                line.add(PointF(event.x, event.y))
                current = null
                lines.add(line)
                undone.clear()
                changed()
                if (lines.size == MAX_LINES) onSmileCompleted?.invoke(isSmile())
            }
        }
        invalidate()
        return true
    }

    private fun isSmile(): Boolean {
        // Screen y grows downward, so sorting by mean y puts the two upper strokes first and the
        // mouth at index 2; this needs exactly three strokes, which both callers ensure.
        val byHeight = lines.sortedBy { l -> l.map { it.y }.average() }
        val mouth = byHeight[2]
        val eyes = byHeight.take(2).map { l -> PointF(l.map { it.x }.average().toFloat(), l.map { it.y }.average().toFloat()) }
        val left = mouth.minOf { it.x }
        val right = mouth.maxOf { it.x }
        val middle = (left + right) / 2
        val lowest = mouth.maxByOrNull { it.y }!!
        val endsY = (mouth.first().y + mouth.last().y) / 2
        val eyesApart = eyes.minOf { it.x } < middle && eyes.maxOf { it.x } > middle
        val eyesAbove = eyes.all { it.y < mouth.minOf { p -> p.y } }
        // Example: a mouth from (100,300) through (200,340) to (300,300) has width 200 and sag 40
        // against a limit of 20, so it counts as curved; eyes centred at x 150 and 250 with y 200
        // sit on both sides of middle 200 and above y 300.
        val curved = lowest.x > left && lowest.x < right && lowest.y - endsY > (right - left) / 10
        return eyesApart && eyesAbove && curved
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        (lines + listOfNotNull(current)).forEach { line ->
            val path = Path()
            // Every stroke begins with its down point, so index 0 always exists.
            path.moveTo(line[0].x, line[0].y)
            line.drop(1).forEach { path.lineTo(it.x, it.y) }
            canvas.drawPath(path, paint)
        }
    }

    companion object {
        const val MAX_LINES = 3
    }
}
