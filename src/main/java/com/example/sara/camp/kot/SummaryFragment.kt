/*
 * Shows the end-of-session summary: a line chart of scenario results, the elapsed time, and a
 * smile-drawing check that ends the flow. onCreate reads the history list and total milliseconds
 * from the arguments written by newInstance, under the keys "param1" and "param2". onCreateView
 * binds every view first and only then runs the chart, time and drawing setup, because those steps
 * use the lateinit fields. A successful smile plays a one-shot animation whose end calls
 * notifyTaskCompleted(FlowResult.IdleResult); the exit label makes the same call at once. Tapping
 * a chart point shows HistoryMarkerView, which reads the ScenarioHistory stored on that entry.
 */
package com.example.sara.camp.kot

import android.animation.Animator
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.example.sara.camp.R
import com.example.sara.camp.kot.models.ScenarioHistory
import com.example.sara.camp.kot.utilities.SmileDrawingView
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import ir.tapsell.plus.ScenarioChartLabels
import ir.tapsell.plus.ScoreLevels
import java.util.concurrent.TimeUnit

class SummaryFragment : SessionFragment() {

    private lateinit var smileView: SmileDrawingView
    private lateinit var exit: TextView
    private lateinit var smileHint: TextView
    private lateinit var summaryTime: TextView
    private lateinit var chart: LineChart
    private lateinit var endAnimation: LottieAnimationView
    private lateinit var tvLineCount: TextView
    private lateinit var btnUndo: ImageView
    private lateinit var btnRedo: ImageView

    /**
     * Nullable because onCreate assigns whatever the bundle returns, which is null if "param1" is
     * absent; setupChart then returns without configuring the chart.
     */
    var history: List<ScenarioHistory>? = listOf()
    /**
     * Elapsed session time in milliseconds; 0, the default when "param2" is missing, leaves the
     * time label as the layout defines it.
     */
    private var totalTime: Long = 0

    /**
     * Minutes are not wrapped at an hour. For example, 125000 ms gives 2 minutes and 125 % 60 = 5
     * seconds, so "02:05", while 3700000 ms gives "61:40".
     */
    private fun calculateTotalTime() {
        if (totalTime > 0) {
            val time = String.format(
                "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(totalTime),
                TimeUnit.MILLISECONDS.toSeconds(totalTime) % TimeUnit.MINUTES.toSeconds(1)
            )
            summaryTime.text = "زمان سپری شده $time"
        }
    }

    private fun setupChart() {
        // An empty list is not rejected here; it produces a data set with no entries.
        history ?: return
        val entries = ArrayList<Entry>()
        var index = 1f
        // each eligible scenario is plotted as its inverted score in percent
        history!!.forEach {
            if (ScenarioChartLabels.isPlotted(it.scenario)) {
                // Only entries passing ScenarioChartLabels.isPlotted are plotted, and index advances only for them, so x
                // runs 1..n with no gaps. The y value inverts float into percent, e.g. float 0.25
                // gives 75; with the left axis fixed to 0..100, a float outside 0..1 falls off the
                // plot.
                val entry = Entry(index, (1f - it.float) * 100)
                // Attaching the source record lets HistoryMarkerView.refreshContent read the
                // scenario and score back from the highlighted entry.
                entry.data = it
                entries.add(entry)
                index++
            }
        }

        val dataSet = LineDataSet(entries, "")
        dataSet.color = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
        dataSet.valueTextColor = Color.GREEN
        dataSet.setDrawValues(false)
        dataSet.setDrawCircles(true)
        dataSet.setDrawFilled(true)
        dataSet.lineWidth = 1f
        dataSet.fillDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.fade_green)
        val legend = chart.legend
        legend.textColor = Color.WHITE
        legend.textSize = 15f
        legend.form = Legend.LegendForm.NONE
        chart.isEnabled = true
        dataSet.setDrawHorizontalHighlightIndicator(false)
        dataSet.setCircleColorHole(
            ContextCompat.getColor(
                requireContext(),
                R.color.red_mate
            )
        )
        dataSet.setCircleColor(Color.parseColor("#66087651"))
        dataSet.circleRadius = 10f
        dataSet.circleHoleRadius = 4f
        dataSet.highLightColor = Color.WHITE
        dataSet.cubicIntensity = 10f

