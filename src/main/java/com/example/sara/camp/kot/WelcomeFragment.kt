/*
 * Plays the welcome screen, typing one story into the text view while a looping Lottie runs, and
 * reports WelcomeCompleted when the story finishes or fails. The enter transition is postponed in
 * onCreateView. It is released by WelcomeStartTask, which onViewCreated schedules for the first
 * pre-draw after giving the Lottie its shared-element name. When isNight is set, three Lottie
 * layer trees are recoloured. The story player is stopped in both onDestroyView and onDestroy.
 */
package com.example.sara.camp.kot

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.transition.TransitionInflater
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.OneShotPreDrawListener
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.example.sara.camp.R
import com.example.sara.camp.kot.models.AnimationType
import com.example.sara.camp.kot.models.Story
import ir.tapsell.plus.PlayState
import ir.tapsell.plus.StoryListener
import ir.tapsell.plus.StoryPlayer

class WelcomeFragment : SessionFragment() {

    private lateinit var textView: TextView
    /**
     * Public so WelcomeStartTask can rewind it before the postponed transition starts.
     */
    lateinit var lottieAnimationView: LottieAnimationView
    private var storyPlayer: StoryPlayer? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        val view = inflater.inflate(R.layout.fragment_welcome, container, false)
        textView = view.findViewById(R.id.welcome_text)
        lottieAnimationView = view.findViewById(R.id.welcome_lottie)

        // Moves the shared element named big_apple into place when this fragment enters.
        sharedElementEnterTransition = TransitionInflater.from(
            context
        ).inflateTransition(android.R.transition.move)


        // The player writes into the text view, so it is created after the view is found.
        storyPlayer = StoryPlayer(textView)
        storyPlayer?.setStories(
            listOf(
                Story(
                    AnimationType.Typewriter,
                    8f,
                    getString(R.string.emergency_welcome)
                )
            )
        )
        storyPlayer?.setListener(object : StoryListener {

            override fun onSate(state: PlayState) {
            }

            override fun onProgressChanged(progress: Int) {

            }

            override fun onFinish() {
                notifyTaskCompleted(FlowResult.WelcomeCompleted)

            }

            // An error reports the same result as a finish, so a failed story still moves the flow
            // on.
            override fun onError(message: String) {
                notifyTaskCompleted(FlowResult.WelcomeCompleted)
            }

        })
        storyPlayer?.next()
        lottieAnimationView.setAnimation("lottie/em_btn.json")
        // Loops without end; playback itself starts in onResume.
        lottieAnimationView.repeatCount = LottieDrawable.INFINITE

        if(isNight) {
            // A KeyPath ending in "**" matches the named layer and everything beneath it; SRC_ATOP
            // tints only the pixels already drawn, which keeps their shape.
            lottieAnimationView.addValueCallback(
                KeyPath("apple", "**"),
                LottieProperty.COLOR_FILTER
            ) {
                PorterDuffColorFilter(resources.getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP)
            }

            lottieAnimationView.addValueCallback(
                KeyPath("leaf", "**"),
                LottieProperty.COLOR_FILTER
            ) {
                PorterDuffColorFilter(resources.getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP)
            }

            lottieAnimationView.addValueCallback(
                KeyPath("fly", "**"),
                LottieProperty.COLOR_FILTER
            ) {
                PorterDuffColorFilter(resources.getColor(R.color.colorAccentDark), PorterDuff.Mode.SRC_ATOP)
            }
        }



        // Holds the enter transition until WelcomeStartTask calls startPostponedEnterTransition on
        // the first pre-draw.
        postponeEnterTransition()
        return view
    }


    override fun onDestroy() {

        storyPlayer?.stop()
        super.onDestroy()
    }


    override fun onDestroyView() {

        // stop() also runs in onDestroy, so it must tolerate a second call.
        storyPlayer?.stop()
        super.onDestroyView()

    }

    override fun onResume() {

        super.onResume()
        // Starts or resumes the looping animation each time the fragment returns to the
        // foreground.
        lottieAnimationView.playAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lottieAnimationView.transitionName = "big_apple"
        // The listener runs once just before the first draw and then removes itself.
        OneShotPreDrawListener.add(view, WelcomeStartTask(view, this))
    }


}
