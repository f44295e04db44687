/*
 * Shows a titled list of posts, notes or chat messages passed in as arguments, with a 20-second
 * progress bar that gives way to a continue button. newInstance packs the title, the serialized
 * list and the first element's class; onCreate turns that class into a type tag; onCreateView
 * picks an adapter by that tag. In chat mode the first five messages appear at once and the rest
 * are appended by a coroutine every two seconds. In post mode the host activity's progress is
 * paused while a comment screen is open and resumed when it returns. Taps report through
 * notifyTaskCompleted: null from continue, SuggestGoChatResult(true) from the chat bar.
 */
package com.example.sara.camp.kot

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.sara.camp.R
import com.example.sara.camp.inner.Adapter_memo
import com.example.sara.camp.models.Chat
import com.example.sara.camp.models.Note
import com.example.sara.camp.models.Post
import com.example.sara.camp.online.MessageAdaper
import com.example.sara.camp.online.PostAdapter
import com.example.sara.camp.settings.SendButton

import ir.tapsell.plus.PreferencesManager

import java.io.Serializable

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * T is used only for unchecked casts of paramList; newInstance always builds a
 * SuggestFragment<Any?>.
 */
class SuggestFragment<T> : SessionFragment() {
    private var paramTitle: String? = null
    var paramList: List<T>? = null
    lateinit var recyclerView: RecyclerView
    private lateinit var title: TextView
    private lateinit var move: RelativeLayout
    private lateinit var moveTxt: TextView
    private lateinit var moveImg: SendButton
    private lateinit var continueBtn: LinearLayout
    private lateinit var progressBar: ProgressBar
    private var countDownTimer: CountDownTimer? = null
    /**
     * Stays UNKNOWN_TYPE when no class was stored, for example for an empty list, so only the
     * title, timer and continue button work.
     */
    private var dataType: String = "UNKNOWN_TYPE"
    private var suggestPostAdapter: PostCommentAdapter? = null
    val chatList = arrayListOf<Chat>()
    var job: Job? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            paramTitle = it.getString("param1")

            @Suppress("UNCHECKED_CAST")
            val list = it.getSerializable("param2") as? List<T>
            paramList = list

            val type = it.getSerializable("param3") as? Class<*>
            type?.let { t ->
                dataType = when (t) {
                    Post::class.java -> "POST_TYPE"
                    Chat::class.java -> "CHAT_TYPE"
                    Note::class.java -> "NOTE_TYPE"
                    else -> "UNKNOWN_TYPE"
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.suggest_fragment, container, false)
        title = view.findViewById(R.id.suggest_title)
        move = view.findViewById(R.id.suggest_move_layout)
        moveTxt = view.findViewById(R.id.suggest_move_edt)
        moveImg = view.findViewById(R.id.suggest_move_send)
        continueBtn = view.findViewById(R.id.suggest_next_btn)
        recyclerView = view.findViewById(R.id.suggest_recycler)
        progressBar = view.findViewById(R.id.suggest_progress)

        move.visibility = View.GONE
        continueBtn.visibility = View.INVISIBLE
        countDownTimer = object : CountDownTimer(20000, 1000) {
            override fun onFinish() {
                progressBar.visibility = View.GONE
                continueBtn.visibility = View.VISIBLE
            }

            override fun onTick(millisUntilFinished: Long) {
                // Turns elapsed time into a percentage: with 15000 ms left, (20000 - 15000) /
                // 20000 * 100 = 25.
                val progress = ((20000 - millisUntilFinished).toFloat() / 20000 * 100).toInt()
                progressBar.progress = progress
            }
        }
        title.text = paramTitle ?: ""
        recyclerView.layoutManager = LinearLayoutManager(context)
        when (dataType) {
            "POST_TYPE" -> {
                val text = PreferencesManager(context).getDisplayName()
                // The list is cast whole because only its first element's class chose this branch.
                suggestPostAdapter = PostCommentAdapter(activity, paramList as List<Post>, text)
                suggestPostAdapter!!.setCommentLauncher(commentActivityLauncher)
                suggestPostAdapter?.setCommentListener(object : CommentListener {
                    // Requires the host activity to be an EmergencyActivity; any other host fails
                    // the cast when a comment opens or closes.
                    override fun onCommentOpened() {
                        (activity as EmergencyActivity).pauseProgress()
                    }

                    override fun onCommentClosed() {
                        (activity as EmergencyActivity).resumeProgress()
                    }

                })
                recyclerView.adapter = suggestPostAdapter
                move.visibility = View.GONE

            }

            "NOTE_TYPE" -> {
                val memoAdapter = Adapter_memo(context, paramList as List<Note>)
                recyclerView.adapter = memoAdapter
                move.visibility = View.GONE
            }

            "CHAT_TYPE" -> {
                setupChatList()
                if (isNight) {
                    moveImg.changeCircleColor(true)
                    moveTxt.setBackgroundResource(R.drawable.dark_card)
                }
                move.visibility = View.VISIBLE
                // Tapping the chat bar ends the step with SuggestGoChatResult(true).
                move.setOnClickListener {
                    notifyTaskCompleted(
                        FlowResult.SuggestGoChatResult(
                            true
                        )
                    )
                }
            }

            else -> {
                move.visibility = View.GONE
            }
        }

        // Continue ends the step with a null result. It stays invisible until the timer's
        // onFinish.
        continueBtn.setOnClickListener {
            notifyTaskCompleted(null)
        }
        countDownTimer?.start()
        return view
    }

