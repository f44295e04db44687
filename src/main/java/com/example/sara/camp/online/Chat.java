/*
 * Runs the public chat screen: it pages messages from the server, shows them through
 * MessageAdaper, sends new ones and handles delete, report and reply. onCreate wires the views,
 * restores the draft, registers BlockStateReceiver and starts the first LoadChatsTask; each
 * finished load appends unseen messages, advances page and, while a target is pending, hands over
 * to locate, which keeps loading until the target is found or the list ends. sendMessage shows a
 * message at once and SendChatTask later fills in the server's values or a failure id. All three
 * tasks go through request, and a 401 from loading or sending opens Room and closes the chat.
 */
package com.example.sara.camp.online;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Response;
import com.example.sara.camp.settings.SendButton;
import com.example.sara.camp.signal.Room;
import com.example.sara.camp.v2.Main2Activity;
import com.google.gson.Gson;

import ir.tapsell.plus.ApiConfig;
import ir.tapsell.plus.PreferencesManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The public chat. Messages come newest first, 30 a page, and are shown from the bottom up; older
 * pages load when the top is reached. A message being sent has id 0, a failed send -2 and a send
 * refused because the account is blocked -5.
 */
public class Chat extends AppCompatActivity {
    /** The open chat screen, or null. */
    public static Context context;
    /**
     * Read once in onCreate; it picks the dark colours there and the dark option buttons in
     * showChatOptionsDialog.
     */
    private boolean isNight;
    /**
     * The same list object the adapter shows, so every add, remove or field change here must be
     * followed by the matching notify call.
     */
    private final List<com.example.sara.camp.models.Chat> chatList = new ArrayList<>();
    private MessageAdaper adapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private EditText editText;
    private SendButton send;
    private LottieAnimationView loadChats;
    private LinearLayout replyLayout;
    private TextView replyText, replyUser;
    private PreferencesManager settting;
    private BlockStateReceiver blockReceiver;
    /**
     * At most one page load runs: getChats cancels this one before starting the next.
     */
    private LoadChatsTask loadTask;
    /**
     * The next page to request; it advances only after a page loads successfully, so a failed load
     * retries the same page.
     */
    private int page = 0;
    /**
     * Set once a page holds fewer than 30 messages; it stops scroll loading and makes locate give
     * up.
     */
    private boolean reachedEndOfList = false;
    /**
     * The message quoted by the next send, or null; setReply keeps it in step with the reply bar.
     */
    private com.example.sara.camp.models.Chat replyTo;
    /** The message to scroll to once it is loaded: by id (notification) or as a reply's source. */
    private long findId;
    /**
     * When set, locate matches by quoted content and user name and ignores findId.
     */
    private com.example.sara.camp.models.Chat findReply;

