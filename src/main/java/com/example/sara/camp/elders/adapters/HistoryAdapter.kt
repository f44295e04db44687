/*
 * Binds History records into elder_item rows. Each row shows the content author, the acting user,
 * relative times, a label built from the action and content type, and the content text, which can
 * be shown cut short or in full. The expanded or collapsed state is kept on each History object,
 * so a recycled holder is rebuilt correctly on every bind. expendTextPost and collapseTextPost
 * flip that flag and swap which view reacts to taps. The undo row appears only for Edit actions
 * and reports taps through OnItemClickedCallback. Tapping either username opens PeoplePosts for
 * that name.
 */
package com.example.sara.camp.elders.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.example.sara.camp.R
import com.example.sara.camp.kot.models.dto.History
import com.example.sara.camp.kot.models.dto.HistoryActionType
import com.example.sara.camp.online.PeoplePosts
import ir.tapsell.plus.PreferencesManager

class HistoryAdapter(private val list: MutableList<History>, val context : Context, val isNight: Boolean) :
    RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder>() {

    private var recyclerView: RecyclerView? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        return HistoryViewHolder((LayoutInflater.from(parent.context).inflate(R.layout.elder_item,parent, false)))
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val history = list[position]
        // The state comes from the model and not the holder, because holders are reused across
        // positions; clicking=false skips the scroll and flash, which are only wanted after a user
        // tap.
        if (history.isExpanded) expendTextPost(history, holder) else collapseTextPost(history, holder, false)
        // showAll only expands the text; collapsing is done by tapping the text itself, which
        // expendTextPost sets up.
        holder.showAll.setOnClickListener{ expendTextPost(history, holder) }
        holder.contentUsername.text = history.ContentUsername
        holder.contentDate.text = PreferencesManager.formatTimeAgo(history.ContentDate)
        holder.actionUsername.text = history.ActionUsername
        holder.actionDate.text = PreferencesManager.formatTimeAgo(history.ActionDate)
        // Any ContentType outside these seven values gets a fixed literal fallback label instead
        // of failing.
        val type = when(history.ContentType){
            "answer" -> context.getString(R.string.answer)
            "question" -> context.getString(R.string.question)
            "answerReply" -> context.getString(R.string.answer_reply)
            "chat" -> context.getString(R.string.chat)
            "post" -> context.getString(R.string.post)
            "commentReply" -> context.getString(R.string.reply)
            "comment" -> context.getString(R.string.comment)
            else -> { "نامشخص" }
        }
        // Only Edit actions show the undo row; every other ActionType hides it and gets a
        // different literal prefix, which is then joined to the type label.
        val action = if(history.ActionType == HistoryActionType.Edit) {
            holder.undoLayout.visibility = View.VISIBLE
            "ویرایش کننده "
        }
        else{
            holder.undoLayout.visibility = View.GONE
            "حذف کننده "
        }
        holder.actionType.text = action + type
        // The night branch sets backgrounds and text colors, while the day branch only tints the
        // undo icon; the other views keep the colors from the layout.
        if(isNight){
            holder.contentLayout.setBackgroundResource(R.drawable.dark_card)
            holder.undoIcon.setColorFilter(ContextCompat.getColor(context, R.color.red_mate))
            holder.undoTxt.setTextColor(ContextCompat.getColor(context, R.color.red_mate))
            holder.contentDate.setTextColor(ContextCompat.getColor(context, R.color.color_faded_text_dark))
            holder.actionDate.setTextColor(ContextCompat.getColor(context, R.color.color_faded_text_dark))
            holder.topLayout.setBackgroundResource(R.drawable.top_corner_round_borderless_dark)
            holder.showAll.setTextColor(ContextCompat.getColor(context, R.color.red_mate))
        }
        else{
            holder.undoIcon.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary))
        }
        holder.undoLayout.setOnClickListener {
            if(history.ActionType == HistoryActionType.Edit){
                // position is captured when the row is bound, so the callback receives the index
                // from the last bind.
                callback?.onEditRequested(position, history)
            }
        }
        holder.contentUsername.setOnClickListener {
            val intent = Intent(context, PeoplePosts::class.java)
            intent.putExtra("USERNAME", history.ContentUsername)
            // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the given context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        holder.actionUsername.setOnClickListener {
            val intent = Intent(context, PeoplePosts::class.java)
            intent.putExtra("USERNAME", history.ActionUsername)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * Leading and trailing characters at or below a space are trimmed before the check. For
     * example, 150 characters of content show as the first 100 plus "...", 103 characters in all,
     * and showAll becomes visible. Content of 80 characters is shown untrimmed and in full.
     */
    private fun collapseTextPost(history: History, holder: HistoryViewHolder, clicking: Boolean) {
        history.isExpanded = false
        if(history.ContentContent.trim { it <= ' ' }.length > 100){
            holder.contentContent.setText("${history.ContentContent.trim { it <= ' ' }.substring(0, 100)}...")
            holder.showAll.visibility = View.VISIBLE
            if(clicking){
                // This relies on the RecyclerView stored by onAttachedToRecyclerView using a
                // LinearLayoutManager. If the last fully visible row is at or after this row's
                // index, the list scrolls to this row so it stays on screen after shrinking.
                val lastVisiblePosition = (recyclerView?.layoutManager as LinearLayoutManager)
                    .findLastCompletelyVisibleItemPosition()
                if(lastVisiblePosition >= list.indexOf(history))
                    recyclerView?.scrollToPosition(list.indexOf(history))
                YoYo.with(Techniques.Flash)
                    .duration(500)
                    .playOn(holder.contentContent)
            }
        }
        else {
            holder.contentContent.text = history.ContentContent
            holder.showAll.visibility = View.GONE
        }
        // Removing the listener leaves collapsed text untappable, so showAll is the only way to
        // expand it.
        holder.contentContent.setOnClickListener(null)


    }

    private fun expendTextPost(history: History, holder: HistoryViewHolder) {
        history.isExpanded = true
        holder.contentContent.text = history.ContentContent
        holder.showAll.visibility = View.GONE
        // Tapping the full text collapses it again, this time with the scroll and flash.
        holder.contentContent.setOnClickListener { collapseTextPost(history, holder, true) }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The reference is kept for the scroll that collapseTextPost performs after a tap.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        super.onAttachedToRecyclerView(recyclerView)
    }

    /**
     * This stays null until setOnItemClickedCallback is called, and until then undo taps do
     * nothing.
     */
    private var callback: OnItemClickedCallback? = null

    fun setOnItemClickedCallback(callback: OnItemClickedCallback) {
        this.callback = callback
    }

    interface OnItemClickedCallback {
        fun onEditRequested(position: Int, history: History)
    }

    /**
     * The views are looked up once per holder; each !! throws if elder_item lacks that id.
     */
    class HistoryViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        val contentUsername = itemView.findViewById<TextView>(R.id.elder_item_content_username)!!
        val contentDate = itemView.findViewById<TextView>(R.id.elder_item_content_date)!!
        val contentContent = itemView.findViewById<TextView>(R.id.elder_item_content_content)!!
        val undoTxt = itemView.findViewById<TextView>(R.id.elder_item_action_undo_txt)!!
        val showAll = itemView.findViewById<TextView>(R.id.elder_item_content_complete)!!
        val actionType = itemView.findViewById<TextView>(R.id.elder_item_action_type)!!
        val actionUsername = itemView.findViewById<TextView>(R.id.elder_item_action_username)!!
        val actionDate = itemView.findViewById<TextView>(R.id.elder_item_action_date)!!
        val undoLayout = itemView.findViewById<LinearLayout>(R.id.elder_item_action_undo_layout)!!
        val undoIcon = itemView.findViewById<ImageView>(R.id.elder_item_action_undo_img)!!
        val contentLayout = itemView.findViewById<RelativeLayout>(R.id.elder_item_content_layout)!!
        val topLayout = itemView.findViewById<LinearLayout>(R.id.elder_item_content_top_layout)!!
    }
}
