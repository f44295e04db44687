/*
 * Tracks whether each of two thumb views is being pressed, and turns that into guide callbacks and
 * a delayed enabled signal. The touch listeners set leftIsDown and rightIsDown. Each assignment
 * changes that thumb's look and calls notifyState, which reports to guideListener whether both,
 * one or neither thumb is down, then calls scheduleNotify. scheduleNotify cancels the previous
 * coroutine and launches one on the activity's lifecycleScope, which either disables at once or
 * checks again after delayMillis. Callbacks reach only the listeners set through setGuideListener
 * and setListener.
 */
package ir.tapsell.plus

import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.example.sara.camp.R
import kotlin.properties.Delegates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class ThumbGuideController(
    private val activity: AppCompatActivity,
    val leftThumb: LottieAnimationView,
    val rightThumb: LottieAnimationView
) {


    private var guideListener: GuideListener? = null
    private var listener: ThumbListener? = null
    private var activeJob: Job? = null
    /**
     * Wait after any state short of both thumbs down before the flags are checked again.
     */
    private val delayMillis: Long = 5000

    init {
        leftThumb.setOnTouchListener { v, me ->
            return@setOnTouchListener onLeftTouch(v, me)
        }
        rightThumb.setOnTouchListener { v, me ->
            return@setOnTouchListener onRightTouch(v, me)
        }
    }

    private fun onLeftTouch(v: View, me: MotionEvent): Boolean {
        when (me.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                leftIsDown = true

            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                leftIsDown = false
            }
        }
        // Returning true from ACTION_DOWN keeps the view receiving the later MOVE, UP and CANCEL
        // events of the same gesture.
        return true // consume event
    }

    private fun onRightTouch(v: View, me: MotionEvent): Boolean {
        when (me.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                rightIsDown = true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                rightIsDown = false
            }
        }
        return true
    }


    /**
     * Delegates.observable runs the callback on every assignment, even when the value is
     * unchanged, so each ACTION_MOVE reapplies the hold image, calls notifyState again and
     * restarts the delayed check.
     */
    private var leftIsDown: Boolean by Delegates.observable(
        false
    ) { _, old, newValue ->
        if (newValue)
            applyHoldImage(leftThumb)
        else
            applyWarningAnimation(leftThumb)
        notifyState()
    }

    private var rightIsDown: Boolean by Delegates.observable(
        false
    ) { _, old, newValue ->
        if (newValue)
            applyHoldImage(rightThumb)
        else
            applyWarningAnimation(rightThumb)
        notifyState()
    }

    private fun notifyState() {

        if (leftIsDown && rightIsDown) {
            // both thumbs are down
            guideListener?.onComplete()
            scheduleNotify(true)
        } else {
            // at least one thumb is up

            if (!leftIsDown && !rightIsDown) {
                guideListener?.onShow()
            } else {
                guideListener?.onHide()
            }
            // Example: if the right thumb is lifted at t=0 and is still up at 5 s, the listener
            // gets onEnabledChanged(true) and then onShow. If it is pressed again at 3 s, that job
            // is cancelled instead.
            scheduleNotify(false)
        }

    }

    /**
     * Each call replaces activeJob; the earlier one is cancelled before the new one is
     * stored.
     */
    private fun scheduleNotify(hasFired: Boolean) {
        // Cancelling first leaves at most one pending job, so only the latest state change decides
        // what the listener hears.
        activeJob?.cancel()
        activeJob = activity.lifecycleScope.launch(Dispatchers.Main) {
            if (hasFired) {
                listener?.onEnabledChanged(false)
            } else {
                delay(delayMillis)
                if (isActive) {
                    // Reads the flags again after the delay, because touches during the wait may
                    // have changed them.
                    if (leftIsDown && rightIsDown) {
                        listener?.onEnabledChanged(false)
                    } else {
                        listener?.onEnabledChanged(true)
                        listener?.onShow()
                    }
                }

            }
        }
    }

    private fun applyHoldImage(thumb: LottieAnimationView) {
        thumb.setImageResource(R.drawable.thumb_holder)
        thumb.alpha = 0.2f
    }

    private fun applyWarningAnimation(thumb: LottieAnimationView) {
        thumb.alpha = 1f
        thumb.setAnimation("lottie/thumb_warning.json")
        thumb.repeatCount = LottieDrawable.INFINITE
        thumb.playAnimation()
    }


    fun reset() {
        // Sent before the listener is cleared, because after that the call would reach no one.
        listener?.onEnabledChanged(false)
        guideListener = null
        listener = null
        rightThumb.cancelAnimation()
        leftThumb.cancelAnimation()
        rightThumb.visibility = View.GONE
        leftThumb.visibility = View.GONE
    }


    interface GuideListener {
        fun onShow()   // no thumb is down
        fun onHide()   // only one thumb is down
        fun onComplete()  // both thumbs are down
    }

    interface ThumbListener {
        fun onShow()
        fun onEnabledChanged(enabled: Boolean)
    }

    fun setGuideListener(guideListener: GuideListener) {
        this.guideListener = guideListener
        // Shows the warning animation on both thumbs, which matches the starting state where
        // neither is pressed.
        applyWarningAnimation(leftThumb)
        applyWarningAnimation(rightThumb)
    }

    fun setListener(listener: ThumbListener) {
        this.listener = listener
    }
}
