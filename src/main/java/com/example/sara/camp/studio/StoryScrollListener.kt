/*
 * Loads the next page when the user scrolls down to the end of the list, picking the loader by
 * which tab is selected.
 */
package com.example.sara.camp.studio

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class StoryScrollListener(
    private val linearLayoutManager: LinearLayoutManager,
    private val activity: StoryManageActivity
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val visibleItemCount = linearLayoutManager.childCount
        val totalItemCount = linearLayoutManager.itemCount
        val firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition()

        if (dy > 0) { // Check if scrolling down
            // A visible progress bar is treated as a load in progress and blocks another request
            // from scroll events.
            val isLoading = activity.progressBar.visibility == View.VISIBLE
            val isLastPage = activity.isLastPage

            if (!isLoading && !isLastPage) {
                // For example, 5 visible children from position 15 of 20 items gives 20 >= 20, so
                // the end is reached. A position of -1 means no item is visible.
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount
                    && firstVisibleItemPosition >= 0
                ) {

                    // Check which tab is selected
                    val isMyTabSelected = activity.myTab?.isSelected == true

                    if (isMyTabSelected) {
                        activity.getMyStoryData()
                    } else {
                        activity.getRecentStoryData()
                    }
                }
            }
        }
    }
}
