package com.example.sara.camp.kot.models

import android.os.Parcel
import android.os.Parcelable

/** A shown scenario with the slider score at the moment it was shown. */
data class ScenarioHistory(val scenario: Scenario, val float: Float) : Parcelable {
    override fun describeContents(): Int = 0

    /** The scenarios write no type of their own, so the subtype's name goes first. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(scenario.javaClass.simpleName)
        scenario.writeToParcel(dest, flags)
        dest.writeFloat(float)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ScenarioHistory> = object : Parcelable.Creator<ScenarioHistory> {
            override fun createFromParcel(source: Parcel): ScenarioHistory {
                val scenario: Scenario = when (source.readString()) {
                    "Story" -> Scenario.Story.createFromParcel(source)
                    "Decision" -> Scenario.Decision.createFromParcel(source)
                    "Breathe" -> Scenario.Breathe.CREATOR.createFromParcel(source)
                    "Summery" -> Scenario.Summery.createFromParcel(source)
                    else -> Scenario.Suggest.createFromParcel(source)
                }
                return ScenarioHistory(scenario, source.readFloat())
            }

            override fun newArray(size: Int): Array<ScenarioHistory?> = arrayOfNulls(size)
        }
    }
}
