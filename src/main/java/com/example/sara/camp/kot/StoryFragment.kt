/*
 * Plays a list of Story items through a StoryPlayer bound to a TextView, with a progress bar, a
 * play button and title and author labels. create stores the arguments in a Bundle, onCreate reads
 * them back, and onCreateView binds the views, gives the stories to the player and calls next to
 * start. The player reports back through the StoryListener callbacks: progress fills the bar,
 * state changes swap the button icon and tap action, and finishing plays a one-shot Lottie
 * animation whose end calls notifyTaskCompleted. onDestroyView stops the player before the views
 * are released.
 */
package com.example.sara.camp.kot

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.example.sara.camp.R
import com.example.sara.camp.kot.models.Story
import ir.tapsell.plus.PlayState
import ir.tapsell.plus.StoryListener
import ir.tapsell.plus.StoryPlayer
import java.io.Serializable
import kotlin.jvm.JvmStatic

/**
 * These Bundle keys are shared by create, which writes the arguments, and onCreate, which reads
 * them, so each pair must match.
 */
private const val STORY_FRAGMENT_LIST = "STORY_FRAGMENT_LIST"
private const val STORY_FRAGMENT_AUTHOR = "STORY_FRAGMENT_AUTHOR"
private const val STORY_FRAGMENT_TITLE = "STORY_FRAGMENT_TITLE"

class StoryFragment : SessionFragment() , StoryListener{

    /**
     * This stays null when there are no arguments or the stored value is not a List, and then
     * setStories is never called.
     */
    private var stories: List<Story>? = null
    private var paramAuthor: String? = null
    private var paramTitle: String? = null
    /**
     * A new player is built in each onCreateView around that view's TextView.
     */
    private lateinit var storyPlayer: StoryPlayer

    private lateinit var textView: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var playBtn: ImageView
    private lateinit var endAnimation: LottieAnimationView
    private lateinit var author:TextView
    private lateinit var title:TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The safe cast gives null for a non-List value, but the element type is not checked
            // at runtime.
            stories = it.getSerializable(STORY_FRAGMENT_LIST) as? List<Story>
            paramAuthor = it.getString(STORY_FRAGMENT_AUTHOR)
            // The title falls back to an empty string if the key is missing, but the author stays
            // null.
            paramTitle = it.getString(STORY_FRAGMENT_TITLE, "")

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_story, container, false)

        textView = view.findViewById(R.id.story_text)
        progressBar = view.findViewById(R.id.story_progress)
        playBtn = view.findViewById(R.id.story_play_img)
        endAnimation = view.findViewById(R.id.story_end_animate)
        author = view.findViewById(R.id.story_author)
        title = view.findViewById(R.id.story_title_txt)
        endAnimation.visibility = View.GONE
        // The bar is scaled from 0 to 100, so a progress value of 50 from onProgressChanged fills
        // half of it.
        progressBar.max = 100
        storyPlayer = StoryPlayer(textView)
        // The listener is set before the stories and before next, so callbacks from starting
        // playback reach this fragment.
        storyPlayer.setListener(this)

        stories?.let {
            storyPlayer.setStories(it)
        }
        paramTitle?.let{
            title.text = it
        }
        paramAuthor?.let{
            author.text = it
            // The author label is made visible only when an author argument is present.
            author.visibility = View.VISIBLE
        }

        // Start playback as soon as the view is ready
        storyPlayer.next()

        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(list: List<Story>, s: String, s1: String): StoryFragment = create(list, s, s1)

        fun create(
            storyList: List<Story>,
            author:String,
            title:String): StoryFragment {
            val fragment = StoryFragment()
            val args = Bundle()
            // This cast throws ClassCastException if the list's implementation is not
            // Serializable.
            args.putSerializable(STORY_FRAGMENT_LIST, storyList as Serializable)
            args.putString(STORY_FRAGMENT_AUTHOR, author)
            args.putString(STORY_FRAGMENT_TITLE, title)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onDestroyView() {
        // Playback is stopped here, while the player's TextView still exists.
        storyPlayer.stop()
        super.onDestroyView()
    }

    override fun onError(message: String) {
        println("***** StoryPlayer Error: $message")
    }

    override fun onFinish() {
        textView.text = ""

        endAnimation.visibility = View.VISIBLE
        endAnimation.setAnimation("lottie/welldone2.json")
        endAnimation.repeatCount = 0
        // With repeatCount 0 the animation plays once, and its end tells the host that the task is
        // finished.
        endAnimation.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                notifyTaskCompleted(null)
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
        })
        endAnimation.playAnimation()
    }

    override fun onProgressChanged(progress: Int) {
        progressBar.progress = progress
    }

    override fun onSate(state: PlayState) {
        // Each state replaces the button's click listener, so a tap acts on the most recent state:
        // Playing pauses and Stopped calls next.
        when (state) {
            PlayState.Playing -> {
                playBtn.setImageResource(R.drawable.s_pause)
                playBtn.setOnClickListener {
                    storyPlayer.pause()
                }
            }
            PlayState.Paused -> {
                playBtn.setImageResource(R.drawable.s_hold)
                playBtn.setOnClickListener {
                }
            }
            PlayState.Stopped -> {
                playBtn.setImageResource(R.drawable.s_play)
                playBtn.setOnClickListener {
                    storyPlayer.next()
                }
            }
        }
    }
}
