/*
 * Shows a two-hand guide whose single-play Lottie follows the guide controller's callbacks.
 * onShow, onHide and onComplete set mode to 0, 1 and 2, and ModeObserver turns each of these into
 * a frame ramp or full playback. changeValue scrubs the Lottie frame with a one-second
 * ValueAnimator. The Lottie's end listener reports TwoHandCompleted through notifyTaskCompleted.
 * lottie must be assigned before any mode change, since ModeObserver reaches it directly, and the
 * guide listener is registered only after that.
 */
package com.example.sara.camp.kot

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.example.sara.camp.R
import ir.tapsell.plus.ThumbGuideController

class TwoHandGuideFragment(private val twoHandManager: ThumbGuideController?) : SessionFragment() {
    /**
     * Assigning mode moves the animation through ModeObserver. Starts at 0, so a first onShow()
     * callback changes nothing.
     */
    private var mode by ModeObserver(0, this@TwoHandGuideFragment)
    /**
     * Holds the running ramp so the next changeValue can cancel it before starting its own.
     */
    private var animator: ValueAnimator? = null
    private lateinit var imageView: ImageView
    private lateinit var textView: TextView
    /**
     * Public because ModeObserver pauses, plays and reads this view directly.
     */
    lateinit var lottie: LottieAnimationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        val view = inflater.inflate(R.layout.fragment_two_hand_guide, container, false)
        lottie = view.findViewById(R.id.two_handed_lottie)
        imageView = view.findViewById(R.id.two_handed_img)
        textView = view.findViewById(R.id.two_handed_text)

        lottie.setAnimation("lottie/two_progress.json")
        // Plays once, so onAnimationEnd fires after a full playback and reports TwoHandCompleted.
        lottie.repeatCount = 0

        lottie.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {


            }

            override fun onAnimationEnd(animation: Animator) {
                notifyTaskCompleted(FlowResult.TwoHandCompleted)

            }

            override fun onAnimationRepeat(animation: Animator) {

            }

            override fun onAnimationCancel(animation: Animator) {

            }

        })




        // With a null controller no listener is set, so mode stays 0 and the Lottie never moves.
        twoHandManager?.setGuideListener(object : ThumbGuideController.GuideListener {
            override fun onShow() {
                mode = 0

            }

            override fun onHide() {
                mode = 1

            }

            override fun onComplete() {
                mode = 2
            }
        })


        return view
    }

    fun changeValue(end: Int) {
        // Cancel the previous animation if activating before the previous finishes
        animator?.cancel()

        // Starts from the current frame, so an interrupted ramp continues smoothly; for example, a
        // ramp cancelled at frame 30 and then sent to 0 runs from 30 down to 0, still over 1000
        // ms.
        animator = ValueAnimator.ofInt(lottie.frame, end)
        animator?.duration = 1000
        animator?.addUpdateListener { animation ->
            val animatedValue = animation.animatedValue as Int
            lottie.frame = animatedValue
        }
        animator?.start()



    }

}
