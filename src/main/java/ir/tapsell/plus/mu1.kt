package ir.tapsell.plus

import com.example.sara.camp.kot.models.Story

/** Click callback of the studio's story cards. */
interface mu1 {
    fun a(story: Story)
}
