/*
 * Handles a tap on a story row: admins get the admin story dialog, others open
 * PreviewStudioActivity with the item's stories.
 */
package com.example.sara.camp.studio

import android.content.Intent
import com.example.sara.camp.kot.models.ManageStory
import com.example.sara.camp.studio.adapter.ManageStoryAdapter
import java.util.ArrayList

class MyStoryClickListener(private val activity: StoryManageActivity) : ManageStoryAdapter.ItemClickCallback {
    override fun onItemClicked(position: Int, item: ManageStory) {
        if (activity.mySettting.isAdmin()) {
            activity.showAdminClickStoryDialog(item)
        } else {
            // A story with no entries is ignored; otherwise its stories are copied into an
            // ArrayList, as the parcelable list extra requires.
            if (item.stories.isNotEmpty()) {
                val intent = Intent(activity.applicationContext, PreviewStudioActivity::class.java)
                intent.putParcelableArrayListExtra(
                    "STORY_LIST",
                    ArrayList(item.stories)
                )
                activity.startActivity(intent)
            }
        }
    }
}
