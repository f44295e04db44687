/*
 * Runs a guided session inside one fragment container: a welcome screen, then a pressure-level
 * picker, then a two-hand guide, then scenario screens chosen by a presenter until a summary. Each
 * fragment reports back through onTaskCompleted. That method picks the next step from the
 * FlowResult type, or otherwise asks the presenter for the next scenario using the slider's
 * current value. The presenter answers through ScenarioListener callbacks that swap the matching
 * fragment in. Meanwhile a slider controller paired with the fire animation runs a timed bar that
 * is paused around the chat screen and the summary, and released in onDestroy.
 */
package com.example.sara.camp.kot

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.LottieFrameInfo
import com.example.sara.camp.MainActivity
import com.example.sara.camp.R
import com.example.sara.camp.kot.models.Scenario
import com.example.sara.camp.online.Chat
import com.google.android.material.slider.Slider

import ir.tapsell.plus.ScenarioListener
import ir.tapsell.plus.StoryScenarioPresenter
import ir.tapsell.plus.ThumbGuideController
import ir.tapsell.plus.PressureSliderController
import ir.tapsell.plus.PressureSliderListener
import ir.tapsell.plus.TaskCompletionListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class EmergencyActivity : AppCompatActivity(), TaskCompletionListener {
    /**
     * Touches are consumed in onCreate, so the user cannot drag it. Its current value is what
     * every update() and finishSession() call receives.
     */
    private lateinit var slider: Slider
    private lateinit var plantImg: LottieAnimationView
    private lateinit var fireImg: LottieAnimationView
    private lateinit var pressureProgress: PressureSliderController
    private lateinit var thumbLeft: LottieAnimationView
    private lateinit var thumbRight: LottieAnimationView
    /**
     * Starts INVISIBLE in onCreate, slides in after the welcome step, and is set GONE when the
     * summary scenario arrives.
     */
    private lateinit var pressureLayout: RelativeLayout
    /**
     * Toggled only by the thumb listener installed on TwoHandCompleted: visible on onShow, gone on
     * onEnabledChanged.
     */
    private lateinit var warningLayout: RelativeLayout
    /**
     * Default level until the pressure picker reports one. It is later passed to start() when the
     * two-hand step completes.
     */
    private var pressureLvl = 3
    /**
     * Stays null until the two-hand step first runs, so the summary's reset() call is skipped if
     * the summary arrives before that step.
     */
    private var twoHandManager: ThumbGuideController? = null
    /**
     * Read once in onCreate and handed to each fragment through addNightModeSupport, and to the
     * exit dialog's colours.
     */
    private var isNight: Boolean = false
    private lateinit var scenarioManager: StoryScenarioPresenter
    private lateinit var patternImg: LottieAnimationView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before any view or fragment is created, since the night-mode background and every
        // fragment depend on it.
        isNight = MainActivity.isNight(this)
        setContentView(R.layout.activity_emergency)
        slider = findViewById(R.id.emergency_progress)
        plantImg = findViewById(R.id.emergencyPlant)
        fireImg = findViewById(R.id.emergency_fire)
        patternImg = findViewById(R.id.emergency_pattern_lottie)
        thumbLeft = findViewById(R.id.emergency_thumb_left)
        thumbRight = findViewById(R.id.emergency_thumb_right)
        pressureLayout =
            findViewById(R.id.emergency_progress_layout)
        warningLayout = findViewById(R.id.two_hand_warning_layout)
        // INVISIBLE keeps the view in layout, so it has a measured height when
        // animatePressureLayout later offsets it by that height.
        pressureLayout.visibility = View.INVISIBLE

        // حذف قابلیت drag روی اسلایدر
        slider.setOnTouchListener { _, _ -> true }

        // The listener below refers to scenarioManager, which is assigned only further down.
        // onTimeUp can fire only after start(), which runs on TwoHandCompleted, long after
        // onCreate has finished.
        pressureProgress = PressureSliderController(this, slider, fireImg)
        pressureProgress.setListener(object : PressureSliderListener {
            override fun onStarted() {

            }

            override fun onTimeUp() {
                Toast.makeText(
                    applicationContext,
                    "کلید اضطراری به انتهای زمان خود رسید!",
                    Toast.LENGTH_LONG
                ).show()
                // Every exit path goes through scenarioManager.finishSession(slider.value) first. The
                // activity closes only when it returns false; when it returns true the activity stays open.
                if (!scenarioManager.finishSession(slider.value)) finish()
            }

            override fun onLevelChanged() {

            }
        })

        this.plantImg.setImageResource(R.drawable.plant2_shot)
        // Created before the first fragment is shown, because onTaskCompleted and every exit path
        // call into it.
        scenarioManager = StoryScenarioPresenter(this)
        scenarioManager.setListener(object : ScenarioListener {
            override fun onLoading(show: Boolean) {
                showLoading()
            }

            override fun onLoadFailed(massage: String) {

                // The counter is incremented before it is compared with maxLevel. If selectedIndex starts at 0
                // and maxLevel is 2, the first two failures call update() again, and the third (3)
                // shows the toast and takes the exit path.
                scenarioManager.selectedIndex = scenarioManager.selectedIndex + 1
                if (scenarioManager.selectedIndex > scenarioManager.maxLevel) {
                    Toast.makeText(
                        applicationContext,
                        "دریافت اطلاعات مقدور نیست\n$massage",
                        Toast.LENGTH_LONG
                    ).show()
                    if (!scenarioManager.finishSession(slider.value)) finish()
                    return
                }
                scenarioManager.update(slider.value)
            }

            // Each scenario type maps to one fragment. Any other type falls into the empty else
            // branch and leaves the current screen in place.
            override fun onScenario(scenario: Scenario) {
                when (scenario) {
                    is Scenario.Breathe -> {
                        showBreatheFragment()
                    }

                    is Scenario.Decision -> {
                        showDecisionFragment(scenario.text)
                    }

                    is Scenario.Story -> {
                        showStoryFragment(scenario)
                    }

                    is Scenario.Suggest<*> -> {
                        showSuggestFragment(scenario)
                    }

                    is Scenario.Summery -> {
                        // The summary hides the pressure layout. showSummeryFragment also calls
                        // reset() on twoHandManager and pause() on pressureProgress.
                        animateOutPressureLayout()
                        showSummeryFragment(scenario)
                    }

                    else -> {

                    }
                }
            }

            // Unlike the other exit paths, this closes the activity directly without consulting
            // finishSession().
            override fun onError(massage: String) {
                Toast.makeText(
                    applicationContext,
                    "خطایی رخ داد دوباره امتحان کنید\n$massage",
                    Toast.LENGTH_LONG
                ).show()
                finish()
            }

        })
        // Back presses never close the activity directly. They open the confirmation dialog, whose
        // exit button follows the same finishSession() rule as the other exits.
        onBackPressedDispatcher.addCallback(this) {
            showExitDialog()
        }

        if (isNight) {
            pressureLayout.setBackgroundResource(R.drawable.dark_rounded)
        }
        // The welcome screen is always first. Its WelcomeCompleted result is what reveals the
        // pressure layout and the level picker.
        val welcomeFragment = WelcomeFragment()
        welcomeFragment.addNightModeSupport(isNight)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.emergency_fragment_container,
                welcomeFragment,
                WelcomeFragment::class.java.simpleName
            ).commit()
        supportFragmentManager.addOnBackStackChangedListener {
            val current =
                supportFragmentManager.findFragmentById(R.id.emergency_fragment_container)
            if (current is WelcomeFragment) {

                supportFragmentManager.beginTransaction()
                    .addSharedElement(current.lottieAnimationView, "big_apple")
                    .commit()
            }

        }

    }

    private fun animateOutPressureLayout() {
        pressureLayout.visibility = View.GONE
    }

    /**
     * After a one-second delay, the layout is moved above its slot by its own height plus 100 px,
     * then animated back to 0 over 1500 ms. For a height of 200 it starts at -300 and slides down.
     * Because the job runs in lifecycleScope, it is cancelled if the activity is destroyed during
     * the delay.
     */
    private fun animatePressureLayout() {
        // Launch coroutine on main thread
        lifecycleScope.launch(Dispatchers.Main) {
            delay(1000)
            pressureLayout.translationY = -pressureLayout.height.toFloat() - 100

            // Animate from the current offset back to 0 (final position)
            val animator = ObjectAnimator.ofFloat(
                pressureLayout,
                "translationY",
                0f
            )
            animator.duration = 1500

            // Start animation immediately
            animator.start()

            // Made visible after the animation starts, so the first visible frame is already at
            // the raised offset rather than at the final position.
            pressureLayout.visibility = View.VISIBLE
        }
    }

    private fun showSuggestFragment(scenario: Scenario.Suggest<*>) {
        val fragment: SessionFragment =
            SuggestFragment.newInstance(scenario.title, scenario.list)
        fragment.addNightModeSupport(isNight)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.emergency_fragment_container,
                fragment,
                SuggestFragment::class.java.simpleName
            ).commit()
    }

    /**
     * Shown right after a pressure level is reported, and before any scenario has been requested.
     */
    private fun showTwoHandFragment() {
        // Created once and reused, so the guide fragment, the TwoHandCompleted listener and the
        // summary's reset() call all act on the same instance.
        if (twoHandManager == null) {
            twoHandManager = ThumbGuideController(this, thumbLeft, thumbRight)
        }
        val fragment = TwoHandGuideFragment(twoHandManager)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.emergency_fragment_container,
                fragment,
                TwoHandGuideFragment::class.java.simpleName
            ).commit()
    }

    private fun showStoryFragment(scenario: Scenario.Story) {
        val fragment: SessionFragment =
            StoryFragment.newInstance(
                scenario.manageStory.stories,
                scenario.manageStory.Username,
                scenario.manageStory.Title
            )
        fragment.addNightModeSupport(isNight)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.emergency_fragment_container,
                fragment,
                StoryFragment::class.java.simpleName
            ).commit()
    }

    /**
     * Stops the thumb guide and pauses the timed bar before handing the history list and total
     * time to the summary screen.
     */
    private fun showSummeryFragment(scenario: Scenario.Summery) {
        twoHandManager?.reset()
        pressureProgress.pause()
        val fragment: SessionFragment =
            SummaryFragment.newInstance(scenario.historyList, scenario.totalTime)
        fragment.addNightModeSupport(isNight)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.emergency_fragment_container,
                fragment,
                SummaryFragment::class.java.simpleName
            ).commit()
    }

    private fun showLoading() {
        val fragment: SessionFragment = LoadingFragment()
        fragment.addNightModeSupport(isNight)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.emergency_fragment_container,
                fragment,
                LoadingFragment::class.java.simpleName
            ).commit()
    }

    private fun showPressureFragment() {
        val fragment: PressureFragment = PressureFragment.newInstance(null, null)
        fragment.addNightModeSupport(isNight)
        // The listener gives a live preview while the user picks: it calls showLevel only when the
        // level actually changes, so reselecting the same value does nothing. The final choice
        // arrives separately as a PressureLevelResult in onTaskCompleted.
        fragment.setOnPressureLevelSelectedListener { pressureLevel: Int ->
            if (pressureLvl != pressureLevel) {
                pressureLvl = pressureLevel
                pressureProgress.showLevel(pressureLevel)
            }
        }

        supportFragmentManager.beginTransaction()
            .replace(
                R.id.emergency_fragment_container,
                fragment,
                PressureFragment::class.java.simpleName
            ).commit()
    }

    private fun showDecisionFragment(title: String) {
        val decisionFragment: SessionFragment = DecisionFragment.newInstance(title)
        decisionFragment.addNightModeSupport(isNight)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.emergency_fragment_container,
                decisionFragment,
                DecisionFragment::class.java.simpleName
            ).commit()
    }

    private fun showBreatheFragment() {
        val fragment: SessionFragment = BreatheFragment()
        fragment.addNightModeSupport(isNight)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.emergency_fragment_container,
                fragment,
                BreatheFragment::class.java.simpleName
            ).commit()
    }


    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the activity is STARTED. resume() on return pairs with the pause() call made just before
     * launching Chat.
     */
    private val chatActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Resumes whatever the result code is, so leaving the chat screen by any route
            // restarts the bar that was paused before launch.
            pressureProgress.resume()

        }


    /**
     * Runs before super.onDestroy, while the views the controller was built with are still
     * attached.
     */
    override fun onDestroy() {
        // release() runs before super.onDestroy, while the views it was built with are still attached.
        pressureProgress.release()
        super.onDestroy()
    }

    /**
     * Each handled result returns early. Everything else falls through to update(slider.value): a null
     * result, a DecisionResult without exit, a SuggestGoChatResult with goChat false, and any
     * other type.
     */
    override fun onTaskCompleted(fragmentTag: String, sessionResult: FlowResult?) {
        println("Completed $fragmentTag")

        // The level is stored so that start() on TwoHandCompleted uses it. update() is not called
        // here, so no scenario is fetched until the two-hand step finishes.
        if (sessionResult is FlowResult.PressureLevelResult) {
            pressureLvl = sessionResult.selectedLevel
            pressureProgress.showLevel(sessionResult.selectedLevel)
            showTwoHandFragment()
            return
        } else if (sessionResult is FlowResult.DecisionResult) {
            if (sessionResult.exitSelected) {
                if (!scenarioManager.finishSession(slider.value)) finish()
                return
            }
        }
        if (sessionResult is FlowResult.SuggestGoChatResult) {
            if (sessionResult.goChat) {
                // Only the pause happens here. No update() is sent, so the current scenario screen
                // stays until the launcher callback resumes the bar.
                pressureProgress.pause()
                chatActivityLauncher.launch(Intent(this, Chat::class.java))
                return
            }
        }
        // The order matters. The thumb listener is attached first so warnings can show as soon as
        // the bar starts. Then start() uses pressureLvl (3 if no level was ever reported), the
        // first scenario is requested, and the session timer begins.
        if (sessionResult is FlowResult.TwoHandCompleted) {

            // onShow() shows the two-hand warning. onEnabledChanged(enabled) passes enabled to pressureProgress.setWaitingForThumbs and
            // hides the warning again.
            twoHandManager?.setListener(object : ThumbGuideController.ThumbListener {
                override fun onShow() {
                    warningLayout.visibility = View.VISIBLE
                }

                override fun onEnabledChanged(enabled: Boolean) {
                    pressureProgress.setWaitingForThumbs(enabled)
                    warningLayout.visibility = View.GONE
                }
            })
            pressureProgress.start(pressureLvl)
            scenarioManager.update(slider.value)
            scenarioManager.startTimer()
            return
        }

        // Reveals the pressure layout and shows the picker together. The layout's slide-in starts
        // a second later.
        if (sessionResult is FlowResult.WelcomeCompleted) {
            animatePressureLayout()
            showPressureFragment()
            return
        }

        // Closes without consulting finishSession(), unlike the time-up, dialog and decision
        // exits.
        if (sessionResult is FlowResult.IdleResult) {
            finish()
            return
        }

        // This is the default step: it asks the presenter for the next scenario using the slider's
        // current value.
        scenarioManager.update(slider.value)
    }

    /**
     * The "**" key path matches every layer, so the whole animation is recoloured with the primary
     * colour using SRC_ATOP. It is drawn at half opacity and loops indefinitely.
     */
    private fun setupPattern() {
        patternImg.setAnimation("lottie/em_pattern1_radial.json")
        patternImg.addValueCallback(
            KeyPath("**"), LottieProperty.COLOR_FILTER
        ) { value: LottieFrameInfo<ColorFilter?> ->
            PorterDuffColorFilter(
                ContextCompat.getColor(applicationContext, R.color.colorPrimary),
                PorterDuff.Mode.SRC_ATOP
            )
        }
        patternImg.alpha = 0.5f
        patternImg.repeatCount = LottieDrawable.INFINITE
        patternImg.playAnimation()
    }

    /**
     * Reuses the progress-dialog layout as a yes/no prompt: the title and spinner are hidden and
     * the confirm row is shown, with an exit action and a cancel action.
     */
    private fun showExitDialog() {
        val dialog = AlertDialog.Builder(this)
        val view = (getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.progress_dialog,
            null
        )
        dialog.setView(view)
        val progress = view.findViewById<ProgressBar>(R.id.progress_dialog_progress)
        val title = view.findViewById<TextView>(R.id.progress_dialog_title)
        val sureLayout = view.findViewById<RelativeLayout>(R.id.sure_layout)
        val action = view.findViewById<TextView>(R.id.progress_dialog_action)
        val cancel = view.findViewById<TextView>(R.id.progress_dialog_cancel)
        val textView = view.findViewById<TextView>(R.id.progress_dialog_text)
        sureLayout.visibility = View.VISIBLE
        title.visibility = View.GONE
        progress.visibility = View.GONE
        action.text = getString(R.string.exit)
        textView.text = "خروج از کلید اضطراری؟"
        // In night mode only the message text and the two buttons are recoloured. The dialog
        // background comes from the layout as inflated.
        if (isNight) {
            textView.setTextColor(Color.WHITE)
            action.setTextColor(this.resources.getColor(R.color.red_mate))
            cancel.setTextColor(this.resources.getColor(R.color.red_mate))
        }

        // Back presses and taps outside the dialog dismiss it like the cancel button does, leaving
        // the session running.
        dialog.setCancelable(true)
        val ok = dialog.create()
        cancel.setOnClickListener { ok.cancel() }
        // Same exit rule as the time-up and decision paths: the activity closes only when
        // finishSession() returns false.
        action.setOnClickListener {
            // The dialog is dismissed before finishSession() is consulted, so it never stays on top of a
            // finishing activity.
            ok.cancel()
            if (!scenarioManager.finishSession(slider.value)) finish()
        }
        ok.show()
    }

    /**
     * pauseProgress and resumeProgress expose the same pause()/resume() pair used around the chat launch.
     */
    fun pauseProgress() {
        pressureProgress.pause()
    }

    fun resumeProgress() {
        pressureProgress.resume()
    }
}
