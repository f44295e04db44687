/*
 * Shows ManageStory records as RecyclerView rows, each with its user, relative upload time, title,
 * pressure level, number of stories, a gender icon and a state label. Colors and backgrounds
 * follow the isNight flag, which is fixed when the adapter is built. A click on a row goes to an
 * optional ItemClickCallback set through setOnItemClickedCallback. updateStories swaps the list
 * contents in place and redraws every row.
 */
package com.example.sara.camp.studio.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.example.sara.camp.R
import com.example.sara.camp.kot.models.ManageStory
import com.example.sara.camp.kot.models.ManageStoryGender
import com.example.sara.camp.kot.models.ManageStoryState
import ir.tapsell.plus.PreferencesManager

/**
 * The adapter keeps the caller's MutableList object itself, so updateStories also changes that
 * list for the caller.
 */
class ManageStoryAdapter(private val list: MutableList<ManageStory>, val context: Context, val isNight: Boolean) :
    RecyclerView.Adapter<ManageStoryAdapter.ManageStoryViewHolder>() {

    interface ItemClickCallback {
        fun onItemClicked(position: Int, story: ManageStory)
    }

    /**
     * Stays null until setOnItemClickedCallback runs, and row clicks are ignored until then.
     */
    private var callback: ItemClickCallback? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManageStoryViewHolder {
        return ManageStoryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.story_manage_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ManageStoryViewHolder, position: Int) {
        val story: ManageStory = list[position]
        holder.name.text = story.Username
        holder.date.text = PreferencesManager.formatTimeAgo(story.UploadDate)
        holder.title.text = story.Title
        holder.pressureLvl.text = story.PressureLevel.toString()
        holder.size.text = story.stories.size.toString()

        // Visibility is set in every branch because holders are reused. A row that hid the icon
        // for All must show it again when it is bound to a ForBoys or ForGirls story.
        when (story.Gender) {
            ManageStoryGender.All -> {
                holder.imageGender.visibility = View.GONE
            }
            ManageStoryGender.ForBoys -> {
                holder.imageGender.visibility = View.VISIBLE
                holder.imageGender.setImageResource(R.drawable.ic_male)
            }
            ManageStoryGender.ForGirls -> {
                holder.imageGender.visibility = View.VISIBLE
                holder.imageGender.setImageResource(R.drawable.ic_female)
            }
        }

        holder.state.text = context.getString(
            when (story.State) {
                ManageStoryState.Sent -> R.string.story_state_sent
                ManageStoryState.Rejected -> R.string.story_state_rejected
                ManageStoryState.Published -> R.string.story_state_published
                ManageStoryState.Saved -> R.string.story_state_saved
            }
        )
        // Four outcomes: Published at night gives red_mate, Published by day gives colorPrimary,
        // and any other state gives color_text_dark at night or color_text_light by day.
        val colorRes: Int
        if (story.State == ManageStoryState.Published) {
            holder.state.setBackgroundResource(R.drawable.green_bouble)
            colorRes = if (isNight) {
                R.color.red_mate
            } else {
                R.color.colorPrimary
            }
        } else {
            holder.state.setBackgroundResource(R.drawable.gray_bouble)
            colorRes = if (isNight) {
                R.color.color_text_dark
            } else {
                R.color.color_text_light
            }
        }
        holder.state.setTextColor(ContextCompat.getColor(context, colorRes))

        // isNight cannot change for this adapter, so either every row takes this branch or none
        // does. That is why day mode needs no branch to reset these colors.
        if (isNight) {
            holder.layout.setBackgroundResource(R.drawable.dark_card)
            holder.pressureLvlIcon.setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.color_faded_text_dark
                )
            )
            holder.size.setTextColor(ContextCompat.getColor(context, R.color.red_mate))
            holder.pressureLvl.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_faded_text_dark
                )
            )
            holder.date.setTextColor(ContextCompat.getColor(context, R.color.color_faded_text_dark))
        }
        // A new listener is set on each bind and replaces the one left from the row's previous
        // item. It passes along the position and story captured at that bind.
        holder.layout.setOnClickListener {
            callback?.onItemClicked(position, story)
        }
    }

    /**
     * Each view is looked up once when the holder is created, so binding never searches the layout
     * again.
     */
    class ManageStoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.story_manage_item_title)
        val date: TextView = itemView.findViewById(R.id.story_manage_item_date)
        val name: TextView = itemView.findViewById(R.id.story_manage_item_username)
        val imageGender: ImageView = itemView.findViewById(R.id.story_manage_item_gender)
        val state: TextView = itemView.findViewById(R.id.story_manage_item_state)
        val size: TextView = itemView.findViewById(R.id.story_manage_item_size)
        val pressureLvl: TextView = itemView.findViewById(R.id.story_manage_item_pressure)
        val pressureLvlIcon: ImageView = itemView.findViewById(R.id.story_manage_item_pressure_icon)
        val layout: RelativeLayout = itemView.findViewById(R.id.story_manage_item_layout)
    }

    fun setOnItemClickedCallback(callback: ItemClickCallback) {
        this.callback = callback
    }

    fun updateStories(newList: List<ManageStory>) {
        // Copying first matters when newList is this adapter's own list. Without the copy, clear()
        // would empty the source before addAll reads it, leaving no rows.
        val items = newList.toList()
        list.clear()
        list.addAll(items)
        // The whole list may have changed, so every visible row is rebound.
        notifyDataSetChanged()
    }
}