        dataSet.valueTextSize = 16f
        val data = LineData(dataSet)
        data.isHighlightEnabled = true

        chart.animateY(500)
        chart.setGridBackgroundColor(Color.WHITE)
        chart.setDrawingCacheBackgroundColor(Color.WHITE)
        chart.alpha = 1f
        chart.data = data
        // The fixed 0..100 range matches the percent scale of the y values built above.
        chart.axisLeft.axisMinimum = 0f
        chart.axisLeft.axisMaximum = 100f
        chart.axisLeft.setDrawGridLines(false)
        chart.axisRight.setDrawGridLines(false)
        chart.axisLeft.setDrawAxisLine(false)
        chart.axisRight.setDrawAxisLine(false)
        chart.axisRight.setDrawLabels(false)
        chart.axisLeft.setDrawLabels(false)

        chart.xAxis.isEnabled = false
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        chart.xAxis.setDrawGridLines(false)

        chart.xAxis.textColor = Color.WHITE
        chart.xAxis.axisLineColor = Color.WHITE
        chart.xAxis.textSize = 13f

        // Converts dp to pixels with the screen density; at density 2.0, 10dp becomes 20 pixels of
        // side padding.
        fun dp(value: Float, context: Context) = value * context.resources.displayMetrics.density

        chart.setExtraOffsets(dp(10f, requireContext()), 0f, dp(10f, requireContext()), 0f)
        val description = Description()
        description.text = ""
        description.textSize = 15f
        description.textColor = Color.WHITE
        chart.description = description
        chart.setDrawMarkers(true)
        // Night mode must be set here because the marker has no other way to learn it, and it is
        // read on every refresh.
        val marker = HistoryMarkerView(requireContext(), R.layout.chart_marker)
        marker.setNightMode(isNight)
        chart.marker = marker
        chart.invalidate()
    }

    /**
     * Popup drawn over a highlighted chart point, showing the score level and a scenario title for
     * that entry.
     */
    private class HistoryMarkerView(context: Context, layoutResource: Int) :
        MarkerView(context, layoutResource) {

        private var nightMode = false
        private var offset: MPPointF? = null
        private val titleView: TextView = findViewById(R.id.chart_item_title)
        private val pressureView: TextView = findViewById(R.id.chart_item_pressure)
        private val pressureIconView: ImageView = findViewById(R.id.chart_item_pressure_icon)
        private val markerLayout: RelativeLayout = findViewById(R.id.chart_marker_layout)

        fun setNightMode(nightMode: Boolean) {
            this.nightMode = nightMode
        }

        // callbacks every time the MarkerView is redrawn, can be used to update the
        // content (user-interface)
        override fun refreshContent(e: Entry, highlight: Highlight) {
            // For entries without a ScenarioHistory payload, the texts keep whatever the previous
            // highlight set.
            val history = e.data as? ScenarioHistory
            if (history != null) {
                pressureView.text = ScoreLevels.levelOf(history.float).toString()
                titleView.text = ScenarioChartLabels.titleOf(context, history.scenario)
            }

            // Night styling is applied on every refresh, but nothing here undoes it when nightMode
            // is false.
            if (nightMode) {
                markerLayout.setBackgroundResource(R.drawable.dark_rounded)
                pressureIconView.setColorFilter(ContextCompat.getColor(context, R.color.color_text_dark))
            }

            // Called last so the library measures and lays out the marker with the texts just set.
            super.refreshContent(e, highlight)
        }

        // computed once and reused; centers the marker above the highlighted point
        override fun getOffset(): MPPointF {
            if (offset == null) {
                // Uses the size at the first call, so later content size changes do not move it.
                // For example, a 200x80 marker gets (-100, -80), which puts its bottom centre on
                // the point.
                offset = MPPointF(-(width / 2).toFloat(), -height.toFloat())
            }
            return offset!!
        }
    }

    private fun setupSmileView() {
        smileView.setNightMode(isNight)

        // On a 1080-pixel-wide screen this gives 720, so the drawing view is 720 by 540 pixels (a
        // 4:3 box).
        val size = (resources.displayMetrics.widthPixels * 2f / 3f).toInt()
        val params = RelativeLayout.LayoutParams(size, (size * 3f / 4).toInt())
        smileView.layoutParams = params

        // The drawing view reports its current stroke count, shown against a target of 3.
        smileView.setOnLineCountChanged { count ->
            tvLineCount.text = "$count/3"
        }

        smileView.setOnSmileCompleted { isSuccess ->
            if (isSuccess) {
                showEndAnimation()
            } else {
                Toast.makeText(context, "صورتک خندان نیست!", Toast.LENGTH_SHORT).show()
            }
        }

        btnUndo.setOnClickListener {
            smileView.undo()
        }

        btnRedo.setOnClickListener {
            smileView.redo()
        }

        // Returning true consumes the long press, so clearing does not also trigger the undo
        // click.
        btnUndo.setOnLongClickListener {
            smileView.clear()
            true
        }
    }

    /**
     * Plays the bundled Lottie file once; the flow is completed only when playback ends, not when
     * the smile is accepted.
     */
    private fun showEndAnimation() {
        endAnimation.visibility = View.VISIBLE
        endAnimation.setAnimation("lottie/welldone2.json")
        endAnimation.repeatCount = 0
        endAnimation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                notifyTaskCompleted(FlowResult.IdleResult)
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
        endAnimation.playAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // From API 33 the typed overload is used; older releases only have the untyped, now
            // deprecated, call.
            history = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments
                    ?.getParcelableArrayList("param1", ScenarioHistory::class.java)
            } else {
                arguments?.getParcelableArrayList<ScenarioHistory>("param1")

            }

            totalTime = it.getLong("param2", 0)

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // All lateinit views are assigned before any setup call, since reading one unassigned
        // would throw.
        val view = inflater.inflate(R.layout.fragment_summery, container, false)
        smileView = view.findViewById(R.id.smileView)
        tvLineCount = view.findViewById(R.id.tvLineCount)
        summaryTime = view.findViewById<TextView>(R.id.summary_time_txt)
        smileHint = view.findViewById<TextView>(R.id.summary_draw_hint_txt)
        exit = view.findViewById<TextView>(R.id.summary_exit_txt)
        btnUndo = view.findViewById(R.id.btnUndo)
        btnRedo = view.findViewById(R.id.btnRedo)
        chart = view.findViewById<LineChart>(R.id.summary_chart)
        endAnimation = view.findViewById<LottieAnimationView>(R.id.summary_end_animate)
        // Dark backgrounds and faded text are applied only in night mode; day mode keeps the
        // layout defaults.
        if (isNight) {
            smileView.setBackgroundResource(R.drawable.dark_rounded)
            tvLineCount.setTextColor(ContextCompat.getColor(requireContext(), R.color.color_faded_text_dark))
        }
        // Runs after the views are bound; history was already read in onCreate, which precedes
        // onCreateView.
        setupChart()
        calculateTotalTime()
        setupSmileView()

        // The hint tap only flashes the drawing area to draw attention to it; it changes no state.
        smileHint.setOnClickListener {
            YoYo.with(Techniques.Flash).playOn(smileView)
        }
        exit.setOnClickListener {
            notifyTaskCompleted(FlowResult.IdleResult)
        }

        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(list: List<ScenarioHistory>, param2: Long): SummaryFragment {
            return SummaryFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList("param1", ArrayList(list))
                    putLong("param2", param2)
                }
            }
        }
    }
}
