/*
 * Fetches my stories for the activity's current page from its repository.
 */
package com.example.sara.camp.studio

class LoadMyStories (private val activity: StoryManageActivity){
    suspend operator fun invoke() = activity.repository.getMyStories(activity.page)
}
