/*
 * Carries an existing story's id with its level, title, parts and gender target through Android
 * parcels. The field order written in writeToParcel is exactly the order createFromParcel reads
 * back.
 */
package com.example.sara.camp.kot.models

import android.os.Parcel
import android.os.Parcelable

data class PutStory(var id: Int = 0,
                    var pressureLevel: Int = 0,
                    var title: String = "",
                    var stories: MutableList<Story> = mutableListOf<Story>(),
                    var gender: ManageStoryGender = ManageStoryGender.All):Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeInt(pressureLevel)
        dest.writeString(title)
        // A zero count writes no Story records, and the reader then builds an empty list.
        dest.writeInt(stories.size)
        stories.forEach { it.writeToParcel(dest,flags) }
        dest.writeString(gender.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PutStory> = object : Parcelable.Creator<PutStory> {
            override fun createFromParcel(source: Parcel): PutStory {
                val id = source.readInt()
                val pressureLevel = source.readInt()
                val title = source.readString()!!
                val stories = source.readInt()
                val storiesList = mutableListOf<Story>()
                // Each Story.CREATOR call consumes one story's fields from the shared parcel
                // position, so the records must be read in sequence.
                for (i in 0 until stories){
                    val story = Story.CREATOR.createFromParcel(source)
                    storiesList.add(story)
                }
                // valueOf throws if the written name matches no entry.
                val gender = ManageStoryGender.valueOf(source.readString()!!)
                return PutStory(id, pressureLevel, title, storiesList, gender)
            }

            override fun newArray(size: Int): Array<PutStory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
