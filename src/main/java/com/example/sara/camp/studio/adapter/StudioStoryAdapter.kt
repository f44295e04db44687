/*
 * Shows a mutable list of Story items in the studio's RecyclerView and edits that list in place
 * through an add/edit dialog, a delete prompt and drag moves. Each row hides an action strip that
 * a horizontal swipe widens up to maxWith and a release snaps open or shut. A touch that leaves
 * the strip's width unchanged counts as a row click. Add, edit, delete and move each change the
 * list, notify the adapter, push a StoryChange onto the host activity's undoStack, clear its
 * redoStack and call updateUI. The context is always cast to StoryStudioActivity.
 */
package com.example.sara.camp.studio.adapter

import android.content.Context
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.example.sara.camp.R
import com.example.sara.camp.kot.models.AnimationType
import com.example.sara.camp.kot.models.Story
import com.example.sara.camp.settings.SendButton
import com.example.sara.camp.studio.StoryStudioActivity

import ir.tapsell.plus.StoryDuration
import ir.tapsell.plus.OnStoryClickListener

import kotlin.math.abs

class StudioStoryAdapter(private val list: MutableList<Story>, val context: Context, val isNight: Boolean) :
    RecyclerView.Adapter<StudioStoryViewHolder>() {

    /**
     * Receives a story after a row tap, after an add and after a successful edit; while it is
     * null, those events notify nobody.
     */
    private var onClickListener: OnStoryClickListener? = null
    /**
     * Full pixel width of the open action strip, read in onCreateViewHolder; it caps swipe
     * widening and is the width an open snap sets.
     */
    private var maxWith: Int = 0

    /**
     * Longest story length in seconds that the dialog accepts, enforced both by the plus button
     * and by the send checks.
     */
    private val MaxStoryDurationAllowed = 45
    /**
     * Character limit for story text; it is internal so StoryTextWatcher can show it in the
     * counter.
     */
    internal val Max_STORY_Length = 250
    /**
     * Each bind builds a fresh GestureDetector and touch listener that capture this holder and
     * model, so a recycled row never acts on the story it showed before.
     */
    override fun onBindViewHolder(holder: StudioStoryViewHolder, position: Int) {
        val model = list[position]
        holder.text.text = model.content
        // toInt truncates the stored length: 7.9 shows as "07″" and 12.0 as "12″".
        holder.time.text = String.format("%02d″", model.length.toInt())
        val scrollListener = object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                e1?.apply {
                    // mDistanceX is measured from the press point and is positive when the finger
                    // moves left. It is not the step since the last event, so each scroll callback
                    // adds a third of the whole drag so far; for example, 90 px left adds 30 px
                    // each time.
                    val mDistanceX = x - e2.x
                    // Past 50 px of horizontal drag, the RecyclerView is told not to intercept, so
                    // the list stops taking the gesture; ACTION_UP or ACTION_CANCEL hands it back.
                    if (abs(mDistanceX) > 50) {
                        (context as StoryStudioActivity).recycler.requestDisallowInterceptTouchEvent(true)
                    }
                    val newWith = holder.swipeLayout.width + (mDistanceX / 3)
                    // Clamps to 0..maxWith: a width of 10 with a 60 px rightward drag gives 10 -
                    // 20 = -10, which becomes 0.
                    val neededWith = when {
                        newWith < 0 -> 0F
                        newWith > maxWith -> maxWith
                        else -> newWith
                    }
                    holder.swipeLayout.layoutParams.width = neededWith.toInt()
                    holder.swipeLayout.requestLayout()
                }
                return true
            }
        }
        val gestureDetector = GestureDetector(context, scrollListener)
        // The listener returns true for every event, so the row consumes all its touches and taps
        // are detected on release instead of by a click listener.
        holder.layout.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    holder.swipeLayout.tag = holder.swipeLayout.width
                    gestureDetector.onTouchEvent(event)
                }
                MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                    (context as StoryStudioActivity).recycler.requestDisallowInterceptTouchEvent(false)
                    // On release the strip snaps fully open or fully closed. The threshold applies
                    // to StoryDuration.pxToDp of the current width.
                    if (StoryDuration.pxToDp(holder.swipeLayout.width, context) > 50) {
                        holder.swipeLayout.layoutParams.width = maxWith
                    } else {
                        holder.swipeLayout.layoutParams.width = 0
                    }
                    holder.swipeLayout.requestLayout()
                    // width still reports the last measured size because requestLayout only
                    // schedules a pass, so this compares the width at press with the width after
                    // dragging; an unchanged width, as in a tap without scrolling, counts as a
                    // click.
                    if (abs((holder.swipeLayout.tag as Int) - holder.swipeLayout.width) == 0)
                        onClickListener?.onStoryClick(model)
                }
                MotionEvent.ACTION_MOVE -> {
                    gestureDetector.onTouchEvent(event)
                }
            }
            true
        }
        holder.editImg.setOnClickListener {
            showAlertDialog(model)
        }
        holder.deleteImg.setOnClickListener {
            showDeleteAlert(model)
        }

        if (!isNight) {
            holder.deleteImg.setColorFilter(context.resources.getColor(R.color.color_text_light))
            holder.editImg.setColorFilter(context.resources.getColor(R.color.colorPrimary))
        }
        if (model.animation == AnimationType.Fade)
            holder.time.setTextColor(context.resources.getColor(R.color.purple))
        else
            holder.time.setTextColor(context.resources.getColor(R.color.blue))

        // Every bind starts the strip closed, so a recycled holder does not show an open strip
        // left over from its previous row.
        holder.swipeLayout.layoutParams.width = 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudioStoryViewHolder {
        val item = LayoutInflater.from(parent.context).inflate(
            R.layout.studio_story_item, parent, false
        )
        maxWith = context.resources.getDimensionPixelSize(R.dimen.studio_story_action_width)
        return StudioStoryViewHolder(item)
    }


    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Removing before inserting makes toPosition an index in the final list: [A, B, C] moved from
     * 0 to 2 gives [B, C, A]. The Move record keeps both indices for undo.
     */
    fun onItemMove(fromPosition: Int, toPosition: Int) {

        val story = list[fromPosition]
        list.removeAt(fromPosition)
        list.add(toPosition, story)

        // Notify the adapter about the item movement
        notifyItemMoved(fromPosition, toPosition)
        (context as StoryStudioActivity).updateUI()
        (context as StoryStudioActivity).undoStack.push(StoryChange.Move(story, fromPosition, toPosition))
        (context as StoryStudioActivity).redoStack.clear()
    }

    fun setOnItemClickListener(clickListener: OnStoryClickListener) {
        onClickListener = clickListener
    }

    /**
     * For add story we send null model
     */
    fun showAlertDialog(model: Story?) {
        val builder = AlertDialog.Builder(context)
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val create_dialog = inflater.inflate(R.layout.studio_story_edit, null)
        builder.setView(create_dialog)

        val plusImg = create_dialog.findViewById<ImageView>(R.id.studio_story_dialog_plus)
        val minusImg = create_dialog.findViewById<ImageView>(R.id.studio_story_dialog_minus)
        val edtLength = create_dialog.findViewById<TextView>(R.id.studio_story_dialog_length)
        val radioFade = create_dialog.findViewById<RadioButton>(R.id.studio_story_dialog_radio_fade)
        val radioNormal = create_dialog.findViewById<RadioButton>(R.id.studio_story_dialog_radio_type)

        val edt = create_dialog.findViewById<EditText>(R.id.studio_story_dialog_edt)
        val counter = create_dialog.findViewById<TextView>(R.id.studio_story_dialog_counter)
        val btnSend = create_dialog.findViewById<SendButton>(R.id.studio_story_dialog_send)

        builder.setCancelable(true)
        val dialog = builder.create()
        if (isNight) {

            counter.setTextColor(context.resources.getColor(R.color.color_text_dark))
            radioNormal.setTextColor(context.resources.getColor(R.color.color_text_dark))
            radioFade.setTextColor(context.resources.getColor(R.color.color_text_dark))
            btnSend.changeCircleColor(isNight)
            plusImg.setColorFilter(context.resources.getColor(R.color.red_mate))
            minusImg.setColorFilter(context.resources.getColor(R.color.red_mate))
        }
        // For an edit the fields start from the model; for an add they keep the layout's defaults.
        model?.apply {
            edt.setText(content)
            // The plus, minus and send handlers read this label back by removing ″ and calling
            // toInt, so its text must stay a whole number with that mark, or they throw
            // NumberFormatException.
            edtLength.text = StoryDuration.format(length)
            counter.text = "${this.content.length}/$Max_STORY_Length"
            if (animation == AnimationType.Fade) {
                radioFade.isChecked = true
                radioNormal.isChecked = false
            } else {
                radioFade.isChecked = false
                radioNormal.isChecked = true
            }
        }

        // Steps down by one second but not below 1: 2 becomes 1, and 1 stays.
        minusImg.setOnClickListener {
            val l = edtLength.text.toString().replace("″", "").toInt().toFloat()
            println("l = " + l)
            if (l > 1F) {
                edtLength.text = StoryDuration.format(l - 1)
            }
        }
        // Steps up by one second but not past MaxStoryDurationAllowed: 44 becomes 45, and 45
        // stays.
        plusImg.setOnClickListener {
            val l = edtLength.text.toString().replace("″", "").toInt().toFloat()
            println("l = " + l)

            if (l < MaxStoryDurationAllowed) {
                edtLength.text = StoryDuration.format(l + 1)
            }
        }
        // The watcher is added after the prefill, so the setText above does not fire it and an
        // edit keeps the model's length until the user types; typing then replaces the length with
        // the value from StoryDuration.forText, overriding plus and minus.
        edt.addTextChangedListener(StoryTextWatcher(counter, this,edtLength))
        btnSend.setOnClickListener {
            // Checks run in order: blank text, too long, length below StoryDuration.minimumFor of the text,
            // length above the max. Each failure flashes the offending view and keeps the dialog
            // open.
            if (edt.text.isNullOrBlank()) {
                YoYo.with(Techniques.Flash).playOn(edt)
                btnSend.error()
                return@setOnClickListener
            }
            if (edt.text!!.length > Max_STORY_Length) {
                YoYo.with(Techniques.Flash).playOn(counter)
                btnSend.error()
                return@setOnClickListener
            }
            if (edtLength.text.toString().replace("″","").toInt().toFloat() < StoryDuration.minimumFor(edt.text.toString())) {
                YoYo.with(Techniques.Flash).playOn(edtLength)
                btnSend.error()
                return@setOnClickListener
            }
            // StoryTextWatcher can also set the label, not only the capped plus button, so the
            // upper bound is checked again here.
            if (edtLength.text.toString().replace("″","").toInt() > MaxStoryDurationAllowed) {
                YoYo.with(Techniques.Flash).playOn(edtLength)
                btnSend.error()
                return@setOnClickListener
            }

            // A new story uses Fade if that radio is checked, otherwise Typewriter, with the
            // label's whole seconds as its length.
            if (model == null) {


                val story = Story(
                    if (radioFade.isChecked) AnimationType.Fade else AnimationType.Typewriter,
                    edtLength.text.toString().replace("″","").toInt().toFloat(),
                    edt.text.toString()
                )
                list.add(story)

                // Notify the adapter about the new item
                val index = list.indexOf(story) // Get the index of the newly added item
                notifyItemInserted(index)

                onClickListener?.onStoryClick(story)
                (context as StoryStudioActivity).undoStack.push(StoryChange.Add(story, index))
                (context as StoryStudioActivity).redoStack.clear()
                (context as StoryStudioActivity).updateUI()


            } else {
                // A fresh Story replaces model instead of changing it, so the Edit record holds
                // both the old and the new version.
                val story = Story(
                    if (radioFade.isChecked) AnimationType.Fade else AnimationType.Typewriter,
                    edtLength.text.toString().replace("″","").toInt().toFloat(),
                    edt.text.toString()
                )
                val index = list.indexOf(model) // Get the index of the item to be replaced
                // If model is no longer in the list, nothing is replaced or recorded, yet the
                // dialog still reports success and closes below.
                if (index != -1) {
                    list[index] = story

                    (context as StoryStudioActivity).undoStack.push(StoryChange.Edit(model, story))
                    (context as StoryStudioActivity).redoStack.clear()
                    (context as StoryStudioActivity).updateUI()

                    // Notify the adapter about the item change
                    notifyItemChanged(index)
                    onClickListener?.onStoryClick(story)
                }
            }
            btnSend.sucsses()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Reuses the progress_dialog layout as a yes/no prompt by hiding its title and progress bar
     * and showing the action row.
     */
    fun showDeleteAlert(story: Story) {
        val builder = AlertDialog.Builder(context)
        val create_dialog = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null)
        builder.setView(create_dialog)

        val progress = create_dialog.findViewById<ProgressBar>(R.id.progress_dialog_progress)
        val title = create_dialog.findViewById<TextView>(R.id.progress_dialog_title)
        val layoutAction = create_dialog.findViewById<RelativeLayout>(R.id.sure_layout)
        val action = create_dialog.findViewById<TextView>(R.id.progress_dialog_action)
        val cancel = create_dialog.findViewById<TextView>(R.id.progress_dialog_cancel)
        val text = create_dialog.findViewById<TextView>(R.id.progress_dialog_text)

        layoutAction.visibility = View.VISIBLE
        title.visibility = View.GONE
        progress.visibility = View.GONE
        text.text = "حذف این آیتم ؟"
        builder.setCancelable(true)
        val dialog = builder.create()

        if (isNight) {
            action.setTextColor(context.resources.getColor(R.color.red_mate))
            cancel.setTextColor(context.resources.getColor(R.color.red_mate))
        }

        cancel.setOnClickListener {
            dialog.dismiss()
        }
        action.setOnClickListener {

            // The story is looked up at confirm time, so it is removed from wherever it sits now,
            // and the Remove record keeps that index for undo; if it is not found, the dialog
            // stays open.
            val index = list.indexOf(story) // Get the index of the item to be removed
            if (index != -1) {

                list.removeAt(index)
                (context as StoryStudioActivity).undoStack.push(StoryChange.Remove(story, index))
                (context as StoryStudioActivity).redoStack.clear()
                (context as StoryStudioActivity).updateUI()

                // Clears the activity's selection when it pointed at the deleted story.
                if (context.selectedStory == story) context.selectedStory = null
                // Notify the adapter about the item removal
                notifyItemRemoved(index)
                dialog.dismiss()

            }
        }


        dialog.show()
    }

}
