/*
 * Runs a story deletion behind an open dialog. The dialog is made non-cancelable, the request runs
 * on the IO dispatcher, and on success the matching row leaves the activity's list and the adapter
 * refreshes. Error codes map to toasts, cancellation passes through, and the dialog is dismissed
 * whatever the outcome.
 */
package com.example.sara.camp.studio

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.example.sara.camp.R
import com.example.sara.camp.kot.models.ManageStory
import com.example.sara.camp.studio.repository.ApiResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DeleteStoryDialogTask(
    private val dialog: AlertDialog,
    private val activity: StoryManageActivity,
    private val story: ManageStory
) {

    suspend operator fun invoke() {


        try {
            // Locks the dialog so the user cannot dismiss it while the request is in flight.
            dialog.setCancelable(false)
            when (val result =
                withContext(Dispatchers.IO) { DeleteStory(activity, story).invoke() }) {
                is ApiResult.Success -> {
                    // Found by id: the list may have been reloaded with fresh copies since the
                    // dialog opened, and a stale copy would match no row.
                    val index = activity.list.indexOfFirst { it.Id == story.Id }
                    if (index >= 0) activity.list.removeAt(index)
                    activity.adapter.notifyDataSetChanged()

                }
                is ApiResult.Error -> {
                    // For example, code 401 shows the permission message, 404 the not-found
                    // message, and any other code, such as 500, the connection failure message.
                    val s = when (result.code) {
                        401 -> R.string.you_not_permission
                        404 -> R.string.story_not_founded
                        else -> R.string.connection_failed
                    }
                    Toast.makeText(activity, activity.getString(s), Toast.LENGTH_LONG).show()
                }
                ApiResult.Cancelled -> {}
            }

        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine stops rather than showing a failure toast;
            // the finally block still dismisses the dialog.
            if (e is CancellationException) throw e
            // Any other exception shows the connection failure toast.
            e.printStackTrace()
            Toast.makeText(
                activity,
                activity.getString(R.string.connection_failed),
                Toast.LENGTH_LONG
            ).show()
        } finally {
            if (dialog.isShowing)
                dialog.dismiss()
        }
    }
}
