/*
 * Defines the parcelable screen variants of a sealed scenario type. Each variant writes its own
 * fields, and its CREATOR must read them back in the same order. No tag for the subtype is
 * written, so the reader must already know which variant's CREATOR to use. Story passes its parcel
 * through to ManageStory, Breathe writes only a marker, and Summery and Suggest write a count
 * before their elements.
 */
package com.example.sara.camp.kot.models

import android.os.Parcel
import android.os.Parcelable

sealed class Scenario : Parcelable {
    data class Story(val manageStory: ManageStory) : Scenario(), Parcelable {
        override fun describeContents(): Int = 0
        /**
         * Story adds nothing of its own to the parcel, so createFromParcel hands the same parcel
         * straight to ManageStory.CREATOR.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = manageStory.writeToParcel(dest, flags)
        companion object CREATOR : Parcelable.Creator<Story> {
            override fun createFromParcel(source: Parcel) = Story(ManageStory.CREATOR.createFromParcel(source))
            override fun newArray(size: Int): Array<Story?> = arrayOfNulls(size)
        }
    }

    data class Decision(val text: String) : Scenario(), Parcelable {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(text)
        companion object CREATOR : Parcelable.Creator<Decision> {
            // The !! holds only while reads mirror writeToParcel, since a non-null String was
            // written at this position.
            override fun createFromParcel(source: Parcel) = Decision(source.readString()!!)
            override fun newArray(size: Int): Array<Decision?> = arrayOfNulls(size)
        }
    }

    object Breathe : Scenario(), Parcelable {
        override fun describeContents(): Int = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Breathe has no fields; this int exists so the creator has something matching to
            // consume, and it always returns the singleton.
            dest.writeInt(1)  // flag for object
        }
        @JvmField
        val CREATOR = object : Parcelable.Creator<Breathe> {
            override fun createFromParcel(source: Parcel): Breathe {
                source.readInt()
                return Breathe
            }

            override fun newArray(size: Int): Array<Breathe?> = arrayOfNulls(size)

        }

    }

    data class Summery(val historyList: MutableList<ScenarioHistory> = mutableListOf(), val totalTime: Long = 0L) : Scenario(), Parcelable {
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Layout is count, then each ScenarioHistory in list order, then totalTime; two
            // histories give int 2, two history blocks, then one long.
            dest.writeInt(historyList.size)
            historyList.forEach { it.writeToParcel(dest, flags) }
            dest.writeLong(totalTime)
        }

        companion object CREATOR : Parcelable.Creator<Summery> {
            override fun createFromParcel(source: Parcel): Summery {
                val size = source.readInt()
                // An empty history writes a count of 0 and reads back as an empty list, with
                // totalTime still read afterward.
                val list = ArrayList<ScenarioHistory>(size)
                repeat(size) {
                    list.add(ScenarioHistory.CREATOR.createFromParcel(source))
                }
                val totalTime = source.readLong()
                return Summery(list, totalTime)
            }

            override fun newArray(size: Int): Array<Summery?> = arrayOfNulls(size)
        }
    }

    data class Suggest<T : Parcelable>(val title: String="", val list: List<T> = emptyList()) : Scenario(), Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeInt(list.size)
            // writeParcelable records each item's class with its data, so a list can hold mixed
            // Parcelable types.
            list.forEach { item ->
                parcel.writeParcelable(item, flags)
            }
        }

        companion object CREATOR : Parcelable.Creator<Suggest<*>> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(parcel: Parcel): Suggest<*> {
                val title = parcel.readString()
                val size = parcel.readInt()
                val tempList = ArrayList<Parcelable?>(size)
                repeat(size) {
                    // This loader is used to find each item's class when it is rebuilt.
                    val classLoader = Suggest::class.java.classLoader
                    val item = parcel.readParcelable<Parcelable>(classLoader)
                    tempList.add(item)
                }
                // T is erased, so the rebuilt list is typed only as Parcelable; the unchecked cast
                // does not check the element type.
                return Suggest(title!!, tempList as List<Parcelable>)
            }

            override fun newArray(size: Int): Array<Suggest<*>?> = arrayOfNulls(size)
        }
    }
}
