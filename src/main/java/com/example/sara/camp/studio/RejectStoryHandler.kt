/*
 * Rejects one story from a confirmation dialog. The reject call runs on the IO dispatcher, and the
 * result is handled back in the calling context. On success the story is marked Rejected and its
 * row is redrawn, and on an error a toast is chosen by code. The dialog is closed whatever the
 * outcome.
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

class RejectStoryHandler(
    private val dialog: AlertDialog,
    private val story: ManageStory,
    private val activity: StoryManageActivity
) {

    class RejectStoryAction(
        private val activity: StoryManageActivity,
        private val story: ManageStory
    ) {

        suspend operator fun invoke(): ApiResult<*> {
            return activity.repository.rejectStory(story.Id)
        }
    }


    suspend operator fun invoke() {
        try {
            // Makes the dialog non-cancelable so the user cannot close it while the request runs.
            dialog.setCancelable(false)
            when (val result = withContext(Dispatchers.IO) {
                RejectStoryAction(activity, story)()
            }) {
                is ApiResult.Success -> {
                    story.State = ManageStoryState.Rejected
                    // The position comes from indexOf on the activity's list, so the adapter
                    // rebinds just that item.
                    activity.adapter.notifyItemChanged(activity.list.indexOf(story))
                }

                is ApiResult.Error -> {
                    // 401 maps to the permission message, 404 to not-found, and every other code
                    // to connection-failed.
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
            // Cancellation is passed on rather than reported as a failure.
            if (e is CancellationException) throw e
            e.printStackTrace()
            Toast.makeText(activity, activity.getString(R.string.connection_failed), Toast.LENGTH_LONG).show()
        } finally {
            if (dialog.isShowing) dialog.dismiss()
        }
    }
}
