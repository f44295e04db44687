/*
 * Shows questions fetched from a server, either recent questions page by page or the results of a
 * search, with live search suggestions while typing. onCreate wires the SearchView: typing starts
 * a SuggestionFetchTask whose result goes to fillSuggestionList, and submitting turns isPageMode
 * off so getQuestions starts a QuestionsFetchTask whose onPostExecute hands the JSON to
 * fillQuestionsList. The fields page, isPageMode and searchWord are shared state: page is reset to
 * 0 before each new query and advanced by fillQuestionsList after a page parses. Every place that
 * starts a QuestionsFetchTask first cancels the one held in getQuestions, so only the latest
 * question fetch can deliver results.
 */
package com.example.sara.camp.online;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.adapters.QuestionAdapter;
import com.example.sara.camp.adapters.SuggestAdapter;
import com.example.sara.camp.models.Question;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;

import ir.tapsell.plus.ApiConfig;
import ir.tapsell.plus.AppBarStateListener;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class QuestionsActivity extends AppCompatActivity
{
    private SearchView searchView;
    /**
     * question_recycler holds the question rows; suggestionReycler holds the suggestion rows shown
     * under the search field.
     */
    private RecyclerView question_recycler, suggestionReycler;
    /**
     * Replaced by a new list for page 0 and appended to for later pages; adapter is built over it,
     * and onActivityResult indexes into it by row position.
     */
    private List<Question> questionList;
    private QuestionAdapter adapter;
    private TextView suggestCounter, title, header;
    private LinearLayout errorLayout;
    private ImageView back, add;
    /**
     * The latest question fetch, kept so a new fetch, closing the search or onDestroy can cancel
     * it.
     */
    private QuestionsFetchTask getQuestions;
    /**
     * Shared with suggestAdapter and only cleared and refilled in place, never reassigned, so the
     * adapter keeps seeing the same list.
     */
    private List<String> suggestList;
    private SuggestAdapter suggestAdapter;
    /**
     * Text seen by the previous onQueryTextChange call, used to tell single-character edits from
     * jumps such as a paste or setQuery.
     */
    private String oldQuery = "";
    private String searchWord = "";
    /**
     * Index of the next page to request; 0 means a fresh query, which decides both how loading is
     * shown and whether results replace or extend questionList.
     */
    private int page = 0;
    private ProgressBar auto_progress;
    /**
     * bottomProgress serves as the loading animation for later pages and, when idle, as a
     * load-more or retry button; quesstion_progress is the loader for the first page.
     */
    private LottieAnimationView bottomProgress, quesstion_progress;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private boolean isNight;
    /**
     * True while showing recent questions, false while showing search results.
     */
    private boolean isPageMode;


    /**
     * Parses a JSON array of strings into suggestList and updates the counter; other methods pass
     * "[]" to empty the list and hide the counter.
     */
    private void fillSuggestionList(String result)
    {
        try
        {
            // A failed fetch yields an empty string, for which Gson returns null, so the loop
            // below throws and the catch shows the connection-failed toast.
            Gson gson = new Gson();
            String[] questions = gson.fromJson(result, String[].class);
            suggestList.clear();
            for (String question : questions)
            {
                suggestList.add(question);
            }
            // Gives the adapter the current query before notifyDataSetChanged, so rebound rows see
            // it.
            suggestAdapter.setWord(searchView.getQuery().toString());
            if (questions.length == 0)
            {
                suggestCounter.setVisibility(View.GONE);
            }
            else
            {
                suggestCounter.setVisibility(View.VISIBLE);
                // The count is capped for display: 37 results show "37" with the label, 250
                // results show "100+" with the label.
                if (questions.length <= 100)
                {
                    suggestCounter.setText(questions.length + " \u067e\u0631\u0633\u0634");
                }
                else
                {
                    suggestCounter.setText("100+ \u067e\u0631\u0633\u0634");
                }
            }

            suggestAdapter.notifyDataSetChanged();
        } catch (Exception ex)
        {
            ex.printStackTrace();
            MainActivity.show_toast(R.drawable.field, getString(R.string.connection_failed), QuestionsActivity.this);

        }
    }

    /**
     * Parses a JSON array of Question and shows it: page 0 replaces the list and adapter, later
     * pages append. A batch shorter than 15 is taken as the last page; otherwise bottomProgress
     * becomes a load-more button. On a parse failure page 0 shows the error layout with a retry
     * button, and later pages turn bottomProgress into a refresh button.
     */
    private void fillQuestionsList(String questionString, final String url)
    {
        try
        {
            Gson gson = new Gson();
            Question[] questions = gson.fromJson(questionString, Question[].class);
            if (page == 0)
            {
                // A fresh list and a new adapter are needed because page 0 starts a new query
                // whose rows must not mix with the previous results.
                questionList = new ArrayList<>();
                for (Question question : questions)
                {
                    questionList.add(question);
                }
                // An empty first page shows the not-found screen, with an image chosen by theme
                // and a button that opens AddQuestion.
                if (questionList.size() == 0)
                {
                    if (isNight)
                    {
                        showErrorLayout(R.drawable.ic_question_not_founded_dark, null, getString(R.string.item_not_founded), "\u0627\u06cc\u062c\u0627\u062f \u067e\u0631\u0633\u0634 \u062c\u062f\u06cc\u062f", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Intent intent = new Intent(QuestionsActivity.this, AddQuestion.class);
                                startActivity(intent);
                            }
                        });
                    }
                    else
                    {
                        showErrorLayout(R.drawable.ic_question_not_founded_light, null, getString(R.string.item_not_founded), "\u0627\u06cc\u062c\u0627\u062f \u067e\u0631\u0633\u0634 \u062c\u062f\u06cc\u062f", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                Intent intent = new Intent(QuestionsActivity.this, AddQuestion.class);
                                startActivity(intent);
                            }
                        });
                    }
                }
                else
                {
                    // For example 12 results hide the bottom button since no next page is
                    // expected, while 15 or more show it as a load-more button.
                    if (questionList.size() < 15)
                    {
                        bottomProgress.pauseAnimation();
                        bottomProgress.setVisibility(View.GONE);
                    }
                    else
                    {
                        bottomProgress.setVisibility(View.VISIBLE);
                        bottomProgress.setImageResource(R.drawable.ic_add);
                        bottomProgress.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                getQuestions();
                            }
                        });
                    }
                }
                adapter = new QuestionAdapter(QuestionsActivity.this, questionList);
                question_recycler.setAdapter(adapter);
            }
            else
            {
                for (Question question : questions)
                {
                    questionList.add(question);
                }
                // Here the check uses this batch's length, not the total list size: with 30 items
                // loaded, a third page of 4 shows the end-of-list toast.
                if (questions.length < 15)
                {
                    Toast.makeText(QuestionsActivity.this, "\u067e\u0627\u06cc\u0627\u0646 \u0644\u06cc\u0633\u062a", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    bottomProgress.setVisibility(View.VISIBLE);
                    bottomProgress.setImageResource(R.drawable.ic_add);
                    bottomProgress.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            getQuestions();
                        }
                    });
                }
                adapter.notifyDataSetChanged();
            }
            // Advanced only after a successful parse, so a retry after a failure requests the same
            // page again.
            page++;
        } catch (Exception ex)
        {
            ex.printStackTrace();
            // page still holds the failed request's index, so 0 means nothing is shown yet and the
            // full error layout is used.
            if (page == 0)
            {
                showErrorLayout(0, "lottie/no_internet.json", getString(R.string.error_when_receiving), getString(R.string.try_again), new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        getQuestions();
                    }
                });
            }
            else
            {
                bottomProgress.setVisibility(View.VISIBLE);
                bottomProgress.setImageResource(R.drawable.ic_refresh);
                bottomProgress.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        getQuestions();
                    }
                });
            }

        }
    }

    /**
     * Binds the views, recolors them for the theme, wires the search, back and add listeners,
     * applies an optional search word from the intent and starts the first fetch.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(QuestionsActivity.this);
        setContentView(R.layout.activity_questions);

        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        question_recycler = findViewById(R.id.recycler_question);
        suggestCounter = findViewById(R.id.question_suggest_count);
        suggestionReycler = findViewById(R.id.recycler_auto);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        header = findViewById(R.id.txt_header);
        auto_progress = findViewById(R.id.progress_auto);
        quesstion_progress = findViewById(R.id.progress_question);

        searchView = findViewById(R.id.edt_search);
        errorLayout = findViewById(R.id.error_layout);
        coordinatorLayout = findViewById(R.id.coordinator);
        appBarLayout = findViewById(R.id.app_bar);
        bottomProgress = findViewById(R.id.bottom_loader);
        add = findViewById(R.id.img_add);
        // Both Lottie views use the same animation; only the first-page loader is set to loop
        // here, and bottomProgress gets its repeat count each time a later page loads.
        bottomProgress.setAnimation("lottie/progress_apple.json");
        quesstion_progress.setAnimation("lottie/progress_apple.json");
        quesstion_progress.setRepeatCount(ValueAnimator.INFINITE);
        // The screen starts in recent-questions mode, so the final getQuestions call requests
        // Questions/Recent/0/0.
        isPageMode = true;

        // mutate() gives this bar its own drawable state, so the white filter does not recolor
        // other views sharing the same drawable.
        Drawable progressDrawable = auto_progress.getIndeterminateDrawable().mutate();
        progressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        auto_progress.setProgressDrawable(progressDrawable);

        // Internal SearchView views are reached by reflection to recolor them
        ImageView searchButton = null, closeButton = null;
        SearchView.SearchAutoComplete searchAutoComplete = null;
        try
        {
            // The same Field variable is reused for the three lookups of SearchView's internal
            // text field, search icon and close icon.
            Field closeField = SearchView.class.getDeclaredField("mSearchSrcTextView");
            closeField.setAccessible(true);
            searchAutoComplete = (SearchView.SearchAutoComplete) closeField.get(searchView);

            closeField = SearchView.class.getDeclaredField("mSearchButton");
            closeField.setAccessible(true);
            searchButton = (ImageView) closeField.get(searchView);

            closeField = SearchView.class.getDeclaredField("mCloseButton");
            closeField.setAccessible(true);
            closeButton = (ImageView) closeField.get(searchView);

        } catch (NoSuchFieldException | IllegalAccessException e)
        {
            e.printStackTrace();
        }


        // The list must exist before the adapter is built, since the adapter holds it and
        // fillSuggestionList fills it in place.
        suggestList = new ArrayList<>();
        suggestionReycler.setLayoutManager(new LinearLayoutManager(QuestionsActivity.this));
        suggestAdapter = new SuggestAdapter(QuestionsActivity.this, suggestList, new SuggestAdapter.SuggestListener()
        {
            @Override
            public void onSuggestSelected(String word)
            {
                // Submitting with true fires onQueryTextSubmit, so picking a suggestion runs a
                // full search for that word.
                searchView.setQuery(word, true);
            }
        });
        suggestionReycler.setAdapter(suggestAdapter);

        back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        question_recycler.setLayoutManager(new LinearLayoutManager(QuestionsActivity.this));

        // Night mode uses light text and dark backgrounds and tints both Lottie loaders with
        // red_mate; light mode tints the icons and the suggestion spinner with colorPrimary.
        if (isNight)
        {
            title.setTextColor(Color.WHITE);
            searchAutoComplete.setHintTextColor(getResources().getColor(R.color.color_faded_text_dark));
            header.setTextColor(Color.WHITE);
            suggestionReycler.setBackgroundColor(getResources().getColor(R.color.dark_bar));
            suggestCounter.setTextColor(getResources().getColor(R.color.color_faded_text_dark));
            appBarLayout.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            coordinatorLayout.setBackgroundColor(getResources().getColor(R.color.background_dark));
            // KeyPath("**") matches every layer of the animation, so the whole loader takes the
            // tint.
            quesstion_progress.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>()
            {
                @Override
                public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo)
                {
                    return new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                }
            });
            bottomProgress.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>()
            {
                @Override
                public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo)
                {
                    return new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                }
            });
        }
        else
        {
            back.setColorFilter(getResources().getColor(R.color.colorPrimary));
            add.setColorFilter(getResources().getColor(R.color.colorPrimary));
            searchAutoComplete.setHintTextColor(getResources().getColor(R.color.color_faded_text_light));
            suggestionReycler.setBackgroundColor(getResources().getColor(R.color.color_text_dark));

            searchButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            closeButton.setColorFilter(getResources().getColor(R.color.colorPrimary));
            // LightingColorFilter computes color × mul + add per channel; multiplying by black
            // zeroes the original color, so every pixel becomes colorPrimary.
            auto_progress.getProgressDrawable().setColorFilter(new LightingColorFilter(Color.BLACK, getResources().getColor(R.color.colorPrimary)));
        }

        add.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(QuestionsActivity.this, AddQuestion.class);
                startActivity(intent);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextSubmit(String query)
            {
                // Switches to search mode and restarts from page 0 with the submitted word.
                isPageMode = false;
                searchWord = query;
                page = 0;
                getQuestions();
                header.setText("\u0646\u062a\u0627\u06cc\u062c \u062c\u0633\u062a\u062c\u0648");
                // Returning false leaves SearchView's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText)
            {
                // A length change above one means a paste, a clear or a setQuery; then suggestions
                // are cleared instead of fetched. For example "ab" to "abc" fetches, "" to "hello"
                // clears.
                if (Math.abs(newText.length() - oldQuery.length()) > 1)
                {
                    fillSuggestionList("[]");
                }
                else
                {
                    // At least two characters after trimming are needed: "a" or " a " start no
                    // request, "ab" does.
                    if (newText.trim().length() > 1)
                    {
                        SuggestionFetchTask task = new SuggestionFetchTask();
                        String word = newText;
                        try
                        {
                            // URLEncoder encodes spaces as "+", which a path segment would not
                            // read as a space, so they become %20: "how to" gives "how+to" and
                            // then "how%20to". If encoding fails, the raw text is used.
                            word = URLEncoder.encode(newText, "UTF-8");
                            word = word.replace("+", "%20");

                        } catch (UnsupportedEncodingException e)
                        {
                            e.printStackTrace();
                        }
                        task.execute(ApiConfig.baseUrl() + "Questions/FindHelper/" + word);
                    }
                }
                // Updated on every change, including the cleared case, so the next comparison is
                // against this text.
                oldQuery = newText;
                return true;
            }
        });

        // Closing the search clears suggestions and restores the header; if a search was showing,
        // it goes back to recent questions from page 0 with the same URL getQuestions builds for
        // page 0.
        searchView.setOnCloseListener(new SearchView.OnCloseListener()
        {
            @Override
            public boolean onClose()
            {
                fillSuggestionList("[]");
                header.setVisibility(View.VISIBLE);
                header.setText(getString(R.string.recent_questions));
                if (!isPageMode)
                {
                    isPageMode = true;
                    page = 0;

                    // Cancelling keeps a search still in flight from overwriting the recent list
                    // when it finishes.
                    if (getQuestions != null)
                        getQuestions.cancel(true);
                    getQuestions = new QuestionsFetchTask();
                    getQuestions.execute(ApiConfig.baseUrl() + "Questions/Recent/0/0");
                }

                return false;
            }
        });

        // Opening the search field hides the header text above the list.
        searchView.setOnSearchClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                header.setVisibility(View.GONE);
                // Nothing in the app bar scrolls, so collapsing it keeps the toolbar and the
                // search field above the suggestion list.
                appBarLayout.setExpanded(false, true);
            }
        });


        // A WORD extra opens the search field: an empty word is set without submitting, while a
        // non-empty word is submitted, which sets searchWord and leaves search mode on.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getString("WORD") != null)
        {
            if (bundle.getString("WORD").equals(""))
            {
                searchView.setQuery(bundle.getString("WORD"), false);
            }
            else
            {
                searchView.setQuery(bundle.getString("WORD"), true);
            }
            searchView.setIconified(false);
            quesstion_progress.setVisibility(View.GONE);
            bottomProgress.setVisibility(View.GONE);
        }

        // Whenever the app bar leaves the collapsed state the suggestion list is emptied, so
        // suggestions only show while the bar is collapsed for searching.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateListener()
        {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state)
            {
                if (state != State.COLLAPSED)
                {
                    //By passing suggest list empty we make the suggest counter Gone
                    fillSuggestionList("[]");
                }
            }
        });

        // Fetches with whatever mode and page the steps above left, normally recent questions page
        // 0.
        getQuestions();
    }

    /**
     * Builds the fetch URL from the current mode and page and replaces any running fetch. For
     * example page 2 of recent gives "Questions/Recent/2/0", and page 0 of a search for "a b"
     * gives "Questions/Search/a%20b/Page=0".
     */
    private void getQuestions()
    {
        if (isPageMode)
        {
            // cancel(true) stops the old task's onPostExecute from running, so stale results never
            // reach fillQuestionsList.
            if (getQuestions != null)
                getQuestions.cancel(true);
            getQuestions = new QuestionsFetchTask();
            getQuestions.execute(ApiConfig.baseUrl() + "Questions/Recent/" + page + "/0");
        }
        else
        {
            String word = searchWord;
            try
            {
                word = URLEncoder.encode(word, "UTF-8");
                word = word.replace("+", "%20");

            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            if (getQuestions != null)
                getQuestions.cancel(true);
            getQuestions = new QuestionsFetchTask();
            getQuestions.execute(ApiConfig.baseUrl() + "Questions/Search/" + word + "/Page=" + page);
        }
    }

    /**
     * Shows the error panel with either a static drawable or, when jsonASset is given, a Lottie
     * animation. The button is shown only when a listener is passed;
     * QuestionsFetchTask.onPreExecute hides the panel again.
     */
    private void showErrorLayout(int resourceImg, String jsonASset, String error, String button, View.OnClickListener onClickListener)
    {
        errorLayout.setVisibility(View.VISIBLE);

        LottieAnimationView animImg = findViewById(R.id.img_error);
        if (jsonASset == null)
            animImg.setImageResource(resourceImg);
        else
        {
            animImg.setAnimation(jsonASset);
            // A repeat count of 0 plays the animation once and stops on its last frame.
            animImg.setRepeatCount(0);
            animImg.playAnimation();
        }

        TextView txt = findViewById(R.id.txt_error);
        txt.setText(error);
        Button btn = findViewById(R.id.btn_error);
        if (MainActivity.isNight(getApplicationContext()))
        {
            txt.setTextColor(Color.WHITE);
            btn.setTextColor(getResources().getColor(R.color.red_mate));
        }

        // Without a listener the button is hidden and its text and listener are cleared, so an
        // earlier action cannot fire.
        if (onClickListener != null)
        {
            btn.setVisibility(View.VISIBLE);
            btn.setText(button);
            btn.setOnClickListener(onClickListener);
        }
        else
        {
            btn.setVisibility(View.GONE);
            btn.setText("");
            btn.setOnClickListener(null);
        }
    }

    /**
     * For request code 1 with RESULT_OK and a valid POSITION, a returned MODEL updates only that
     * row's gender, while no MODEL removes the row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            if (data.getExtras() != null)
            {
                int position = data.getIntExtra("POSITION", -1);
                // -1 is the default when POSITION is missing, so such results change nothing.
                if (position > -1)
                {
                    if (data.getParcelableExtra("MODEL") != null)
                    {
                        final Question question = data.getParcelableExtra("MODEL");
                        if (question != null)
                        {
                            questionList.get(position).setGender(question.getGender());
                            adapter.notifyItemChanged(position);
                        }
                    }
                    else
                    {
                        questionList.remove(position);
                        adapter.notifyItemRemoved(position);
                    }
                }
            }
        }
    }

    /**
     * Back works in three steps: clear the search text, then collapse the search field, then leave
     * the screen.
     */
    @Override
    public void onBackPressed()
    {

        if (searchView.getQuery().toString().length() > 0)
        {
            searchView.setQuery("", false);
        }
        else
        {
            if (searchView.isIconified())
            {
                super.onBackPressed();
            }
            else
            {
                searchView.setIconified(true);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling keeps the fetch's onPostExecute from updating views after the activity is
        // destroyed.
        if (getQuestions != null)
        {
            getQuestions.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Runs a GET for suggestions off the main thread and returns the body as text, or an empty
     * string on an I/O error; the spinner is shown while it runs.
     */
    public class SuggestionFetchTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground(String... address)
        {
            // Stays empty if the request fails, which fillSuggestionList then treats as a failed
            // parse.
            String result = "";
            InputStream iStream = null;
            String ourl = address[0];
            HttpURLConnection urlConnection = null;
            try
            {
                URL url = new URL(ourl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                iStream = urlConnection.getInputStream();

                byte[] buffer = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len = 0;

                // The buffered stream writes into baos, so it must be flushed before baos is read.
                BufferedOutputStream bos = new BufferedOutputStream(baos);


                // read returns -1 at the end of the stream, which ends the loop.
                while ((len = iStream.read(buffer)) > 0)
                {
                    bos.write(buffer, 0, len);
                }
                bos.flush();

                // Decodes the bytes with the platform's default charset.
                result = baos.toString();

            } catch (IOException e)
            {
                e.printStackTrace();
            } finally
            {
                if (iStream != null)
                {
                    try
                    {
                        iStream.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return result;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // The counter is hidden while loading and shown again by fillSuggestionList if there
            // are results.
            auto_progress.setVisibility(View.VISIBLE);
            suggestCounter.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            auto_progress.setVisibility(View.GONE);
            fillSuggestionList(result);
        }
    }

    /**
     * Fetches a page of questions; onPreExecute and onPostExecute both read page, which still
     * holds this request's index because fillQuestionsList advances it only after parsing.
     */
    public class QuestionsFetchTask extends AsyncTask<String, Void, String>
    {
        /**
         * Kept from doInBackground so onPostExecute can pass it to fillQuestionsList.
         */
        private String url;

        @Override
        protected String doInBackground(String... address)
        {
            String result = "";
            InputStream iStream = null;
            url = address[0];
            HttpURLConnection urlConnection = null;
            try
            {
                URL ourl = new URL(url);
                urlConnection = (HttpURLConnection) ourl.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                iStream = urlConnection.getInputStream();

                byte[] buffer = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len = 0;

                BufferedOutputStream bos = new BufferedOutputStream(baos);


                while ((len = iStream.read(buffer)) > 0)
                {
                    bos.write(buffer, 0, len);
                }
                bos.flush();

                result = baos.toString();

            } catch (IOException e)
            {
                e.printStackTrace();
            } finally
            {
                if (iStream != null)
                {
                    try
                    {
                        iStream.close();
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
            return result;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Suggestions are cleared so the list underneath is not covered while loading.
            fillSuggestionList("[]");

            // Removing the click listener keeps a tap on the bottom loader from starting a second
            // fetch while this one runs.
            bottomProgress.setOnClickListener(null);
            // The first page uses the full loader and hides the bottom one; later pages show the
            // looping animation in the bottom slot.
            if (page == 0)
            {
                quesstion_progress.setVisibility(View.VISIBLE);
                quesstion_progress.setRepeatCount(ValueAnimator.INFINITE);
                quesstion_progress.playAnimation();
                bottomProgress.setVisibility(View.GONE);
            }
            else
            {
                // The animation is set again because fillQuestionsList may have replaced it with
                // an add or refresh icon.
                bottomProgress.setAnimation("lottie/progress_apple.json");
                // In light mode the bottom loader is tinted colorPrimary; night mode already got
                // its red_mate tint in onCreate.
                if (!isNight)
                {
                    bottomProgress.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>()
                    {
                        @Override
                        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo)
                        {
                            return new PorterDuffColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                        }
                    });
                }
                bottomProgress.setRepeatCount(ValueAnimator.INFINITE);
                bottomProgress.setVisibility(View.VISIBLE);
                bottomProgress.playAnimation();
            }
            errorLayout.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            // Stops whichever loader onPreExecute started for this page index.
            if (page == 0)
            {
                quesstion_progress.pauseAnimation();
                quesstion_progress.setVisibility(View.GONE);
            }
            else
            {
                bottomProgress.pauseAnimation();
                bottomProgress.setVisibility(View.GONE);
            }
            fillSuggestionList("[]");
            // Parsing and page handling happen here on the main thread, after the loaders are
            // hidden.
            fillQuestionsList(result, url);

        }
    }


}
