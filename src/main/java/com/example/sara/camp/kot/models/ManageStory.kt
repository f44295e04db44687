package com.example.sara.camp.kot.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

data class ManageStory(var Id: Int = 0,
                       var Username: String = "",
                       var Title: String = "",
                       var UploadDate: String = "",
                       var Content: String = "",
                       var PressureLevel: Int = 0,
                       var State: ManageStoryState = ManageStoryState.Saved,
                       var Gender: ManageStoryGender = ManageStoryGender.All) : Parcelable {

    /**
     * Null until stories is first read or set; body properties stay out of equals, hashCode and
     * copy.
     */
    private var _parsedContent: List<Story>? = null

    // Parsed lazily from the JSON held in Content and cached afterwards
    var stories: List<Story>
        get() {
            if (_parsedContent == null)
                // Parses Content once; later changes to Content are not picked up. An empty
                // Content parses to null and reads as no stories.
                _parsedContent = Gson().fromJson<List<Story>>(Content, object : TypeToken<List<Story>>() {}.type) ?: emptyList()
            return _parsedContent!!
        }
        set(list) {
            // Content takes the new stories too, so a parcelled or copied story keeps them.
            Content = Gson().toJson(list)
            _parsedContent = list
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order must match createFromParcel; enums go by name.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(Id)
        dest.writeString(Username)
        dest.writeString(Title)
        dest.writeString(UploadDate)
        dest.writeString(Content)
        dest.writeInt(PressureLevel)
        dest.writeString(State.name)
        dest.writeString(Gender.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ManageStory> = object :Parcelable.Creator<ManageStory> {
            override fun createFromParcel(source: Parcel): ManageStory {
                // Reads in writeToParcel order; valueOf throws on an unknown enum name.
                return ManageStory(source.readInt(),
                        source.readString()!!, source.readString()!!, source.readString()!!,
                        source.readString()!!, source.readInt(), ManageStoryState.valueOf(source.readString()!!), ManageStoryGender.valueOf(source.readString()!!))
            }

            override fun newArray(size: Int): Array<ManageStory?> {
                return arrayOfNulls(size)
            }
        }
    }
}
