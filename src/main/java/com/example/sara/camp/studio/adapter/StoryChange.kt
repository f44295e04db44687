package com.example.sara.camp.studio.adapter

import com.example.sara.camp.kot.models.Story

/** One change to the studio's card list, kept on the undo and redo stacks. */
sealed class StoryChange {
    data class Add(val story: Story, val index: Int) : StoryChange()
    data class Remove(val story: Story, val index: Int) : StoryChange()
    data class Edit(val oldStory: Story, val newStory: Story) : StoryChange()
    data class Move(val story: Story, val fromIndex: Int, val toIndex: Int) : StoryChange()
}