    /**
     * Disables the more menu for posts and reports when comments open and close through
     * CommentListener.
     */
    private class PostCommentAdapter(
        private val context: Context?,
        list: List<Post>,
        userName: String
    ) : PostAdapter(context, list, userName) {
        private var listener: CommentListener? = null
        fun setCommentListener(listener: CommentListener) {
            this.listener = listener
        }
        override fun showMoreDialog(post: Post?) {
           Toast.makeText(context,R.string.you_not_permission,Toast.LENGTH_SHORT).show()
        }
        /**
         * The listener is told first, so the host pauses before the comment screen starts.
         */
        override fun showComment(post: Post?) {
            listener?.onCommentOpened()
            super.showComment(post)
        }

        /**
         * Invoked from commentActivityLauncher's result callback, pairing each onCommentOpened
         * with a close.
         */
        fun onCommentReturned() {
            listener?.onCommentClosed()
        }
    }

    interface CommentListener {
        fun onCommentOpened()
        fun onCommentClosed()
    }

    private fun getCurrentPostion(): Int {
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        // Returns RecyclerView.NO_POSITION when no item is completely visible.
        return layoutManager.findLastCompletelyVisibleItemPosition()
    }

    /**
     * Registered when the fragment is constructed, as the Activity Result API requires
     * registration before the fragment is started. Any result code counts as the comment closing.
     */
    private val commentActivityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            suggestPostAdapter?.onCommentReturned()
        }

    private fun setupChatList() {
        // Cancelling any earlier job keeps a second call from running two appenders on the same
        // list.
        job?.cancel()
        chatList.clear()
        val size = paramList!!.size
        // Lists of five or fewer are shown whole and no coroutine starts.
        chatList.addAll(paramList!!.take(5) as List<Chat>)
        if (size > 5) {
            // Pre-incremented before use, so the first appended index is 5. With seven messages,
            // index 5 is added at 2 s, index 6 at 4 s, and at 6 s nextIndex 7 fails the check and
            // the job cancels itself.
            var nextIndex = 4
            // Adds one more message every two seconds until the list is exhausted
            job = lifecycleScope.launch {
                while (isActive) {
                    delay(2000)
                    ++nextIndex
                    // Once the job cancels itself, isActive turns false and the loop ends.
                    if (nextIndex < paramList!!.size) {
                        chatList.add(paramList!![nextIndex] as Chat)
                        // Notifies only the new last position and scrolls to it, so earlier rows
                        // are not rebound.
                        recyclerView.adapter?.notifyItemInserted(chatList.lastIndex)
                        recyclerView.smoothScrollToPosition(chatList.lastIndex)
                    }
                    else {
                        // کار تمام شد
                        job?.cancel()
                    }
                }
            }
        }

        val userName = PreferencesManager(context).getDisplayName()
        // Requires the fragment to be attached, since the context is forced non-null.
        val chatAdapter = ChatAdapter(context!!, chatList, userName)
        // ChatAdapter overrides this with an empty body, so the call has no effect.
        chatAdapter.onSentMessageClicked(null)
        recyclerView.adapter = chatAdapter

    }
    override fun onDestroy() {
        // Stops the timer so onTick and onFinish do not touch views after destruction. The chat
        // job is tied to lifecycleScope.
        countDownTimer?.cancel()
        super.onDestroy()
    }
    companion object {
        /**
         * data must be Serializable at runtime or the cast throws. The element class is stored
         * only when the first element is non-null.
         */
        fun <T> newInstance(title: String, data: List<T>): SuggestFragment<Any?> {
            val fragment = SuggestFragment<Any?>()
            val args = Bundle()
            args.putSerializable("param2", data as Serializable)
            args.putString("param1", title)

            val firstType = data.firstOrNull()?.javaClass
            if (firstType != null) {
                args.putSerializable("param3", firstType)
            }

            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Every message click callback is empty, so taps on messages do nothing here.
     */
    private class ChatAdapter(
        context: Context,
        chatList: List<Chat>,
        userName: String
    ) : MessageAdaper(context, chatList, userName) {

        override fun onSentMessageClicked(chat: Chat?) {}

        override fun onReplySentMessageClicked(chat: Chat?) {}

        override fun onReceivedMessageClicked(chat: Chat?) {}

        override fun onReplyReceivedMessageClicked(chat: Chat?) {}
    }
}
