/*
 * Shows a social screen with a horizontal strip of recent questions above a vertical, paged feed
 * of posts, both loaded from the server by background tasks. Posts come through a two-step chain:
 * getPosts starts AuthTask, which re-authenticates only when forced or stale, and a success starts
 * PostsTask with the current page and post filters, whose text fillPostlist parses. Questions go
 * straight through QuestionsTask into fillQuestionsList. Filter choices, the last shown post id,
 * the token and the username live in PreferencesManager, which the filter dialogs write and the
 * request URLs read. Each task sits in a field so that a newer request, or onDestroy, can cancel
 * the older one.
 */
package com.example.sara.camp.v2.ui.social;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.adapters.HorizontalQuestionAdapter;
import com.example.sara.camp.models.LoginResponseModel;
import com.example.sara.camp.models.AuthResponseModel;
import com.example.sara.camp.models.Post;
import com.example.sara.camp.models.Question;
import com.example.sara.camp.models.Response;
import com.example.sara.camp.online.AddPost;
import com.example.sara.camp.online.AddQuestion;
import com.example.sara.camp.online.PostAdapter;
import com.example.sara.camp.online.QuestionsActivity;
import com.example.sara.camp.online.Search;
import com.example.sara.camp.signal.Room;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.ApiConfig;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the views found in onCreateView and the paging state of the feed. Every task callback that
 * touches these fields (onPreExecute and onPostExecute) runs on the main thread, so they need no
 * locking.
 */
public class SocialFragment extends Fragment {
    /**
     * Looked up from the last Google sign-in the first time AuthTask needs it, then reused by
     * later re-authentications.
     */
    private GoogleSignInAccount account;
    private ImageView addP;
    private ImageView addQ;
    private AppBarLayout appBarLayout;
    /**
     * authRequest, getQuestions and getPoest each hold the task now in flight for their chain, so
     * a new request or onDestroy can cancel it first; a cancelled AsyncTask skips onPostExecute,
     * so its stale result never reaches the views.
     */
    private AuthTask authRequest;
    private ImageView filterP;
    private View filterPostBudget;
    private ImageView filterQ;
    private View filterQuestionBudget;
    private QuestionsTask getQuestions;
    /**
     * True when the last questions response could not be parsed; the retry icon of the post feed
     * reads it so one tap can also reload the questions.
     */
    private boolean getQuestionsFailed;
    /**
     * Created lazily inside AuthTask only; fillPostlist and fillQuestionsList build their own Gson
     * each time.
     */
    private Gson gson;
    private boolean isNight;
    private PreferencesManager mySettting;
    private LottieAnimationView pLottie;
    private PostAdapter postAdapter;
    private TextView postBudget;
    private List<Post> postList;
    private TextView postTitle;
    private LottieAnimationView qLottie;
    private HorizontalQuestionAdapter questionAdapter;
    private List<Question> questionList;
    private TextView questionTitle;
    private RecyclerView recyclerViewPosts;
    private RecyclerView recyclerViewQuestion;
    private ImageView searchP;
    private ImageView searchQ;
    private ImageView showQuestions;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Zero-based page number sent in the posts URL; it advances by one after each parsed response
     * and goes back to 0 on a full refresh.
     */
    private int postPage = 0;
    /**
     * Number of posts in the page-0 response whose id is above the stored last shown id; it drives
     * the new-posts badge.
     */
    private int newPostCounter = 0;
    private PostsTask getPoest;

