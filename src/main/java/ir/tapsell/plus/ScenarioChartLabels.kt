package ir.tapsell.plus

import android.content.Context
import com.example.sara.camp.kot.models.Scenario

/** Labels of the summary chart. */
object ScenarioChartLabels {
    /** Title of a step shown in the chart marker. */
    @JvmStatic
    fun titleOf(context: Context?, scenario: Scenario): String = when (scenario) {
        is Scenario.Story -> "داستانک: " + scenario.manageStory.Title
        is Scenario.Suggest<*> -> "پیشنهاد: " + scenario.title.lineSequence().first()
        is Scenario.Breathe -> "تمرین تنفس"
        is Scenario.Decision -> "تصمیم"
        is Scenario.Summery -> "خلاصه"
    }

    /** Only the steps with content (story, suggestion, breathing) get a point in the chart. */
    @JvmStatic
    fun isPlotted(scenario: Scenario): Boolean =
        scenario is Scenario.Story || scenario is Scenario.Suggest<*> || scenario is Scenario.Breathe
}
