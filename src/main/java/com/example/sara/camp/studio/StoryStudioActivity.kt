/*
 * Hosts an editor for an ordered list of story items. The list is shared with a RecyclerView
 * adapter, reordered by dragging, and undone or redone through two stacks of StoryChange records.
 * The list comes from intent extras, either as a new draft or as an existing ManageStory being
 * edited. From an options dialog the user can preview one item or all of them, then publish a new
 * story or save edits. Each of those goes through a form dialog that checks total length and title
 * size, then launches a coroutine that calls the repository and reports success or failure. When
 * the screen pauses, a non-edit list is saved as a draft or the draft is cleared.
 */
package com.example.sara.camp.studio

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.example.sara.camp.MainActivity
import com.example.sara.camp.R
import com.example.sara.camp.kot.models.AnimationType
import com.example.sara.camp.kot.models.ManageStory
import com.example.sara.camp.kot.models.ManageStoryGender
import com.example.sara.camp.kot.models.PostStory
import com.example.sara.camp.kot.models.PutStory
import com.example.sara.camp.kot.models.Story
import com.example.sara.camp.settings.SendButton
import com.example.sara.camp.studio.adapter.StoryChange
import com.example.sara.camp.studio.adapter.StudioStoryAdapter
import com.example.sara.camp.studio.repository.ApiResult
import com.example.sara.camp.studio.repository.ManageStoryRepository
import com.google.gson.Gson
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.tapsell.plus.StoryDuration
import ir.tapsell.plus.OnStoryClickListener
import java.text.DecimalFormat
import java.util.Stack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class StoryStudioActivity : AppCompatActivity() {

    /**
     * Holds the working items. The same instance is handed to StudioStoryAdapter, so undo, redo
     * and drag mutate what the adapter shows. Callers must then notify the adapter.
     */
    internal val storyList = mutableListOf<Story>()
    /**
     * Decides whether onPause persists the list as a draft. It starts true, can be turned off by
     * the STORY_BOOL extra, and is forced false in edit mode and after a successful send or edit.
     */
    private var saveToDraft = true
    /**
     * Only the most recent save and send coroutines are kept here, so a new request can cancel the
     * previous one.
     */
    private var saveEditedStoryJob: Job? = null
    private var sendStoryJob: Job? = null
    private lateinit var back: ImageView
    private lateinit var more: ImageView
    private lateinit var add: FloatingActionButton
    lateinit var recycler: RecyclerView
    /**
     * Non-null only when the screen was opened with STORY_MODEL. That puts it in edit mode:
     * publishing becomes saving changes, and onPause writes no draft.
     */
    private var manageStoryForEdit: ManageStory? = null
    private lateinit var adapter: StudioStoryAdapter
    private var isNight = false
    /**
     * The item last clicked in the adapter. It enables the single-item preview and is reset to
     * null after every undo or redo, because its position may have changed.
     */
    var selectedStory: Story? = null

    /**
     * Created on first use, with this activity as its context.
     */
    private val repository by lazy {ManageStoryRepository(this)} //lazyInitialization

    // Undo/Redo stacks
    private lateinit var imgUndo: ImageButton
    private lateinit var imgRedo: ImageButton
    /**
     * Public, so code outside this class can push onto them. undo() and redo() move each change
     * from one stack to the other.
     */
    val undoStack = Stack<StoryChange>()
    val redoStack = Stack<StoryChange>()
    private lateinit var toolbar: Toolbar

    /**
     * Dims the button to half alpha and blocks clicks when there is nothing to undo. The listener
     * stays attached, and undo() also checks for an empty stack.
     */
    private fun enableUndoBtn(isEnable: Boolean) {
        if (!isEnable) {
            imgUndo.isClickable = false
            imgUndo.isFocusable = false
            imgUndo.alpha = .5f

        } else {
            imgUndo.isClickable = true
            imgUndo.isFocusable = true
            imgUndo.alpha = 1f
        }
    }

    /**
     * Mirrors enableUndoBtn for the redo button.
     */
    private fun enableRedoBtn(isEnable: Boolean) {
        if (!isEnable) {
            imgRedo.isClickable = false
            imgRedo.isFocusable = false
            imgRedo.alpha = .5f

        } else {
            imgRedo.isClickable = true
            imgRedo.isFocusable = true
            imgRedo.alpha = 1f
        }
    }

    private lateinit var titleToolbar: TextView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before the layout is built, because the theme branches below and the adapter both
        // depend on it.
        isNight = MainActivity.isNight(this)
        setContentView(R.layout.activity_story_studio)




        // A new or draft list arrives here. STORY_BOOL, defaulting to true, decides whether it
        // keeps being saved as a draft.
        val bundle = intent.getParcelableArrayListExtra<Story>("STORY_LIST")
        if (bundle != null) {
            storyList.addAll(bundle)
            saveToDraft = intent.getBooleanExtra("STORY_BOOL",true)
        }

        // An existing story opened for editing. Its items are appended after any STORY_LIST items,
        // and draft saving is switched off.
        intent.getParcelableExtra<ManageStory>("STORY_MODEL")?.let {
            manageStoryForEdit = it
            storyList.addAll(it.stories)
            saveToDraft = false
        }

        imgUndo = findViewById<ImageButton>(R.id.studio_undo)
        add = findViewById<FloatingActionButton>(R.id.studio_story_add)
        imgRedo = findViewById<ImageButton>(R.id.studio_redo)
        back = findViewById(R.id.back)
        more = findViewById(R.id.img_share)
        titleToolbar = findViewById(R.id.title_toolbar)
        recycler = findViewById(R.id.studio_recycler)
        toolbar = findViewById(R.id.toolbar)
        recycler.setLayoutManager(LinearLayoutManager(this))

        if (isNight) {
            toolbar.setBackgroundColor(resources.getColor(R.color.card_background_dark))
            titleToolbar.setTextColor(resources.getColor(R.color.color_text_dark))
            more.setColorFilter(resources.getColor(R.color.red_mate))
        } else {
            back.setColorFilter(resources.getColor(R.color.colorPrimary))
        }
        // The adapter receives storyList itself, not a copy, so every later change to the list is
        // visible to it.
        adapter = StudioStoryAdapter(storyList, this, isNight)
        adapter.setOnItemClickListener(object : OnStoryClickListener {
            override fun onStoryClick(story: Story) {
                selectedStory = story
            }
        })
        recycler.setAdapter(adapter)

        // Drag to reorder, swipe disabled
        val swipeHandler = object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder,
            ): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                // The adapter performs the actual reorder. Returning true tells ItemTouchHelper
                // the move was accepted, so the drag continues.
                adapter.onItemMove(fromPosition, toPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            override fun isItemViewSwipeEnabled(): Boolean = false
        }

        val itemTouchHelper = ItemTouchHelper(swipeHandler)
        itemTouchHelper.attachToRecyclerView(recycler)

        add.setOnClickListener {
            // The add button delegates to the adapter with a null story.
            adapter.showAlertDialog(null)
        }

        more.setOnClickListener {
            showMoreAlertDialog()
        }

        imgUndo.setOnClickListener {
            undo()
        }

        imgRedo.setOnClickListener {
            redo()
        }

        back.setOnClickListener {
            finish()
        }

        // Both stacks are empty at this point, so both buttons start dimmed.
        updateUI()
    }

    // Undo logic
    private fun undo() {
        if (undoStack.isNotEmpty()) {
            val change = undoStack.pop()
            when (change) {
                is StoryChange.Add -> {
                    storyList.removeAt(change.index) // Undo add
                    redoStack.push(change) // Save to redo stack
                }

                is StoryChange.Remove -> {
                    storyList.add(change.index, change.story) // Undo remove
                    redoStack.push(change) // Save to redo stack
                }

                is StoryChange.Edit -> {
                    // Edit is located by equality with the new value, not by index. If no element
                    // equals it, the change is popped and discarded from both stacks.
                    val indexToEdit = storyList.indexOf(change.newStory)
                    if (indexToEdit != -1) {
                        storyList[indexToEdit] = change.oldStory // Undo edit
                        redoStack.push(change) // Save to redo stack
                    }
                }

                is StoryChange.Move -> {
                    // Reverses a move by taking the item back out of toIndex and inserting it at
                    // fromIndex. For example, a move from 1 to 3 is undone by removing index 3 and
                    // reinserting at 1.
                    val movedStory = storyList.removeAt(change.toIndex) // Undo move
                    storyList.add(change.fromIndex, movedStory)
                    redoStack.push(change) // Save to redo stack
                }
            }
            selectedStory = null
            // A full refresh, because any position may have shifted.
            adapter.notifyDataSetChanged() // Refresh RecyclerView
            updateUI() // Update Undo/Redo button states
        }
    }

    // Redo logic
    private fun redo() {
        if (redoStack.isNotEmpty()) {
            val change = redoStack.pop()
            when (change) {
                is StoryChange.Add -> {
                    storyList.add(change.index, change.story) // Redo add
                    undoStack.push(change) // Save back to undo stack
                }

                is StoryChange.Remove -> {
                    storyList.removeAt(change.index) // Redo remove
                    undoStack.push(change) // Save back to undo stack
                }

                is StoryChange.Edit -> {
                    // The edit is found by equality with the old value that undo restored. If it
                    // is missing, the change is dropped as in undo().
                    val indexToEdit = storyList.indexOf(change.oldStory)
                    if (indexToEdit != -1) {
                        storyList[indexToEdit] = change.newStory // Redo edit
                        undoStack.push(change) // Save back to undo stack
                    }
                }

                is StoryChange.Move -> {
                    // Repeats the original move: remove from fromIndex, then insert at toIndex.
                    val movedStory = storyList.removeAt(change.fromIndex) // Redo move
                    storyList.add(change.toIndex, movedStory)
                    undoStack.push(change) // Save back to undo stack
                }
            }
            selectedStory = null
            adapter.notifyDataSetChanged() // Refresh RecyclerView
            updateUI() // Update Undo/Redo button states
        }
        }



    /**
     * Turns off draft saving, then runs the edit request on the main dispatcher of the activity's
     * lifecycle scope. The work itself is built by saveEditedStoryBlock.
     */
    private fun saveEditedStory(
        story: PutStory,
        dialog: AlertDialog,
        send: SendButton,
    ) {
        saveToDraft = false

        // Any job held from an earlier save is cancelled before the field is replaced, so
        // only the latest job is kept.
        saveEditedStoryJob?.cancel()

        saveEditedStoryJob = lifecycleScope.launch(Dispatchers.Main, block = saveEditedStoryBlock(
                dialog,
                send,
                this,
                story
            ))
    }

    /**
     * Launches the publish request in the same way, with the work built by sendStoryBlock.
     */
    private fun sendStory(
        story: PostStory,
        dialog: AlertDialog,
        send: SendButton,
    ) {
        // As with saving, any earlier send job is cancelled before a new one replaces it.
        sendStoryJob?.cancel()

        sendStoryJob = lifecycleScope.launch(Dispatchers.Main, block = sendStoryBlock(
                dialog,
                send,
                this,
                story
            ))
    }



    /**
     * Builds the save-changes form from the publish layout, prefilled from manageStoryForEdit. It
     * is only reached from showMoreAlertDialog when that field is non-null, which the Id!! below
     * relies on.
     */
    private fun showEditDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this) // Get the LayoutInflater
        val view =
            inflater.inflate(R.layout.story_publish_dialog, null)
        builder.setView(view)


        val title = view.findViewById<TextView>(R.id.story_publish_dialog_title) // ID of your main TextView
        val summary =
            view.findViewById<TextView>(R.id.story_publish_dialog_summary) // ID of your summary TextView
        val count =
            view.findViewById<TextView>(R.id.story_publish_dialog_size) // ID of your count TextView
        val length =
            view.findViewById<TextView>(R.id.story_manage_item_pressure) // ID of your length TextView
        val counter =
            view.findViewById<TextView>(R.id.story_publish_dialog_counter)
        val titleStory =
            view.findViewById<EditText>(R.id.edit_answer_dialog_edt)
        val spinnerGender =
            view.findViewById<Spinner>(R.id.story_publish_dialog_gender_spinner)
        val spinnerDifficulty =
            view.findViewById<Spinner>(R.id.story_publish_dialog_pressure_spinner)
        val send =
            view.findViewById<SendButton>(R.id.edit_publish_story_dialog_btn)
        title.text = "آماده سازی ویراش"

        // Total length of all items. The check multiplies by 1000 and compares with 180000, so the
        // limit is a total of 180.
        var summation = 0f
        for (item in storyList) {
            summation += item.length
        }
        count.text = storyList.size.toString()
        // With pattern #.## a total of 12.5 shows as "12.5" and 12.0 shows as "12".
        length.text = DecimalFormat("#.##").format(summation)
        if (summation * 1000 > 180000) {
            // Reports how far over the limit the list is. For example, items of 100 and 95 give
            // 195, so the text shows (195000 - 180000) / 1000 = 15.0.
            summary.text =
                "هشدار: داستانک شما ${(summation * 1000 - 180_000) / 1000} ثانیه طولانی تر از حذ مجاز است. "
            summary.setTextColor(resources.getColor(R.color.buttonColor))
            send.isClickable = false
            send.isFocusable = false
        }

        // The title counter starts at 30/0 and is then updated as the user types by the watcher
        // below.
        counter.text = "${30}/${0}"

        titleStory.addTextChangedListener(editCounterWatcher(counter))
        val genderList =
            arrayOf("مناسب برای همه", "مناسب برای دخترها", "مناسب برای پسرها")
        val adapter = ArrayAdapter(
            this,
            R.layout.spiner_item, genderList
        )
        // Five pressure levels. Spinner position p maps to stored level p + 1, so positions 0..4
        // correspond to levels 1..5.
        val items: Array<String?> = arrayOfNulls<String>(5)
        items[0] = getString(R.string.nothing)
        items[1] = getString(R.string.low)
        items[2] = getString(R.string.medium)
        items[3] = getString(R.string.high)
        items[4] = getString(R.string.very_high)
        val adapterLevel =
            ArrayAdapter(this, R.layout.spiner_item, items)
        spinnerDifficulty.adapter = adapterLevel
        spinnerGender.adapter = adapter
        manageStoryForEdit?.let {
            titleStory.setText(it.Title)
            when (it.Gender) {
                ManageStoryGender.All -> spinnerGender.setSelection(0)
                ManageStoryGender.ForGirls -> spinnerGender.setSelection(1)
                ManageStoryGender.ForBoys -> spinnerGender.setSelection(2)
            }
            // Converts the stored level back to a position. For example, level 3 selects index 2.
            spinnerDifficulty.setSelection(it.PressureLevel.minus(1))
        }

        if (isNight) {
            send.changeCircleColor(isNight)
            send.setColorFilter(Color.WHITE)
            spinnerGender.background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            spinnerGender.setPopupBackgroundResource(R.drawable.dark_card)
            spinnerDifficulty.background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            spinnerDifficulty.setPopupBackgroundResource(R.drawable.dark_card)

        }


        builder.setCancelable(true)
        val dialog = builder.create()
        send.setOnClickListener {
            // Calculate lengths
            var summation = 0f
            for (item in storyList) {
                summation += item.length
            }
            if (summation * 1000 > 180000) {
                summary.text =
                    "هشدار: داستانک شما ${(summation * 1000 - 180_000) / 1000} ثانیه طولانی تر از حذ مجاز است. "
                YoYo.with(Techniques.Flash)
                    .playOn(summary)
                return@setOnClickListener
            }

            // The title must be 3 to 30 characters. Anything outside that flashes the field and
            // sends nothing.
            if (titleStory.text.length > 30 || titleStory.text.length < 3) {
                YoYo.with(Techniques.Flash)
                    .playOn(titleStory)
                return@setOnClickListener
            }
            val story = PutStory()
            // Edits are addressed by the id of the story that opened the screen.
            story.id = manageStoryForEdit?.Id!!
            // Assigns storyList itself, not a copy.
            story.stories = storyList
            // Unknown positions fall back to All, matching the order of genderList.
            story.gender = when (spinnerGender.selectedItemPosition) {
                0 -> ManageStoryGender.All
                1 -> ManageStoryGender.ForGirls
                2 -> ManageStoryGender.ForBoys
                else -> ManageStoryGender.All
            }
            story.pressureLevel = spinnerDifficulty.selectedItemPosition.plus(1)
            story.title = titleStory.text.toString()
            saveEditedStory(story, dialog, send)
        }

        dialog.show()
    }

    /**
     * Offers single preview, full preview, and publish or save. Which actions are enabled depends
     * on selectedStory, the list size and edit mode.
     */
    private fun showMoreAlertDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = this.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.studio_story_dialog, null)
        builder.setView(dialogView)

        val title = dialogView.findViewById<TextView>(R.id.many_option_dialog_title)
        val singlePreview =
            dialogView.findViewById<LinearLayout>(R.id.studio_story_dialog_single_preview)
        val singlePreviewTxt =
            dialogView.findViewById<TextView>(R.id.studio_story_dialog_single_preview_txt)
        val time = dialogView.findViewById<TextView>(R.id.studio_story_time)
        val content = dialogView.findViewById<TextView>(R.id.item_content)
        val allPreview = dialogView.findViewById<TextView>(R.id.studio_story_dialog_all_preview)
        val publish = dialogView.findViewById<TextView>(R.id.studio_story_dialog_publish)
        val singlePreviewItem =
            dialogView.findViewById<RelativeLayout>(R.id.studio_story_dialog_single_preview_item)
        builder.setCancelable(true)
        val dialog = builder.create()
        if (isNight) {
            singlePreview.setBackgroundResource(R.drawable.gray_btn_dark)
            allPreview.setBackgroundResource(R.drawable.gray_btn_dark)
            publish.setBackgroundResource(R.drawable.gray_btn_dark)
            singlePreviewItem.setBackgroundResource(R.drawable.dark_card)
        }

        // With a selected item, its content and formatted duration are shown, and single preview
        // opens PreviewStudioActivity with a one-item list.
        selectedStory?.let {
            content.visibility = View.VISIBLE
            time.visibility = View.VISIBLE
            singlePreviewItem.visibility = View.VISIBLE
            content.text = it.content
            time.text =  StoryDuration.format(it.length)
            // The duration is tinted purple for Fade animations and blue for any other animation
            // type.
            val color = if (it.animation == AnimationType.Fade) {
                R.color.purple
            } else {
                R.color.blue
            }
            time.setTextColor(resources.getColor(color))

            singlePreview.alpha = 1f
            singlePreview.isClickable = true
            singlePreview.isFocusable = true
            singlePreview.setOnClickListener {
                startActivity(Intent(this, PreviewStudioActivity::class.java).apply {
                    putParcelableArrayListExtra("STORY_LIST", ArrayList(mutableListOf(selectedStory!!)))
                })
                dialog.dismiss()
            }


        } ?: run {
            content.visibility = View.GONE
            time.visibility = View.GONE
            singlePreviewItem.visibility = View.GONE
            singlePreview.alpha = 0.5f
            singlePreview.isClickable = false
            singlePreview.isFocusable = false
            singlePreview.setOnClickListener {}

        }

        allPreview.setOnClickListener {
            // Full preview does nothing on an empty list. Otherwise it passes a copy of the list
            // under the same STORY_LIST key that onCreate reads.
            if(storyList.isNotEmpty()){
                dialog.dismiss()
                startActivity(Intent(this, PreviewStudioActivity::class.java).apply {
                    putParcelableArrayListExtra("STORY_LIST", ArrayList(storyList))
                })
            }
        }

        // In edit mode the publish button becomes save changes and opens the edit form. Otherwise
        // it opens the publish form.
        if(manageStoryForEdit != null){
            publish.text = getString(R.string.save_changes)
            publish.setOnClickListener {
                showEditDialog()
                dialog.dismiss()
            }

        }else{
            publish.setOnClickListener {
                dialog.dismiss()
                showPublishDialog()
            }
        }

        dialog.show()

    }

    /**
     * Builds the publish form, using the same layout, limits and mappings as showEditDialog. The
     * title starts empty, and defaults are the middle pressure position and gender All.
     */
    private fun showPublishDialog() {
        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this) // Get the LayoutInflater
        val view =
            inflater.inflate(R.layout.story_publish_dialog, null)
        builder.setView(view)


        val summary =
            view.findViewById<TextView>(R.id.story_publish_dialog_summary) // ID of your summary TextView
        val count =
            view.findViewById<TextView>(R.id.story_publish_dialog_size) // ID of your count TextView
        val length =
            view.findViewById<TextView>(R.id.story_manage_item_pressure) // ID of your length TextView
        val counter =
            view.findViewById<TextView>(R.id.story_publish_dialog_counter)
        val titleStory =
            view.findViewById<EditText>(R.id.edit_answer_dialog_edt)
        val spinnerGender =
            view.findViewById<Spinner>(R.id.story_publish_dialog_gender_spinner)
        val spinnerDifficulty =
            view.findViewById<Spinner>(R.id.story_publish_dialog_pressure_spinner)
        val send =
            view.findViewById<SendButton>(R.id.edit_publish_story_dialog_btn)

        var summation = 0f
        for (item in storyList) {
            summation += item.length
        }
        count.text = storyList.size.toString()
        length.text = DecimalFormat("#.##").format(summation)
        if (summation * 1000 > 180000) {
            summary.text =
                "هشدار: داستانک شما ${(summation * 1000 - 180_000) / 1000} ثانیه طولانی تر از حذ مجاز است. "
            summary.setTextColor(resources.getColor(R.color.buttonColor))
            send.isClickable = false
            send.isFocusable = false
        }

        counter.text = "${30}/${0}"

        titleStory.addTextChangedListener(publishCounterWatcher(counter))
        val genderList =
            arrayOf("مناسب برای همه", "مناسب برای دخترها", "مناسب برای پسرها")
        val adapter = ArrayAdapter(
            this,
            R.layout.spiner_item, genderList
        )
        val items: Array<String?> = arrayOfNulls<String>(5)
        items[0] = getString(R.string.nothing)
        items[1] = getString(R.string.low)
        items[2] = getString(R.string.medium)
        items[3] = getString(R.string.high)
        items[4] = getString(R.string.very_high)
        val adapterLevel =
            ArrayAdapter(this, R.layout.spiner_item, items)
        spinnerDifficulty.adapter = adapterLevel
        spinnerGender.adapter = adapter
        // Index 2 is the middle pressure entry, stored as level 3.
        spinnerDifficulty.setSelection(2)
        spinnerGender.setSelection(0)
        if (isNight) {
            send.changeCircleColor(isNight)
            send.setColorFilter(Color.WHITE)
            spinnerGender.background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            spinnerGender.setPopupBackgroundResource(R.drawable.dark_card)
            spinnerDifficulty.background.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP)
            spinnerDifficulty.setPopupBackgroundResource(R.drawable.dark_card)

        }else{
            spinnerDifficulty.setPopupBackgroundResource(R.drawable.light_card)
            spinnerGender.setPopupBackgroundResource(R.drawable.light_card)
        }


        builder.setCancelable(true)
        val dialog = builder.create()
        send.setOnClickListener {

            // Calculate lengths
            var summation = 0f
            for (item in storyList) {
                summation += item.length
            }
            if (summation * 1000 > 180000) {
                summary.text =
                    "هشدار: داستانک شما ${(summation * 1000 - 180_000) / 1000} ثانیه طولانی تر از حذ مجاز است. "
                YoYo.with(Techniques.Flash)
                    .playOn(summary)
                return@setOnClickListener
            }

            if (titleStory.text.length > 30 || titleStory.text.length < 3) {
                YoYo.with(Techniques.Flash)
                    .playOn(titleStory)
                return@setOnClickListener
            }

            // A new story carries no id; only the list, gender, pressure level and title are set.
            val story = PostStory()
            story.stories = storyList
            story.gender = when (spinnerGender.selectedItemPosition) {
                0 -> ManageStoryGender.All
                1 -> ManageStoryGender.ForGirls
                2 -> ManageStoryGender.ForBoys
                else -> ManageStoryGender.All
            }
            story.pressureLevel = spinnerDifficulty.selectedItemPosition.plus(1)
            story.title = titleStory.text.toString()
            sendStory(story, dialog, send)
        }

        dialog.show()
    }

    /**
     * Confirms a publish. The dialog cannot be dismissed by cancelling, so OK is the only exit: it
     * returns the created ManageStory under resultKey with RESULT_OK and closes the screen.
     */
    internal fun showSuccessDialog(story: ManageStory) {
        // Creating an AlertDialog Builder
        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this) // Get the LayoutInflater
        val view =
            inflater.inflate(R.layout.animated_dialog, null)
        builder.setView(view)

        // Getting references to views inside the custom layout
        val title = view.findViewById<TextView>(R.id.animated_dialog_title) // ID of your main TextView
        val text =
            view.findViewById<TextView>(R.id.animated_dialog_text) // ID of your summary TextView
        val lottie =
            view.findViewById<LottieAnimationView>(R.id.animated_dialog_lottie)
        val first =
            view.findViewById<Button>(R.id.animated_dialog_first_btn)
        val second =
            view.findViewById<Button>(R.id.animated_dialog_second_btn)

        title.text = getString(R.string.sent)
        lottie.visibility = View.GONE
        text.text = getString(R.string.story_sent_successfully)


        second.visibility = View.GONE
        first.text = getString(R.string.ok)




        builder.setCancelable(false)
        val dialog = builder.create()
        first.setOnClickListener {
            dialog.dismiss()
            val resultIntent = Intent().apply {
                putExtra("resultKey", story)
            }
            setResult(RESULT_OK, resultIntent)
            finish()
        }

        dialog.show()
    }

    /**
     * Same flow as showSuccessDialog, but for saved edits, returning the story under
     * resultEditedKey.
     */
    internal fun showSuccessEditDialog(story: ManageStory) {
        // Creating an AlertDialog Builder
        val builder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this) // Get the LayoutInflater
        val view =
            inflater.inflate(R.layout.animated_dialog, null)
        builder.setView(view)

        // Getting references to views inside the custom layout
        val title = view.findViewById<TextView>(R.id.animated_dialog_title) // ID of your main TextView
        val text =
            view.findViewById<TextView>(R.id.animated_dialog_text) // ID of your summary TextView
        val lottie =
            view.findViewById<LottieAnimationView>(R.id.animated_dialog_lottie)
        val first =
            view.findViewById<Button>(R.id.animated_dialog_first_btn)
        val second =
            view.findViewById<Button>(R.id.animated_dialog_second_btn)

        title.text = getString(R.string.save_changes)
        lottie.visibility = View.GONE
        text.text = getString(R.string.changes_saved_successfully)


        second.visibility = View.GONE
        first.text = getString(R.string.ok)




        builder.setCancelable(false)
        val dialog = builder.create()
        first.setOnClickListener {
            dialog.dismiss()
            val resultIntent = Intent().apply {
                putExtra("resultEditedKey", story)
            }
            setResult(RESULT_OK, resultIntent)
            finish()
        }

        dialog.show()
    }

    /** Sends the edited story; on success shows the saved dialog that hands it back. */
    private fun saveEditedStoryBlock(
        dialog: AlertDialog,
        send: SendButton,
        activity: StoryStudioActivity,
        story: PutStory,
    ): suspend CoroutineScope.() -> Unit = {
        send.send()
        try {
            // The story is serialised with Gson and sent with its id. On success the returned
            // story is passed to the confirmation dialog, and an error code goes to sendFailed.
            when (val result = repository.editStory(story.id, Gson().toJson(story))) {
                is ApiResult.Success -> {
                    send.sucsses()
                    dialog.dismiss()
                    activity.showSuccessEditDialog(result.data)
                }
                is ApiResult.Error -> sendFailed(send, result.code)
                ApiResult.Cancelled -> {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
            sendFailed(send, null)
        }
    }

    /** Posts the new story; on success the draft is cleared and the sent dialog hands it back. */
    private fun sendStoryBlock(
        dialog: AlertDialog,
        send: SendButton,
        activity: StoryStudioActivity,
        story: PostStory,
    ): suspend CoroutineScope.() -> Unit = {
        send.send()
        when (val result = repository.sendStory(Gson().toJson(story))) {
            is ApiResult.Success -> {
                send.sucsses()
                // Turned off before the draft is cleared, so the onPause that follows finish()
                // does not write the sent list back as a draft.
                saveToDraft = false
                repository.cleanDraftedStoryList()
                dialog.dismiss()
                activity.showSuccessDialog(result.data)
            }
            is ApiResult.Error -> sendFailed(send, result.code)
            // A cancelled result leaves the button and dialog as they are.
            ApiResult.Cancelled -> {}
        }
    }

    /**
     * Puts the button into its error state and picks a message from the code: 401 maps to the
     * permission message, 404 to not found, and anything else, including null, to connection
     * failed.
     */
    private fun sendFailed(send: SendButton, code: Int?) {
        send.error()
        val message = when (code) {
            401 -> R.string.you_not_permission
            404 -> R.string.story_not_founded
            else -> R.string.connection_failed
        }
        Toast.makeText(this, getString(message), Toast.LENGTH_LONG).show()
    }

    /** Title counter of the edit dialog: characters typed out of the 30 allowed. */
    private fun editCounterWatcher(counter: TextView): TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Shows the fixed maximum of 30 followed by the current length. For example, typing
            // "abcd" shows 30/4, and a null sequence counts as 0.
            counter.text = "30/${s?.length ?: 0}"
        }
        override fun afterTextChanged(s: Editable?) {}
    }

    /**
     * The publish form reuses the edit counter unchanged.
     */
    private fun publishCounterWatcher(counter: TextView): TextWatcher = editCounterWatcher(counter)

    // Update button states based on undo/redo stacks
    fun updateUI() {
        enableUndoBtn(undoStack.isNotEmpty()) // Enable undo button if there's something to undo
        enableRedoBtn(redoStack.isNotEmpty()) // Enable redo button if there's something to redo
    }

    override fun onPause() {
        // Only non-edit sessions that still allow drafting touch the stored draft.
        if (manageStoryForEdit == null && saveToDraft) {
            try {
                if (storyList.isNotEmpty()) {
                    // A non-empty list replaces the stored draft; an empty list clears it.
                    // Failures are printed and do not block pausing.
                    repository.saveDraftedStoryList(storyList)
                } else {
                    repository
                        .cleanDraftedStoryList()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        super.onPause()
    }
}
