package ir.tapsell.plus

import com.example.sara.camp.kot.models.Scenario

/** Callbacks of [StoryScenarioPresenter]. */
interface ScenarioListener {
    fun onLoading(show: Boolean)
    fun onLoadFailed(massage: String)
    fun onScenario(scenario: Scenario)
    fun onError(massage: String)
}
