/*
 * Lets the user pick a pressure level from 1 to 5, either by tapping one of five labels or by
 * dragging on a Lottie progress view whose frame, from 0 to 180, stands for the level. A tap bolds
 * the chosen label and animates the view to that level's fixed frame. A drag sets the frame
 * directly and, on release, snaps it to a level frame and bolds the matching label. Each path
 * writes the level into PressureLevelStore and then reports PressureLevelStore.level() to the
 * optional selection listener, and the start button passes the stored level on through
 * SessionFragment's task-completion callback.
 */
package com.example.sara.camp.kot

import android.animation.ValueAnimator
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.airbnb.lottie.LottieAnimationView
import com.example.sara.camp.R
import ir.tapsell.plus.PressureLevelStore

/**
 * پرسش اول ؛ بررسی فشار روانی فعلی کاربر
 * A simple [Fragment] subclass.
 * Use the [PressureFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class PressureFragment : SessionFragment() {

    private lateinit var startBtn: Button
    private lateinit var progressView: LottieAnimationView

    private lateinit var label1: TextView
    private lateinit var label2: TextView
    private lateinit var label3: TextView
    private lateinit var label4: TextView
    private lateinit var label5: TextView

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Target frames for levels 2 to 5, with level 1 at frame 0; each lies inside its own level's
     * range in getLevelBaseOn, so a level turned into a frame and back stays the same, e.g. 130
     * falls in 121..160 and gives 4.
     */
    private val STEP_LVL2 = 40
    private val STEP_LVL3 = 90
    private val STEP_LVL4 = 130
    private val STEP_LVL5 = 180
    private var STEP_LVL1 = 0
    var typeface: Typeface? = null
    /**
     * Set through setOnPressureLevelSelectedListener; while null, level changes are stored but not
     * reported, and it must be set before onCreateView to receive the default level 3 chosen
     * there.
     */
    private var onPressureLevelSelected: ((level: Int) -> Unit)? = null
    /**
     * Kept so that a newer tap or a touch can cancel an animation still running, whose update
     * listener would otherwise keep overwriting the frame.
     */
    private var progressAnimator: ValueAnimator? = null

    /**
     * Any level outside 1..4, including 5, maps to the top frame 180.
     */
    private fun getFrameByLevel(level: Int): Int {
        return when (level) {
            1 -> STEP_LVL1
            2 -> STEP_LVL2
            3 -> STEP_LVL3
            4 -> STEP_LVL4
            else -> STEP_LVL5
        }
    }

    /**
     * Matches frames by range, so frames above 160 and negative frames both give level 5.
     */
    private fun getLevelBaseOn(frame: Int) = when (frame) {
        in 0..20 -> 1
        in 21..60 -> 2
        in 61..120 -> 3
        in 121..160 -> 4
        else -> 5
    }

    /**
     * Starts from the view's current frame rather than from the previous level's frame, so it
     * continues from wherever a drag or an earlier animation left it; e.g. from frame 90 to level
     * 5 it runs 90 to 180 over 1500 ms.
     */
    private fun pressureProgressMove(level: Int) {
        val start = progressView.frame
        val end = getFrameByLevel(level)
        progressAnimator?.cancel()
        val animator = ValueAnimator.ofInt(start, end)
        progressAnimator = animator
        animator.duration = 1500
        animator.addUpdateListener { animation ->
            val currentFrame = animation.animatedValue as Int
            progressView.frame = currentFrame
        }
        animator.start()
        // The value passed to the listener comes from PressureLevelStore.level(), not from level directly.
        PressureLevelStore.setLevel(level)
        // The level is stored and reported at once, before the animation ends.
        sendDataToActivity()
    }

    private fun sendDataToActivity() {
        onPressureLevelSelected?.invoke(PressureLevelStore.level())
    }

    /**
     * Bolds the label for lvl and sets the other four to normal with the typeface loaded in
     * onCreateView; any lvl outside 1..4 bolds the fifth label.
     */
    private fun setActiveLabel(lvl: Int) {
        when (lvl) {
            1 -> {
                label1.setTypeface(typeface, Typeface.BOLD)
                label2.setTypeface(typeface, Typeface.NORMAL)
                label3.setTypeface(typeface, Typeface.NORMAL)
                label4.setTypeface(typeface, Typeface.NORMAL)
                label5.setTypeface(typeface, Typeface.NORMAL)
            }

            2 -> {
                label2.setTypeface(typeface, Typeface.BOLD)
                label1.setTypeface(typeface, Typeface.NORMAL)
                label3.setTypeface(typeface, Typeface.NORMAL)
                label4.setTypeface(typeface, Typeface.NORMAL)
                label5.setTypeface(typeface, Typeface.NORMAL)
            }

            3 -> {
                label3.setTypeface(typeface, Typeface.BOLD)
                label2.setTypeface(typeface, Typeface.NORMAL)
                label1.setTypeface(typeface, Typeface.NORMAL)
                label4.setTypeface(typeface, Typeface.NORMAL)
                label5.setTypeface(typeface, Typeface.NORMAL)
            }

            4 -> {
                label4.setTypeface(typeface, Typeface.BOLD)
                label2.setTypeface(typeface, Typeface.NORMAL)
                label3.setTypeface(typeface, Typeface.NORMAL)
                label1.setTypeface(typeface, Typeface.NORMAL)
                label5.setTypeface(typeface, Typeface.NORMAL)
            }

            else -> {
                label5.setTypeface(typeface, Typeface.BOLD)
                label1.setTypeface(typeface, Typeface.NORMAL)
                label2.setTypeface(typeface, Typeface.NORMAL)
                label3.setTypeface(typeface, Typeface.NORMAL)
                label4.setTypeface(typeface, Typeface.NORMAL)
            }
        }
        // Stores and reports here too, so the touch path needs no further call after restyling.
        PressureLevelStore.setLevel(lvl)
        sendDataToActivity()
    }

    /**
     * Since setActiveLabel and pressureProgressMove each store and report the level, one tap
     * reaches the listener from both calls with the same value.
     */
    private fun setupClickListeners() {
        label1.setOnClickListener {
            setActiveLabel(1)
            pressureProgressMove(1)
        }
        label2.setOnClickListener {
            setActiveLabel(2)
            pressureProgressMove(2)
        }
        label3.setOnClickListener {
            setActiveLabel(3)
            pressureProgressMove(3)
        }
        label4.setOnClickListener {
            setActiveLabel(4)
            pressureProgressMove(4)
        }
        label5.setOnClickListener {
            setActiveLabel(5)
            pressureProgressMove(5)
        }
    }

    private fun setupProgressView() {
        progressView.setAnimation("lottie/pressure_progress.json")
        progressView.setRepeatCount(0)
        // Returns true for every event, so the view keeps receiving the MOVE and UP events of a
        // gesture that began on it.
        progressView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {

                    // Stops any tap animation so it cannot pull the frame away from the finger.
                    progressAnimator?.cancel()
                    // 1. دریافت مختصات Y انگشت
                    val y = event.y

                    // 2. دریافت ارتفاع View (ناحیه Lottie)
                    val height = v.height.toFloat()

                    // 3. محاسبه درصد (Fraction)
                    // مختصات Y نسبت به بالا افزایش می‌یابد.
                    // ما می‌خواهیم بالا (Y=0) به 180 و پایین (Y=Height) به 0 نگاشت شود.
                    val fraction = y / height

                    // 4. تبدیل درصد به فریم معکوس
                    // فرمول: Frame = MAX_FRAME * (1 - Fraction)
                    var frame = (MAX_FRAME - fraction * MAX_FRAME).toInt()

                    // 5. محدود کردن فریم به بازه [0, MAX_FRAME]
                    if (frame < 0) {
                        // The top edge maps to frame 180 and the bottom to 0; a finger above the
                        // view gives a frame over 180 and one below gives a negative frame, and
                        // both are clamped. E.g. height 400, y 100: fraction 0.25, frame 180 minus
                        // 45 is 135.
                        frame = 0
                    } else if (frame > MAX_FRAME) {
                        frame = MAX_FRAME
                    }

                    // 6. تنظیم فریم Lottie
                    progressView.frame = frame

                    // بازگرداندن true برای نشان دادن اینکه Listener رویداد را مدیریت کرده است.
                }

                // On release the frame jumps straight to its level's target frame with no
                // animation, using the same bounds as getLevelBaseOn, so a dragged 135 becomes
                // 130.
                MotionEvent.ACTION_UP-> {
                    // وقتی انگشت برداشته شد، به نزدیکترین فریم "قفل" یا Snap شود.
                    // Touch up
                    val currentFrame: Int = progressView.frame
                    var targetFrame: Int = 0
                    val level: Int
                    if (currentFrame >= 0 && currentFrame < 21) {
                        targetFrame = STEP_LVL1
                    } else if (currentFrame >= 21 && currentFrame < 61) {
                        targetFrame = STEP_LVL2
                    } else if (currentFrame >= 61 && currentFrame < 121) {
                        targetFrame = STEP_LVL3
                    } else if (currentFrame >= 121 && currentFrame < 161) {
                        targetFrame = STEP_LVL4
                    } else {
                        targetFrame = STEP_LVL5
                    }
                    progressView.setFrame(targetFrame)
                    // Recovers the level from the snapped frame, e.g. 130 gives 4, and
                    // setActiveLabel then restyles, stores and reports it.
                    level = getLevelBaseOn(targetFrame)
                    setActiveLabel(level)
                }
            }
            true
        }
    }

    /**
     * The parent onCreate reads the night flag from this same arguments bundle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Every lateinit view is bound before setupProgressView and setupClickListeners touch it.
        val v = inflater.inflate(R.layout.pressure_fragemnt, container, false)
        // connecting layout views
        progressView = v.findViewById(R.id.pressure_progress)
        label1 = v.findViewById(R.id.pressure_label_noting)
        label2 = v.findViewById(R.id.pressure_label_low)
        label3 = v.findViewById(R.id.pressure_label_medium)
        label4 = v.findViewById(R.id.pressure_label_high)
        label5 = v.findViewById(R.id.pressure_label_veryHigh)
        startBtn = v.findViewById(R.id.pressure_btn_start)
        // Loaded before any label is styled, since setActiveLabel passes it to every label.
        typeface = ResourcesCompat.getFont(requireContext(), R.font.shabnam)
        startBtn.setOnClickListener {
            // Reads the store when tapped, so it holds the level from the last tap or drag;
            // notifyTaskCompleted sends it with this fragment's tag, or a fallback name when
            // untagged.
            val data = FlowResult.PressureLevelResult(PressureLevelStore.level())

            // ارسال داده به Activity/Controller
            notifyTaskCompleted(data)
        }
        setupProgressView()
        setupClickListeners()
        // Chooses level 3 by default: the click bolds label3, animates to frame 90 and stores and
        // reports 3. It has to come after setupClickListeners, or the click would find no
        // listener.
        label3.performClick()
        return v
    }

    companion object {

        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        // Frame number corresponding to each level
        // {Level 1/Nothing: 0-20}, {Level 2/Low: 21-60}, {Level 3/Medium: 61-120},
        // {Level 4/High: 121-160}, {Level 5/Very High: 161-180}
        private const val MAX_FRAME = 180

        /**
         * Puts both params into arguments, which onCreate reads back, including after the fragment
         * is recreated.
         */
        @JvmStatic
        fun newInstance(param1: String?, param2: String?) =
            PressureFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    fun setOnPressureLevelSelectedListener(listener: (level: Int) -> Unit) {
        this.onPressureLevelSelected = listener
    }
}
