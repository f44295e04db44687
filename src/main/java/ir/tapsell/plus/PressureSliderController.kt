package ir.tapsell.plus

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.slider.Slider

/**
 * Drives the emergency session's pressure slider (0..1, one fifth per level). Once started at a
 * level it runs down by one level per [SECONDS_PER_LEVEL] while both thumbs are held and the
 * session is not paused; at zero the listener hears onTimeUp(). The fire shows the remaining pressure.
 */
class PressureSliderController(
    private val activity: Activity,
    private val slider: Slider,
    private val fireImg: LottieAnimationView
) {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: PressureSliderListener? = null
    private var started = false
    private var paused = false
    private var warning = false

    private val tick = object : Runnable {
        override fun run() {
            if (!started) return
            if (!paused && !warning) {
                val before = ScoreLevels.levelOf(slider.value)
                show(slider.value - 1f / (ScoreLevels.LEVELS * SECONDS_PER_LEVEL))
                if (slider.value <= 0f) {
                    started = false
                    listener?.onTimeUp()
                    return
                }
                if (before != ScoreLevels.levelOf(slider.value)) listener?.onLevelChanged()
            }
            handler.postDelayed(this, 1000)
        }
    }

    private fun show(value: Float) {
        slider.value = value.coerceIn(slider.valueFrom, slider.valueTo)
        fireImg.progress = slider.value
    }

    fun setListener(listener: PressureSliderListener) {
        this.listener = listener
    }

    /** Shows the chosen level on the slider. */
    fun showLevel(level: Int) {
        show(ScoreLevels.scoreOf(level))
    }

    /** Starts the countdown at the level. */
    fun start(level: Int) {
        show(ScoreLevels.scoreOf(level))
        started = true
        handler.removeCallbacks(tick)
        handler.postDelayed(tick, 1000)
        listener?.onStarted()
    }

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
    }

    /** True while the thumbs are off the screen: the countdown waits for them. */
    fun setWaitingForThumbs(enabled: Boolean) {
        warning = enabled
    }

    fun release() {
        started = false
        handler.removeCallbacks(tick)
        listener = null
        fireImg.cancelAnimation()
    }

    companion object {
        const val SECONDS_PER_LEVEL = 60
    }
}
