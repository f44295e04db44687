/*
 * Previews a list of Story items passed in through the intent by playing them in order with a
 * StoryPlayer that draws into the content TextView. The activity listens to the player and updates
 * the play button, progress bar, index label and a per-story countdown as each state callback
 * arrives. Shared state includes storyList, which the player's index points into, the auto-play
 * flag and the night-mode flag, which choose tints. Views must be looked up in onCreate before any
 * tint helper or player callback uses them.
 */
package com.example.sara.camp.studio

import android.os.Bundle
import android.os.CountDownTimer
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.example.sara.camp.MainActivity
import com.example.sara.camp.R
import com.example.sara.camp.kot.models.AnimationType
import com.example.sara.camp.kot.models.Story
import ir.tapsell.plus.PlayState
import ir.tapsell.plus.StoryListener
import ir.tapsell.plus.StoryPlayer

class PreviewStudioActivity : AppCompatActivity(),StoryListener {
    /**
     * Created in onCreate around the content view. Most calls go through ?., but the Playing
     * branch reads the index with !!.
     */
    private var  storyPlayer: StoryPlayer? = null
    private lateinit var progressBar: ProgressBar
    private lateinit var playBtn: ImageView
    private lateinit var titleToolbar: TextView
    private lateinit var toolbar: Toolbar
    private lateinit var back: ImageView
    private lateinit var timer:TextView
    private lateinit var indexTxt:TextView
    private lateinit var content:TextView
    private lateinit var noItemTxt:TextView
    private lateinit var safeZoneBtn:ImageView
    private lateinit var safeZoneLayout:View
    private lateinit var playlistBtn:ImageView

    private lateinit var controlPanel:RelativeLayout

    /**
     * Holds the countdown for the current story only. It is cancelled before being replaced, and
     * again in onDestroy.
     */
    private  var countDownTimer: CountDownTimer? = null
    /**
     * Filled once from the intent extra. Its order and size give the "index/total" label.
     */
    private val storyList :MutableList<Story> = mutableListOf()
    /**
     * When false, every Playing callback pauses the player at once.
     */
    private  var autoPlayIsActive = true
    /**
     * Read once in onCreate. It picks between the dark and light tint for each control.
     */
    private  var isNight = false



    /**
     * Tints the button to show the flag's state, then stores it. It uses playlistBtn, so it can
     * only run after the view lookups in onCreate.
     */
    private fun setAutoPlayEnabled(isEnabled: Boolean) {
        if (isEnabled) {
            playlistBtn.setColorFilter(
                resources.getColor(if (isNight) R.color.red_mate else R.color.colorPrimary)
            )
        } else {
            playlistBtn.setColorFilter(
                resources.getColor(if (isNight) R.color.color_faded_text_dark else R.color.color_faded_text_light)
            )
        }
        autoPlayIsActive = isEnabled
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isNight = MainActivity.isNight(this)
        setContentView(R.layout.activity_preview_studio)
        titleToolbar = findViewById(R.id.title_toolbar)
        timer = findViewById(R.id.studio_preview_timer)
        indexTxt = findViewById(R.id.studio_preview_index)
        content = findViewById(R.id.studio_preview_content)
        noItemTxt = findViewById(R.id.studio_preview_noItem)
        progressBar = findViewById(R.id.studio_preview_story_progress)
        back = findViewById(R.id.img_back)
        playBtn = findViewById(R.id.studio_preview_play)
        safeZoneBtn = findViewById(R.id.studio_preview_safeZone)
        safeZoneLayout = findViewById(R.id.studio_preview_safe)
        playlistBtn = findViewById(R.id.studio_preview_playlist)
        controlPanel = findViewById(R.id.studio_preview_controlPanel)
        toolbar = findViewById(R.id.toolbar)

        // If the extra is missing, the list stays empty and the no-item branch below runs.
        intent.getParcelableArrayListExtra<Story>("STORY_LIST")?.let {
            storyList.addAll(it)
        }
        println("storyList = $storyList")
        storyPlayer = StoryPlayer(content)
        // With no stories, the listener is never set and next() is never called, so no player
        // callbacks arrive.
        if (storyList.isEmpty()){
            noItemTxt.visibility = View.VISIBLE
            safeZoneLayout.visibility = View.GONE
            timer.visibility= View.INVISIBLE
            controlPanel.visibility  =View.GONE
        }else{
            // Stories and the listener are set before next(), so the first state change already
            // reaches this activity.
            storyPlayer?.setStories(storyList)
            storyPlayer?.setListener(this)
            storyPlayer?.next()
        }


        back.setOnClickListener {
            finish()
        }
        titleToolbar.setText(R.string.studio_preview_title)

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        // Gives a 3:4 portrait area. For example, a width of 1080 gives 1080*4/3 = 1440 pixels,
        // with the multiply done first so the integer division loses less.
        safeZoneLayout.layoutParams.height = screenWidth * 4/3

        if (isNight) {
            controlPanel.setBackgroundResource(R.drawable.dark_card)
            playBtn.setColorFilter(resources.getColor(R.color.color_text_dark))
            titleToolbar.setTextColor(resources.getColor(R.color.color_text_dark))
            toolbar.setBackgroundColor(resources.getColor(R.color.card_background_dark))
        } else{
            back.setColorFilter(resources.getColor(R.color.colorPrimary))
        }

        setSafeZoneEnabled(true)
        safeZoneBtn.setOnClickListener {
            // Uses the layout's current visibility as the toggle state, so no separate flag is
            // kept.
            setSafeZoneEnabled(safeZoneLayout.visibility != View.VISIBLE)
        }

        setAutoPlayEnabled(true)
        playlistBtn.setOnClickListener {
            setAutoPlayEnabled(!autoPlayIsActive)
        }

    }

