/*
 * Admin screen that shows the server's block list and, for a username the server confirms, that
 * user's comments, comment replies, answers, replies, chats and reports, one tab at a time. List
 * loads go through one shared RequestHelper: each loader sets its listener and then sends. That
 * listener shows the shared progress dialog on start, hides it on result, and passes a 200 body to
 * the matching fill method. The fill methods share page, isLastPage and the one RecyclerView: page
 * 0 builds a new list, adapter and scroll pager, and later pages append to that list. Blocking and
 * deleting use their own RequestHelper instances, and a successful block reloads the block list.
 */
package com.example.sara.camp.admin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.adapters.AnswersAdapter;
import com.example.sara.camp.adapters.BlockAdapter;
import com.example.sara.camp.adapters.CommentReplyAdapter;
import com.example.sara.camp.adapters.ReplyAdapter;
import com.example.sara.camp.adapters.ReportAdapter;
import com.example.sara.camp.models.Answer;
import com.example.sara.camp.models.Blok;
import com.example.sara.camp.models.Chat;
import com.example.sara.camp.models.Comment;
import com.example.sara.camp.models.CommentsReplys;
import com.example.sara.camp.models.Reply;
import com.example.sara.camp.models.Report;
import com.example.sara.camp.models.Response;
import com.example.sara.camp.online.CommentAdapter;
import com.example.sara.camp.online.MessageAdaper;
import com.example.sara.camp.online.PeoplePosts;
import com.example.sara.camp.online.SinglePost;
import com.example.sara.camp.settings.SendButton;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.ApiConfig;

import java.util.ArrayList;
import java.util.List;

public class MngBlockActivity extends AppCompatActivity {

    private Button doBlock, check;
    private ImageView back;
    private TextView title, showPosts;
    private EditText usernameEdt;
    private List<Blok> blokList;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    /**
     * Shared by the block list, the username check, every tab loader and every scroll-triggered
     * page request. Each caller replaces its listener before sending. The scroll pagers call
     * sendRequest without setting a listener, so they rely on the listener the matching setupFor
     * method left in place.
     */
    private RequestHelper asyncHelper;
    /**
     * The one loading dialog, created on first use by showAlertDialog and then reused. The scroll
     * pagers read isShowing() on it so they do not ask for another page while a list request is
     * running.
     */
    public AlertDialog alertDialog;
    private boolean isNight;
    private RecyclerView recyclerView;
    private TabLayout tabs;

    private List<Answer> answerList;
    private List<Reply> replyList;
    private List<CommentsReplys> replyCommentList;
    private List<Report> reportList;
    private List<Comment> commentList;
    private List<Chat> chatList;
    private ReplyAdapter replyAdapter;
    private ReportAdapter reportAdapter;
    private CommentAdminAdapter commentAdapter;
    private CommentReplyAdapter commentReplyAdapter;
    private MessageAdaper messageAdaper;
    private AnswerAdminAdapter answerAdminAdapter;
    /**
     * Index of the next page to request for the current tab. getTabData sets it to 0, and each
     * successful fill adds one. A fill that runs with page 0 builds a new adapter; any other fill
     * appends.
     */
    private int page = 0;
    /**
     * Set when a later page has fewer items than a full page, which stops the scroll pager.
     * getTabData clears it whenever a tab or a newly checked user is loaded.
     */
    private boolean isLastPage = false;
    /**
     * The username that last passed checkUserName. Tabs and later pages are loaded for it, not for
     * whatever the field holds now.
     */
    private String checkedUserName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation. onCreate and the comment options dialog use this value to choose
        // dark colors.
        isNight = MainActivity.isNight(this);
        setContentView(R.layout.activity_mng_block);
        tabs = findViewById(R.id.tabs);
        title = findViewById(R.id.title_toolbar);
        showPosts = findViewById(R.id.mng_posts);
        doBlock = findViewById(R.id.btn_block_him);
        asyncHelper = new RequestHelper(this);
        usernameEdt = findViewById(R.id.edt_blok_admin);
        check = findViewById(R.id.btn_check_user);
        recyclerView = findViewById(R.id.recycler_mng_blok);
        collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        back = findViewById(R.id.img_back);
        // The scroll pagers cast this manager to LinearLayoutManager to find the first visible
        // row, so they depend on this type.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The screen opens on the block list. The tabs and the posts link stay hidden until a
        // username passes checkUserName.
        getBlockList();

        usernameEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 0 is View.VISIBLE. The block list comes back only when the trimmed text becomes
                // empty while the tabs are showing. For example, erasing " ab" to "" with tabs
                // shown hides them and reloads blocks. Typing, or clearing the field while the
                // block list is already shown, returns here.
                if (s.toString().trim().length() != 0 || tabs.getVisibility() != 0)
                    return;
                tabs.setVisibility(View.GONE);
                showPosts.setVisibility(View.GONE);
                // Removes the tab's pager so that scrolling the block list cannot send a page
                // request for the last tab.
                recyclerView.clearOnScrollListeners();
                getBlockList();
            }
        });

        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUserName();
            }
        });

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab change restarts paging at page 0 for checkedUserName, not for the
                // current field text.
                getTabData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        showPosts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the field's current trimmed text, not checkedUserName, so the name does not
                // have to pass a check first. Blank input does nothing.
                if (usernameEdt.getText().toString().trim().length() == 0)
                    return;
                showUserNamePosts(usernameEdt.getText().toString().trim());
            }
        });

        doBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (usernameEdt.getText().toString().trim().length() == 0)
                    return;
                // Blocks the name now in the field, checked or not, with type "direct" and case 0.
                // The dialog reloads the block list on success.
                showReportDialog(MngBlockActivity.this , usernameEdt.getText().toString().trim() ,
                        "direct" , 0);
            }
        });


        // Default tint. In night mode the block below replaces it with white, so this call must
        // stay before that block.
        back.setColorFilter(getResources().getColor(R.color.colorPrimary));


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        if (isNight) {
            back.setColorFilter(Color.WHITE);
            title.setTextColor(Color.WHITE);
            collapsingToolbarLayout.setBackgroundColor(getResources().getColor(R.color.dark_bar));
            tabs.setBackgroundColor(getResources().getColor(R.color.dark_bar));
        }


    }

    /**
     * Asks the server about the typed name. Only a 200 stores the name, shows the tabs and the
     * posts link, and loads the selected tab. A 404 shows a not-found toast and any other code
     * shows a connection toast. In both of those cases the earlier checkedUserName and the tab
     * state stay as they were.
     */
    private void checkUserName() {
        if (usernameEdt.getText().toString().trim().length() == 0)
            return;
        usernameEdt.clearFocus();
        // Taken before the request so that the listener stores the name that was actually sent,
        // even if the field is edited while the request runs.
        final String requestedName = usernameEdt.getText().toString().trim();

        // Replaces the shared listener. The tab loaders set their own again when getTabData runs
        // after a 200.
        asyncHelper.setListener(new RequestHelper.ResponseListener() {
            @Override
            public void onResult(Response response) {
                hideAlderDialog();
                if (response.getRequst_code() == 200) {
                   checkedUserName = requestedName;
                   tabs.setVisibility(View.VISIBLE);
                   showPosts.setVisibility(View.VISIBLE);
                   // Loads page 0 of whichever tab is selected. getTabData also resets paging, so
                   // switching to a new user starts clean.
                   getTabData();
                }else if (response.getRequst_code() == 404)
                    Toast.makeText(getApplicationContext(), R.string.item_not_founded, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(getApplicationContext(), R.string.connection_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart() {
                showAlertDialog();
            }
        });
        // Sends the same trimmed text that was stored in requestedName, with the name appended as
        // the last path segment.
        asyncHelper.sendRequest(ApiConfig.adminUrl() + "Check/" + usernameEdt.getText().toString().trim(), "GET");
    }

    /**
     * Parses one page of answers. On page 0 it replaces answerList, builds a new adapter and
     * attaches the pager. On a later page it appends and ends paging on a short page. page goes up
     * only after a successful parse, so if a later page fails to parse, the next scroll asks for
     * that same page again.
     */
    private void fillAnswerList(String json) {
        try {
            final Answer[] answers = new Gson().fromJson(json, Answer[].class);
            if (page == 0) {
                answerList = new ArrayList<>();
                for (Answer answer : answers) {
                    answerList.add(answer);
                }

                // An empty first page only shows a toast. The empty adapter is still set and the
                // pager is still attached.
                if(answerList.size() == 0)
                    Toast.makeText(this, R.string.empty_list, Toast.LENGTH_LONG).show();

                // The adapter gets answerList itself. Rows it deletes therefore leave answerList,
                // and later pages append to the same list it displays.
                answerAdminAdapter = new AnswerAdminAdapter(this, answerList);
                recyclerView.setAdapter(answerAdminAdapter);
                page = page + 1;

                // Attached only on page 0. getTabData and getBlockList clear scroll listeners, so
                // switching tab or going back to blocks leaves no old pager running.
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                        int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                        // Fires when the last row is on screen. With 5 visible rows starting at
                        // position 15 of 20 items, 5 + 15 >= 20, so it requests a page.
                        // findFirstVisibleItemPosition gives -1 when nothing is laid out, and the
                        // last test skips that case. The dialog test blocks repeats while a
                        // request is in flight.
                        if (!alertDialog.isShowing() && !isLastPage && (visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0) {
                            asyncHelper.sendRequest(ApiConfig.adminUrl() + "Answers/" + checkedUserName + "/"
                                    + page, "GET");
                        }
                    }
                });

            } else {
                for (Answer answer : answers) {
                    answerList.add(answer);
                }
                // A short page, for example 12 items, ends paging. A page of exactly 20 keeps
                // paging open, so one more request may come back empty, and that empty page then
                // ends paging.
                if(answers.length < 20)
                    isLastPage = true;
                // Rows were appended to the list the adapter already holds, so a data-set refresh
                // is enough; the adapter is not rebuilt.
                answerAdminAdapter.notifyDataSetChanged();

                page = page + 1;
            }

        } catch (Exception e) {
            // Parse or adapter errors end here with a toast. page and isLastPage stay as they
            // were.
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.connection_failed_desc), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the whole block list from one response, with no paging. It copies the seven listed
     * fields of each entry into a new Blok. The new adapter replaces whatever the RecyclerView
     * showed before, including a tab's list.
     */
    private void fillBlockList(String s) {
        try {
            final Blok[] bloks = new Gson().fromJson(s, Blok[].class);
            blokList = new ArrayList<>();
            for (Blok blok : bloks) {
                Blok newBlock = new Blok();
                newBlock.setUserName(blok.getUserName());
                newBlock.setDeviceId(blok.getDeviceId());
                newBlock.setId(blok.getId());
                newBlock.setCount(blok.getCount());
                newBlock.setTime(blok.getTime());
                newBlock.setReason(blok.getReason());
                newBlock.setSender(blok.getSender());
                blokList.add(newBlock);
            }

            // An empty list only shows a toast. The empty adapter is still set, so any earlier
            // list is cleared from view.
            if (blokList.size() == 0)
                Toast.makeText(getApplicationContext(), R.string.empty_list, Toast.LENGTH_SHORT).show();

            // BlockAdapter receives the username field itself, not its text.
            final BlockAdapter blockAdapter = new BlockAdapter(this, blokList, usernameEdt);
            recyclerView.setAdapter(blockAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            // If parsing fails, a toast appears and the previously set adapter stays on screen.
            Toast.makeText(getApplicationContext(), R.string.internet_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same paging as fillAnswerList, for chats, with 20 items per full page. The chat adapter also
     * receives the value of new PreferencesManager(this).getSavedUsername().
     */
    private void fillChatList(String s) {
        try {
            Chat[] chats = new Gson().fromJson(s, Chat[].class);
            if (page == 0) {
                chatList = new ArrayList<>();
                for (Chat chat : chats) {
                    chatList.add(chat);
                }

                if(chatList.size() == 0)
                    Toast.makeText(this, R.string.empty_list, Toast.LENGTH_LONG).show();

                // Stored in the MessageAdaper-typed field so that the later-page branch can notify
                // it.
                messageAdaper = new ChatAdminAdapter(
                        this, chatList , new PreferencesManager(this).getSavedUsername());
                recyclerView.setAdapter(messageAdaper);
                page = page + 1;

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                        int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                        // Same trigger as the answers pager. The request goes to whatever listener
                        // is current, which is the one setupForChats set unless another loader has
                        // run since.
                        if (!alertDialog.isShowing() && !isLastPage  && (visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0) {
                            asyncHelper.sendRequest(ApiConfig.adminUrl() + "Chats/"
                                    + checkedUserName + "/" + page,
                                    "GET");
                        }
                    }
                });

            } else {
                for (Chat chat : chats) {
                    chatList.add(chat);
                }
                // Chats end paging on a page of fewer than 20.
                if(chats.length < 20)
                    isLastPage = true;
                messageAdaper.notifyDataSetChanged();
                page = page + 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.connection_failed_desc), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same paging as fillAnswerList, except that a later page ends paging when it has fewer than
     * 15 comments, not 20. Only the seven listed fields are copied into the new Comment objects.
     * The adapter gets new PreferencesManager(this).
     */
    private void fillCommentsList(String s) {
        try {
            Comment[] comments = new Gson().fromJson(s, Comment[].class);
            if (page == 0) {
                commentList = new ArrayList<>();
                for (Comment comment : comments) {
                    // Each parsed comment is copied into a fresh Comment. Any field not set here
                    // keeps the value a new Comment starts with.
                    Comment newComment = new Comment();
                    newComment.setUserName(comment.getUserName());
                    newComment.setDate(comment.getDate());
                    newComment.setId(comment.getId());
                    newComment.setPostId(comment.getPostId());
                    newComment.setContent(comment.getContent());
                    newComment.setHasTick(comment.isHasTick());
                    newComment.setReplyCount(comment.getReplyCount());
                    commentList.add(newComment);
                }

                if(commentList.size() == 0)
                    Toast.makeText(this, R.string.empty_list, Toast.LENGTH_LONG).show();

                // This is also the adapter that onDestroy calls onDestroy on.
                commentAdapter = new CommentAdminAdapter(this ,  commentList ,
                        new PreferencesManager(this));
                recyclerView.setAdapter(commentAdapter);
                page = page + 1;

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                        int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                        // Same last-row trigger as the answers pager, sent to the Comments
                        // endpoint for the checked user.
                        if (!alertDialog.isShowing() && !isLastPage  && (visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0) {
                            asyncHelper.sendRequest(ApiConfig.adminUrl() + "Comments/"
                                    + checkedUserName + "/" + page,
                                    "GET");
                        }
                    }
                });

            } else {
                // Same seven-field copy as the first page, with the setters in a different order.
                for (Comment comment : comments) {
                    Comment newComment = new Comment();
                    newComment.setUserName(comment.getUserName());
                    newComment.setDate(comment.getDate());
                    newComment.setId(comment.getId());
                    newComment.setPostId(comment.getPostId());
                    newComment.setContent(comment.getContent());
                    newComment.setReplyCount(comment.getReplyCount());
                    newComment.setHasTick(comment.isHasTick());

                    commentList.add(newComment);
                }
                if(comments.length < 15)
                    isLastPage = true;
                commentAdapter.notifyDataSetChanged();
                page = page + 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.connection_failed_desc), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pages comment replies for the checked user the same way fillAnswerList pages answers: 20 per
     * full page, parsed objects added as they are, and a CommentReplyAdapter built on page 0.
     */
    private void fillReplyCommentsList(String s) {
        try {
            CommentsReplys[] commentsReplys = new Gson().fromJson(s, CommentsReplys[].class);
            if (page == 0) {
                replyCommentList = new ArrayList<>();
                for (CommentsReplys commentsReply : commentsReplys) {
                    replyCommentList.add(commentsReply);
                }

                if(replyCommentList.size() == 0)
                    Toast.makeText(this, R.string.empty_list, Toast.LENGTH_LONG).show();

                commentReplyAdapter = new CommentReplyAdapter(this, replyCommentList);
                recyclerView.setAdapter(commentReplyAdapter);
                page = page + 1;
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                        int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                        // Next-page trigger for comment replies. It uses the CommentsReplys
                        // endpoint with checkedUserName and the current page.
                        if (!alertDialog.isShowing() && !isLastPage && (visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0) {
                            asyncHelper.sendRequest(ApiConfig.adminUrl() + "CommentsReplys/" + checkedUserName + "/"
                                    + page, "GET");
                        }
                    }
                });

            } else {
                for (CommentsReplys commentsReply : commentsReplys) {
                    replyCommentList.add(commentsReply);
                }

                if(commentsReplys.length < 20)
                    isLastPage = true;
                commentReplyAdapter.notifyDataSetChanged();
                page = page + 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.connection_failed_desc), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pages replies for the checked user the same way fillAnswerList does. It adds parsed Reply
     * objects directly and ends paging on a later page of fewer than 20.
     */
    private void fillReplyList(String s) {
        try {
            Reply[] replys = new Gson().fromJson(s, Reply[].class);
            if (page == 0) {
                replyList = new ArrayList<>();
                for (Reply reply : replys) {
                    replyList.add(reply);
                }

                if(replyList.size() == 0)
                    Toast.makeText(this, R.string.empty_list, Toast.LENGTH_LONG).show();

                replyAdapter = new ReplyAdapter(this, replyList);
                recyclerView.setAdapter(replyAdapter);
                page = page + 1;

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                        int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                        // Next-page trigger for replies, sent to the Replys endpoint.
                        if (!alertDialog.isShowing() && !isLastPage && (visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0) {
                            asyncHelper.sendRequest(ApiConfig.adminUrl() + "Replys/" + checkedUserName + "/"
                                    + page, "GET");
                        }
                    }
                });

            } else {
                for (Reply reply : replys) {
                    replyList.add(reply);
                }
                if(replys.length < 20)
                    isLastPage = true;
                replyAdapter.notifyDataSetChanged();

                page = page + 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.connection_failed_desc), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Pages reports the same way fillAnswerList does, 20 per full page. The ReportAdapter also
     * receives the username field itself.
     */
    private void fillReportList(String s) {
        try {
            Report[] reports = new Gson().fromJson(s, Report[].class);
            if (page == 0) {
                reportList = new ArrayList<>();
                for (Report report : reports) {
                    reportList.add(report);
                }

                if (reportList.size() == 0)
                    Toast.makeText(this, R.string.empty_list, Toast.LENGTH_LONG).show();

                reportAdapter = new ReportAdapter(this, reportList , usernameEdt);
                recyclerView.setAdapter(reportAdapter);
                page = page + 1;

                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                        int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                        // Next-page trigger for reports, sent to the Reports endpoint for
                        // checkedUserName.
                        if (!alertDialog.isShowing() && !isLastPage && (visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0) {
                            asyncHelper.sendRequest(ApiConfig.adminUrl() + "Reports/" + checkedUserName + "/"
                                    + page, "GET");
                        }
                    }
                });

            } else {
                for (Report report : reports) {
                    reportList.add(report);
                }

                if(reports.length < 20)
                    isLastPage = true;
                reportAdapter.notifyDataSetChanged();
                page = page + 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getString(R.string.connection_failed_desc), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns the screen to its opening state: it hides the tabs and posts link, detaches any tab
     * pager and loads the block list. It does not touch page, isLastPage or checkedUserName,
     * because getTabData resets the paging fields the next time a tab loads.
     */
    private void getBlockList(){
        tabs.setVisibility(View.GONE);
        showPosts.setVisibility(View.GONE);

        // Without this, scrolling the block list could fire the last tab's pager and fetch that
        // tab's pages.
        recyclerView.clearOnScrollListeners();
        // Only a 200 replaces the list. Any other code keeps the current adapter and shows a
        // toast.
        asyncHelper.setListener(new RequestHelper.ResponseListener() {
            @Override
            public void onResult(Response response) {
                hideAlderDialog();
                if (response.getRequst_code() == 200) {
                    fillBlockList(response.getContent());
                } else {
                    Toast.makeText(getApplicationContext(), R.string.connection_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStart() {
                showAlertDialog();
            }
        });

        asyncHelper.sendRequest(ApiConfig.adminUrl() + "Blok", "GET");
    }

    /**
     * Resets paging and loads page 0 of the selected tab. Positions 0 to 5 map, in order, to
     * comments, comment replies, answers, replies, chats and reports. Any other position, such as
     * -1 with no tab selected, sends nothing, though the pager is still cleared.
     */
    private void getTabData() {
        page = 0;
        // Cleared before the new request so the old tab's pager cannot fetch into the new tab's
        // list while page 0 is loading.
        recyclerView.clearOnScrollListeners();
        isLastPage = false;
        int position = tabs.getSelectedTabPosition();
        switch (position) {
            case 0:
                setupForComments();
                break;
            case 1:
                setupForCommentsReply();
                break;
            case 2:
                setupForAnswers();
                break;
            case 3:
                setupForReply();
                break;
            case 4:
                setupForChats();
                break;
            case 5:
                setupForReports();
                break;
        }
    }

    /**
     * Points the shared helper at fillAnswerList and requests the page that getTabData just reset
     * to 0. The listener stays in place so the pager's later requests also reach fillAnswerList.
     */
    private void setupForAnswers() {
        asyncHelper.setListener(new RequestHelper.ResponseListener() {
            @Override
            public void onResult(Response response) {
                hideAlderDialog();
                if (response.getRequst_code() == 200) {
                    fillAnswerList(response.getContent());
                } else {
                    Toast.makeText(getApplicationContext(), R.string.connection_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStart() {
                showAlertDialog();
            }
        });

        // The URL is ApiConfig.adminUrl() + "Answers/" + trimmed username + "/" + page. The scroll listener
        // builds the same pattern for later pages.
        asyncHelper.sendRequest(ApiConfig.adminUrl() + "Answers/" +
                checkedUserName + "/" +
                page, "GET");
    }

    /**
     * Same as setupForAnswers for the Chats endpoint. A 200 body goes to fillChatList.
     */
    private void setupForChats() {
        asyncHelper.setListener(new RequestHelper.ResponseListener() {
            @Override
            public void onResult(Response response) {
                hideAlderDialog();
                if (response.getRequst_code() == 200) {
                    fillChatList(response.getContent());
                } else {
                    Toast.makeText(getApplicationContext(), R.string.connection_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStart() {
                showAlertDialog();
            }
        });

        asyncHelper.sendRequest(ApiConfig.adminUrl() + "Chats/" +
                        checkedUserName + "/" +
                        page,
                "GET");
    }

    /**
     * Loads the Comments tab: a 200 body goes to fillCommentsList, and any other code shows a
     * connection toast.
     */
    private void setupForComments() {
        asyncHelper.setListener(new RequestHelper.ResponseListener() {
            @Override
            public void onResult(Response response) {
                hideAlderDialog();
                if (response.getRequst_code() == 200) {
                    fillCommentsList(response.getContent());
                } else {
                    Toast.makeText(getApplicationContext(), R.string.connection_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStart() {
                showAlertDialog();
            }
        });

        asyncHelper.sendRequest(ApiConfig.adminUrl() + "Comments/" +
                        checkedUserName + "/" +
                        page,
                "GET");
    }

    /**
     * Loads the comment-replies tab from the CommentsReplys endpoint and passes a 200 body to
     * fillReplyCommentsList.
     */
    private void setupForCommentsReply() {
        asyncHelper.setListener(new RequestHelper.ResponseListener() {
            @Override
            public void onResult(Response response) {
                hideAlderDialog();
                if (response.getRequst_code() == 200) {
                    fillReplyCommentsList(response.getContent());
                } else {
                    Toast.makeText(getApplicationContext(), R.string.connection_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStart() {
                showAlertDialog();
            }
        });

        asyncHelper.sendRequest(ApiConfig.adminUrl() + "CommentsReplys/" +
                        checkedUserName + "/" +
                        page,
                "GET");
    }

    /**
     * Loads the replies tab from the Replys endpoint and passes a 200 body to fillReplyList.
     */
    private void setupForReply() {
        asyncHelper.setListener(new RequestHelper.ResponseListener() {
            @Override
            public void onResult(Response response) {
                hideAlderDialog();
                if (response.getRequst_code() == 200) {
                    fillReplyList(response.getContent());
                } else {
                    Toast.makeText(getApplicationContext(), R.string.connection_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStart() {
                showAlertDialog();
            }
        });

        asyncHelper.sendRequest(ApiConfig.adminUrl() + "Replys/" +
                        checkedUserName + "/" +
                        page,
                "GET");
    }

    /**
     * Loads the reports tab from the Reports endpoint and passes a 200 body to fillReportList.
     */
    private void setupForReports() {
        asyncHelper.setListener(new RequestHelper.ResponseListener() {
            @Override
            public void onResult(Response response) {
                hideAlderDialog();
                if (response.getRequst_code() == 200) {
                    fillReportList(response.getContent());
                } else {
                    Toast.makeText(getApplicationContext(), R.string.connection_failed, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onStart() {
                showAlertDialog();
            }
        });

        asyncHelper.sendRequest(ApiConfig.adminUrl() + "Reports/" +
                        checkedUserName + "/" +
                        page,
                "GET");
    }


    /**
     * Asks for a block reason and posts a Report (content, username, type, case) as JSON to
     * ApiConfig.adminUrl() + "Blok". Radio options 1 to 4 send their string resource. Option 5 sends the typed
     * text, which must be 2 to 70 characters. Sending with nothing selected only shows a toast.
     */
    private void showReportDialog(final Context context, final String username, final String type, final long reportCase) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The cast needs the context to be an Activity. The only caller passes this screen.
        View reportView = ((Activity) context).getLayoutInflater().inflate(R.layout.report_reason_dialog, null);
        builder.setView(reportView);

        final RadioButton reason_1 = reportView.findViewById(R.id.reason_report_dialog_radio1);
        final RadioButton reason_2 = reportView.findViewById(R.id.reason_report_dialog_radio2);
        final RadioButton reason_3 = reportView.findViewById(R.id.reason_report_dialog_radio3);
        final RadioButton reason_4 = reportView.findViewById(R.id.reason_report_dialog_radio4);
        final RadioButton reason_5 = reportView.findViewById(R.id.reason_report_dialog_radio5);
        final RadioGroup radioGroup = reportView.findViewById(R.id.reason_report_dialog_group);
        final EditText reason = reportView.findViewById(R.id.reason_report_dialog_edt);
        final TextView counter = reportView.findViewById(R.id.reason_report_dialog_counter);
        final SendButton sendButton = reportView.findViewById(R.id.reason_report_dialog_send);
        // Only option 5 shows the free-text field and its counter. Choosing another option hides
        // them but keeps any text already typed.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.reason_report_dialog_radio5) {
                    reason.setVisibility(View.VISIBLE);
                    counter.setVisibility(View.VISIBLE);
                } else {
                    reason.setVisibility(View.GONE);
                    counter.setVisibility(View.GONE);
                }
            }
        });

        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();

        // Checks night mode on the passed context rather than through the isNight field.
        if (MainActivity.isNight(context)) {
            ColorStateList colorStateList = ContextCompat.getColorStateList(context, R.color.bottom_nav_color);
            reason_1.setButtonTintList(colorStateList);
            reason_2.setButtonTintList(colorStateList);
            reason_3.setButtonTintList(colorStateList);
            reason_4.setButtonTintList(colorStateList);
            reason_5.setButtonTintList(colorStateList);
            reason_1.setTextColor(Color.WHITE);
            reason_2.setTextColor(Color.WHITE);
            reason_3.setTextColor(Color.WHITE);
            reason_5.setTextColor(Color.WHITE);
            reason_4.setTextColor(Color.WHITE);
            sendButton.changeCircleColor(true);
        }

        reason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the raw length, so "abc" gives "3/70". It only displays the count; the
                // length limit is checked on send.
                counter.setText(s.length() + "/70");
            }
        });


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String sendText;
                // -1 when no option is chosen, which reaches the final else and its toast.
                int selectedId = radioGroup.getCheckedRadioButtonId();
                String reason1 = context.getString(R.string.report_reason_1);
                if (selectedId == R.id.reason_report_dialog_radio5) {
                    // Checks the untrimmed length, with both ends included: 1 character shakes the
                    // field, 2 and 70 pass, and 71 shakes. Spaces count toward the length.
                    if (reason.getText().toString().length() >= 2 && reason.getText().toString().length() <= 70)
                        sendText = reason.getText().toString();
                    else {
                        YoYo.with(Techniques.Shake).playOn(reason);
                        return;
                    }
                } else if (selectedId == R.id.reason_report_dialog_radio1)
                    sendText = context.getString(R.string.report_reason_1);
                else if (selectedId == R.id.reason_report_dialog_radio2)
                    sendText = context.getString(R.string.report_reason_2);
                else if (selectedId == R.id.reason_report_dialog_radio3)
                    sendText = context.getString(R.string.report_reason_3);
                else if (selectedId == R.id.reason_report_dialog_radio4)
                    sendText = context.getString(R.string.report_reason_4);
                else {
                    Toast.makeText(context, context.getString(R.string.select_reason_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The POST body carries the chosen text, the target username, and the type and
                // case given by the caller.
                Report report = new Report();
                report.setContent(sendText);
                report.setUserName(username);
                report.setType(type);
                report.setCase(reportCase);
                // A separate helper for the POST, so the shared asyncHelper's listener and tab
                // pager are not replaced while the dialog sends.
                RequestHelper task = new RequestHelper(context);
                task.setListener(new RequestHelper.ResponseListener() {
                    @Override
                    public void onResult(Response response) {
                        // Makes the dialog cancelable again on every outcome, so the user can
                        // close it after an error.
                        dialog.setCancelable(true);
                        if (response.getRequst_code() == 200) {
                            sendButton.sucsses();
                            Toast.makeText(context, context.getString(R.string.reported), Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                            // Reloads blocks so the new entry appears. This also hides the tabs
                            // and detaches the tab pager.
                            getBlockList();
                        } else if (response.getRequst_code() == 400) {
                            sendButton.error();
                            Toast.makeText(context, context.getString(R.string.reported_already), Toast.LENGTH_LONG).show();
                        } else {
                            sendButton.error();
                            Toast.makeText(context, context.getString(R.string.reporting_failed), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        // The dialog cannot be dismissed while the POST is running.
                        dialog.setCancelable(false);
                        sendButton.send();
                    }
                });
                task.sendObject(ApiConfig.adminUrl() + "Blok", report, "POST");
            }
        });

        dialog.show();
    }

    /**
     * Answer list for admins. The base adapter's showAlertDialog(Answer) hook opens a delete
     * confirmation instead. It keeps its own references to the context and the list, and its own
     * RequestHelper for deletes.
     */
    class AnswerAdminAdapter extends AnswersAdapter {
        Context context;
        List<Answer> answers;
        RequestHelper requestHelper;
        public AnswerAdminAdapter(Context context, List<Answer> answers) {
            super(context, answers);
            this.context = context;
            this.answers = answers;
            requestHelper = new RequestHelper(context);
        }
        /**
         * Opens the shared progress layout with the yes/no row showing. Yes switches it to the
         * spinner and sends the DELETE. The dialog closes on any result, and only a 200 removes
         * the row.
         */
        public void confirmAnswerDelete(final Answer answer) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
            builder.setView(dialogView);
            final ProgressBar dialogProgress = (ProgressBar) dialogView.findViewById(R.id.progress_dialog_progress);
            final TextView dialogTitle = (TextView) dialogView.findViewById(R.id.progress_dialog_title);
            final RelativeLayout sureLayout = (RelativeLayout) dialogView.findViewById(R.id.sure_layout);
            final TextView dialogYes = (TextView) dialogView.findViewById(R.id.progress_dialog_action);
            final TextView dialogNo = (TextView) dialogView.findViewById(R.id.progress_dialog_cancel);
            final TextView desc = (TextView) dialogView.findViewById(R.id.progress_dialog_text);

            sureLayout.setVisibility(View.VISIBLE);
            dialogTitle.setVisibility(View.GONE);
            dialogProgress.setVisibility(View.GONE);
            desc.setText("حذف پاسخ ؟");
            builder.setCancelable(true);
            final AlertDialog dialog = builder.create();
            dialogNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestHelper.setListener(new RequestHelper.ResponseListener() {
                        @Override
                        public void onResult(Response response) {
                            dialog.dismiss();
                            if (response.getRequst_code() == 200) {
                                // The index is read before removal so notifyItemRemoved gets the
                                // row's old position. answers is the same list object as
                                // answerList, so the row also leaves the activity's paged list.
                                int index = answers.indexOf(answer);
                                answers.remove(answer);
                                notifyItemRemoved(index);
                            } else
                                Toast.makeText(context, R.string.connection_failed, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onStart() {
                            // Locks the dialog and swaps the yes/no row for the spinner while the
                            // DELETE runs.
                            dialog.setCancelable(false);
                            sureLayout.setVisibility(View.GONE);
                            dialogTitle.setVisibility(View.VISIBLE);
                            dialogProgress.setVisibility(View.VISIBLE);
                        }
                    });
                    // Deletes use ApiConfig.baseUrl() with "Elder/Answers/" + id, not the ApiConfig.adminUrl() prefix used
                    // for listing.
                    requestHelper.sendRequest(ApiConfig.baseUrl()
                            + "Elder/Answers/" + answer.getId(), "DELETE");
                }
            });
            dialog.show();
        }

        @Override
        public void showAlertDialog(Answer answer) {
            confirmAnswerDelete(answer);
        }
    }

    /**
     * Chat adapter for this screen. The base adapter's taps open the public chat screen's dialogs,
     * which this screen does not have, so here they do nothing.
     */
    class ChatAdminAdapter extends MessageAdaper {
        public ChatAdminAdapter(Context context, List<Chat> chats, String userName) {
            super(context, chats, userName);
        }

        @Override
        public void onReceivedMessageClicked(Chat chat) {
        }

        @Override
        public void onReplyReceivedMessageClicked(Chat chat) {
        }

        @Override
        public void onReplySentMessageClicked(Chat chat) {
        }

        @Override
        public void onSentMessageClicked(Chat chat) {
        }
    }

    /**
     * Comment list for admins. The base adapter's showMoreDialog hook opens a two-option menu:
     * view the comment's post or delete the comment. Deletes use this adapter's own RequestHelper.
     */
    class CommentAdminAdapter extends CommentAdapter {
        Context context;
        List<Comment> comments;
        RequestHelper requestHelper;
        public CommentAdminAdapter(Context context, List<Comment> comments, PreferencesManager preferences) {
            super(context, comments, preferences);
            this.context = context;
            this.comments = comments;
            requestHelper = new RequestHelper(context);
        }
        /**
         * Uses only options 1 and 2 of the shared many-option layout and hides 3 to 6. Option 1
         * opens SinglePost with the comment's postId under "ID". Option 2 closes this menu and
         * opens the delete confirmation.
         */
        private void showOptionsDialog(final Comment comment) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            LayoutInflater inflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            View view = inflater.inflate(R.layout.many_option_dialog, null);
            builder.setView(view);

            final TextView option1 = view.findViewById(R.id.many_option_dialog_1);
            final TextView option2 = view.findViewById(R.id.many_option_dialog_2);
            final TextView option3 = view.findViewById(R.id.many_option_dialog_3);
            final TextView option5 = view.findViewById(R.id.many_option_dialog_5);
            final TextView option6 = view.findViewById(R.id.many_option_dialog_6);
            final TextView option4 = view.findViewById(R.id.many_option_dialog_4);
            builder.setCancelable(true);
            final AlertDialog dialog = builder.create();
            option3.setVisibility(View.GONE);
            option4.setVisibility(View.GONE);
            option5.setVisibility(View.GONE);
            option6.setVisibility(View.GONE);

            // Uses the activity's isNight, read in onCreate, to give the two options dark
            // backgrounds.
            if (isNight){
                option1.setBackgroundResource(R.drawable.gray_btn_dark);
                option2.setBackgroundResource(R.drawable.gray_btn_dark);

            }

            option1.setText("نمایش پست مربوطه");
            option2.setText(context.getString(R.string.remove));

            option1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(context, SinglePost.class);
                    intent.putExtra("ID", comment.getPostId());
                    // Because this is an inner class, this call uses the outer activity's
                    // startActivity.
                    startActivity(intent);
                }
            });

            option2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    confirmCommentDelete(comment);
                }
            });

            dialog.show();
        }
        /**
         * Same confirm-then-delete flow as answers, against ApiConfig.baseUrl() + "Elder/Comments/" + id. On a
         * 200 the row is removed from the list the activity pages into.
         */
        public void confirmCommentDelete(final Comment comment) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.progress_dialog, null);
            builder.setView(dialogView);
            final ProgressBar dialogProgress = (ProgressBar) dialogView.findViewById(R.id.progress_dialog_progress);
            final TextView dialogTitle = (TextView) dialogView.findViewById(R.id.progress_dialog_title);
            final RelativeLayout sureLayout = (RelativeLayout) dialogView.findViewById(R.id.sure_layout);
            final TextView dialogYes = (TextView) dialogView.findViewById(R.id.progress_dialog_action);
            final TextView dialogNo = (TextView) dialogView.findViewById(R.id.progress_dialog_cancel);
            final TextView desc = (TextView) dialogView.findViewById(R.id.progress_dialog_text);

            sureLayout.setVisibility(View.VISIBLE);
            dialogTitle.setVisibility(View.GONE);
            dialogProgress.setVisibility(View.GONE);
            desc.setText("حذف بازخورد ؟");
            builder.setCancelable(true);
            final AlertDialog dialog = builder.create();
            dialogNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialogYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestHelper.setListener(new RequestHelper.ResponseListener() {
                        @Override
                        public void onResult(Response response) {
                            dialog.dismiss();
                            if (response.getRequst_code() == 200) {
                                // The index is read before removal so the adapter animates the
                                // right row. comments is the list fillCommentsList pages into, so
                                // the comment also leaves that list.
                                int index = comments.indexOf(comment);
                                comments.remove(comment);
                                notifyItemRemoved(index);
                            } else
                                Toast.makeText(context, R.string.connection_failed,
                                        Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onStart() {
                            dialog.setCancelable(false);
                            sureLayout.setVisibility(View.GONE);
                            dialogTitle.setVisibility(View.VISIBLE);
                            dialogProgress.setVisibility(View.VISIBLE);
                        }
                    });
                    requestHelper.sendRequest(ApiConfig.baseUrl() +
                            "Elder/Comments/" + comment.getId(), "DELETE");
                }
            });
            dialog.show();
        }

        @Override
        public void showMoreDialog(Comment comment) {
            showOptionsDialog(comment);
        }
    }

    /**
     * Opens PeoplePosts for the given name under the "USERNAME" extra, with FLAG_ACTIVITY_NEW_TASK
     * set.
     */
    private void showUserNamePosts(String userName) {
        Intent intent = new Intent(this, PeoplePosts.class);
        intent.putExtra("USERNAME", userName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Does nothing when the dialog was never built or is already hidden, so every result listener
     * can call it without checks.
     */
    public void hideAlderDialog() {
        if (alertDialog != null && alertDialog.isShowing())
            alertDialog.dismiss();
    }

    /**
     * Cancels the shared helper's task, and calls onDestroy on the comment adapter if one was ever
     * built.
     */
    @Override
    protected void onDestroy() {
        if (asyncHelper != null)
            asyncHelper.cancelTask();
        if (commentAdapter != null)
            commentAdapter.onDestroy();
        super.onDestroy();
    }

    /**
     * Builds the loading dialog once, in spinner mode with the yes/no row hidden and no cancel,
     * then shows it on each call. Because it is shared, one hideAlderDialog call hides it no
     * matter how many onStart calls showed it.
     */
    public void showAlertDialog() {
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
            builder.setView(dialogView);
            ProgressBar dialogProgress = (ProgressBar) dialogView.findViewById(R.id.progress_dialog_progress);
            TextView dialogTitle = (TextView) dialogView.findViewById(R.id.progress_dialog_title);
            RelativeLayout sureLayout = (RelativeLayout) dialogView.findViewById(R.id.sure_layout);
            TextView dialogYes = (TextView) dialogView.findViewById(R.id.progress_dialog_action);
            TextView dialogNo = (TextView) dialogView.findViewById(R.id.progress_dialog_cancel);
            TextView desc = (TextView) dialogView.findViewById(R.id.progress_dialog_text);

            sureLayout.setVisibility(View.GONE);
            dialogTitle.setVisibility(View.VISIBLE);
            dialogProgress.setVisibility(View.VISIBLE);
            builder.setCancelable(false);

            alertDialog = builder.create();
        }
        alertDialog.show();
    }



}
