/*
 * Plays a list of stories in a TextView one at a time, each shown for story.length seconds by a
 * CountDownTimer that moves to the next story when it finishes. showStory drives the sequence: it
 * cancels the previous timer and typing job, starts a new timer, renders by fade or by a coroutine
 * typewriter, and reports state and progress to the listener. styleText turns *marked* text into
 * bold accent spans for both render paths. pause only sets a flag that is read when the timer
 * ends, and next resumes from it.
 */
package ir.tapsell.plus

import android.graphics.Typeface
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.example.sara.camp.R
import com.example.sara.camp.kot.models.AnimationType
import com.example.sara.camp.kot.models.Story
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class StoryPlayer(val textView: TextView) {
    private var currentStory: Story? = null
    private var stories: List<Story> = ArrayList()
    private var index = 0
    private val storyDuration = 30 * 60 * 1000L
    private var tickInterval = 1000L
    private var timer: CountDownTimer? = null
    private var listener: StoryListener? = null
    private var paused = false

    // Typing / fade
    private var typingJob: Job? = null

    private var charIndex = 0

    private fun showStory() {
        // if out of range stop playing
        if (index > stories.size - 1) {
            listener?.onFinish()
            return
        }

        val story = stories[index]
        currentStory = story

        if (story == null) {
            listener?.onError("موردی یافت نشد")
            return
        }

        // Both are cancelled first so a previous story's timer cannot advance index a second time
        // and its typing cannot overwrite the new text.
        timer?.cancel()
        typingJob?.cancel()
        // Runs for story.length seconds; tickInterval only sets the onTick spacing, and onTick
        // does nothing.
        timer = object : CountDownTimer((story.length * 1000).toLong(), tickInterval) {
            override fun onFinish() {
                // While paused, the sequence halts here and reports Stopped; next() then moves on.
                if (!paused) {
                    index++
                    showStory()
                } else {
                    listener?.onSate(PlayState.Stopped)
                }
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }.start()
        listener?.onSate(PlayState.Playing)

        displayStory(story)

        // Percent of the list reached: with 5 stories, index 2 gives 2*100/4 = 50 and the last
        // story gives 100; a single story gives 0.
        listener?.onProgressChanged(index * 100 / if (stories.size > 1) stories.size - 1 else 1)
    }

    private fun styleText(content: String): SpannableStringBuilder {
        // Text wrapped in '*' is shown in the accent colour and bold; the '*' marks are dropped
        val builder = SpannableStringBuilder()
        val str = content
        // Example: "a *b* c" becomes "a b c" with both spans over "b"; an unclosed '*' drops the
        // mark and adds no span.
        var i = 0
        var inStar = false
        var starStart = -1
        while (i < str.length) {
            val ch = str[i]
            if (ch == '*') {
                if (!inStar) {
                    inStar = true
                    // The span start is an offset in builder, not in content, because the '*'
                    // characters are never appended.
                    starStart = builder.length
                } else {
                    // close
                    inStar = false
                    builder.setSpan(
                        ForegroundColorSpan(textView.context.resources.getColor(R.color.colorAccent)),
                        starStart, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // add bold span too
                    builder.setSpan(
                        StyleSpan(Typeface.BOLD),
                        starStart, builder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    starStart = -1
                }
                i++
                continue
            }
            builder.append(ch)
            i++
        }
        return builder
    }

    private fun displayStory(story: Story) {
        // choose fade or typewriter according to story.animation
        if (story.animation == AnimationType.Fade) {
            YoYo.with(Techniques.FadeIn).playOn(textView)
            textView.text = styleText(story.content)
        } else {
            // typewriter
            val content = story.content
            typeOut(content)
        }
    }

    private fun typeOut(content: String) {
        // Simple typing loop
        val styled = styleText(content)
        textView.text = ""
        charIndex = 0
        // Stored so showStory and stop can cancel it; it runs on the main dispatcher because it
        // writes to the TextView.
        typingJob = CoroutineScope(Dispatchers.Main).launch {
            val full = styled
            // simple incremental
            for (idx in 0 until full.length) {
                // subSequence of the styled builder keeps its spans, so the colour and bold show
                // while the text is typed.
                textView.text = full.subSequence(0, idx + 1)
                delay(TypingSpeed.interval())
            }
        }
    }

    fun stop() {
        typingJob?.cancel()
        timer?.cancel()
        // Cancelling the timer and clearing the listener stops further callbacks.
        listener = null
    }

    /**
     * Neither the timer nor the typing is stopped; the running timer reports Stopped when it
     * finishes instead of advancing.
     */
    fun pause() {
        paused = true
        listener?.onSate(PlayState.Paused)
    }

    fun next() {
        if (stories.isEmpty()) {
            listener?.onError("موردی برای نمایش نیست")
            return
        }
        // Only a paused story with a timer moves forward; otherwise showStory restarts the story
        // at the current index, so next() before any play shows story 0.
        if (currentStory != null && timer != null && paused) {
            paused = false
            index++
        }
        showStory()
    }

    /**
     * index is left as it is; reset() returns it to 0.
     */
    fun setStories(list: List<Story>) {
        stories = list
    }

    fun setListener(listener: StoryListener) {
        this.listener = listener
    }

    fun reset() {
        index = 0
    }

    fun getIndex() = index
}
