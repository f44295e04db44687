/*
 * Runs a user search screen: the text in the box is checked for length and sent to
 * UserSearchRepository on an IO thread inside a lifecycle coroutine. The deduplicated results fill
 * a vertical list, and tapping a row opens PeoplePosts. A horizontal history list is loaded from
 * the repository when the screen is created, grows at the front after each search that finds
 * users, and is passed back to the repository in onDestroy. The left toolbar icon follows
 * isBackModeOn: with empty text it is an arrow that closes the screen, with text it is a clear
 * button, and the back key first returns to arrow mode before leaving.
 */
package com.example.sara.camp.elders

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.sara.camp.MainActivity
import com.example.sara.camp.R
import com.example.sara.camp.elders.adapters.HistoryUserSearchAdapter
import com.example.sara.camp.elders.adapters.UserSearchAdapter
import com.example.sara.camp.elders.repository.UserSearchRepository
import com.example.sara.camp.kot.models.dto.UserSearchModel
import com.example.sara.camp.online.PeoplePosts
import com.example.sara.camp.studio.repository.ApiResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class UserSearchActivity : AppCompatActivity() {

    /**
     * Delegate for isBackModeOn that restyles the back icon whenever the value flips. afterChange
     * reads activity.back and activity.editText, so the value must not change before onCreate has
     * found those views; the first assignment comes only after the findViewById calls.
     */
    class BackModeProperty(initialValue: Boolean, private val activity: UserSearchActivity) :
        ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(
            property: KProperty<*>,
            oldValue: Boolean,
            newValue: Boolean
        ) = if (oldValue != newValue) {
            // Arrow mode: a click finishes the activity, and the text is cleared. Once the watcher
            // is attached, clearing fires it, and it computes true again, so no second change
            // follows.
            if (newValue) {
                activity.back.setImageResource(R.drawable.leftarrow)
                activity.back.setOnClickListener {
                    activity.finish()
                }
                val color = if (activity.isNight) {
                    R.color.color_text_dark
                } else {
                    R.color.colorPrimary
                }
                activity.back.setColorFilter(ContextCompat.getColor(activity, color))
                activity.editText.text.clear()

            } else {
                activity.back.setImageResource(R.drawable.ic_round_clear_24)
                activity.back.setOnClickListener {
                    activity.editText.text.clear()
                }
                val color = if (activity.isNight) {
                    R.color.color_faded_text_dark
                } else {
                    R.color.color_faded_text_light
                }
                activity.back.setColorFilter(ContextCompat.getColor(activity, color))
            }

        } else Unit
    }

    /**
     * Starts false so that the assignment to true in onCreate counts as a change and applies the
     * arrow styling once.
     */
    private var isBackModeOn: Boolean by BackModeProperty(false, this)
    lateinit var back: ImageView

    private lateinit var toolbar: Toolbar

    lateinit var editText: EditText
    private lateinit var goSearch: ImageView

    private var alertDialog: AlertDialog? = null

    private lateinit var historyRecycler: RecyclerView
    private lateinit var userRecycler: RecyclerView
    private lateinit var emptyLayout: LinearLayout
    private lateinit var emptyIcon: ImageView
    private lateinit var emptyText: TextView

    lateinit var repository: UserSearchRepository
    /**
     * Set once in onCreate from MainActivity.isNight and used to pick the day or night colors here
     * and in both adapters.
     */
    var isNight = false

    /**
     * Shared with UserSearchAdapter; it is cleared and refilled in place, so the adapter keeps
     * working on the same instance.
     */
    private val list = mutableListOf<UserSearchModel>()
    private var adapter: UserSearchAdapter? = null

    /**
     * Replaced by the loaded list in setupHistory and handed to HistoryUserSearchAdapter;
     * onDestroy saves whatever it holds then.
     */
    private var historyList = mutableListOf<String>()
    private var historyAdapter: HistoryUserSearchAdapter? = null
    /**
     * The running search, kept so that a new search or onDestroy can cancel it.
     */
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isNight = MainActivity.isNight(this)
        setContentView(R.layout.activity_user_search)

        toolbar = findViewById(R.id.search_toolbar)
        back = findViewById(R.id.img_back)
        editText = findViewById(R.id.edt_search)
        goSearch = findViewById(R.id.user_search_img)
        historyRecycler = findViewById(R.id.search_history_recycler)
        userRecycler = findViewById(R.id.search_result_recycler)
        emptyLayout = findViewById(R.id.no_item_layout)
        emptyIcon = findViewById(R.id.no_item_img)
        emptyText = findViewById(R.id.no_item_text)

        repository = UserSearchRepository(this)


        userRecycler.layoutManager = LinearLayoutManager(this)
        // History entries scroll sideways, while results scroll vertically.
        historyRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        adapter = UserSearchAdapter(list, this, isNight).apply {
            setOnItemClickedCallback(object : UserSearchAdapter.OnItemClickedCallback {
                override fun onItemClicked(position: Int, item: UserSearchModel) {
                    // Opens the selected user's posts, passing the Username under the USERNAME
                    // key.
                    startActivity(Intent(this@UserSearchActivity, PeoplePosts::class.java).apply {
                        putExtra("USERNAME", item.Username)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                }
            })
        }
        userRecycler.adapter = adapter

        if (isNight) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.card_background_dark))
            goSearch.setColorFilter(ContextCompat.getColor(this, R.color.red_mate))
            emptyIcon.setImageResource(R.drawable.ic_question_not_founded_dark)
        } else {
            goSearch.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
        }
        // Applied before the text watcher is added, so clearing the text here does not reach the
        // watcher.
        isBackModeOn = true
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Null, empty or whitespace-only text selects arrow mode; any other character
                // selects clear mode.
                isBackModeOn = s.isNullOrBlank()
            }
        })

        setupHistory()
        goSearch.setOnClickListener {
            getSearchResultFor()
        }

        // Every editor action, whatever its actionId, runs the search and is reported as handled.
        editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                getSearchResultFor()
                return true
            }
        })
    }


    private fun getSearchResultFor() {
        // The trimmed length must be from 4 to 12 inclusive. For example, "  abc " trims to 3 and
        // is rejected with a toast under the box, without any request being made.
        if (editText.text.trim().length < 4) {
            showToastBelowView(
                editText,
                "\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062d\u062f\u0627\u0642\u0644 \u06f4 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0627\u0633\u062a"
            )
            return
        }
        if (editText.text.trim().length > 12) {
            showToastBelowView(
                editText,
                "\u0646\u0627\u0645 \u06a9\u0627\u0631\u0628\u0631\u06cc \u062d\u062f\u0627\u06a9\u062b\u0631 \u06f1\u06f2 \u06a9\u0627\u0631\u0627\u06a9\u062a\u0631 \u0627\u0633\u062a"
            )
            return
        }
        val query = editText.text.trim().toString()

        // The previous job is cancelled first, so only the latest query can update the list and
        // the history.
        job?.cancel()
        job = lifecycleScope.launch(Dispatchers.Main) {

            try {
                showAlertDialog()
                // The empty-state view is hidden while loading and is shown again only if a
                // successful search returns no users.
                emptyLayout.visibility = View.GONE
                val result = withContext(Dispatchers.IO) {
                    repository.getSearchBy(query)
                }
                when (result) {
                    is ApiResult.Success -> {
                        list.clear()
                        val userSearchModels = result.data
                        // distinctBy keeps the first entry for each Username, so a response of
                        // users A, B, A is shown as A, B.
                        val newList = mutableListOf<UserSearchModel>().also {
                            it.addAll(userSearchModels)
                        }.distinctBy { it.Username }

                        list.addAll(newList)
                        adapter?.notifyDataSetChanged()

                        if (list.size > 0) {

                            // Only queries that found users go into history, newest at index 0.
                            historyList.add(0, query)

                            historyAdapter?.notifyItemInserted(0)

                        } else {
                            emptyLayout.visibility = View.VISIBLE
                        }
                    }

                    is ApiResult.Error -> {
                        (when (result.code) {
                            400 -> {
                                Toast.makeText(
                                    this@UserSearchActivity,
                                    R.string.error_processing_desc, Toast.LENGTH_LONG
                                )
                            }

                            401 -> {
                                Toast.makeText(
                                    this@UserSearchActivity,
                                    R.string.you_not_permission, Toast.LENGTH_LONG
                                )
                            }

                            else -> {
                                Toast.makeText(
                                    this@UserSearchActivity,
                                    R.string.internet_failed_desc, Toast.LENGTH_LONG
                                )
                            }
                        }).show()
                    }

                    is ApiResult.Cancelled -> {
                        // nothing
                    }

                    else -> {}
                }
            } catch (c: CancellationException) {
                throw c
            } catch (c: Exception) {
                c.printStackTrace()
                Toast.makeText(
                    this@UserSearchActivity,
                    R.string.internet_failed_desc, Toast.LENGTH_LONG
                ).show()
            } finally {
                // Runs on success, error and cancellation alike, so the non-cancelable dialog does
                // not stay on screen after the search ends.
                hideAlderDialog()
            }
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden.
     */
    private fun hideAlderDialog() {
        if (alertDialog != null) {
            if (alertDialog!!.isShowing) {
                alertDialog?.dismiss()
            }
        }
    }

    /**
     * Loads saved history off the main thread. When the repository returns null, no history
     * adapter is set, and later notifyItemInserted calls pass through the null adapter without
     * effect.
     */
    private fun setupHistory() {
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                val list = withContext(Dispatchers.IO) {
                    repository.getSearchUserHistoryList()
                }
                list?.let {
                    historyList = list as MutableList<String>
                    historyAdapter = HistoryUserSearchAdapter(historyList, this@UserSearchActivity, isNight)
                    historyAdapter?.setOnItemClickedCallback(object :
                        HistoryUserSearchAdapter.OnUserSearchClickedCallback {
                        // Tapping a history entry puts it in the box, which also switches to clear
                        // mode through the watcher, and then searches for it again.
                        override fun onUserSearchClicked(position: Int, item: String) {
                            editText.setText(item)
                            getSearchResultFor()
                        }
                    })
                    historyRecycler.adapter = historyAdapter
                }
            } catch (c: Exception) {
                c.printStackTrace()
            }

        }
    }

    /**
     * Builds the progress dialog on first use and reuses it afterwards. It is not cancelable, so
     * the user cannot dismiss it while a search is running.
     */
    private fun showAlertDialog() {
        if (alertDialog == null) {
            val builder = AlertDialog.Builder(this)
            val view = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null)
            builder.setView(view)

            val progress: ProgressBar = view.findViewById(R.id.progress_dialog_progress)
            val title: TextView = view.findViewById(R.id.progress_dialog_title)
            val sureLayout: RelativeLayout = view.findViewById(R.id.sure_layout)
            // The inflated layout also holds a confirmation area; only the title and the spinner
            // are shown for loading.
            sureLayout.visibility = View.GONE
            title.visibility = View.VISIBLE
            progress.visibility = View.VISIBLE
            builder.setCancelable(false)

            alertDialog = builder.create()
        }
        alertDialog?.show()
    }


    /**
     * Places a short toast just under the given view. For example, with the view's top at y=300
     * px, height 120 px and density 2.0, the toast's top is 300 + 120 + 10 = 430 px, aligned with
     * the view's left edge.
     */
    private fun showToastBelowView(view: View, message: String) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)

        // Calculate the position below the view
        val toastY = location[1] + view.height + (5 * view.resources.displayMetrics.density).toInt()

        // Create a toast
        val toast = Toast.makeText(view.context, message, Toast.LENGTH_SHORT)

        // Set the position of the toast
        toast.setGravity(
            Gravity.TOP or Gravity.START,
            location[0],
            toastY
        )

        // Show the toast
        toast.show()
    }

    /**
     * With text in the box, the first back press only switches to arrow mode, which clears the
     * text; a back press in arrow mode leaves the screen.
     */
    override fun onBackPressed() {
        if (!isBackModeOn) {
            isBackModeOn = true
            return
        }
        super.onBackPressed()
    }

    /**
     * Cancels any running search and dismisses the dialog before handing the current history list
     * to the repository for saving.
     */
    override fun onDestroy() {
        job?.cancel()
        alertDialog?.dismiss()
        repository.updateSearchHistory(historyList)
        super.onDestroy()
    }
}
