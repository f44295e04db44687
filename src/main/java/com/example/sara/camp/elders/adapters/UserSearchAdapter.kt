/*
 * Shows user search results as rows with a username, tick and block icons, and an arrow. Rows are
 * inflated once in onCreateViewHolder and filled per position in onBindViewHolder. Taps on a row
 * go to the optional OnItemClickedCallback with the row's position and model. updateList replaces
 * the contents of the list passed to the constructor in place and then redraws every row. The
 * arrow tint depends on isNight, which is fixed when the adapter is created.
 */
package com.example.sara.camp.elders.adapters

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
import com.example.sara.camp.kot.models.dto.UserSearchModel

class UserSearchAdapter(private val list: MutableList<UserSearchModel>,val context: Context,val isNight:Boolean) : RecyclerView.Adapter<UserSearchAdapter.HistoryUserSearchViewHolder>() {

    private var recyclerView:RecyclerView?=null

    /**
     * Looks up each child view once when the holder is created, so binding does no view searches;
     * if user_search_item lacks any of these ids, the cast throws when the row is inflated.
     */
    class HistoryUserSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val username = itemView.findViewById(R.id.user_search_item_username) as TextView
        val arrowIcon = itemView.findViewById(R.id.user_search_item_arrow) as ImageView
        val blockIcon = itemView.findViewById(R.id.user_search_item_block) as ImageView
        val tickIcon = itemView.findViewById(R.id.post_item_tick) as ImageView
        val layout = itemView.findViewById(R.id.user_search_item_layout) as RelativeLayout

    }

    /**
     * Stays null until setOnItemClickedCallback is called, and row taps are ignored until then.
     */
    private var callback: OnItemClickedCallback? = null
    interface OnItemClickedCallback{
        fun onItemClicked(index:Int,model: UserSearchModel)
    }

    fun setOnItemClickedCallback(callback: UserSearchAdapter.OnItemClickedCallback) {
        this.callback = callback
    }
    override fun onBindViewHolder(holder: HistoryUserSearchViewHolder, position: Int) {
        val item = list[position]
        holder.username.text = item.Username
        // Both branches set visibility because views are recycled: a row reused from a ticked user
        // would otherwise keep showing the tick.
        if (item.HasTick) {
            holder.tickIcon.visibility = View.VISIBLE
            holder.tickIcon.setColorFilter(ContextCompat.getColor(context,R.color.blue))
        } else
            holder.tickIcon.visibility = View.GONE
        // Same reason as the tick, so the block icon from a reused row is hidden again.
        if (item.IsBlock)
            holder.blockIcon.visibility = View.VISIBLE
        else
            holder.blockIcon.visibility = View.GONE

        // The tint comes from the isNight flag given at construction, so a theme change needs a
        // new adapter.
        if (isNight){
            holder.arrowIcon.setColorFilter(ContextCompat.getColor(context, R.color.color_faded_text_dark))
        }else{
            holder.arrowIcon.setColorFilter(ContextCompat.getColor(context, R.color.color_faded_text_light))
        }

        // The listener is replaced on every bind and captures this bind's position and item; rows
        // that move without being rebound report their old position.
        holder.layout.setOnClickListener {
            callback?.onItemClicked(position,item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryUserSearchViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.user_search_item, parent, false)
        return UserSearchAdapter.HistoryUserSearchViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * Clears and refills the adapter's own list object rather than swapping references, then
     * notifyDataSetChanged rebinds all rows.
     */
    fun updateList(list:MutableList<UserSearchModel>){
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }
}
