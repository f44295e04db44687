/*
 * Runs a guided breathing session: a StoryPlayer first shows three intro captions in the text
 * view, and when it finishes, or fails on the first cycle, a Lottie animation and an 11-second
 * CountDownTimer start together. Lottie repeats give four cycles in all, and each repeat restarts
 * the timer and advances the "n/4" counter. The timer's ticks swap the prompt text and start
 * waveform vibrations through one lazily fetched Vibrator. After the fourth cycle a separate
 * completion animation is added over the layout, and its end reports the task as done.
 * onDestroyView tears these down in an order that keeps the end path from running.
 */
package com.example.sara.camp.kot

import android.animation.Animator
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.example.sara.camp.R
import com.example.sara.camp.kot.models.AnimationType
import com.example.sara.camp.kot.models.Story
import ir.tapsell.plus.StoryPlayer
import ir.tapsell.plus.PlayState
import ir.tapsell.plus.StoryListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class BreatheFragment : SessionFragment(), StoryListener {

    private lateinit var lottie: LottieAnimationView
    private lateinit var text: TextView
    private lateinit var counter: TextView
    private lateinit var root: RelativeLayout
    private lateinit var counterLayout: LinearLayout
    private lateinit var countDownTimer: CountDownTimer
    private lateinit var storyPlayer: StoryPlayer
    /**
     * Current cycle, 1 to 4; setupBreathe resets it to 1, and onError reads it to tell whether
     * breathing has already begun.
     */
    private var breatheCount = 0



    // Different vibration patterns
    private val inHealPattern = longArrayOf(0, 50, 750, 50, 750, 50, 500, 50, 200, 50,
        150, 50, 100, 40, 100, 40, 90, 40, 100, 40, 150, 40, 200, 40, 400, 40, 700, 40)
    /**
     * Waveform timings alternate off and on, starting with off, so this is 0 ms of wait, 70 ms of
     * vibration, then 1000 ms off.
     */
    private val holdPattern = longArrayOf(0, 70, 1000)
    private val exHealPattern = longArrayOf(0, 200, 200)
    /**
     * Fetched on first use and then shared by all three vibration methods.
     */
    private var vibrator: Vibrator? = null


    private fun setupBreathe() {
        breatheCount = 1
        lottie.setAnimation("lottie/breathe.json")
        // Three repeats mean four plays; onAnimationRepeat fires three times and takes the counter
        // 2/4, 3/4, 4/4.
        lottie.repeatCount = 3

        lottie.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            // Runs only after the fourth play ends, or on a cancel if listeners are still
            // attached, which is why onDestroyView removes them first.
            override fun onAnimationEnd(animation: Animator) {
                showEndAnimation()
                YoYo.with(Techniques.Pulse).playOn(counterLayout)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            // Each new cycle restarts the 11-second timer, so prompts and vibrations line up with
            // every play.
            override fun onAnimationRepeat(p0: Animator) {
                countDownTimer.start()
                breatheCount++
                counter.text = "$breatheCount/4"
            }

        })
        counter.text = "1/4"

        // Ticks every 1000 ms over 11000 ms, and the ranges below pick out three moments per
        // cycle: the first tick (above 10000) shows the first prompt, the tick between 5001 and
        // 5999 shows the hold prompt, and the tick between 3001 and 3999 shows the last prompt.
        countDownTimer = object : CountDownTimer(11000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (millisUntilFinished > 10000){
                    text.text = "تنفس از بینی و به آرامی"
                    YoYo.with(Techniques.FadeIn).playOn(text)
                    startInHealVibration()
                }

                else if (millisUntilFinished in 5001..5999){
                    // No vibration is started for this step.
                    text.text = "نگه دارید ..."
                    YoYo.with(Techniques.FadeIn).playOn(text)
                }
                else if (millisUntilFinished in 3001..3999){
                    text.text = "باز دم\nاز دهان به حالت فوت کردن شمع"
                    YoYo.with(Techniques.FadeIn).playOn(text)
                    startExHealVibration()
                }
            }

            override fun onFinish() {

            }

        }

    }

    /**
     * Builds a second Lottie view in code, centred and full width, and adds it on top of root; its
     * end calls notifyTaskCompleted(null) on the SessionFragment base.
     */
    private fun showEndAnimation() {

        text.text = ""
        lottie.clearAnimation()
        val l = LottieAnimationView(requireContext())
        l.setAnimation("lottie/welldone2.json")
        l.repeatCount = 0

        l.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                notifyTaskCompleted(null)
            }

            override fun onAnimationCancel(animation: Animator) {

            }

            override fun onAnimationRepeat(p0: Animator) {

            }

        })

        l.playAnimation()

        val l2 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT)
        l2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        root.addView(l,l2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }




    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_breathe, container, false)

        text = view.findViewById(R.id.breathe_text)
        counter = view.findViewById(R.id.breathe_counter)
        lottie = view.findViewById(R.id.breathe_lottie)
        root = view.findViewById(R.id.breathe_layout)
        counterLayout = view.findViewById(R.id.breathe_counter_layout)
        val metrics = resources.displayMetrics
        // Sets the Lottie height from the screen width, so a 1000-pixel-wide screen gets 1407
        // pixels.
        val height = (metrics.widthPixels*1.4074074F).toInt()
        lottie.layoutParams.height = height
        // The story captions are shown in the same text view that the timer later writes prompts
        // into.
        storyPlayer = StoryPlayer(text)

        val storys = arrayOf(
            Story(
                AnimationType.Typewriter,
                4F,
                "با چند نفس عمیق برای آرام شدن ذهن شروع می کنیم"
            ),
            Story(AnimationType.Fade, 2F, "آماده"),
            Story(AnimationType.Fade, 2F, "شروع")
        )

        storyPlayer.setStories(storys.asList())
        storyPlayer.setListener(this)
        // Starts the intro; breathing waits for this player to call onFinish or onError.
        storyPlayer.next()

        // Only prepares the animation and timer here; nothing plays until the story callbacks.
        setupBreathe()

        return view

    }

    override fun onDestroyView() {
        storyPlayer.stop()
        countDownTimer.cancel()
        // Listeners are removed before cancelling so that a cancel's end callback cannot trigger
        // showEndAnimation and completion on a destroyed view.
        lottie.removeAllAnimatorListeners()
        lottie.cancelAnimation()
        super.onDestroyView()
    }

    override fun onError(message: String) {
        // Starts breathing after a story error only if the first cycle has not begun, so the
        // animation and timer are never started twice.
        if (breatheCount == 1 && !lottie.isAnimating){
            lottie.playAnimation()
            countDownTimer.start()
        }
    }

    /**
     * Normal path after the three intro captions: start the first breathing cycle.
     */
    override fun onFinish() {
        lottie.playAnimation()

        countDownTimer.start()
    }

    override fun onProgressChanged(progress: Int) {

    }

    override fun onSate(state: PlayState) {

    }

    /**
     * Vibration waits 500 ms on the main thread; the isAdded check guards requireContext, which
     * throws once the fragment is detached.
     */
    fun startInHealVibration() {
        CoroutineScope(Dispatchers.Main).launch {
            delay(500)
            if (!isAdded) return@launch
            // On API 31 and above the default vibrator comes from VibratorManager, and on older
            // versions from the vibrator service directly.
            if (vibrator == null) {
                vibrator = if (Build.VERSION.SDK_INT >= 31) {
                    val vibratorManager = requireContext().getSystemService(
                        Context.VIBRATOR_MANAGER_SERVICE
                    ) as VibratorManager
                    vibratorManager.defaultVibrator
                } else {
                    requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                }
            }

            // API 26 and above take a VibrationEffect; older versions use the array overload, and
            // a repeat index of -1 plays the pattern once in both cases.
            if (Build.VERSION.SDK_INT >= 26) {
                val effect = VibrationEffect.createWaveform(inHealPattern, -1)
                vibrator?.vibrate(effect)
            } else {
                vibrator?.vibrate(inHealPattern, -1)
            }
        }
    }

    /**
     * Same lazy vibrator lookup and API split as startInHealVibration, playing holdPattern right
     * away.
     */
    fun startHoldVibration() {
        CoroutineScope(Dispatchers.Main).launch {

            if (vibrator == null) {
                vibrator = if (Build.VERSION.SDK_INT >= 31) {
                    val vibratorManager = requireContext().getSystemService(
                        Context.VIBRATOR_MANAGER_SERVICE
                    ) as VibratorManager
                    vibratorManager.defaultVibrator
                } else {
                    requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                }
            }

            if (Build.VERSION.SDK_INT >= 26) {
                val effect = VibrationEffect.createWaveform(holdPattern, -1)
                vibrator?.vibrate(effect)
            } else {
                vibrator?.vibrate(holdPattern, -1)
            }
        }
    }

    /**
     * Plays exHealPattern right away once per call: 200 ms on, then 200 ms off.
     */
    fun startExHealVibration() {
        CoroutineScope(Dispatchers.Main).launch {
            if (!isAdded) return@launch

            if (vibrator == null) {
                vibrator = if (Build.VERSION.SDK_INT >= 31) {
                    val vibratorManager = requireContext().getSystemService(
                        Context.VIBRATOR_MANAGER_SERVICE
                    ) as VibratorManager
                    vibratorManager.defaultVibrator
                } else {
                    requireContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                }
            }

            if (Build.VERSION.SDK_INT >= 26) {
                val effect = VibrationEffect.createWaveform(exHealPattern, -1)
                vibrator?.vibrate(effect)
            } else {
                vibrator?.vibrate(exHealPattern, -1)
            }
        }

    }

}
