/*
 * Publishes one story from a confirmation dialog. The repository call runs on the IO dispatcher.
 * On success the story is marked Published and its row is redrawn, and on an error a toast is
 * chosen by the error code. The dialog is dismissed on every outcome.
 */
package com.example.sara.camp.studio

import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.example.sara.camp.R
import com.example.sara.camp.kot.models.ManageStory
import com.example.sara.camp.kot.models.ManageStoryState
import com.example.sara.camp.studio.repository.ApiResult

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PublishStoryHandler(
    private val dialog: AlertDialog,
    private val story: ManageStory,
    private val activity: StoryManageActivity
) {

    class PublishStory(
        private val activity: StoryManageActivity,
        private val story: ManageStory
    ) {

        suspend operator fun invoke(): ApiResult<*> {
            return activity.repository.publishStory(story.Id)
        }
    }

    suspend operator fun invoke() {
        try {
            // Keeps back presses and outside taps from closing the dialog while the request runs.
            dialog.setCancelable(false)
            when (val result = withContext(Dispatchers.IO) { PublishStory(activity, story)() }) {
                is ApiResult.Success -> {
                    story.State = ManageStoryState.Published
                    // indexOf finds the row through equals, so only that item is rebound.
                    activity.adapter.notifyItemChanged(activity.list.indexOf(story))
                }

                is ApiResult.Error -> {
                    // For example, 401 gives the permission text, 404 the not-found text, and any
                    // other code, such as 500, the connection-failed text.
                    val message = when (result.code) {
                        401 -> activity.getString(R.string.you_not_permission)
                        404 -> activity.getString(R.string.story_not_founded)
                        else -> activity.getString(R.string.connection_failed)
                    }
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                }

                ApiResult.Cancelled -> {
                    // Nothing to do when the request was cancelled
                }
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so it still stops the coroutine instead of showing an error
            // toast.
            if (e is CancellationException) throw e
            e.printStackTrace()
            Toast.makeText(activity, activity.getString(R.string.connection_failed), Toast.LENGTH_LONG).show()
        } finally {
            if (dialog.isShowing) dialog.dismiss()
        }
    }
}
