/*
 * Shows a paged history list that can be filtered by type, with a notification switch and a
 * per-item undo action. All data comes from HistoryRepository on the IO dispatcher, and views are
 * updated on the main thread. onCreate binds the views and the adapter, then getElderPage fetches
 * the header, the switch state and the first page in one call. The tab click handlers are attached
 * only after that call succeeds. Later pages and tab changes go through getHistoryBy, which reads
 * and advances the shared page, selectedType and isLastPage fields and fills the list the adapter
 * displays. A single reused progress dialog covers loads, and the scroll listener checks whether
 * it is showing before asking for more.
 */
package com.example.sara.camp.elders

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.example.sara.camp.MainActivity
import com.example.sara.camp.R
import com.example.sara.camp.elders.adapters.HistoryAdapter
import com.example.sara.camp.elders.repository.HistoryRepository
import com.example.sara.camp.kot.models.dto.History
import com.example.sara.camp.studio.repository.ApiResult
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.switchmaterial.SwitchMaterial

import ir.tapsell.plus.PreferencesManager

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ElderActivity : AppCompatActivity() {
    /**
     * Loading dialog, built on first use by showAlertDialog and then reused. It stays null until
     * the first load starts, which the scroll listener relies on.
     */
    private var alertDialog: AlertDialog? = null
    /**
     * Holds the most recently created undo dialog, only so that onDestroy can dismiss it.
     */
    private var undoDialog: AlertDialog? = null
    /**
     * Current list request. getHistoryBy cancels it before starting another, so only the latest
     * tab, page or refresh request keeps running.
     */
    private var job: Job? = null
    /**
     * Current notification toggle request, replaced the same way by setNotification.
     */
    private var jobNotification: Job? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private var snackbar: Snackbar? = null
    /**
     * Zero-based index of the next page to request. getElderPage leaves it at 1, and each
     * successful getHistoryBy adds one.
     */
    var page = 0
    /**
     * Read once in onCreate. Every later colour choice in this class branches on it.
     */
    var isNight = false
    private val pageSize = 30
    /**
     * Set when a response returns fewer than pageSize items. While true, scrolling requests
     * nothing more, until a tab click or a refresh resets it.
     */
    private var isLastPage = false
    /**
     * Filter sent to repository.getHistory. The tab handlers set it to one of all, post, chat,
     * comment, commentReply, question, answer or answerReply.
     */
    var selectedType: String = "all" // Default
    /**
     * The same instance is handed to HistoryAdapter, so each clear or addAll here is followed by
     * notifyDataSetChanged to redraw.
     */
    var list: MutableList<History> = ArrayList()
    private var adapter: HistoryAdapter? = null
    private lateinit var toolbar: Toolbar
    private lateinit var appBarLayout: AppBarLayout
    private lateinit var back: ImageView
    private lateinit var userSearch: ImageView
    private lateinit var titleToolbar: TextView
    private lateinit var header: TextView
    private lateinit var horizontalScroll: HorizontalScrollView
    private lateinit var headerLayout: LinearLayout
    private lateinit var tabAll: TextView
    private lateinit var tabComment: TextView
    private lateinit var tabPost: TextView
    private lateinit var tabChat: TextView
    private lateinit var tabCommentReply: TextView
    private lateinit var tabQuestion: TextView
    private lateinit var tabAnswer: TextView
    private lateinit var tabAnswerReply: TextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    lateinit var repository: HistoryRepository
    private lateinit var switch: SwitchMaterial

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Evaluated before any view is styled, because the adapter and all theming below take this
        // value as it is now.
        isNight = MainActivity.isNight(this)


        setContentView(R.layout.activity_elder)
        recyclerView = findViewById(R.id.elder_recycler)
        appBarLayout = findViewById(R.id.myAppbar)
        toolbar = findViewById(R.id.toolbar)
        back = findViewById(R.id.img_back)
        userSearch = findViewById(R.id.img_user_search)
        switch = findViewById(R.id.elder_switch)
        header = findViewById(R.id.elder_header)

        // پیدا کردن تب‌ها
        tabComment = findViewById(R.id.elder_comment)
        tabPost = findViewById(R.id.elder_post)
        tabChat = findViewById(R.id.elder_chat)
        tabCommentReply = findViewById(R.id.elder_reply)
        tabQuestion = findViewById(R.id.elder_question)
        headerLayout = findViewById(R.id.elder_header_background)
        tabAnswer = findViewById(R.id.elder_answer)
        tabAnswerReply = findViewById(R.id.elder_answer_reply)
        tabAll = findViewById(R.id.elder_all) // Initialize "All" tab
        titleToolbar = findViewById(R.id.title_toolbar)

        horizontalScroll = findViewById(R.id.horizontal_scroll)

        repository = HistoryRepository(this)
        swipeRefreshLayout = findViewById(R.id.elder_refresh)
        layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager

        // The adapter receives the list by reference and isNight as it stands at this point. Later
        // edits to list show up only after a notify call.
        adapter = HistoryAdapter(list, this, isNight)
        // Editing an item only asks the user to confirm an undo; nothing changes until the
        // dialog's action is pressed.
        adapter!!.setOnItemClickedCallback(object : HistoryAdapter.OnItemClickedCallback {
            override fun onEditRequested(position: Int, item: History) {
                showUndoDialog(item)
            }
        })
        recyclerView.adapter = adapter
        // Styles the All tab as selected so it matches the default selectedType before any data
        // arrives.
        setBackgroundForAllChildrenExcept(tabAll)
        // The first load goes through getElderPage, not getHistoryBy, because it also fills the
        // header and the switch and attaches the tab handlers.
        getElderPage()
        back.setOnClickListener(View.OnClickListener { finish() })
        // Infinite scroll. It fires getHistoryBy when the last loaded item becomes visible while
        // scrolling down.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

                // scrolling down
                if (dy > 0) {
                    // A null dialog means no load has ever started, and a showing dialog means one
                    // is running. Either case skips the request, which keeps scroll events from
                    // stacking requests.
                    if (alertDialog != null && !alertDialog!!.isShowing) {
                        if (!isLastPage) {
                            // Example: 8 visible children starting at position 22 with 30 items
                            // loaded gives 30 >= 30, so the next page loads. The check against
                            // zero skips the -1 that findFirstVisibleItemPosition returns when
                            // nothing is laid out.
                            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount &&
                                firstVisibleItemPosition >= 0
                            ) {
                                getHistoryBy() // Load next page
                            }
                        }
                    }
                }
            }
        })
        // Only the night theme recolours the bars and the background. The day theme relies on the
        // layout's own colours and only tints the back icon.
        if (isNight) {
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_bar))
            swipeRefreshLayout.setBackgroundColor(
                ContextCompat.getColor(this, R.color.background_dark)
            )
            headerLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_bar))

            appBarLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.dark_bar))
            titleToolbar.setTextColor(ContextCompat.getColor(this, R.color.color_text_dark))
            back.setColorFilter(ContextCompat.getColor(this, R.color.color_text_dark))
            userSearch.setColorFilter(ContextCompat.getColor(this, R.color.color_faded_text_dark))
        } else {
            back.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimary))
        }
        // Pull to refresh reloads the first page of the current selectedType.
        swipeRefreshLayout.setOnRefreshListener {
            // This calls getHistoryBy, not getElderPage, so a refresh reloads the list but leaves
            // the header text and the switch state as they were.
            isLastPage = false
            page = 0
            getHistoryBy()
        }
    }

    /**
     * Makes the combined first request. On success it fills the switch, the header and the first
     * page, and attaches the tab listeners. On failure it offers a retry that calls this method
     * again.
     */
    private fun getElderPage() {

        // Runs in lifecycleScope, so the request is cancelled with the activity. The work in the
        // Success branch touches views and therefore stays on Main.
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                showAlertDialog()
                val result =
                    withContext(Dispatchers.IO) { repository.getElderPage() }
                when (result) {

                    is ApiResult.Success -> {
                        val model = result.data
                        // The state is assigned before the listener is attached, so this initial
                        // value triggers no notification request.
                        switch.isChecked = model.IsNotification
                        switch.setOnCheckedChangeListener { buttonView, isChecked ->
                            // این بلوک فقط زمانی اجرا می‌شود که کاربر دستی کلیک کند،
                            // نه زمانی که ما کد isChecked = ... را در بالا صدا می‌زنیم.
                            // isPressed = true یعنی کاربر با انگشت لمس کرده است.
                            if (buttonView.isPressed) {
                                setNotification(isChecked)
                            }
                        }
                        // The header is the recycle_bin string followed by a relative-time suffix,
                        // formatted by PreferencesManager.formatTimeAgo from model.LastCleanUp.
                        val fullString =
                            getString(R.string.recycle_bin) + "   آخرین پاکسازی " + PreferencesManager.formatTimeAgo(
                                model.LastCleanUp
                            )

                        val spannableStringBuilder = SpannableStringBuilder(fullString)

                        // The span starts where the title ends. If the title were 10 characters
                        // and the suffix 25, both spans would cover indices 10 to 35, leaving the
                        // title at full size and colour.
                        val startIndex = getString(R.string.recycle_bin).length
                        val endIndex = fullString.length

                        val fadedColor =
                            if (isNight) R.color.color_faded_text_dark else R.color.color_faded_text_light
                        val colorSpan =
                            ForegroundColorSpan(ContextCompat.getColor(this@ElderActivity, fadedColor))
                        spannableStringBuilder.setSpan(
                            colorSpan,
                            startIndex,
                            endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )


                        // The suffix is drawn at 60 percent of the header's text size.
                        val sizeSpan =
                            RelativeSizeSpan(0.6f)
                        spannableStringBuilder.setSpan(
                            sizeSpan,
                            startIndex,
                            endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                        header.text = spannableStringBuilder
                        // Replaces rather than appends, so a retry after an earlier partial load
                        // does not duplicate items.
                        list.clear()
                        list.addAll(model.Histories)
                        adapter?.notifyDataSetChanged()

                        // Example: 12 histories against a pageSize of 30 marks the list complete,
                        // so scrolling never asks for page 1.
                        if (list.size < pageSize) isLastPage = true
                        page++

                        setupListeners()
                        // Scrolls the tab strip to its right end after the data is shown.
                        horizontalScroll.fullScroll(View.FOCUS_RIGHT)

                    }

                    is ApiResult.Error -> {
                        // A 401 gets the permission message. Every other code gets a fixed Persian
                        // retry message.
                        val errorMsg = if (result.code == 401) {
                            getString(R.string.you_not_permission)
                        } else {
                            "خطایی رخ داد. دوباره تلاش کنید."
                        }
                        snackbar = Snackbar.make(recyclerView, errorMsg, Snackbar.LENGTH_INDEFINITE)
                        // The snackbar stays until dismissed. Its action reruns the whole first
                        // load, including the dialog and the header.
                        snackbar!!.setAction(getString(R.string.try_again)) { v: View? -> getElderPage() }
                        snackbar!!.show()
                    }

                    else -> {}
                }


            } catch (e: CancellationException) {
                // Rethrown so coroutine cancellation, for example when the activity is destroyed,
                // ends the coroutine instead of showing an error snackbar.
                throw e
            } catch (e: Exception) {
                // Handle other exceptions
                e.printStackTrace()
                // Handle other exceptions
                snackbar = Snackbar.make(
                    recyclerView,
                    "خطایی رخ داد. دوباره تلاش کنید.",
                    Snackbar.LENGTH_INDEFINITE
                )
                snackbar!!.setAction(getString(R.string.try_again)) { v: View? -> getElderPage() }
                snackbar!!.show()
            } finally {
                // Runs on every outcome, including cancellation, so the loading dialog and the
                // refresh spinner never stay up.
                hideAlderDialog()
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }
            }
        }
    }

    /**
     * Loads page number page for selectedType. Page 0 replaces the list and any later page appends
     * to it, then page advances. Errors only show a toast and leave page unchanged, so the same
     * page is requested again next time.
     */
    private fun getHistoryBy() {
        // Cancels any request still in flight, so a response for an older tab or page cannot be
        // appended after a newer request starts.
        job?.cancel()
        job = lifecycleScope.launch(Dispatchers.Main) {
            try {
                showAlertDialog()

                val result =
                    withContext(Dispatchers.IO) { repository.getHistory(selectedType, page) }
                when (result) {

                    is ApiResult.Success -> {
                        val items = result.data

                        // Tab clicks and refresh set page to 0 before calling, which is what turns
                        // this call into a replace instead of an append.
                        if (page == 0) {
                            list.clear()
                        }

                        list.addAll(items)
                        adapter?.notifyDataSetChanged()


                        // A page shorter than pageSize ends paging until a tab click or a refresh clears
                        // isLastPage again.
                        if (items.size < pageSize) {
                            isLastPage = true
                        }

                        // Advanced only on success. Example: after the first load page is 1, and a
                        // full page of 30 here moves it to 2.
                        page++
                    }

                    is ApiResult.Error -> {
                        // Failures here use a toast rather than the retry snackbar, because the
                        // next scroll or tab click requests again anyway.
                        Toast.makeText(this@ElderActivity, R.string.connection_failed, Toast.LENGTH_LONG)
                            .show()
                    }

                    else -> {}

                }


            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this@ElderActivity, R.string.connection_failed, Toast.LENGTH_LONG)
                    .show()

            } finally {
                hideAlderDialog()
                if (swipeRefreshLayout.isRefreshing) {
                    swipeRefreshLayout.isRefreshing = false
                }
            }
        }
    }

    /**
     * Dismisses the shared loading dialog only if it is showing. Both load paths call this in
     * their finally blocks.
     */
    private fun hideAlderDialog() {
        if (alertDialog?.isShowing == true) {
            alertDialog?.dismiss()

        }
    }

    /**
     * Marks exceptView as the selected tab with green_bouble and the active colour. Every other
     * child of the tab strip gets gray_bouble and the plain text colour.
     */
    private fun setBackgroundForAllChildrenExcept(exceptView: View) {
        // ست کردن ظاهر تب انتخاب شده (همیشه یک ظاهر مشخص دارد)
        exceptView.setBackgroundResource(R.drawable.green_bouble)
        if (exceptView is TextView) {
            val activeColor = if (isNight) R.color.red_mate else R.color.colorPrimary
            exceptView.setTextColor(ContextCompat.getColor(this, activeColor))
        }

        // The strip is the scroll view's first child. If that child is not a ViewGroup, only the
        // selected view is restyled and the method returns.
        val horizontalLayout = horizontalScroll.getChildAt(0) as? ViewGroup ?: return
        val childCount = horizontalLayout.childCount

        for (i in 0 until childCount) {
            val child = horizontalLayout.getChildAt(i)
            // Compares by reference, so the exact view passed in by the click listener is the one
            // left highlighted.
            if (child != exceptView) {
                child.setBackgroundResource(R.drawable.gray_bouble)
                if (child is TextView) {
                    val inactiveColor =
                        if (isNight) R.color.color_text_dark else R.color.color_text_light
                    child.setTextColor(ContextCompat.getColor(this, inactiveColor))
                }
            }
        }
    }

    /**
     * Sends the new notification preference and keeps the switch in line with the server. The
     * switch shows the server's answer on success, and reverts to !c on any failure or on a null
     * answer.
     */
    private fun setNotification(c: Boolean) {
        // A newer toggle cancels the pending one, so only the last requested state is applied.
        jobNotification?.cancel()
        jobNotification = lifecycleScope.launch(Dispatchers.Main) {
            try {
                // تغییر ظاهری سوئیچ (برای فیدبک سریع)
                switch.isChecked = c
                // Disabled during the request so the user cannot toggle again until the finally
                // block enables it.
                switch.isEnabled = false

                val result =
                    withContext(Dispatchers.IO) { repository.setNotification(c) }
                when (result) {

                    is ApiResult.Success -> {
                        // The server's answer wins over c. A null data value counts as a failure
                        // and flips the switch back.
                        if (result.data == true) switch.isChecked = true
                        else if (result.data == false) switch.isChecked = false
                        else switch.isChecked = !c

                    }

                    is ApiResult.Error -> {
                        Toast.makeText(this@ElderActivity, R.string.connection_failed, Toast.LENGTH_LONG)
                            .show()
                        // Reverts the switch to the state it had before the user tapped it.
                        switch.isChecked = !c

                    }

                    else -> {}

                }


            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                switch.isChecked = !c // ریورت
                Toast.makeText(this@ElderActivity, R.string.connection_failed, Toast.LENGTH_LONG)
                    .show()

            } finally {
                // Re-enabled on every outcome. A cancelled request also gets here before the newer
                // one disables the switch again.
                switch.isEnabled = true // فعال سازی مجدد
            }
        }
    }

    /**
     * Attached only after getElderPage succeeds, so tabs and the search icon do nothing until the
     * first load works. Each tab handler resets paging to page 0, sets its type, restyles the
     * strip and reloads.
     */
    private fun setupListeners() {
        // The resets happen before getHistoryBy, because that method reads page and isLastPage as
        // soon as its coroutine starts.
        tabAll.setOnClickListener { v: View ->
            isLastPage = false
            page = 0
            selectedType = "all"
            setBackgroundForAllChildrenExcept(v)
            getHistoryBy()
        }

        tabPost.setOnClickListener { v: View ->
            isLastPage = false
            page = 0
            selectedType = "post"
            setBackgroundForAllChildrenExcept(v)
            getHistoryBy()
        }

        tabChat.setOnClickListener { v: View ->
            isLastPage = false
            page = 0
            selectedType = "chat"
            setBackgroundForAllChildrenExcept(v)
            getHistoryBy()
        }

        tabComment.setOnClickListener { v: View ->
            isLastPage = false
            page = 0
            selectedType = "comment"
            setBackgroundForAllChildrenExcept(v)
            getHistoryBy()
        }

        tabCommentReply.setOnClickListener { v: View ->
            isLastPage = false
            page = 0
            selectedType = "commentReply"
            setBackgroundForAllChildrenExcept(v)
            getHistoryBy()
        }

        tabQuestion.setOnClickListener { v: View ->
            isLastPage = false
            page = 0
            selectedType = "question"
            setBackgroundForAllChildrenExcept(v)
            getHistoryBy()
        }

        tabAnswer.setOnClickListener { v: View ->
            isLastPage = false
            page = 0
            selectedType = "answer"
            setBackgroundForAllChildrenExcept(v)
            getHistoryBy()
        }

        tabAnswerReply.setOnClickListener { v: View ->
            isLastPage = false
            page = 0
            selectedType = "answerReply"
            setBackgroundForAllChildrenExcept(v)
            getHistoryBy()
        }
        // Opens UserSearchActivity and leaves this activity on the back stack.
        userSearch.setOnClickListener { v: View? ->
            val i = Intent(this@ElderActivity, UserSearchActivity::class.java)
            startActivity(i)

        }
    }

    /**
     * Shows the shared loading dialog, inflating progress_dialog with its confirmation section
     * hidden on the first call and reusing that dialog afterwards.
     */
    private fun showAlertDialog() {

        // Built once, so repeated loads reuse one window instead of stacking new dialogs.
        if (alertDialog == null) {

            // Initialize dialog the first time
            val builder = AlertDialog.Builder(this@ElderActivity)

            val layoutInflater = LayoutInflater.from(this@ElderActivity)

            val view = layoutInflater.inflate(R.layout.progress_dialog, null)
            builder.setView(view)
            val progressDialogProgress = view.findViewById<ProgressBar>(R.id.progress_dialog_progress)

            val progressDialogTitle = view.findViewById<TextView>(R.id.progress_dialog_title)

            val sureLayout = view.findViewById<RelativeLayout>(R.id.sure_layout)

            sureLayout.visibility = View.GONE
            progressDialogTitle.visibility = View.VISIBLE
            progressDialogProgress.visibility = View.VISIBLE

            // Not cancelable, so back or an outside tap cannot hide it while a load is running.
            // Only hideAlderDialog dismisses it.
            builder.setCancelable(false)

            alertDialog = builder.create()
        }

        // Calling show on a dialog that is already showing leaves it as it is, so overlapping
        // loads show a single dialog.
        alertDialog?.show()
    }

    /**
     * Builds a fresh confirmation dialog for one item from the same progress_dialog layout, with
     * the confirm section visible and the progress views hidden. Confirming swaps to the progress
     * views and sends repository.doUndo with item.Id.
     */
    private fun showUndoDialog(item: History) {

        // Unlike the loading dialog, a new dialog is built for every request, each bound to its
        // own item.
        val builder = AlertDialog.Builder(this@ElderActivity)


        val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.progress_dialog, null)
        builder.setView(view)
        val progress = view.findViewById<ProgressBar>(R.id.progress_dialog_progress)
        val progressDialogTitle = view.findViewById<TextView>(R.id.progress_dialog_title)
        val sureLayout = view.findViewById<RelativeLayout>(R.id.sure_layout)
        val progressDialogAction = view.findViewById<TextView>(R.id.progress_dialog_action)
        val progressDialogCancel = view.findViewById<TextView>(R.id.progress_dialog_cancel)
        val progressDialogText = view.findViewById<TextView>(R.id.progress_dialog_text)

        sureLayout.visibility = View.VISIBLE
        progressDialogTitle.visibility = View.GONE
        progress.visibility = View.GONE
        progressDialogAction.text = getString(R.string.undo)
        progressDialogText.text = "بازگردانی محتوای این آیتم ؟"

        if (isNight) {
            progressDialogText.setTextColor(Color.WHITE)
            progressDialogAction.setTextColor(resources.getColor(R.color.red_mate))
            progressDialogCancel.setTextColor(resources.getColor(R.color.red_mate))
        }

        builder.setCancelable(true)


        val alertDialog = builder.create()
        // Only the latest undo dialog is kept, for dismissal in onDestroy.
        undoDialog = alertDialog

        progressDialogCancel.setOnClickListener { v: View? ->

            alertDialog.cancel()
        }

        // Confirming turns the same dialog into a spinner instead of opening a second one, then
        // closes it when the request ends.
        progressDialogAction.setOnClickListener { v: View? ->
            sureLayout.visibility = View.GONE
            progressDialogTitle.visibility = View.VISIBLE
            progress.visibility = View.VISIBLE


            lifecycleScope.launch(Dispatchers.Main) {
                try {

                    // Once the request starts, back or an outside tap can no longer close the
                    // dialog. Only the finally block dismisses it.
                    alertDialog.setCancelable(false)

                    val result =
                        withContext(Dispatchers.IO) {
                            repository.doUndo(
                                item.Id
                            )
                        }
                    when (result) {

                        is ApiResult.Success -> {
                            Toast.makeText(
                                this@ElderActivity,
                                "بازگردانی محتوا موفقیت\u200c آمیز",
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }

                        is ApiResult.Error -> {
                            // Maps known HTTP codes to specific messages: 401 to permission, 404
                            // to not found, 400 to a processing error. Any other code shows the
                            // generic connection message.
                            val msg = when (result.code) {
                                401 -> R.string.you_not_permission // 401
                                404 -> R.string.item_not_founded // 404
                                400 -> R.string.error_processing_desc // 400
                                else -> R.string.connection_failed
                            }
                            Toast.makeText(this@ElderActivity, getString(msg), Toast.LENGTH_LONG)
                                .show()
                        }

                        else -> {}
                    }


                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // Handle other exceptions
                    e.printStackTrace()

                    Toast.makeText(
                        this@ElderActivity,
                        getString(R.string.connection_failed),
                        Toast.LENGTH_LONG
                    )
                        .show()
                } finally {
                    // Dismisses the dialog on success, error and cancellation alike, but only if
                    // it is still showing.
                    if (alertDialog.isShowing) {
                        alertDialog.dismiss()
                    }
                }
            }
        }

        // Shown right away. The undo request starts only when the action text is tapped.
        alertDialog.show()
    }

    /**
     * Dismisses any open dialogs before the activity goes away, so no dialog window outlives it.
     */
    override fun onDestroy() {

        // Cancels the list request explicitly. lifecycleScope cancels its own coroutines when the
        // activity is destroyed as well.
        job?.cancel()
        alertDialog?.dismiss()
        undoDialog?.dismiss()
        super.onDestroy()
    }
}
