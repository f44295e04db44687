/*
 * Fetches the drafted story list from the activity's repository.
 */
package com.example.sara.camp.studio

class LoadDraftedStories (private val activity: StoryManageActivity){
    suspend operator fun invoke() = activity.repository.getDraftedStoryList()
}
