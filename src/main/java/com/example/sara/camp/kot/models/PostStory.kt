/*
 * Carries a new story's pressure level, title, parts and gender target through Android parcels.
 * writeToParcel puts the story count before the stories, each in Story's own layout.
 * createFromParcel must therefore read the fields in exactly the same order, or every later value
 * shifts.
 */
package com.example.sara.camp.kot.models

import android.os.Parcel
import android.os.Parcelable

data class PostStory(var pressureLevel: Int = 0,
                     var title: String = "",
                     var stories: List<Story> = mutableListOf<Story>(),
                     var gender : ManageStoryGender = ManageStoryGender.All) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(pressureLevel)
        dest.writeString(title)
        // The count tells the reader how many Story records follow, since the list has no end
        // marker of its own.
        dest.writeInt(stories.size)
        stories.forEach { it.writeToParcel(dest,flags) }
        dest.writeString(gender.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PostStory> = object : Parcelable.Creator<PostStory> {
            override fun createFromParcel(source: Parcel): PostStory {
                val pressureLevel = source.readInt()
                val title = source.readString()!!
                val stories = source.readInt()
                val storiesList = mutableListOf<Story>()

                for (i in 0 until stories){
                    val story = Story.CREATOR.createFromParcel(source)
                    storiesList.add(story)
                }
                // Gender is written by enum name, and valueOf throws on a name that matches no
                // entry.
                val gender = ManageStoryGender.valueOf(source.readString()!!)
                return PostStory(pressureLevel, title, storiesList,gender)
            }

            override fun newArray(size: Int): Array<PostStory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
