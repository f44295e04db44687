package ir.tapsell.plus

import com.example.sara.camp.kot.models.Story

/** Click callback of the studio's story cards. */
interface OnStoryClickListener {
    fun onStoryClick(story: Story)
}
