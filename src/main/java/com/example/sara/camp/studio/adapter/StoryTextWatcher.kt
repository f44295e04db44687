/*
 * Mirrors typing in the story dialog into two labels: on each change the counter shows the text
 * length over the adapter's Max_STORY_Length, and after it the duration label shows
 * StoryDuration.format(StoryDuration.forText(text)).
 */
package com.example.sara.camp.studio.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import ir.tapsell.plus.StoryDuration

class StoryTextWatcher(
    private val counterView: TextView,
    private val adapter: StudioStoryAdapter,
    private val durationView: TextView
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
        counterView.text = "${text?.length}/${adapter.Max_STORY_Length}"

    }

    override fun afterTextChanged(s: Editable?) {
        durationView.text = StoryDuration.format(StoryDuration.forText(s.toString()))

    }

}
