/*
 * Lists stories in two tabs, tab 0 for the user's own stories and tab 1 for recent ones, and
 * fetches them a page at a time in coroutines that run the loaders on the IO dispatcher and update
 * the UI on Main. All loads share `list`, `page`, `isLastPage`, `isFailed` and `adapter`. A tab
 * switch or swipe refresh resets paging before loading, and every load cancels both load jobs
 * first, so only one request can write into the shared list. The studio screen is opened through
 * `studioActivityLauncher`, whose result either puts a new story at the top of the list or
 * replaces an edited one in place. Dialogs start a new story, build one from pasted text, and, for
 * a given story, offer preview, edit, delete and, for sent stories, confirm or reject.
 */
package com.example.sara.camp.studio

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.example.sara.camp.MainActivity
import com.example.sara.camp.R
import com.example.sara.camp.kot.models.AnimationType
import com.example.sara.camp.kot.models.ManageStory
import com.example.sara.camp.kot.models.ManageStoryGender
import com.example.sara.camp.kot.models.ManageStoryState
import com.example.sara.camp.kot.models.Story
import com.example.sara.camp.settings.SendButton
import com.example.sara.camp.studio.adapter.ManageStoryAdapter
import com.example.sara.camp.studio.repository.ApiResult
import com.example.sara.camp.studio.repository.ManageStoryRepository
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.tabs.TabLayout
import ir.tapsell.plus.PreferencesManager
import ir.tapsell.plus.StoryDuration
import ir.tapsell.plus.TypingSpeed
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoryManageActivity : AppCompatActivity() {
    private lateinit var back: ImageView
    private lateinit var add: ExtendedFloatingActionButton
    private lateinit var btnTxt: TextView
    private lateinit var btnIcon: ImageView
    private lateinit var emptyImg: ImageView
    private lateinit var btn: LinearLayout
    private lateinit var title: TextView
    private lateinit var appbar: AppBarLayout
    private lateinit var emptyState: LinearLayout
    /**
     * Rebuilt on every page-0 load around the same `list` object, so later pages only append to
     * `list` and notify. It stays uninitialized until the first successful page-0 load, which is
     * why `addNewStory` checks `isInitialized`.
     */
    lateinit var adapter: ManageStoryAdapter
    private lateinit var tabLayout: TabLayout
    private lateinit var recyclerView: RecyclerView
    /**
     * Shared backing list for whichever tab is showing. It is cleared and refilled, never
     * replaced, so the adapter always sees the current contents.
     */
    var list: MutableList<ManageStory> = ArrayList()
    /**
     * Tabs are looked up by position in `onCreate`: index 1 is the recent tab and index 0 is the
     * user's tab. The tab listener branches on the same positions.
     */
    private var recentTab: TabLayout.Tab? = null
    var myTab: TabLayout.Tab? = null
    private var isNight = false
    /**
     * Outcome of the latest load. The `finally` blocks read it so that they do not hide the
     * progress view after a failure, which leaves the refresh icon from `setupLoadingFailed` on
     * screen.
     */
    private var isFailed = false
    /**
     * Read from the "ID" extra and defaults to 0. Any value above 0 makes the screen open on the
     * user's tab instead of the recent tab.
     */
    private var selectedStoryID : Long = 0
    lateinit var progressBar: LottieAnimationView
    private lateinit var swipeDown: SwipeRefreshLayout
    /**
     * Number of pages loaded successfully for the current tab. At 0, the next success replaces the
     * list; otherwise it appends. It is incremented only on success, so after two good loads it is
     * 2, and a failed load leaves it unchanged.
     */
    var page = 0
    /**
     * A response shorter than this marks the end. For example, 9 items against 15 sets
     * `isLastPage`, while exactly 15 leaves it false.
     */
    private val pageSize = 15
    var isLastPage = false
    lateinit var repository: ManageStoryRepository
    val mySettting by lazy { PreferencesManager(applicationContext) }

    // Coroutine jobs
    private var loadRecentStoryJob: Job? = null
    private var loadMyStoryJob: Job? = null

    /**
     * Registered as a field initializer because `registerForActivityResult` must be called before
     * the activity is started. Both extras are checked independently, so a single result could
     * both add and replace. Results other than RESULT_OK are ignored.
     */
    private val studioActivityLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            val data: Intent? = result.data
            if (result.resultCode == Activity.RESULT_OK) {
                val newStory = data?.getParcelableExtra<ManageStory>("resultKey")
                if (newStory != null) {
                    addNewStory(newStory)
                }
                val editedStory = data?.getParcelableExtra<ManageStory>("resultEditedKey")
                if (editedStory != null) {
                    findAndReplaceEditedStory(editedStory)
                }
            }
        }

    /**
     * Inserts at index 0 only when the story has a positive Id, the user's tab is selected and an
     * adapter exists. In every other case the story is dropped from the view until that tab
     * reloads.
     */
    private fun addNewStory(newStory: ManageStory) {
        if (newStory.Id > 0) {
            val isMyTabSelected = myTab?.isSelected == true
            if (isMyTabSelected && this@StoryManageActivity::adapter.isInitialized) {
                this@StoryManageActivity.list.add(0, newStory)
                this@StoryManageActivity.adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Matches by Id and refreshes just that row. If the story is not in the current list, for
     * example because the recent tab is showing a different set, nothing changes.
     */
    private fun findAndReplaceEditedStory(editedStory: ManageStory) {
        if (editedStory.Id > 0) {
            val foundStoryIndex = this@StoryManageActivity.list.indexOfFirst { it.Id == editedStory.Id }
            if (foundStoryIndex >= 0) {
                this@StoryManageActivity.list[foundStoryIndex] = editedStory
                this@StoryManageActivity.adapter.notifyItemChanged(foundStoryIndex)
            }
        }
    }

    /**
     * Views are bound before theming, and the tab listener is attached before any tab is selected
     * so that selecting a tab triggers its load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isNight = MainActivity.isNight(this)
        setContentView(R.layout.activity_story_manage)

        selectedStoryID  = intent.getLongExtra("ID", 0)

        back = findViewById(R.id.manage_story_back)
        swipeDown = findViewById(R.id.swipe_down)
        emptyImg = findViewById(R.id.empty_story_img)
        btnTxt = findViewById(R.id.manage_story_big_btn_title)
        btnIcon = findViewById(R.id.manage_story_big_icon)
        btn = findViewById(R.id.manage_story_big_btn)
        title = findViewById(R.id.manage_story_title)
        appbar = findViewById(R.id.appbar)
        tabLayout = findViewById(R.id.story_manage_tabs)
        recyclerView = findViewById(R.id.recycler_manage_story)
        add = findViewById(R.id.add_manage_story)
        progressBar = findViewById(R.id.manage_story_progress)
        recentTab = tabLayout.getTabAt(1)
        myTab = tabLayout.getTabAt(0)
        emptyState = findViewById(R.id.manage_story_no_item)
        repository = ManageStoryRepository(applicationContext)

        if (isNight) {
            back.setColorFilter(resources.getColor(R.color.color_text_dark))
            btnIcon.setColorFilter(resources.getColor(R.color.red_mate))
            btn.setBackgroundResource(R.drawable.green_btn_dark)
            btnTxt.setTextColor(resources.getColor(R.color.red_mate))
            appbar.setBackgroundColor(resources.getColor(R.color.card_background_dark))
            tabLayout.setBackgroundColor(resources.getColor(R.color.card_background_dark))
            title.setTextColor(Color.WHITE)
            tabLayout.setTabTextColors(resources.getColor(R.color.color_faded_text_dark), resources.getColor(R.color.red_mate))
            emptyImg.setImageResource(R.drawable.ic_no_comment_dark)
            progressBar.setBackgroundResource(R.drawable.dark_rounded)
        } else {
            tabLayout.setTabTextColors(resources.getColor(R.color.color_faded_text_light), resources.getColor(R.color.colorPrimary))
            btnIcon.setColorFilter(resources.getColor(R.color.colorPrimary))
            back.setColorFilter(resources.getColor(R.color.colorPrimary))
        }

        // Every selection restarts paging from page 0 before the matching loader runs. Reselecting
        // the current tab does nothing.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                page = 0
                isLastPage = false
                if (tab.position == 0) {
                    getMyStoryData()
                } else {
                    getRecentStoryData()
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })

        val mLinearLayoutManager = LinearLayoutManager(applicationContext)
        this.recyclerView.layoutManager = mLinearLayoutManager
        // The scroll listener receives both the layout manager and this activity.
        this.recyclerView.addOnScrollListener(StoryScrollListener(mLinearLayoutManager, this))
        // Tab 0 may already be the selected tab, and selecting it again would only count as a
        // reselect, which loads nothing. The explicit call makes sure the user's stories load. If
        // both the selection and the call start a load, the second load cancels the first job. Any
        // other ID selects the recent tab, and that selection's listener starts the recent load.
        if(selectedStoryID > 0){
            myTab?.select()
            getMyStoryData()
        }else {
            recentTab?.select()
        }

        // Reloads the current tab from page 0. The Lottie progress view is skipped while the swipe
        // indicator is showing, and each loader's `finally` block clears that indicator.
        swipeDown.setOnRefreshListener {
            page = 0
            isLastPage = false
            if (myTab?.isSelected == true) {
                getMyStoryData()
            } else {
                getRecentStoryData()
            }
        }

        add.setOnClickListener { showAddAlertDialog() }
        back.setOnClickListener { finish() }

    }

    /**
     * Runs on every resume, so the draft/sample button reflects any draft saved while the studio
     * screen was open.
     */
    override fun onResume() {
        setupBigButton()
        super.onResume()
    }

    /**
     * Walks the tab strip, assumed to be the first child of `tabLayout`, and each tab view's
     * children looking for TextViews. The casts to ViewGroup rely on that hierarchy.
     */
    private fun changeTabsFont() {
        val vg = tabLayout.getChildAt(0) as ViewGroup
        for (j in 0 until vg.childCount) {
            val vgTab = vg.getChildAt(j) as ViewGroup
            for (i in 0 until vgTab.childCount) {
                val tabViewChild = vgTab.getChildAt(i)
                if (tabViewChild is TextView) {
                    // No font change is applied to the tab text views.
                }
            }
        }
    }

    /**
     * Splits the text on blank lines ("\n\n"), trims each part and drops empty ones, then makes
     * one Story per paragraph. A paragraph of more than 3 whitespace-separated words gets
     * Typewriter and a shorter one gets Fade. For example, "Hi there\n\nOnce upon a time" gives
     * Fade (2 words) followed by Typewriter (4 words). With "a\n\n\nb", the second part is "\nb",
     * which trims to "b".
     */
    private fun generateStoryFromText(inputText: String, typeDelayMillis: Long = TypingSpeed.interval()): List<Story> {
        val paragraphs = inputText.split("\n\n").map { it.trim() }.filter { it.isNotEmpty() }
        return paragraphs.map { content ->
            val wordCount = content.split(Regex("\\s+")).size
            val animationType = if (wordCount > 3) AnimationType.Typewriter else AnimationType.Fade
            val duration = StoryDuration.forText(content)
            Story(animationType, duration, content)
        }
    }

    /**
     * Cancels both jobs before launching, so a late response from the other tab cannot overwrite
     * `list`. The loader receives only this activity; it is given no page number or tab argument
     * directly.
     */
    fun getMyStoryData() {
        cancelMyStoryJob()
        cancelRecentStoryJob()
        loadMyStoryJob = lifecycleScope.launch(Dispatchers.Main) {
            try {
                setupLoading()
                // During a swipe refresh the swipe indicator already shows progress, so the Lottie
                // view stays hidden.
                if (!swipeDown.isRefreshing) {
                    progressBar.visibility = View.VISIBLE
                    progressBar.playAnimation()
                }
                val result = withContext(Dispatchers.IO) {
                    LoadMyStories(this@StoryManageActivity)()
                }
                progressBar.cancelAnimation()
                progressBar.visibility = View.GONE

                when (result) {
                    is ApiResult.Success -> {
                        val newList = result.data
                        isFailed = false
                        if (newList.size < pageSize) {
                            isLastPage = true
                        }
                        // A first page builds a new adapter with the click handler for the user's
                        // own stories and toggles the empty state. Later pages append and redraw
                        // the whole list.
                        if (page == 0) {
                            list.clear()
                            list.addAll(newList.toMutableList())
                            adapter = ManageStoryAdapter(list, applicationContext, isNight)
                            adapter.setOnItemClickedCallback(MyStoryClickListener(this@StoryManageActivity))
                            recyclerView.adapter = adapter
                            if (list.isEmpty()) {
                                emptyState.visibility = View.VISIBLE
                            } else {
                                emptyState.visibility = View.GONE
                            }
                        } else {
                            list.addAll(newList.toMutableList())
                            adapter.notifyDataSetChanged()
                        }
                        page++
                    }
                    is ApiResult.Error -> {
                        isFailed = true
                        setupLoadingFailed()
                    }
                    // A cancelled result leaves the list, `page` and `isLastPage` untouched.
                    ApiResult.Cancelled -> {
                    }
                }

            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                isFailed = true
                setupLoadingFailed()
            } finally {
                // Skipped after a failure so the refresh icon stays visible. It is also skipped
                // when this job was cancelled, so the progress view is left to the job that
                // replaced it.
                if (!isFailed && isActive) {
                    progressBar.cancelAnimation()
                    progressBar.visibility = View.GONE
                }
                if (swipeDown.isRefreshing) {
                    swipeDown.isRefreshing = false
                }
            }
        }
    }

    /**
     * Same flow as `getMyStoryData`. It differs only in the loader it runs and in using the
     * recent-story click handler on a first page.
     */
    fun getRecentStoryData() {
        cancelRecentStoryJob()
        cancelMyStoryJob()
        loadRecentStoryJob = lifecycleScope.launch(Dispatchers.Main) {
            try {
                // Setup UI loading state
                setupLoading()
                if (!swipeDown.isRefreshing) {
                    progressBar.visibility = View.VISIBLE
                    progressBar.playAnimation()
                }

                // IO intensive operation in background
                val result = withContext(Dispatchers.IO) {
                    LoadRecentStories(this@StoryManageActivity)()
                }

                progressBar.cancelAnimation()
                progressBar.visibility = View.GONE

                when (result) {
                    is ApiResult.Success -> {
                        val newList = result.data
                        isFailed = false
                        if (newList.size < pageSize) {
                            isLastPage = true
                        }
                        if (page == 0) {
                            list.clear()
                            list.addAll(newList.toMutableList())
                            adapter = ManageStoryAdapter(list, applicationContext, isNight)

                            adapter.setOnItemClickedCallback(RecentStoryClickListener(this@StoryManageActivity))
                            recyclerView.adapter = adapter
                            if (list.isEmpty()) {
                                emptyState.visibility = View.VISIBLE
                            } else {
                                emptyState.visibility = View.GONE
                            }
                        } else {

                            list.addAll(newList.toMutableList())
                            adapter.notifyDataSetChanged()
                        }
                        page++
                    }
                    is ApiResult.Error -> {
                        isFailed = true
                        setupLoadingFailed()
                    }
                    ApiResult.Cancelled -> {
                    }
                }

            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                isFailed = true
                setupLoadingFailed()
            } finally {
                if (!isFailed && isActive) {
                    progressBar.cancelAnimation()
                    progressBar.visibility = View.GONE
                }
                if (swipeDown.isRefreshing) {
                    swipeDown.isRefreshing = false
                }
            }
        }
    }

    private fun cancelRecentStoryJob() {
        loadRecentStoryJob?.cancel()
    }

    private fun cancelMyStoryJob() {
        loadMyStoryJob?.cancel()
    }

    /**
     * Loads drafts on IO each time it runs. A null or empty result makes the button open the
     * sample story; otherwise the button opens the loaded drafts. The click listener is replaced
     * on every call.
     */
    private fun setupBigButton() {
        lifecycleScope.launch(Dispatchers.Main) {
            val drafSTory = withContext(Dispatchers.IO) {
                LoadDraftedStories(this@StoryManageActivity)()
            }

            if (drafSTory.isNullOrEmpty()) {
                btnTxt.text = getString(R.string.example_story)
                btnIcon.setImageResource(R.drawable.story_studio)
                btn.setOnClickListener { openSampleStory(this@StoryManageActivity , it ) }
            } else {
                btnTxt.text = getString(R.string.drafted_story)
                btnIcon.setImageResource(R.drawable.note)
                btn.setOnClickListener { openDraftStory(this@StoryManageActivity, drafSTory ,it) }
            }
        }
    }

    /**
     * Passes false for `saveDraft`, while drafts and stories built from text use the default of
     * true.
     */
    private fun openSampleStory(activity: StoryManageActivity, it: View?) {
        val sampleList = activity.repository.getSampleStoryList()
        activity.goToNextActivityWith(sampleList, false)
    }

    private fun openDraftStory(activity: StoryManageActivity, list: List<Story>, it: View?) {
        activity.goToNextActivityWith(list)
    }

    /**
     * The list is copied into an ArrayList because `putParcelableArrayListExtra` requires one. The
     * studio is opened through the launcher so its result comes back to this screen.
     */
    private fun goToNextActivityWith(data: List<Story>, saveDraft:Boolean = true) {
        val intent = Intent(this, StoryStudioActivity::class.java)
        intent.putParcelableArrayListExtra("STORY_LIST", ArrayList(data))
        intent.putExtra("STORY_BOOL", saveDraft)
        studioActivityLauncher.launch(intent)
    }

    /**
     * Reloads the animation on every load, because `setupLoadingFailed` replaces the view's image
     * with a refresh icon. Setting an empty click listener removes the retry action while a load
     * is running. In night mode, a tint is applied to every layer through the "**" key path.
     */
    private fun setupLoading() {
        progressBar.setAnimation("lottie/progress_apple.json")
        progressBar.repeatCount = LottieDrawable.INFINITE
        progressBar.setOnClickListener { }

        if (isNight) {
            progressBar.addValueCallback(
                KeyPath("**"), LottieProperty.COLOR_FILTER
            ) { PorterDuffColorFilter(ContextCompat.getColor(applicationContext, R.color.red_mate), PorterDuff.Mode.SRC_ATOP) }
        }
    }

    /**
     * Turns the progress view into a retry button for the tab that is currently selected. Because
     * `page` was not incremented on failure, a retry requests the same page again.
     */
    private fun setupLoadingFailed() {
        progressBar.visibility = View.VISIBLE
        progressBar.setImageResource(R.drawable.ic_refresh)
        progressBar.setOnClickListener {
            if (myTab?.isSelected == true) {
                getMyStoryData()
            } else {
                getRecentStoryData()
            }
        }
    }

    /**
     * Reuses the many-option layout: slot 3 becomes a non-clickable description and slots 4 to 6
     * are hidden. Option 1 opens the studio with no extras; option 2 opens the paste-text dialog.
     */
    private fun showAddAlertDialog() {
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView: View = inflater.inflate(R.layout.many_option_dialog, null)
        dialogBuilder.setView(dialogView)

        val title = dialogView.findViewById<TextView>(R.id.many_option_dialog_title)
        val val1 = dialogView.findViewById<TextView>(R.id.many_option_dialog_1)
        val val2 = dialogView.findViewById<TextView>(R.id.many_option_dialog_2)
        val text = dialogView.findViewById<TextView>(R.id.many_option_dialog_3)
        val d1 = dialogView.findViewById<TextView>(R.id.many_option_dialog_4)
        val d2 = dialogView.findViewById<TextView>(R.id.many_option_dialog_5)
        val d3 = dialogView.findViewById<TextView>(R.id.many_option_dialog_6)

        text.background = null

        title.text = getString(R.string.start_create_story)
        val1.text = getString(R.string.create_story_empty)
        val2.text = getString(R.string.create_story_text)
        text.text = getString(R.string.create_story_text_desc)
        text.isClickable = false
        text.isFocusable = false
        d1.visibility = View.GONE
        d2.visibility = View.GONE
        d3.visibility = View.GONE

        dialogBuilder.setCancelable(true)
        val alertDialog = dialogBuilder.create()

        if (isNight) {
            val1.setBackgroundResource(R.drawable.gray_btn_dark)
            val2.setBackgroundResource(R.drawable.gray_btn_dark)
        }

        val1.setOnClickListener {
            alertDialog.dismiss()
            val intent = Intent(this, StoryStudioActivity::class.java)
            studioActivityLauncher.launch(intent)
        }

        val2.setOnClickListener {
            alertDialog.dismiss()
            showPrepareStoryFromTextDialog()
        }

        alertDialog.show()
    }


    /**
     * Slots are used as follows: 1 is preview, 2 and 3 are confirm and reject, 4 is remove, 5 is
     * edit, and 6 is a non-clickable gender label. Preview opens only when the story has items,
     * but the dialog closes either way. Edit passes the story as "STORY_MODEL" through the
     * launcher, which replaces the list entry by Id when an edited story comes back.
     */
    fun showAdminClickStoryDialog(manageStory: ManageStory) {
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView: View = inflater.inflate(R.layout.many_option_dialog, null)
        dialogBuilder.setView(dialogView)

        val title = dialogView.findViewById<TextView>(R.id.many_option_dialog_title)
        val val1 = dialogView.findViewById<TextView>(R.id.many_option_dialog_1)
        val val2 = dialogView.findViewById<TextView>(R.id.many_option_dialog_2)
        val val3 = dialogView.findViewById<TextView>(R.id.many_option_dialog_3)
        val val4 = dialogView.findViewById<TextView>(R.id.many_option_dialog_4)
        val val5 = dialogView.findViewById<TextView>(R.id.many_option_dialog_5)
        val val6 = dialogView.findViewById<TextView>(R.id.many_option_dialog_6)

        title.text = getString(R.string.options)
        val1.text = getString(R.string.studio_preview_title)
        val4.text = getString(R.string.remove)
        val5.text = getString(R.string.edit)
        val6.text = when (manageStory.Gender) {
            ManageStoryGender.All -> "مناسب همه"
            ManageStoryGender.ForBoys -> "پسرانه"
            ManageStoryGender.ForGirls -> "دخترانه"
        }

        val6.background = null
        val6.isClickable = false
        val6.isFocusable = false

        dialogBuilder.setCancelable(true)
        val alertDialog = dialogBuilder.create()
        val1.setOnClickListener {
            if (manageStory.stories.isNotEmpty()) {
                val intent = Intent(applicationContext, PreviewStudioActivity::class.java)
                intent.putParcelableArrayListExtra("STORY_LIST", ArrayList(manageStory.stories))
                startActivity(intent)
            }
            alertDialog.dismiss()
        }

        val4.setOnClickListener {
            alertDialog.dismiss()
            showDeleteStoryDialog(manageStory)
        }

        val5.setOnClickListener {
            alertDialog.dismiss()
            val intent = Intent(this, StoryStudioActivity::class.java)
            intent.putExtra("STORY_MODEL", manageStory)
            studioActivityLauncher.launch(intent)
        }

        // Confirm and reject are wired up only for Sent stories and are hidden for Published and
        // Rejected ones. Any other state keeps the layout's default text for those slots and
        // attaches no listeners.
        when (manageStory.State) {
            ManageStoryState.Sent -> {
                val2.setText(getString(R.string.confirm))
                val3.setText(getString(R.string.reject))

                val2.setOnClickListener {
                    alertDialog.dismiss()
                    showPublishStoryDialog(manageStory)
                }

                val3.setOnClickListener {
                    alertDialog.dismiss()
                    showRejectStoryDialog(manageStory)
                }
            }
            ManageStoryState.Published , ManageStoryState.Rejected -> {
                val2.visibility = View.GONE
                val3.visibility = View.GONE
            }
            else -> { }
        }

        if (isNight) {
            val1.setBackgroundResource(R.drawable.gray_btn_dark)
            val2.setBackgroundResource(R.drawable.gray_btn_dark)
            val2.setBackgroundResource(R.drawable.gray_btn_dark)
            val3.setBackgroundResource(R.drawable.gray_btn_dark)
            val4.setBackgroundResource(R.drawable.gray_btn_dark)
            val5.setBackgroundResource(R.drawable.gray_btn_dark)
        }

        alertDialog.show()
    }


    /**
     * Opens the progress layout in its confirm mode. Pressing the action switches the dialog to
     * progress mode and runs the delete task, which receives the dialog, this activity and the
     * story. This method does not dismiss the dialog after the action. Cancel closes it without
     * doing anything.
     */
    private fun showDeleteStoryDialog(story: ManageStory) {
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView: View = inflater.inflate(R.layout.progress_dialog, null)
        dialogBuilder.setView(dialogView)
        val progressBar = dialogView.findViewById<ProgressBar>(R.id.progress_dialog_progress)
        val title = dialogView.findViewById<TextView>(R.id.progress_dialog_title)
        val SureLayout = dialogView.findViewById<RelativeLayout>(R.id.sure_layout)
        val action = dialogView.findViewById<TextView>(R.id.progress_dialog_action)
        val cancel = dialogView.findViewById<TextView>(R.id.progress_dialog_cancel)
        val text = dialogView.findViewById<TextView>(R.id.progress_dialog_text)
        SureLayout.visibility = View.VISIBLE
        title.visibility = View.GONE
        progressBar.visibility = View.GONE
        action.text = getString(R.string.remove)
        text.text = "حذف این داستانک ؟"

        if (isNight) {
            text.setTextColor(Color.WHITE)
            action.setTextColor(resources.getColor(R.color.red_mate))
            cancel.setTextColor(resources.getColor(R.color.red_mate))
        }

        dialogBuilder.setCancelable(true)
        val alertDialog = dialogBuilder.create()

        cancel.setOnClickListener { alertDialog.cancel() }

        action.setOnClickListener {
            SureLayout.visibility = View.GONE
            title.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE
            lifecycleScope.launch(Dispatchers.Main) {
                DeleteStoryDialogTask(alertDialog , this@StoryManageActivity , story)()
            }
        }

        alertDialog.show()
    }

    /**
     * Validation runs in this order: text shorter than 10 characters after trimming flashes the
     * input, and raw text longer than 1500 characters flashes the counter. For example, "  hi
     * there " trims to 8 characters and is rejected. Otherwise the dialog closes and the generated
     * paragraphs open in the studio with `saveDraft` set to true.
     */
    @SuppressLint("SetTextI18n")
    private fun showPrepareStoryFromTextDialog() {
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView: View = inflater.inflate(R.layout.edit_answer_dialog, null)
        dialogBuilder.setView(dialogView)
        val btn = dialogView.findViewById<SendButton>(R.id.edit_answer_dialog_btn)
        val title = dialogView.findViewById<TextView>(R.id.edit_answer_dialog_title)
        val counter = dialogView.findViewById<TextView>(R.id.edit_answer_dialog_counter)
        val edt = dialogView.findViewById<EditText>(R.id.edit_answer_dialog_edt)
        val spinner = dialogView.findViewById<Spinner>(R.id.edit_answer_dialog_spinner)


        spinner.visibility = View.GONE
        title.text = getString(R.string.add_story)
        dialogBuilder.setCancelable(true)
        val alertDialog = dialogBuilder.create()

        if (isNight) {
            btn.setColorFilter(Color.WHITE)
            btn.changeCircleColor(true)
        }

        // Seeds the counter from whatever text the input already has; after that,
        // `CharCounterWatcher` receives the counter view and is attached to the input's text
        // changes.
        val tempStringCounter = "${edt.text.length}/2000"
        counter.text = tempStringCounter

        edt.addTextChangedListener(CharCounterWatcher(counter))

        btn.setOnClickListener {
            if (edt.text.toString().trim { it <= ' ' }.length < 10) {
                YoYo.with(Techniques.Flash).playOn(edt)
            } else if (edt.text.length > 1500) {
                YoYo.with(Techniques.Flash).playOn(counter)
            } else {
                alertDialog.dismiss()
                val generatedStoryList = generateStoryFromText(edt.text.toString())
                goToNextActivityWith(generatedStoryList.toMutableList() , saveDraft = true)
            }
        }
        alertDialog.show()
    }

    /**
     * Same confirm-then-progress flow as the delete dialog, but it hands the dialog, story and
     * activity to `PublishStoryHandler`.
     */
    private fun showPublishStoryDialog(story: ManageStory) {
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView: View = inflater.inflate(R.layout.progress_dialog, null)
        dialogBuilder.setView(dialogView)
        val progressBar = dialogView.findViewById<ProgressBar>(R.id.progress_dialog_progress)
        val title = dialogView.findViewById<TextView>(R.id.progress_dialog_title)
        val SureLayout = dialogView.findViewById<RelativeLayout>(R.id.sure_layout)
        val action = dialogView.findViewById<TextView>(R.id.progress_dialog_action)
        val cancel = dialogView.findViewById<TextView>(R.id.progress_dialog_cancel)
        val text = dialogView.findViewById<TextView>(R.id.progress_dialog_text)
        SureLayout.visibility = View.VISIBLE
        title.visibility = View.GONE
        progressBar.visibility = View.GONE
        action.text = getString(R.string.confirm)
        text.text = "منتشر کردن داستانک ؟"

        if (isNight) {
            text.setTextColor(Color.WHITE)
            action.setTextColor(resources.getColor(R.color.red_mate))
            cancel.setTextColor(resources.getColor(R.color.red_mate))
        }

        dialogBuilder.setCancelable(true)
        val alertDialog = dialogBuilder.create()
        cancel.setOnClickListener { alertDialog.cancel() }
        action.setOnClickListener {
            SureLayout.visibility = View.GONE
            title.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE

            lifecycleScope.launch(Dispatchers.Main) {
                PublishStoryHandler(alertDialog, story , this@StoryManageActivity)()
            }
        }
        alertDialog.show()
    }

    /**
     * Same confirm-then-progress flow as the delete dialog, but it hands the dialog, story and
     * activity to `RejectStoryHandler`.
     */
    private fun showRejectStoryDialog(story: ManageStory) {
        val dialogBuilder: AlertDialog.Builder = AlertDialog.Builder(this)
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView: View = inflater.inflate(R.layout.progress_dialog, null)
        dialogBuilder.setView(dialogView)
        val progressBar = dialogView.findViewById<ProgressBar>(R.id.progress_dialog_progress)
        val title = dialogView.findViewById<TextView>(R.id.progress_dialog_title)
        val SureLayout = dialogView.findViewById<RelativeLayout>(R.id.sure_layout)
        val action = dialogView.findViewById<TextView>(R.id.progress_dialog_action)
        val cancel = dialogView.findViewById<TextView>(R.id.progress_dialog_cancel)
        val text = dialogView.findViewById<TextView>(R.id.progress_dialog_text)
        SureLayout.visibility = View.VISIBLE
        title.visibility = View.GONE
        progressBar.visibility = View.GONE
        action.text = getString(R.string.reject)
        text.text = "رد کردن داستانک ؟"

        if (isNight) {
            text.setTextColor(Color.WHITE)
            action.setTextColor(resources.getColor(R.color.red_mate))
            cancel.setTextColor(resources.getColor(R.color.red_mate))
        }

        dialogBuilder.setCancelable(true)
        val alertDialog = dialogBuilder.create()
        cancel.setOnClickListener { alertDialog.cancel() }
        action.setOnClickListener {
            SureLayout.visibility = View.GONE
            title.visibility = View.VISIBLE
            progressBar.visibility = View.VISIBLE

            lifecycleScope.launch(Dispatchers.Main) {
                RejectStoryHandler(alertDialog, story , this@StoryManageActivity)()
            }
        }
        alertDialog.show()
    }

}