    /**
     * Works like setAutoPlayEnabled, except that the on/off state lives in safeZoneLayout's
     * visibility.
     */
    private fun setSafeZoneEnabled(isEnabled: Boolean) {

        if (isEnabled) {
            safeZoneBtn.setColorFilter(
                resources.getColor(if (isNight) R.color.red_mate else R.color.colorPrimary)
            )
            safeZoneLayout.visibility = View.VISIBLE
        } else {
            safeZoneBtn.setColorFilter(
                resources.getColor(if (isNight) R.color.color_faded_text_dark else R.color.color_faded_text_light)
            )
            safeZoneLayout.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        // Stops the countdown and the player so neither can touch views after the activity is
        // gone.
        countDownTimer?.cancel()
        storyPlayer?.stop()
        super.onDestroy()
    }
    /**
     * Any player error shows its message and closes the preview.
     */
    override fun onError(message: String) {
        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * After the last story, the player is reset and the button restarts playback through next().
     */
    override fun onFinish() {
        storyPlayer?.reset()
        playBtn.setImageResource(R.drawable.s_play)
        playBtn.setOnClickListener {
            storyPlayer?.next()
        }
    }

    override fun onProgressChanged(progress: Int) {
        progressBar.progress = progress
    }

    /**
     * Each state rebinds the play button's click handler, so what a tap does always follows the
     * latest state.
     */
    override fun onSate(state: PlayState) {
        when (state) {
            PlayState.Playing -> {
                playBtn.setImageResource(R.drawable.s_pause)
                playBtn.setOnClickListener {
                    storyPlayer?.pause()
                }
                // This pause happens after the label and countdown below are set up for the new
                // story.
                if(!autoPlayIsActive){
                    storyPlayer?.pause()
                }
                // storyPlayer is assigned in onCreate before any callback can arrive. getIndex() is used
                // as a 0-based index into storyList, so it is shown plus one, e.g. 0 of 5 reads
                // "1/5".
                val story = storyList[storyPlayer!!.getIndex()]
                indexTxt.text = ((storyPlayer!!.getIndex()+1)).toString()+"/"+storyList.size
                // For a length of 5, this shows "05″" until the first tick.
                timer.text = "%02d″".format(story.length.toInt())

                if (story.animation == AnimationType.Fade){
                    timer.setTextColor(resources.getColor(R.color.purple))
                }else{
                    timer.setTextColor(resources.getColor(R.color.blue))
                }

                // Cancelling first keeps a countdown from an earlier story from overwriting the
                // timer text.
                countDownTimer?.cancel()
                // The length is in seconds, so 5 gives 5000 ms, ticking every 100 ms.
                countDownTimer = object : CountDownTimer((story.length * 1000).toLong(), 100) {
                    override fun onTick(l: Long) {
                        // For l = 4350, seconds is 4 and the tenths digit is 3, so the text reads
                        // "05″ - 4.3″".
                        val seconds = l / 1000 % 60
                        val milliseconds = l % 1000 / 100
                        val staticText  = "%02d″".format(story.length.toInt())
                        val timeText  = "%d.%d″".format(seconds,milliseconds)
                        timer.text ="$staticText - $timeText"
                    }
                    override fun onFinish() {}
                }.start()
            }
            PlayState.Paused -> {
                playBtn.setImageResource(R.drawable.s_hold)
                playBtn.setOnClickListener {

                }
            }
            // From Stopped, a tap on the play button advances playback with next().
            PlayState.Stopped -> {
                playBtn.setImageResource(R.drawable.s_play)
                playBtn.setOnClickListener {
                    storyPlayer?.next()
                }
            }
            else -> {}
        }
    }
}
