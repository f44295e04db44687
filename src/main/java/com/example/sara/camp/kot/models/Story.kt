/*
 * A story card that Gson reads from the keys Animation, Length and Content and that Android can
 * pass between components in a Parcel.
 */
package com.example.sara.camp.kot.models

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/** One timed card of a story: how it appears, how many seconds it stays, and its text. */
data class Story(
    @SerializedName("Animation") val animation: AnimationType,
    @SerializedName("Length") val length: Float,
    @SerializedName("Content") val content: String
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Writes in the order createFromParcel reads back; the animation travels as its constant name
     * and returns through valueOf, so both sides must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(animation.name)
        dest.writeFloat(length)
        dest.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Story> = object : Parcelable.Creator<Story> {
            override fun createFromParcel(source: Parcel): Story =
                Story(AnimationType.valueOf(source.readString()!!), source.readFloat(), source.readString()!!)

            override fun newArray(size: Int): Array<Story?> = arrayOfNulls(size)
        }
    }
}
