/*
 * Chooses the next scenario from a stream of scores and reports it to a ScenarioListener, keeping
 * a history of every emitted scenario with its score. update either emits a Breathe or Decision
 * scenario directly or loads a Story or Suggest from the repository on an IO coroutine tied to the
 * activity lifecycle. finishSession turns the history into a summary. startTimer must run before
 * finishSession can succeed.
 */
package ir.tapsell.plus

import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.sara.camp.kot.models.ManageStory
import com.example.sara.camp.kot.models.ManageStoryState
import com.example.sara.camp.kot.models.Scenario
import com.example.sara.camp.kot.models.ScenarioHistory
import com.example.sara.camp.kot.models.ScenarioRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.random.Random

class StoryScenarioPresenter(private val activity: AppCompatActivity) {

    private val repository = ScenarioRepository(activity.applicationContext)
    private var listener: ScenarioListener? = null
    private var startTimeMillis: Long? = null
    var selectedIndex: Int = 0

    val maxLevel = 2

    /**
     * Each entry is an emitted scenario paired with the score current when it was emitted;
     * finishSession needs at least two.
     */
    private val history = mutableListOf<Pair<Scenario, Float>>()
    private var currentScore: Float = 0f
    private var level: Int = 0

    // ---------------- Public API ----------------

    fun setListener(listener: ScenarioListener) {
        this.listener = listener
    }

    fun startTimer() {
        startTimeMillis = System.currentTimeMillis()
    }

    fun update(score: Float) {
        currentScore = score
        level = ScoreLevels.levelOf(score)

        // Loaded scenarios join history only when their coroutine finishes, so a second update
        // before then still sees the earlier history.
        when {
            history.isEmpty() -> {
                if (level > 3) { // شرط شروع
                    emitScenario(Scenario.Breathe, score)
                } else dispatch(randomScenario())
            }

            // Example: after a Story, a level of 1 yields a Decision; a level of 1 right after a
            // Decision falls through to the random branch.
            history.last().first !is Scenario.Decision &&
                    level < 2 -> {
                emitScenario(Scenario.Decision(randomSuggestionText()), score)
            }

            else -> dispatch(randomScenario())
        }
    }

    fun finishSession(score: Float): Boolean {
        currentScore = score
        level = ScoreLevels.levelOf(score)

        // Returns false without emitting if startTimer never ran or history holds fewer than two
        // scenarios.
        val startTime = startTimeMillis ?: return false
        val scenarioCount = history.size

        if (scenarioCount < 2) return false


        val mapRepeat = history.map { ScenarioHistory(it.first, it.second) }

        val elapsedSeconds = (System.currentTimeMillis() - startTime);
        val summary = Scenario.Summery(mapRepeat.toMutableList(), elapsedSeconds)

        // The summary is itself added to history, so a later call would include it.
        emitScenario(summary, score)
        return true
    }


    // ---------------- Internal Logic ----------------

    private fun emitScenario(scenario: Scenario, score: Float) {
        history.add(scenario to score)
        listener?.onScenario(scenario)
    }

    private fun randomScenario(): Scenario {
        // The upper bound is exclusive, giving 1..10: values 1-3 yield Suggest and 4-10 yield
        // Story, roughly three in ten.
        val type = Random.nextInt(1, 11)
        return if (type <= 3)
            Scenario.Suggest<Parcelable>()
        else
            Scenario.Story(ManageStory(0, "", "", "", "", 0, ManageStoryState.Saved))
    }


    private fun randomSuggestionText(): String {
        val index = Random.nextInt(0, 5)
        return when (index) {
            0 -> "فکر میکنی تا همین جا خوبه یا دوست داری ادامه بدی ؟"
            1 -> "امیدوارم الان حس بهتری داشته باشی\n فکر میکنی کافی باشه یا دوست داری ادامه بدی؟"
            2 -> "امیدوارم حالا آرامش بیشتری داشته باشی!\nمیخوای همینجا تموم کنیم یا ادامه بدیم؟"
            3 -> "نظرت چیه؟\nمیخوای بیشتر تو برنامه بمونی یا خارج میشی؟"
            else -> "نیاز داری زمان بیشتری اینجا باشی یا بنظرت حالت بهتره و میخوای بری؟"
        }
    }
    private fun dispatch(scenario: Scenario) {
        // Only the subtype matters here: the emitted scenario comes from the repository, using the
        // level set by the latest update.
        when (scenario) {
            is Scenario.Story -> loadStory(level)
            is Scenario.Suggest<*> -> loadSuggestion(level)
            else -> listener?.onError("Requested Scenario_Type is Not Supported")
        }
    }

    private fun loadStory(level: Int) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            listener?.onLoading(true)

            val story = withContext(Dispatchers.IO) {
                repository.getStory(level)
            }

            // Emitted with currentScore at completion, which may differ from the score that
            // triggered the load if update ran again meanwhile.
            if (story == null)
                listener?.onLoadFailed("خطایی در دریافت داستانک رخ داد")
            else
                emitScenario(story, currentScore)
        }
    }

    private fun loadSuggestion(level: Int) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            listener?.onLoading(true)

            val suggestion = withContext(Dispatchers.IO) {
                repository.getSuggest(level)
            }

            if (suggestion == null)
                listener?.onLoadFailed("دریافت اطلاعات پیشنهادی با خطا مواحه شد")
            else
                emitScenario(suggestion, currentScore)
        }
    }


}
