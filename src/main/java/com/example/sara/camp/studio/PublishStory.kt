/*
 * Suspends while the activity's repository publishes the given story, identified by its Id.
 */
package com.example.sara.camp.studio

import com.example.sara.camp.kot.models.ManageStory

class PublishStory (
    private val activity: StoryManageActivity,
    private val story : ManageStory
){
    suspend operator fun invoke() = activity.repository.publishStory(story.Id)
}