    /**
     * Turns a posts JSON array into Post items. Page 0 replaces the list and adapter, later pages
     * append and notify. Along the way it flags posts newer than the stored last shown id and
     * moves that id forward.
     */
    private void fillPostlist(String content) {
        try {
            // If the text cannot be parsed, or parsing yields no array (the fetch returns "" on
            // failure), the parse or the loop below throws and control goes to the catch block.
            Post[] post = new Gson().fromJson(content, Post[].class);
            // Read once before any update, so every isNew flag in this call compares against the
            // same threshold even after the stored id changes below.
            long lastShowedID = mySettting.getLastShowedPostId();
            if (postPage == 0) {
                // A fresh list for page 0, so the duplicate check below only removes repeats
                // within this same response.
                postList = new ArrayList();
                boolean maxPostsetted = false;
                for (Post p : post) {
                    // Each post is copied field by field into a new object; the new flag is never
                    // taken from the server, only set here.
                    Post item = new Post();
                    item.setUserName(p.getUserName());
                    item.setDate(p.getDate());
                    item.setId(p.getId());
                    item.setContent(p.getContent());
                    item.setVideo(p.getVideo());
                    item.setImage(p.getImage());
                    item.setTags(p.getTags());
                    item.setLikes(p.getLikes());
                    item.setComments(p.getComments());
                    item.setHasTick(p.isHasTick());
                    item.setPin(p.isPin());
                    item.setLiked(p.isLiked());
                    if (!isPostDuplicated(item)) {
                        if (item.getId() > lastShowedID) {
                            // Only the first new post found is stored as the last shown id.
                            // Example: stored id 100 and response ids 105, 103, 99 store 105, flag
                            // 105 and 103, and raise newPostCounter by 2.
                            if (!maxPostsetted) {
                                mySettting.setLastShowedPostId(item.getId());
                                maxPostsetted = true;
                            }
                            item.setNew(true);
                            newPostCounter++;
                        }
                        postList.add(item);
                    }
                }
                // A new adapter is attached for page 0 because postList now points to a different
                // list object than any earlier adapter held.
                postAdapter = new PostAdapter(getActivity(), postList, mySettting.getSavedUsername());
                recyclerViewPosts.setAdapter(postAdapter);
                if (newPostCounter > 0) {
                    postBudget.setVisibility(View.VISIBLE);
                    // The badge shows the count followed by a fixed suffix, e.g. "2 + " and the
                    // suffix for two new posts.
                    postBudget.setText(newPostCounter + " + جدید");
                } else {
                    postBudget.setVisibility(View.GONE);
                }
            } else {
                // For later pages the stored id becomes the first id of this page whenever the
                // page is non-empty, while the flags below still use the value read at the top.
                if (post.length > 0)
                    mySettting.setLastShowedPostId(post[0].getId());
                for (Post p : post) {
                    Post item = new Post();
                    item.setUserName(p.getUserName());
                    item.setDate(p.getDate());
                    item.setId(p.getId());
                    item.setContent(p.getContent());
                    item.setVideo(p.getVideo());
                    item.setImage(p.getImage());
                    item.setTags(p.getTags());
                    item.setLikes(p.getLikes());
                    item.setComments(p.getComments());
                    item.setHasTick(p.isHasTick());
                    item.setPin(p.isPin());
                    item.setLiked(p.isLiked());
                    if (!isPostDuplicated(item)) {
                        if (item.getId() > lastShowedID)
                            item.setNew(true);
                        postList.add(item);
                    }
                }
                // The adapter already holds postList, so appending to it and notifying is enough
                // here.
                postAdapter.notifyDataSetChanged();
            }
            // Reached only after a successful parse, so after a failure the next request asks for
            // the same page again.
            postPage++;
        } catch (Exception e) {
            e.printStackTrace();
            // The retry icon appears only when nothing is on screen yet; with posts already listed
            // a failed page is silently dropped.
            if (postList.size() == 0) {
                pLottie.setVisibility(View.VISIBLE);
                pLottie.setImageResource(R.drawable.ic_refresh);
                pLottie.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // A retry loads the current page without resetting paging, and it also
                        // reloads questions if their last load failed.
                        getPosts(false);
                        if (getQuestionsFailed)
                            getQuestions();
                    }
                });
            }
        }
    }

    /**
     * Replaces the whole question strip with the parsed array and records whether parsing worked.
     * On failure the previous list and adapter stay attached, and the question spinner turns into
     * a tappable retry icon.
     */
    private void fillQuestionsList(String content) {
        try {
            Question[] question = new Gson().fromJson(content, Question[].class);
            questionList = new ArrayList();
            for (Question q : question) {
                questionList.add(q);
            }
            // The adapter receives this fragment, and the night flag is read again from the
            // context rather than taken from isNight.
            questionAdapter = new HorizontalQuestionAdapter(this, questionList, MainActivity.isNight(getContext()));
            recyclerViewQuestion.setAdapter(questionAdapter);
            getQuestionsFailed = false;
        } catch (Exception e) {
            getQuestionsFailed = true;
            e.printStackTrace();
        }
        // Checked after the try so the retry setup runs once for any failure, whether the parse or
        // the adapter setup threw.
        if (getQuestionsFailed) {
            qLottie.setVisibility(View.VISIBLE);
            qLottie.setImageResource(R.drawable.ic_refresh);
            qLottie.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    getQuestions();
                }
            });
        }
    }

    /**
     * Starts a fresh auth-then-posts chain. With refreshNewPost true it also refreshes the post
     * filter badge and restarts paging from page 0 with a zero new-post count; with false it
     * fetches the next page.
     */
    private void getPosts(boolean refreshNewPost) {
        // Both tasks of the chain are cancelled so an older request cannot deliver its page after
        // this one and corrupt the paging order.
        if (getPoest != null) {
            getPoest.cancel(true);
        }
        if (authRequest != null) {
            authRequest.cancel(true);
        }
        if (refreshNewPost) {
            // getPostFilterMode() is the post mode that showPostFilterDialog reads and compares. Any non-zero mode
            // always shows the filter badge.
            if (!mySettting.isPostGenderMatch() || mySettting.getPostFilterMode() != 0) {
                if (isNight)
                    filterPostBudget.setBackgroundResource(R.drawable.circle_budget_dark);
                filterPostBudget.setVisibility(View.VISIBLE);
            } else {
                filterPostBudget.setVisibility(View.GONE);
            }
            // Resetting here, before the task runs, makes the next response take the page-0 branch
            // of fillPostlist and rebuild the list.
            postPage = 0;
            newPostCounter = 0;
        }
        // The new-posts badge is hidden until the next page-0 response counts its new posts again.
        postBudget.setVisibility(View.GONE);
        authRequest = new AuthTask();
        authRequest.execute(new String[0]);
    }

    /**
     * Reloads the question strip. It updates the question filter badge from
     * isQuestionGenderMatch() and replaces any question request still running.
     */
    private void getQuestions() {
        if (mySettting.isQuestionGenderMatch()) {
            filterQuestionBudget.setVisibility(View.GONE);
        } else {
            if (isNight)
                filterQuestionBudget.setBackgroundResource(R.drawable.circle_budget_dark);
            filterQuestionBudget.setVisibility(View.VISIBLE);
        }
        // Cancelling first means only the latest request can fill the strip.
        if (getQuestions != null)
            getQuestions.cancel(true);
        getQuestions = new QuestionsTask();
        // Questions are always requested from page 0, with the value of getQuestionFilterGender() as the last path
        // segment. That is the same value the question filter dialog edits.
        String url = ApiConfig.baseUrl() + "Questions/Recent/0/" + mySettting.getQuestionFilterGender();
        getQuestions.execute(new String[]{url});
    }

    /**
     * Linear scan by id over the current list, so a page of k posts costs k times the list size in
     * comparisons; it returns true on the first matching id.
     */
    private boolean isPostDuplicated(Post post) {
        int duplicated = 0;
        for (int i = 0; i < postList.size(); i++) {
            if (post.getId() == postList.get(i).getId()) {
                duplicated = 1;
                break;
            }
        }
        return duplicated != 0;
    }

    /**
     * Closes the stream, logging any IOException instead of throwing, then disconnects. Both
     * arguments may be null, which lets the finally blocks call it no matter where the request
     * failed.
     */
    private static void closeConnection(InputStream in, HttpURLConnection urlConnection) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (urlConnection != null)
            urlConnection.disconnect();
    }

    /**
     * Reuses the post filter layout for questions: it hides the mode group and divider, relabels
     * the gender options, and writes each gender choice to preferences at once. The questions are
     * reloaded on dismiss only when the value differs from the one saved on entry.
     */
    private void showQuestionFilterDialog() {
        // Saved on entry so that onDismiss can tell whether anything changed; toggling and then
        // returning to the same option triggers no reload.
        int backupQMode = mySettting.getQuestionFilterGender();
        AlertDialog.Builder filterDialog = new AlertDialog.Builder(getContext());
        View filterDialogView = getLayoutInflater().inflate(R.layout.filter_post_dialog, null);
        RadioGroup filterGender = (RadioGroup) filterDialogView.findViewById(R.id.filter_posts_gender_group);
        RadioGroup filterMode = (RadioGroup) filterDialogView.findViewById(R.id.filter_posts_mode_group);
        RadioButton noWomanGender = (RadioButton) filterDialogView.findViewById(R.id.filter_posts_dialog_no_girl);
        RadioButton noManGender = (RadioButton) filterDialogView.findViewById(R.id.filter_posts_dialog_no_boy);
        RadioButton noBothGender = (RadioButton) filterDialogView.findViewById(R.id.filter_posts_dialog_all);
        View divider = filterDialogView.findViewById(R.id.filter_posts_dialog_line);
        TextView title = (TextView) filterDialogView.findViewById(R.id.filter_posts_dialog_title);
        noWomanGender.setText(getString(R.string.dont_show_girls_question));
        noManGender.setText(getString(R.string.dont_show_boys_question));
        title.setText(getString(R.string.filter_question));
        // Any stored value other than 0 or 1 checks the third option, so out-of-range values still
        // show as a choice.
        if (backupQMode == 0) {
            noBothGender.setChecked(true);
        } else if (backupQMode == 1) {
            noWomanGender.setChecked(true);
        } else {
            noManGender.setChecked(true);
        }
        filterMode.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
        // The listener is attached after the initial setChecked, so pre-selecting the stored
        // option does not write it back. Its codes match the values read above: 1 for the no-girl
        // option, 2 for no-boy, 0 otherwise.
        filterGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.filter_posts_dialog_no_girl) {
                    mySettting.setQuestionFilterGender(1);
                } else if (i == R.id.filter_posts_dialog_no_boy) {
                    mySettting.setQuestionFilterGender(2);
                } else {
                    mySettting.setQuestionFilterGender(0);
                }
            }
        });
        filterDialog.setView(filterDialogView);
        Dialog dialog = filterDialog.create();
        dialog.setCancelable(true);
        // The window attributes are edited after create() and before show(), so the dialog opens
        // already anchored to the bottom.
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        if (isNight) {
            ColorStateList tintList = ContextCompat.getColorStateList(getContext(), R.color.bottom_nav_color);
            noBothGender.setButtonTintList(tintList);
            noManGender.setButtonTintList(tintList);
            noWomanGender.setButtonTintList(tintList);
            noBothGender.setTextColor(getContext().getResources().getColor(R.color.color_text_dark));
            noManGender.setTextColor(getContext().getResources().getColor(R.color.color_text_dark));
            noWomanGender.setTextColor(getContext().getResources().getColor(R.color.color_text_dark));
        }
        wlp.gravity = Gravity.BOTTOM;
        // ANDing with -3 (the two's-complement of ~2) clears only the bit with value 2 in the
        // window flags and keeps every other flag.
        wlp.flags &= -3;
        dialog.getWindow().setAttributes(wlp);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A cancel by back press or outside touch also triggers this, so changes already
                // written by the listener still cause a reload.
                if (mySettting.getQuestionFilterGender() != backupQMode) {
                    getQuestions();
                }
            }
        });
        dialog.show();

    }

    /**
     * Handles the result for request code 1. With an OK result and extras, a POSITION of 0 or more
     * picks a question: a MODEL extra updates that question's gender in place, and a missing MODEL
     * removes the item from the strip.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // -1 equals Activity.RESULT_OK. The extras check also guards the reads below when the
            // result carries an intent with no extras.
            if (resultCode == -1 && data.getExtras() != null) {
                int answerPosition = data.getIntExtra("POSITION", -1);
                if (answerPosition > -1) {
                    // Example: POSITION 3 with a MODEL sets the gender of questionList item 3 and
                    // redraws that row; POSITION 3 without a MODEL removes item 3 and shifts the
                    // later rows up.
                    if (data.getParcelableExtra("MODEL") != null) {
                        Question question = (Question) data.getParcelableExtra("MODEL");
                        if (question != null) {
                            questionList.get(answerPosition).setGender(question.getGender());
                            questionAdapter.notifyItemChanged(answerPosition);
                        }
                    } else {
                        questionList.remove(answerPosition);
                        questionAdapter.notifyItemRemoved(answerPosition);
                    }
                }
            }
        }
    }

    /**
     * Binds the views, applies the night or day colours, wires every button, and starts the first
     * question and post loads. It also installs the scroll listener that pages the feed.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social, container, false);
        questionTitle = (TextView) view.findViewById(R.id.txt_new_question);
        postTitle = (TextView) view.findViewById(R.id.txt_new_posts);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_down);
        addQ = (ImageView) view.findViewById(R.id.social_question_add);
        filterQ = (ImageView) view.findViewById(R.id.social_question_filter);
        searchQ = (ImageView) view.findViewById(R.id.social_question_search);
        addP = (ImageView) view.findViewById(R.id.social_post_add);
        filterP = (ImageView) view.findViewById(R.id.social_post_filter);
        searchP = (ImageView) view.findViewById(R.id.social_post_search);
        filterPostBudget = view.findViewById(R.id.social_post_filter_budget);
        filterQuestionBudget = view.findViewById(R.id.social_question_filter_budget);
        showQuestions = (ImageView) view.findViewById(R.id.btn_show_questions);
        recyclerViewQuestion = (RecyclerView) view.findViewById(R.id.recycler_question_horizontal);
        recyclerViewPosts = (RecyclerView) view.findViewById(R.id.recycler_posts);
        postBudget = (TextView) view.findViewById(R.id.btn_show_posts);
        qLottie = (LottieAnimationView) view.findViewById(R.id.social_question_lottie);
        pLottie = (LottieAnimationView) view.findViewById(R.id.social_posts_lottie);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar);
        // Preferences and the night flag must be ready before getQuestions and getPosts below,
        // since both read them right away.
        mySettting = new PreferencesManager(getContext());
        isNight = MainActivity.isNight(getContext());
        showQuestions.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(getContext(), QuestionsActivity.class));
            }
        });
        qLottie.setAnimation("lottie/progress_apple.json");
        // A repeat count of -1 loops the progress animation until the code pauses it.
        qLottie.setRepeatCount(-1);
        pLottie.setRepeatCount(-1);
        // Orientation 0 is horizontal and true reverses the layout, so the question strip runs
        // from the right edge.
        recyclerViewQuestion.setLayoutManager(new LinearLayoutManager(getContext(), 0, true));
        recyclerViewPosts.setLayoutManager(new LinearLayoutManager(getContext()));
        // Both loads start before postList is assigned below. The callbacks that read postList
        // only run later on the main thread, after this method returns.
        getQuestions();
        getPosts(true);
        postList = new ArrayList();
        // Loads the next page when the last item is in view. A visible progress spinner means a
        // load is running, so the listener does nothing while pLottie is shown.
        recyclerViewPosts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                if (pLottie.getVisibility() == View.GONE) {
                    // Example: with 20 items, 5 visible and the first visible at 15, 5 + 15 >= 20,
                    // so the next page is requested. Lists shorter than 15 items never page.
                    if (visibleItemCount + pastVisibleItems >= totalItemCount && pastVisibleItems >= 0 && totalItemCount >= 15) {
                        getPosts(false);
                    }
                    // The new-posts badge hides as soon as the first row scrolls out of view.
                    if (postBudget.getVisibility() == View.VISIBLE && pastVisibleItems > 0) {
                        postBudget.setVisibility(View.GONE);
                    }
                }

            }
        });

        // In night mode appBarLayout's background is set twice; the later card_background_dark
        // call is the one that shows.
        if (isNight) {
            appBarLayout.setBackgroundColor(getResources().getColor(R.color.background_dark));
            recyclerViewPosts.setBackgroundColor(getResources().getColor(R.color.background_dark));
            postBudget.setTextColor(getResources().getColor(R.color.red_mate));
            postBudget.setBackgroundResource(R.drawable.light_greeen_dark);
            showQuestions.setColorFilter(getResources().getColor(R.color.red_mate));
            addQ.setColorFilter(getResources().getColor(R.color.color_faded_text_dark));
            addP.setColorFilter(getResources().getColor(R.color.color_faded_text_dark));
            searchQ.setColorFilter(getResources().getColor(R.color.color_faded_text_dark));
            searchP.setColorFilter(getResources().getColor(R.color.color_faded_text_dark));
            filterQ.setColorFilter(getResources().getColor(R.color.color_faded_text_dark));
            filterP.setColorFilter(getResources().getColor(R.color.color_faded_text_dark));
            pLottie.setBackgroundResource(R.drawable.progress_back_dark);
            appBarLayout.setBackgroundColor(getResources().getColor(R.color.card_background_dark));

        } else {
            showQuestions.setColorFilter(getResources().getColor(R.color.colorPrimary));
            addQ.setColorFilter(getResources().getColor(R.color.color_faded_text_light));
            addP.setColorFilter(getResources().getColor(R.color.color_faded_text_light));
            searchP.setColorFilter(getResources().getColor(R.color.color_faded_text_light));
            searchQ.setColorFilter(getResources().getColor(R.color.color_faded_text_light));
            filterP.setColorFilter(getResources().getColor(R.color.color_faded_text_light));
            filterQ.setColorFilter(getResources().getColor(R.color.color_faded_text_light));

        }
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // A pull-to-refresh always restarts from page 0. The posts tasks skip their own
                // spinner while the refresh indicator is already spinning.
                getPosts(true);
            }
        });
        filterP.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showPostFilterDialog();
            }
        });
        filterQ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showQuestionFilterDialog();
            }
        });
        addP.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AddPost.class));
            }
        });
        addQ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AddQuestion.class));
            }
        });
        searchP.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(getContext(), Search.class));
            }
        });
        searchQ.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Search for questions opens the same screen as the show-questions button, with an
                // empty WORD extra added.
                startActivity(new Intent(getContext(), QuestionsActivity.class).putExtra("WORD", ""));
            }
        });
        return view;
    }

    /**
     * Cancels all three request fields so that no task delivers a result into views after the
     * fragment is gone.
     */
    public void onDestroy() {
        if (authRequest != null) {
            authRequest.cancel(true);
        }
        if (getQuestions != null) {
            getQuestions.cancel(true);
        }
        if (getPoest != null) {
            getPoest.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Does nothing until a page-0 response has created the post adapter.
     */
    public void scrollToUp() {
        if (postAdapter != null) {
            recyclerViewPosts.scrollToPosition(0);
        }
    }

    /**
     * Shows the filter dialog with both the gender and the content-mode groups. Each choice is
     * written to preferences at once, and the feed is reloaded from page 0 on dismiss if either
     * value differs from its value on entry.
     */
    public void showPostFilterDialog() {
        int backupPGender = mySettting.getPostFilterGender();
        int backupPMode = mySettting.getPostFilterMode();
        AlertDialog.Builder filterDialog = new AlertDialog.Builder(getContext());
        View filterDialogView = getLayoutInflater().inflate(R.layout.filter_post_dialog, null);
        RadioGroup filterGender = (RadioGroup) filterDialogView.findViewById(R.id.filter_posts_gender_group);
        RadioGroup filterMode = (RadioGroup) filterDialogView.findViewById(R.id.filter_posts_mode_group);
        RadioButton noWomanGender = (RadioButton) filterDialogView.findViewById(R.id.filter_posts_dialog_no_girl);
        RadioButton noManGender = (RadioButton) filterDialogView.findViewById(R.id.filter_posts_dialog_no_boy);
        RadioButton noBothGender = (RadioButton) filterDialogView.findViewById(R.id.filter_posts_dialog_all);
        RadioButton justText = (RadioButton) filterDialogView.findViewById(R.id.filter_posts_dialog_just_text);
        RadioButton justMedia = (RadioButton) filterDialogView.findViewById(R.id.filter_posts_dialog_just_media);
        RadioButton justAll = (RadioButton) filterDialogView.findViewById(R.id.filter_posts_dialog_all_type);
        // Any value other than 0 or 1 checks the last option of each group, matching the 2 that
        // the listeners write for it.
        if (backupPGender == 0) {
            noBothGender.setChecked(true);
        } else if (backupPGender == 1) {
            noWomanGender.setChecked(true);
        } else {
            noManGender.setChecked(true);
        }
        if (backupPMode == 0) {
            justAll.setChecked(true);
        } else if (backupPMode == 1) {
            justText.setChecked(true);
        } else {
            justMedia.setChecked(true);
        }
        // Listeners go on after the initial checks so that pre-selection writes nothing. Gender
        // codes are 1 for no-girl, 2 for no-boy and 0 for all; mode codes are 1 for text only, 2
        // for media only and 0 for all.
        filterGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.filter_posts_dialog_no_girl) {
                    mySettting.setPostFilterGender(1);
                } else if (i == R.id.filter_posts_dialog_no_boy) {
                    mySettting.setPostFilterGender(2);
                } else {
                    mySettting.setPostFilterGender(0);
                }
            }
        });
        filterMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.filter_posts_dialog_just_text) {
                    mySettting.setPostFilterMode(1);
                } else if (i == R.id.filter_posts_dialog_just_media) {
                    mySettting.setPostFilterMode(2);
                } else {
                    mySettting.setPostFilterMode(0);
                }
            }
        });
        filterDialog.setView(filterDialogView);
        Dialog dialog = filterDialog.create();
        dialog.setCancelable(true);
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        if (isNight) {
            ColorStateList tintList = ContextCompat.getColorStateList(getContext(), R.color.bottom_nav_color);
            noBothGender.setButtonTintList(tintList);
            noManGender.setButtonTintList(tintList);
            noWomanGender.setButtonTintList(tintList);
            justAll.setButtonTintList(tintList);
            justText.setButtonTintList(tintList);
            justMedia.setButtonTintList(tintList);
            noBothGender.setTextColor(getContext().getResources().getColor(R.color.color_text_dark));
            noManGender.setTextColor(getContext().getResources().getColor(R.color.color_text_dark));
            noWomanGender.setTextColor(getContext().getResources().getColor(R.color.color_text_dark));
            justAll.setTextColor(getContext().getResources().getColor(R.color.color_text_dark));
            justMedia.setTextColor(getContext().getResources().getColor(R.color.color_text_dark));
            justText.setTextColor(getContext().getResources().getColor(R.color.color_text_dark));
        }
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= -3;
        dialog.getWindow().setAttributes(wlp);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
                // A change in either filter alone is enough to refresh from page 0, which also
                // updates the filter badge in getPosts.
                if (mySettting.getPostFilterMode() != backupPMode || mySettting.getPostFilterGender() != backupPGender) {
                    getPosts(true);
                }
            }
        });
        dialog.show();
    }

    /**
     * First step of the post chain: it refreshes the stored session when needed and reports the
     * outcome as a Response whose code decides, in onAuthResult, whether posts are fetched.
     */
    public class AuthTask extends AsyncTask {
        /**
         * Returns code 200 without any network call when no re-auth is due. Otherwise it POSTs the
         * account email and saved password as JSON and returns the HTTP code with the body. It
         * returns -1 for any exception or for a 200 reply missing token or username.
         */
        protected Response authenticate(String... uris) {
            Response requestResult = new Response();
            HttpURLConnection urlConnection = null;
            BufferedOutputStream out = null;
            InputStream in = null;
            String Content = "";
            try {

                // Re-authenticate only when forced or when the last token has become too old
                if (mySettting.isRefreshTokenForced() || Room.getCurrnetTimeInSecs() - mySettting.getLastAuth() >= Room.AuthTimeRefreshInSecs) {
                    // The account is fetched only on the re-auth path and kept for later calls; if
                    // the lookup leaves it null, getEmail throws and the catch block returns -1.
                    if (account == null)
                        account = GoogleSignIn.getLastSignedInAccount(getContext());
                    URL url = new URL(ApiConfig.baseUrl() + "Users/Auth");
                    // The model is built with nulls and filled by setters; Gson serialises it as
                    // the request body.
                    LoginResponseModel model = new LoginResponseModel(null, null);
                    model.setEmail(account.getEmail());
                    model.setPassword(mySettting.getSavedPassword());
                    if (gson == null)
                        gson = new Gson();
                    String params = gson.toJson(model);
                    // connect() comes before getOutputStream, and the writer is closed in its own
                    // finally so the body is sent even if write throws.
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                    urlConnection.connect();
                    OutputStreamWriter writer = new OutputStreamWriter(urlConnection.getOutputStream());
                    try {
                        writer.write(params);
                        writer.flush();
                    } finally {
                        writer.close();
                    }

                    int responseCode = urlConnection.getResponseCode();
                    requestResult.setRequst_code(urlConnection.getResponseCode());
                    // A 200 reply is read from the input stream, any other reply from the error
                    // stream, in 1 KB chunks. Either way the body becomes the content, so callers
                    // see the server's error text alongside a non-200 code.
                    if (responseCode == 200) {
                        in = urlConnection.getInputStream();
                        int len = 0;
                        byte[] buffer = new byte[1024];
                        ByteArrayOutputStream data = new ByteArrayOutputStream();
                        out = new BufferedOutputStream(data);
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                        out.flush();
                        Content = data.toString();
                    } else {
                        in = urlConnection.getErrorStream();
                        int len = 0;
                        byte[] buffer = new byte[1024];
                        ByteArrayOutputStream data = new ByteArrayOutputStream();
                        out = new BufferedOutputStream(data);
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                        out.flush();
                        Content = data.toString();
                    }
                    requestResult.setContent(Content);
                    // Preferences are updated only on a 200 reply. A non-200 code is returned as
                    // is, and onAuthResult treats it as a failure.
                    if (requestResult.getRequst_code() == 200) {
                        if (gson == null) {
                            gson = new Gson();
                        }
                        AuthResponseModel responseModel = gson.fromJson(requestResult.getContent(), AuthResponseModel.class);
                        // A 200 reply without token or username is turned into -1, and none of the
                        // stored values change.
                        if (responseModel.getToken() == null || responseModel.getUserName() == null) {
                            requestResult.setRequst_code(-1);
                            return requestResult;
                        }
                        // The username, token, time of this auth, role, block state, gender and
                        // block time are all saved from the reply; the time stamp restarts the age
                        // check above.
                        mySettting.setSavedUsername(responseModel.getUserName());
                        mySettting.setCampToken(responseModel.getToken());
                        mySettting.setLastAuth(Room.getCurrnetTimeInSecs());
                        mySettting.setUserRole(responseModel.getRole());
                        mySettting.setBlock(responseModel.isBlock());
                        mySettting.setUserGender(responseModel.isGender());
                        mySettting.setBlockTime(responseModel.getTimeLeft());
                        // Clearing the force flag last means a failure part-way through these
                        // writes still leaves a forced refresh for the next try.
                        mySettting.setRefreshTokenForce(false);
                    }

                    return requestResult;

                } else {
                    // No re-auth was due, so the stored token is assumed valid and the chain
                    // continues as on a real 200.
                    requestResult.setRequst_code(HttpURLConnection.HTTP_OK);
                }

            } catch (Exception e) {
                // Any exception, including a failed parse of the reply, ends as code -1 with empty
                // content.
                e.printStackTrace();
                requestResult.setRequst_code(-1);
                requestResult.setContent("");
                return requestResult;
            } finally {
                // Runs on every return path above, closing the stream and the connection.
                closeConnection(in, urlConnection);
            }
            return requestResult;
        }

        /**
         * On 200, replaces any running PostsTask with a new one for the current page and filters.
         * On any other code it stops both spinners, shows a connection toast, and offers a
         * tap-to-retry icon only if no posts are shown yet.
         */
        protected void onAuthResult(Response response) {
            super.onPostExecute(response);
            // Only an exact 200, real or assumed because no re-auth was needed, moves on to
            // fetching posts. The URL carries the page, then getPostFilterGender() and getPostFilterMode(), the gender and mode
            // values the post filter dialog edits.
            if (response.getRequst_code() == 200) {
                // A PostsTask still running from an earlier chain is cancelled so pages arrive in
                // order.
                if (getPoest != null) {
                    getPoest.cancel(true);
                }
                getPoest = new PostsTask();
                getPoest.execute(new String[]{ApiConfig.baseUrl() + "Posts/" + postPage + "/" + mySettting.getPostFilterGender() + "/" + mySettting.getPostFilterMode()});
            } else {
                // The refresh indicator must be stopped here because no PostsTask will run to stop
                // it.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                pLottie.pauseAnimation();
                pLottie.setVisibility(View.GONE);
                Toast.makeText(getContext(), R.string.internet_failed_desc, Toast.LENGTH_LONG).show();
                // The spinner is hidden first and then shown again as a retry icon, so the icon
                // appears only for an empty feed.
                if (postList.size() == 0) {
                    pLottie.setVisibility(View.VISIBLE);
                    pLottie.setImageResource(R.drawable.ic_refresh);
                    pLottie.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            getPosts(false);
                        }
                    });
                }
            }
        }


        /**
         * The raw AsyncTask passes the very array given to execute; the cast to String[] holds
         * because getPosts passes a String[], even one with no elements.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return authenticate((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onAuthResult((Response) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner is shown only when the pull-to-refresh indicator is not already
            // spinning, so the user sees a single progress indicator.
            if (!swipeRefreshLayout.isRefreshing()) {
                pLottie.setAnimation("lottie/progress_apple.json");
                if (isNight)
                    pLottie.addValueCallback(new KeyPath(new String[]{"**"}), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                            return new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                        }
                    });
                pLottie.setVisibility(View.VISIBLE);
                pLottie.playAnimation();
            }
            // Clears any retry listener so a tap on the spinner during loading cannot start a
            // second request.
            pLottie.setOnClickListener(null);

        }
    }

    /**
     * Second step of the post chain: it GETs one page of posts with the stored token and hands the
     * raw text to fillPostlist.
     */
    public class PostsTask extends AsyncTask {
        /**
         * Returns the body as text, or "" on any IOException. That includes a non-2xx reply and
         * timeouts of 10 seconds to connect and 30 seconds to read.
         */
        protected String fetchPosts(String... uris) {
            HttpURLConnection urlConnection = null;
            InputStream in = null;
            BufferedOutputStream out = null;
            String url = uris[0];
            String Content = "";
            try {
                URL requstUrl = new URL(url);
                urlConnection = (HttpURLConnection) requstUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                // The value of mySettting.getCampToken() is sent as a bearer token. A non-2xx reply makes
                // getInputStream throw IOException, which turns into "".
                urlConnection.setRequestProperty("Authorization", "Bearer " + mySettting.getCampToken());
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(30000);
                urlConnection.connect();
                int len = 0;
                byte[] buffer = new byte[1024];
                in = urlConnection.getInputStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                out = new BufferedOutputStream(data);
                // read returns -1 at end of stream, which ends the loop; each pass copies at most
                // 1024 bytes into the in-memory buffer.
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                // ByteArrayOutputStream.toString decodes the bytes with the platform default
                // charset.
                Content = data.toString();

                return Content;
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                closeConnection(in, urlConnection);
            }
        }

        /**
         * Stops the refresh indicator and the spinner before parsing, so a failed parse can show
         * the retry icon in their place.
         */
        protected void onPostsLoaded(String content) {
            super.onPostExecute(content);
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            pLottie.pauseAnimation();
            pLottie.setVisibility(View.GONE);
            fillPostlist(content);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchPosts((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onPostsLoaded((String) o);
        }

        /**
         * Shows the same spinner as AuthTask unless a pull-to-refresh is running, and clears any
         * retry listener for the time of the load.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!swipeRefreshLayout.isRefreshing()) {
                pLottie.setAnimation("lottie/progress_apple.json");
                if (isNight)
                    pLottie.addValueCallback(new KeyPath(new String[]{"**"}), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                            return new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                        }
                    });
                pLottie.setVisibility(View.VISIBLE);
                pLottie.playAnimation();
            }
            pLottie.setOnClickListener(null);
        }
    }

    /**
     * Fetches the recent questions for the strip. It hides the strip behind its own spinner while
     * loading and then passes the text to fillQuestionsList.
     */
    public class QuestionsTask extends AsyncTask {


        /**
         * Same request shape as fetchPosts: a bearer-token GET with 10 and 30 second timeouts that
         * returns "" on any IOException, which the parser then treats as a failure.
         */
        protected String fetchQuestions(String... uris) {
            HttpURLConnection urlConnection = null;
            InputStream in = null;
            BufferedOutputStream out = null;
            String Content = "";
            String url = uris[0];
            try {
                URL requstUrl = new URL(url);
                urlConnection = (HttpURLConnection) requstUrl.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Authorization", "Bearer " + mySettting.getCampToken());
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(30000);
                urlConnection.connect();
                int len = 0;
                byte[] buffer = new byte[1024];
                in = urlConnection.getInputStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                out = new BufferedOutputStream(data);
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.flush();
                Content = data.toString();
                return Content;
            } catch (IOException e) {
                e.printStackTrace();
                return "";
            } finally {
                closeConnection(in, urlConnection);
            }
        }

        /**
         * The strip is made visible again before parsing, so after a failure it keeps showing the
         * previous questions next to the retry icon.
         */
        protected void onQuestionsLoaded(String content) {
            super.onPostExecute(content);
            qLottie.pauseAnimation();
            qLottie.setVisibility(View.GONE);
            recyclerViewQuestion.setVisibility(View.VISIBLE);
            fillQuestionsList(content);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchQuestions((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            onQuestionsLoaded((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The flag is cleared at the start of each load, so a post retry during this load does
            // not start a second questions request.
            getQuestionsFailed = false;
            // INVISIBLE keeps the strip's space in the layout while the spinner is shown, so the
            // feed below does not jump.
            recyclerViewQuestion.setVisibility(View.INVISIBLE);
            qLottie.setAnimation("lottie/progress_apple.json");
            if (isNight)
                qLottie.addValueCallback(new KeyPath(new String[]{"**"}), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                        return new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                    }
                });
            qLottie.setVisibility(View.VISIBLE);
            qLottie.playAnimation();
        }
    }

}