    /** Whole days since the "first_time" preference (minutes since the epoch); 0 before it is set. */
    public static int viewfreedays(Context context) {
        SharedPreferences time = context.getSharedPreferences("time", Context.MODE_PRIVATE);
        if (!time.contains("first_time"))
            return 0;
        long first = time.getLong("first_time", 1);
        // Example: first_time 1000 and now 4000 minutes since the epoch gives 3000 minutes, 50
        // hours and, after integer division, 2 days.
        return (int) ((System.currentTimeMillis() / 1000 / 60 - first) / 60 / 24);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);
        setContentView(R.layout.activity_chat);
        context = this;
        settting = new PreferencesManager(this);
        ((TextView) findViewById(R.id.title_toolbar)).setText(R.string.chat);
        recyclerView = findViewById(R.id.recycler_chat);
        editText = findViewById(R.id.edt_send_chat);
        send = findViewById(R.id.img_send_chat);
        loadChats = findViewById(R.id.progress_load_chats);
        replyLayout = findViewById(R.id.lln_replay);
        replyText = findViewById(R.id.chat_reply_txt);
        replyUser = findViewById(R.id.chat_reply_txt_username);
        loadChats.setAnimation("lottie/progress_apple.json");
        loadChats.setRepeatCount(LottieDrawable.INFINITE);
        // The progress view's visibility doubles as the in-flight flag: GONE means no page load is
        // running, which the scroll listener and locate both check.
        loadChats.setVisibility(View.GONE);
        replyLayout.setVisibility(View.GONE);
        // An id of 0 means no target; a nonzero one is looked for after the first page arrives,
        // since LoadChatsTask calls locate while a target is set.
        findId = getIntent().getLongExtra("ID", 0);
        if (isNight) {
            findViewById(R.id.toolbar).setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            findViewById(R.id.ll_edt).setBackgroundColor(getResources().getColor(R.color.background_dark));
            editText.setBackgroundResource(R.drawable.dark_rounded);
            send.setColorFilter(Color.WHITE);
            send.changeCircleColor(true);
        }
        // Index 0 is the newest message and sits at the bottom.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MessageAdaper(this, chatList, settting.getSavedUsername());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // In the reversed layout the last visible position is the topmost, oldest message;
                // reaching the last loaded index loads the next page, and -1 means nothing is
                // shown yet.
                int last = layoutManager.findLastVisibleItemPosition();
                if (!reachedEndOfList && loadChats.getVisibility() == View.GONE
                        && last >= 0 && last >= chatList.size() - 1) {
                    getChats();
                }
            }
        });
        findViewById(R.id.img_back).setOnClickListener(v -> finish());
        findViewById(R.id.cancel_replay).setOnClickListener(v -> setReply(null));
        editText.addTextChangedListener(new ir.tapsell.plus.TagHighlightWatcher(this, editText));
        send.setOnClickListener(v -> sendMessage());
        // A blocked account gets the blocked input and no restored draft.
        if (settting.isBlocked()) {
            setupBlockMode(true);
        } else {
            editText.setText(settting.getDraftedChat());
        }
        // Registered here and unregistered in onDestroy, so the input follows block changes while
        // the screen is open.
        blockReceiver = new BlockStateReceiver();
        blockReceiver.register(this);
        getChats();
        if (settting.isTermsReminder()) showTermsDialog();
    }

    /** The terms; ticking the check box turns this reminder off (the settings switch). */
    private void showTermsDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.terms_dilaog, null);
        ((CheckBox) dialogView.findViewById(R.id.terms_check_dialog))
                .setOnCheckedChangeListener((box, checked) -> settting.setTermsReminder(!checked));
        new AlertDialog.Builder(this).setView(dialogView).setCancelable(true).show();
    }

    /** Plays a raw sound while the chat sound setting is on. */
    private void playSound(int sound) {
        if (!settting.isSoundEffectChat()) return;
        MediaPlayer player = MediaPlayer.create(this, sound);
        if (player == null) return;
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reopened from a reply notification: jump to that message.
        findId = intent.getLongExtra("ID", 0);
        if (findId != 0) locate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer chat screen may already have replaced the static reference, so only this
        // screen's own entry is cleared.
        if (context == this) context = null;
        // A cancelled AsyncTask skips onPostExecute, so a late page cannot touch this destroyed
        // screen.
        if (loadTask != null) loadTask.cancel(true);
        // The draft is saved on every close, including while the input is in blocked mode.
        settting.setDraftedChat(editText.getText().toString());
        blockReceiver.unregister(this);
    }

    private void getChats() {
        // Cancelling first means only the newest request's result is applied; page is unchanged,
        // so a replaced request is simply repeated.
        if (loadTask != null) loadTask.cancel(true);
        loadTask = new LoadChatsTask();
        loadTask.execute(ApiConfig.baseUrl() + "Chats/V2/" + page);
    }

    private void setupBlockMode(boolean isBlocked) {
        if (isBlocked) {
            PreferencesManager.showBlockedInput(editText, this);
        } else {
            PreferencesManager.resetInput(editText);
        }
    }

    private void setReply(com.example.sara.camp.models.Chat chat) {
        replyTo = chat;
        replyLayout.setVisibility(chat == null ? View.GONE : View.VISIBLE);
        if (chat != null) {
            replyUser.setText(chat.getUserName());
            replyText.setText(chat.getContent());
        }
    }

    private void sendMessage() {
        String text = editText.getText().toString().trim();
        if (text.length() < 1) {
            YoYo.with(Techniques.Flash).playOn(editText);
            return;
        }
        com.example.sara.camp.models.Chat chat = new com.example.sara.camp.models.Chat();
        // Id 0 marks the message as pending until SendChatTask stores the server's id.
        chat.setId(0);
        chat.setUserName(settting.getSavedUsername());
        // Local estimates; the server's reply later overwrites the days and the date.
        chat.setDays(viewfreedays(this));
        chat.setContent(PreferencesManager.maskProfanity(text));
        chat.setDate(PreferencesManager.currentTimestamp());
        if (replyTo != null) {
            // Only the quoted text and user name are copied, not its id, so locate later finds the
            // source by those two values.
            chat.setReplay(replyTo.getContent());
            chat.setUserNameReplay(replyTo.getUserName());
        }
        editText.setText(null);
        setReply(null);
        // Index 0 is the bottom of the reversed list, so scrolling to 0 shows the new message.
        chatList.add(0, chat);
        adapter.notifyItemInserted(0);
        recyclerView.scrollToPosition(0);
        // The JSON is built now; a retry from showSentFailed builds it again from the same object.
        new SendChatTask(chat).execute(ApiConfig.baseUrl() + "Chats", new Gson().toJson(chat));
    }

    /** Scrolls to the wanted message when it is loaded; otherwise loads older pages until the end. */
    private void locate() {
        for (int i = 0; i < chatList.size(); i++) {
            com.example.sara.camp.models.Chat c = chatList.get(i);
            // Scanning from index 0 means that among equal quotes the newest message wins.
            boolean match = findReply != null
                    ? c.getContent().equals(findReply.getReplay()) && c.getUserName().equals(findReply.getUserNameReplay())
                    : c.getId() == findId;
            if (match) {
                findId = 0;
                findReply = null;
                recyclerView.scrollToPosition(i);
                YoYo.with(Techniques.Flash).playOn(recyclerView);
                return;
            }
        }
        if (reachedEndOfList) {
            findId = 0;
            findReply = null;
            Toast.makeText(this, R.string.item_not_founded, Toast.LENGTH_SHORT).show();
        } else if (loadChats.getVisibility() == View.GONE) {
            getChats();
        }
    }

    /** Tap on the quoted part of a message: go to the quoted message. */
    public void findItem(com.example.sara.camp.models.Chat chat) {
        if (chat.getReplay() != null) doFindItem(chat);
    }

    public void doFindItem(com.example.sara.camp.models.Chat chat) {
        // findId is reset so the quote match, not an id match, is used.
        findId = 0;
        findReply = chat;
        locate();
    }

    /** Options of a message: reply, delete (own, or any for elders and admins), report (others'). */
    public void showChatOptionsDialog(com.example.sara.camp.models.Chat chat, boolean isMine) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.many_option_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).setCancelable(true).create();
        // The layout has six slots; all start hidden and option shows only those this message
        // allows.
        TextView[] options = {dialogView.findViewById(R.id.many_option_dialog_1), dialogView.findViewById(R.id.many_option_dialog_2),
                dialogView.findViewById(R.id.many_option_dialog_3), dialogView.findViewById(R.id.many_option_dialog_4),
                dialogView.findViewById(R.id.many_option_dialog_5), dialogView.findViewById(R.id.many_option_dialog_6)};
        for (TextView option : options) {
            option.setVisibility(View.GONE);
            if (isNight) option.setBackgroundResource(R.drawable.gray_btn_dark);
        }
        // Ids below 1 belong to pending (0), failed (-2) or refused (-5) messages that have no
        // server id, so they cannot be replied to.
        boolean blocked = chat.getId() < 1;
        if (!blocked) option(options[0], dialog, R.string.reply, () -> {
            setReply(chat);
            editText.requestFocus();
        });
        // Own messages may always be deleted; when isStandardUser is false, any message may be.
        if (isMine || !settting.isStandardUser()) option(options[1], dialog, R.string.remove, () -> showDeleteAlert(chat));
        if (!isMine) option(options[2], dialog, R.string.report,
                () -> Main2Activity.showReportDialog(this, chat.getUserName(), "chat", chat.getId()));
        dialog.show();
    }

    /**
     * Dismissing before the action lets the action open another dialog, as delete and report do.
     */
    private void option(TextView view, AlertDialog dialog, int text, Runnable action) {
        view.setVisibility(View.VISIBLE);
        view.setText(text);
        view.setOnClickListener(v -> {
            dialog.dismiss();
            action.run();
        });
    }

    /** Confirms, then deletes the message; one never sent is only taken off the list. */
    public void showDeleteAlert(com.example.sara.camp.models.Chat chat) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).setCancelable(true).create();
        View progress = dialogView.findViewById(R.id.progress_dialog_progress);
        View loadingText = dialogView.findViewById(R.id.progress_dialog_title);
        View sureLayout = dialogView.findViewById(R.id.sure_layout);
        ((TextView) dialogView.findViewById(R.id.progress_dialog_text)).setText("حذف پیام ؟");
        // The dialog opens on the confirm step; progress and loading text appear only once a
        // server delete starts.
        sureLayout.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        dialogView.findViewById(R.id.progress_dialog_cancel).setOnClickListener(v -> dialog.dismiss());
        dialogView.findViewById(R.id.progress_dialog_action).setOnClickListener(v -> {
            // A message still sending cannot be deleted yet: confirming just closes the dialog.
            if (chat.getId() == 0) {
                dialog.dismiss();
                return;
            }
            // Failed or refused messages never reached the server, so they are only taken off the
            // list.
            if (chat.getId() < 1) {
                dialog.dismiss();
                int i = chatList.indexOf(chat);
                if (i >= 0) {
                    chatList.remove(i);
                    adapter.notifyItemRemoved(i);
                }
                return;
            }
            sureLayout.setVisibility(View.GONE);
            loadingText.setVisibility(View.VISIBLE);
            progress.setVisibility(View.VISIBLE);
            new DeleteChatTask(chat, dialog).execute(ApiConfig.baseUrl() + "Chats/" + chat.getId());
        });
        dialog.show();
    }

    /** A failed message: send it again or delete it. */
    public void showSentFailed(com.example.sara.camp.models.Chat chat) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.many_option_dialog, null);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).setCancelable(true).create();
        TextView[] options = {dialogView.findViewById(R.id.many_option_dialog_1), dialogView.findViewById(R.id.many_option_dialog_2),
                dialogView.findViewById(R.id.many_option_dialog_3), dialogView.findViewById(R.id.many_option_dialog_4),
                dialogView.findViewById(R.id.many_option_dialog_5), dialogView.findViewById(R.id.many_option_dialog_6)};
        for (TextView option : options) option.setVisibility(View.GONE);
        option(options[0], dialog, R.string.try_again, () -> {
            // Back to pending id 0 so the row shows as sending again before the repeated request.
            chat.setId(0);
            adapter.notifyItemChanged(chatList.indexOf(chat));
            new SendChatTask(chat).execute(ApiConfig.baseUrl() + "Chats", new Gson().toJson(chat));
        });
        option(options[1], dialog, R.string.remove, () -> showDeleteAlert(chat));
        dialog.show();
    }

    /** One HTTP exchange with the Bearer token; the code is 0 when no status arrived. */
    private Response request(String method, String urlString, String body) {
        // A fresh Response holds code 0 and no content until the exchange gives a status.
        Response result = new Response();
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
            urlConnection.setRequestMethod(method);
            urlConnection.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(30000);
            // Only the POST from the send tasks carries a body; GET and DELETE pass null and send
            // no Content-Type.
            if (body != null) {
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setDoOutput(true);
                try (OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream())) {
                    wr.write(body);
                }
            }
            int code = urlConnection.getResponseCode();
            // Statuses of 400 and up have their body on the error stream, which may be null; then
            // the content stays empty.
            InputStream in = code < 400 ? urlConnection.getInputStream() : urlConnection.getErrorStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int read;
            while (in != null && (read = in.read(b)) > 0) buffer.write(b, 0, read);
            if (in != null) in.close();
            result.setRequst_code(code);
            result.setContent(buffer.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure leaves code 0 and empty content, because the code is stored only after
            // the body is read; every caller then reports a failed request.
            result.setContent("");
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        return result;
    }

    private class LoadChatsTask extends AsyncTask<String, Void, Response> {
        @Override
        protected void onPreExecute() {
            loadChats.setVisibility(View.VISIBLE);
            loadChats.playAnimation();
        }

        @Override
        protected Response doInBackground(String... strings) {
            return request("GET", strings[0], null);
        }

        @Override
        protected void onPostExecute(Response response) {
            loadChats.pauseAnimation();
            loadChats.setVisibility(View.GONE);
            // A 401 sends the user to Room and closes the chat.
            if (response.getRequst_code() == 401) {
                startActivity(new Intent(Chat.this, Room.class));
                finish();
                return;
            }
            com.example.sara.camp.models.Chat[] chats;
            try {
                // Gson gives null for empty content and throws on malformed JSON; both end as a
                // failed load.
                chats = new Gson().fromJson(response.getContent(), com.example.sara.camp.models.Chat[].class);
            } catch (Exception e) {
                chats = null;
            }
            if (response.getRequst_code() != HttpURLConnection.HTTP_OK || chats == null) {
                Toast.makeText(Chat.this, R.string.connection_failed_desc, Toast.LENGTH_SHORT).show();
                return;
            }
            // Pages shift as new messages arrive, so a page can repeat listed ones: each id is kept once.
            int start = chatList.size();
            HashSet<Long> ids = new HashSet<>();
            // newest is the highest id already listed, starting at 0, so while the list is empty
            // every message from someone else counts as new.
            long newest = 0;
            for (com.example.sara.camp.models.Chat chat : chatList) {
                ids.add(chat.getId());
                newest = Math.max(newest, chat.getId());
            }
            boolean received = false;
            for (com.example.sara.camp.models.Chat chat : chats) {
                if (!ids.add(chat.getId())) continue;
                chatList.add(chat);
                // Example: with ids up to 500 listed, a page holding 501 by another user sets
                // received; 501 by the saved user does not.
                if (chat.getId() > newest && !settting.getSavedUsername().equals(chat.getUserName())) received = true;
            }
            adapter.notifyItemRangeInserted(start, chatList.size() - start);
            if (received) playSound(R.raw.received_sound);
            if (chats.length < 30) reachedEndOfList = true;
            // page advances even when every item was a duplicate, so the next load moves on.
            page++;
            if (findId != 0 || findReply != null) locate();
            else if (chatList.size() == start && !reachedEndOfList) getChats();
        }
    }

    private class SendChatTask extends AsyncTask<String, Void, Response> {
        private final com.example.sara.camp.models.Chat chat;

        SendChatTask(com.example.sara.camp.models.Chat chat) {
            this.chat = chat;
        }

        @Override
        protected void onPreExecute() {
            send.send();
        }

        @Override
        protected Response doInBackground(String... strings) {
            return request("POST", strings[0], strings[1]);
        }

        @Override
        protected void onPostExecute(Response response) {
            int code = response.getRequst_code();
            if (code == HttpURLConnection.HTTP_OK) {
                send.sucsses();
                playSound(R.raw.sent_sound);
                // The object already in chatList is updated in place, so the row keeps its
                // position and only its fields change; the content stays as masked locally.
                com.example.sara.camp.models.Chat sent = new Gson().fromJson(response.getContent(), com.example.sara.camp.models.Chat.class);
                chat.setId(sent.getId());
                chat.setDate(sent.getDate());
                chat.setDays(sent.getDays());
                chat.setTick(sent.isTick());
                chat.setReplay(sent.getReplay());
                chat.setUserNameReplay(sent.getUserNameReplay());
            } else if (code == 401) {
                startActivity(new Intent(Chat.this, Room.class));
                finish();
                return;
            } else {
                send.error();
                // 403 marks the message refused (-5) and shows the blocked dialog; any other
                // failure marks it -2, and 409 also warns that the chat limit is reached.
                if (code == 403) {
                    chat.setId(-5);
                    Main2Activity.showBlockedDialog(Chat.this);
                } else {
                    chat.setId(-2);
                    if (code == 409)
                        Toast.makeText(Chat.this, R.string.you_reached_max_chat, Toast.LENGTH_LONG).show();
                }
            }
            // The row's index is looked up now, since messages added while sending may have moved
            // it from 0.
            adapter.notifyItemChanged(chatList.indexOf(chat));
        }
    }

    private class DeleteChatTask extends AsyncTask<String, Void, Response> {
        private final com.example.sara.camp.models.Chat chat;
        private final AlertDialog dialog;

        DeleteChatTask(com.example.sara.camp.models.Chat chat, AlertDialog dialog) {
            this.chat = chat;
            this.dialog = dialog;
        }

        @Override
        protected Response doInBackground(String... strings) {
            return request("DELETE", strings[0], null);
        }

        @Override
        protected void onPostExecute(Response response) {
            dialog.dismiss();
            if (response.getRequst_code() == HttpURLConnection.HTTP_OK) {
                Toast.makeText(Chat.this, R.string.removed, Toast.LENGTH_SHORT).show();
                // On success the message stays in the list with its content replaced by the marker
                // string, and only its row is redrawn.
                chat.setContent("%Deleted Message");
                adapter.notifyItemChanged(chatList.indexOf(chat));
            } else {
                Toast.makeText(Chat.this, R.string.connection_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Switches the input between blocked and normal on each block-state broadcast. */
    private class BlockStateReceiver extends BroadcastReceiver {
        public void register(Context context) {
            context.registerReceiver(this, new IntentFilter("BROADCAST_BLOCKSTATE_EVENT"));
        }

        public void unregister(Context context) {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without STATE is treated as blocked.
            setupBlockMode(intent.getBooleanExtra("STATE", true));
        }
    }
}
