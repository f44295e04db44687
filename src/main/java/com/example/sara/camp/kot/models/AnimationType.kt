/*
 * Gson reads and writes each animation style as its digit string.
 */
package com.example.sara.camp.kot.models

import com.google.gson.annotations.SerializedName

enum class AnimationType(val value: Int) {
    @SerializedName("0")
    Typewriter(0),

    @SerializedName("1")
    Fade(1);
}
