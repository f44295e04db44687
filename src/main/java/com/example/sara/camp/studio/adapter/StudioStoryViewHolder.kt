/*
 * Holds the views of one studio_story_item row, looked up once when the holder is built, so each
 * bind can set text, colours, listeners and strip width without searching the layout again.
 */
package com.example.sara.camp.studio.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.example.sara.camp.R

class StudioStoryViewHolder( itemView: View) : RecyclerView.ViewHolder(itemView) {
    val text:TextView=itemView.findViewById(R.id.item_content)
    val time:TextView=itemView.findViewById(R.id.studio_story_time)
    val editImg:ImageView=itemView.findViewById(R.id.btn_edit)
    val deleteImg:ImageView=itemView.findViewById(R.id.btn_delete)
    val layout:RelativeLayout=itemView.findViewById(R.id.studio_story_layout)
    /**
     * This is the action strip whose layout width the adapter drags and snaps between 0 and
     * maxWith.
     */
    val swipeLayout:LinearLayout=itemView.findViewById(R.id.swipe_actions)

}
