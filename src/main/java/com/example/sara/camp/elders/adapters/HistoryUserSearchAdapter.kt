/*
 * Shows a list of strings as tag_item rows. Tapping a row passes its bound position and string to
 * OnUserSearchClickedCallback, if one has been set.
 */
package com.example.sara.camp.elders.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.sara.camp.R

class HistoryUserSearchAdapter(private val list: MutableList<String>, val context: Context, val isNight: Boolean) :
    RecyclerView.Adapter<HistoryUserSearchAdapter.HistoryUserSearchViewHolder>() {

    /**
     * This stays null until setOnItemClickedCallback is called, and until then taps are ignored.
     */
    private var callback: OnUserSearchClickedCallback? = null

    fun setOnItemClickedCallback(callback: OnUserSearchClickedCallback) {
        this.callback = callback
    }

    interface OnUserSearchClickedCallback {
        fun onUserSearchClicked(position: Int, item: String)
    }

    private var recyclerView: RecyclerView? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryUserSearchViewHolder {
        return HistoryUserSearchViewHolder((LayoutInflater.from(parent.context).inflate(R.layout.tag_item,parent, false)))
    }

    override fun onBindViewHolder(holder: HistoryUserSearchViewHolder, position: Int) {
        val item = list[position]
        holder.text.text = item
        holder.text.setOnClickListener {
            // position is the index captured at bind time, not looked up again when the tap
            // happens.
            callback?.onUserSearchClicked(position, item)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    class HistoryUserSearchViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        /**
         * The !! throws when the inflated tag_item view has no view with the tag_item id.
         */
        val text = itemView.findViewById<TextView>(R.id.tag_item)!!
    }
}
