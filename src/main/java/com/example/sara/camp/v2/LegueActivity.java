/*
 * Shows a league ranking screen. onCreate sets the theme, wires the views, reads a stored time
 * value, starts ad setup and launches LegueRequestTask. The task sends an authorized POST off the
 * UI thread, and handleResponse then fills two RecyclerViews (top players and players near the
 * user) and records the new league position. Status 401 goes to Room, 403 to a blocking dialog,
 * and anything else to a retry dialog. Alongside this, TapsellPlus initialization leads to an
 * interstitial request; when one arrives, the shared alertDialog is shown and the ad plays.
 * showAdDialog reads the link field, which onCreate assigns.
 */
package com.example.sara.camp.v2;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.account.BlockDetailActivity;
import com.example.sara.camp.adapters.LegueAdapter;
import com.example.sara.camp.models.LegueResponse;
import com.example.sara.camp.models.Response;
import com.example.sara.camp.signal.Room;
import com.example.sara.camp.v2.upload.HelpLeagueActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusInitListener;
import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.model.AdNetworkError;
import ir.tapsell.plus.model.AdNetworks;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;
import ir.tapsell.plus.ApiConfig;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

public class LegueActivity extends AppCompatActivity {

    private ImageView back;

    private ImageView help;
    private TextView title;
    private TextView text;
    private AppBarLayout appBarLayout;
    private RecyclerView topRecycler;
    private RecyclerView recyclerView;
    private LottieAnimationView lottie;
    private TextView textSize;
    private CoordinatorLayout coordinatorLayout;
    private boolean isNight;
    private PreferencesManager settting;
    /**
     * Holds the latest task so onDestroy can cancel it. Each getLegues call replaces it with a new
     * instance.
     */
    private LegueRequestTask getLegueRequest;
    /**
     * Read from the "time" preferences under "first_time" (default 1) and appended as the last
     * path segment of the league URL.
     */
    private long milisecPerMins;

    //ads
    private boolean rewarded = false;
    /**
     * Response id of the latest interstitial, passed back to showInterstitialAd to play that ad.
     */
    private String rewardedResponseId;
    private String TapSellKey = "YOUR_TAPSELL_KEY";
    /**
     * Clickable phrase inside the ad dialog text. It is built in onCreate, and clicking it opens
     * HelpLeagueActivity with MODE=AD.
     */
    private Link link;
    /**
     * Ad dialog built once by showAdDialog and reused on later calls; hideDialog dismisses it.
     */
    private AlertDialog alertDialog;


    /**
     * A new task is created on every call because an AsyncTask instance can be executed only once.
     * The retry button of showErrorDialog also comes here. Example: with the default stored value
     * 1, the URL ends in "Legues/1".
     */
    private void getLegues() {
        getLegueRequest = new LegueRequestTask();
        getLegueRequest.execute(new String[]{ApiConfig.baseUrl() + "Legues/" + milisecPerMins});
    }


    /**
     * The null check lets ad callbacks call this even if the ad dialog was never built.
     */
    private void hideDialog() {
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    /**
     * An ad is requested only after initialization succeeds. A failure is only logged, and the
     * league list still loads.
     */
    private void initTapSell() {
        TapsellPlus.initialize(this, TapSellKey, new TapsellPlusInitListener() {
            @Override
            public void onInitializeSuccess(AdNetworks adNetworks) {
                requestAd();
            }

            @Override
            public void onInitializeFailed(AdNetworks adNetworks, AdNetworkError adNetworkError) {
                Log.e("onInitializeFailed", "ad network: " + adNetworks.name() + ", error: " + adNetworkError.getErrorMessage());
            }


        });
    }

    /**
     * Errors are swallowed: the error callback is empty and thrown exceptions are caught, so a
     * missing ad never stops the league screen.
     */
    private void requestAd() {
        try {
            TapsellPlus.requestInterstitialAd(this, "YOUR_TAPSELL_ZONE_ID", new AdRequestCallback() {
                @Override
                public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                    super.response(tapsellPlusAdModel);
                    rewardedResponseId = tapsellPlusAdModel.getResponseId();
                    // The dialog is shown before the interstitial starts. onClosed, onRewarded and
                    // onError all dismiss it; onOpened leaves it up.
                    showAdDialog();

                    try {
                        TapsellPlus.showInterstitialAd(LegueActivity.this, rewardedResponseId, new AdShowListener() {
                            @Override
                            public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onOpened(tapsellPlusAdModel);
                            }

                            @Override
                            public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onClosed(tapsellPlusAdModel);
                                hideDialog();

                            }

                            @Override
                            public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                                super.onRewarded(tapsellPlusAdModel);
                                hideDialog();
                            }

                            @Override
                            public void onError(TapsellPlusErrorModel tapsellPlusErrorModel) {
                                super.onError(tapsellPlusErrorModel);
                                hideDialog();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(String s) {

                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Builds the dialog only on the first call and shows it every time. Here btn1 is the layout's
     * second button and btn2 its first, the reverse of the other dialogs. The show-ad button
     * recreates the activity, which reruns onCreate and so repeats both the league fetch and the
     * ad request. Exit finishes the activity.
     */
    private void showAdDialog() {
        if (alertDialog == null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            View v = getLayoutInflater().inflate(R.layout.animated_dialog, null);
            dialog.setView(v);
            TextView title = v.findViewById(R.id.animated_dialog_title);
            TextView text = v.findViewById(R.id.animated_dialog_text);
            LottieAnimationView lottieAnimationView = v.findViewById(R.id.animated_dialog_lottie);
            Button btn1 = v.findViewById(R.id.animated_dialog_second_btn);
            Button btn2 = v.findViewById(R.id.animated_dialog_first_btn);
            lottieAnimationView.setAnimation("lottie/ad.json");
            lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
            lottieAnimationView.playAnimation();
            title.setText(getString(R.string.ad_title));
            text.setText(getString(R.string.league_ad_desc));
            text.setMaxLines(4);
            btn2.setText(getString(R.string.show_ad));
            btn1.setText(getString(R.string.exit));
            btn1.setBackground(null);

            // In night mode the exit button and the link are recolored. Because link is a field,
            // its new color stays on that Link object.
            if (MainActivity.isNight(this)) {

                btn1.setTextColor(getResources().getColor(R.color.red_mate));
                link.setTextColor(getResources().getColor(R.color.red_mate));
            }

            // LinkBuilder turns matches of the link's pattern in the description into a clickable
            // span. If the description lacks that phrase, nothing becomes clickable.
            LinkBuilder.on(text)
                    .addLink(link)
                    .build();

            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    recreate();
                }
            });

            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    LegueActivity.this.finish();
                }
            });

            alertDialog = dialog.create();
        }
        // Cancelable on every show, so back or an outside touch closes it without starting the ad
        // or leaving.
        alertDialog.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Used for HTTP 403. The dialog is not cancelable, so the user must tap a button. OK dismisses
     * it and finishes the given activity. "See more" opens BlockDetailActivity.
     */
    private void showBlockedDialog(Activity activity) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        View v = activity.getLayoutInflater().inflate(R.layout.animated_dialog, null);
        dialog.setView(v);
        TextView title = v.findViewById(R.id.animated_dialog_title);
        TextView text = v.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottieAnimationView = v.findViewById(R.id.animated_dialog_lottie);
        Button btn1 = v.findViewById(R.id.animated_dialog_first_btn);
        Button btn2 = v.findViewById(R.id.animated_dialog_second_btn);
        lottieAnimationView.setAnimation("lottie/failed.json");
        lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
        lottieAnimationView.playAnimation();
        title.setText(activity.getString(R.string.your_acc_limited));
        text.setText(activity.getString(R.string.your_acc_is_limited_desc));
        btn1.setText(activity.getString(R.string.ok));
        btn2.setText(activity.getString(R.string.see_more));
        btn2.setBackground(null);

        if (MainActivity.isNight(activity)) {
            btn2.setTextColor(activity.getResources().getColor(R.color.red_mate));
        }

        final AlertDialog dialog1 = dialog.create();
        dialog1.setCancelable(false);

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
                activity.finish();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is not dismissed here, so it is still showing when the user returns
                // from the detail screen.
                activity.startActivity(new Intent(activity, BlockDetailActivity.class));
            }
        });

        dialog1.show();
    }


    /**
     * Retry dialog for failed or unusable responses. The first button dismisses it and calls
     * getLegues again; the second finishes the activity. setCancelable is applied on the builder
     * before create, so back cannot close it. No repeat count is set, so the animation plays once.
     */
    private void showErrorDialog(String title, String message1) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        dialog.setView(v);
        TextView title1 = v.findViewById(R.id.animated_dialog_title);
        TextView message = v.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottieAnimationView = v.findViewById(R.id.animated_dialog_lottie);
        Button btn1 = v.findViewById(R.id.animated_dialog_first_btn);
        Button btn2 = v.findViewById(R.id.animated_dialog_second_btn);
        title1.setText(title);
        message.setText(message1);
        btn2.setBackground(null);
        lottieAnimationView.setAnimation("lottie/no_internet.json");
        lottieAnimationView.playAnimation();
        dialog.setCancelable(false);
        final AlertDialog dialog1 = dialog.create();

        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
                getLegues();
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog1.dismiss();
                LegueActivity.this.finish();
            }
        });

        dialog1.show();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);
        // The theme is set before setContentView so the layout inflates with the dark or light
        // green style.
        setTheme(isNight ? R.style.Dark_Green : R.style.AppTheme_Green);

        setContentView(R.layout.activity_legue);

        appBarLayout = findViewById(R.id.appbar);
        title = findViewById(R.id.title_toolbar);
        text = findViewById(R.id.legue_text1);

        back = findViewById(R.id.img_back);
        help = findViewById(R.id.img_league_help);
        textSize = findViewById(R.id.legue_size);
        topRecycler = findViewById(R.id.recycler_top_legue);
        recyclerView = findViewById(R.id.recycler_other_legue);
        lottie = findViewById(R.id.legue_lottie);
        coordinatorLayout = findViewById(R.id.legue_coordinator);
        settting = new PreferencesManager(this);


        // The loading animation loops until handleResponse hides it.
        lottie.setAnimation("lottie/progress_apple.json");
        lottie.setRepeatCount(LottieDrawable.INFINITE);
        lottie.playAnimation();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        topRecycler.setLayoutManager(new LinearLayoutManager(this));


        if (isNight) {

            coordinatorLayout.setBackgroundColor(getResources().getColor(R.color.background_dark));
            recyclerView.setBackgroundColor(getResources().getColor(R.color.background_dark));
            lottie.setBackgroundResource(R.drawable.progress_back_dark);
            // The "**" key path matches every layer, so the whole progress animation is tinted
            // red_mate with SRC_ATOP in night mode.
            lottie.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                @Override
                public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                    return new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                }
            });

        }

        SharedPreferences times = getSharedPreferences("time", 0);

        // Falls back to 1 when nothing has been stored.
        milisecPerMins = times.getLong("first_time", 1);


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LegueActivity.this, HelpLeagueActivity.class));
            }
        });


        // Ad loading runs alongside the league request started at the end of onCreate.
        initTapSell();

        // The link matches one fixed phrase in the ad description. Long clicks do nothing.
        link = new Link(Pattern.compile("چرا به کمپ تبلیغ اضافه شده ؟"))
                .setTextColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorOfHighlightedLink(Color.parseColor("#0D3D0C"))
                .setHighlightAlpha(.4f)
                .setUnderlined(false)
                .setOnLongClickListener(new Link.OnLongClickListener() {
                    @Override
                    public void onLongClick(String text) {

                    }
                })
                .setOnClickListener(new Link.OnClickListener() {
                    @Override
                    public void onClick(String clickedText) {

                        startActivity(new Intent(LegueActivity.this, HelpLeagueActivity.class).putExtra("MODE", "AD"));


                    }
                });

        getLegues();


    }

    /**
     * Cancelling makes AsyncTask call onCancelled instead of onPostExecute, so handleResponse does
     * not update the views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getLegueRequest != null)
            getLegueRequest.cancel(true);
    }


    /**
     * Raw AsyncTask. doInBackground casts its params to String[] for fetchLegues, and
     * onPostExecute casts the result to Response for handleResponse. It is a non-static inner
     * class, so it reads the activity's lottie, settting and views directly.
     */
    public class LegueRequestTask extends AsyncTask {


        /**
         * Only uris[0] is used. It sends a POST with no body and a bearer token from settting. For
         * 200 it reads the response stream; for other codes it reads the error stream. On any
         * exception the status stays at whatever was read before the failure, and the content
         * becomes empty.
         */
        protected Response fetchLegues(String... uris) {
            Response response = new Response();
            // Starts at 0, so a failure before a status arrives reports 0, which handleResponse
            // sends to the generic error dialog.
            int requestCode = 0;
            String responseString;
            String apiUrl = uris[0];
            HttpURLConnection connection = null;
            try {
                URL url = new URL(apiUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Authorization", "Bearer " + settting.getCampToken());
                connection.connect();
                requestCode = connection.getResponseCode();
                response.setRequst_code(connection.getResponseCode());
                if (requestCode == HttpURLConnection.HTTP_OK) {

                    // Read the response
                    InputStream in = connection.getInputStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    BufferedOutputStream outputStream = new BufferedOutputStream(buffer);
                    int u;
                    byte[] b = new byte[1024];
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while ((u = in.read(b)) > 0) {
                        outputStream.write(b, 0, u);
                    }
                    // The flush moves bytes held by the BufferedOutputStream into buffer before
                    // toString decodes them with the platform charset.
                    outputStream.flush();
                    in.close();
                    responseString = buffer.toString();
                } else {
                    InputStream in = connection.getErrorStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    BufferedOutputStream outputStream = new BufferedOutputStream(buffer);
                    int u;
                    byte[] b = new byte[1024];
                    while ((u = in.read(b)) > 0) {
                        outputStream.write(b, 0, u);
                    }
                    outputStream.flush();
                    in.close();
                    responseString = buffer.toString();
                }

                response.setContent(responseString);

            } catch (Exception e) {
                e.printStackTrace();
                response.setRequst_code(requestCode);
                response.setContent("");
            } finally {
                // Runs on both success and failure, so the connection is always released.
                if (connection != null)
                    connection.disconnect();
            }

            return response;
        }


        /**
         * Runs on the UI thread and hides the loader first. A 200 whose content is empty or
         * malformed makes parsing fail or yield null. The resulting exception is caught and shows
         * the error dialog, as does a response whose near or top list is empty.
         */
        protected void handleResponse(Response response) {
            super.onPostExecute(response);
            lottie.playAnimation();
            lottie.setVisibility(View.GONE);
            if (response.getRequst_code() == 200) {
                try {
                    String currentRank = settting.getSavedUsername();
                    LegueResponse legue = new Gson().fromJson(response.getContent(), LegueResponse.class);
                    if (legue.getNearYou().size() == 0 || legue.getTops().size() == 0) {
                        showErrorDialog(
                                "خطا هنگام دریافت اطلاعات",
                                "هنگام دریافت مشکلی بوجود آمده ، از اتصال به اینترنت اطمینان حاصل کرده و مجددا تلاش کنید");
                    } else {
                        // The league visit time is stored in seconds since the epoch.
                        settting.setLastLeague(System.currentTimeMillis() / 1000L);
                        int gap = 0;
                        int oldRank = settting.getLeaguePosition();
                        // A negative value from settting.getLeaguePosition() gives a gap of 0. Otherwise, for
                        // example, 9 - 12 = -3. The gap is computed before settting.e0 receives
                        // the new rank.
                        if (oldRank < 0) {
                            gap = 0;
                        } else {
                            gap = legue.getYourRank() - settting.getLeaguePosition();
                        }
                        // The stored rank becomes the baseline for the gap on the next load.
                        settting.setLeaguePosition(legue.getYourRank());


                        textSize.setText("شرکت کننده های فعال :" + legue.getSize());
                        // The boolean marks the top list. Both adapters receive the saved username
                        // to recognize the user's row, plus the same gap.
                        LegueAdapter topLegues = new LegueAdapter(LegueActivity.this, legue.getTops(), MainActivity.isNight(getApplicationContext()), true, currentRank, gap);

                        topRecycler.setAdapter(topLegues);


                        // Index of the user's row in the near-you list, or -1 if the username is
                        // not found.
                        int myPos = -1;


                        for (int i = 0; i < legue.getNearYou().size(); i++) {
                            if (legue.getNearYou().get(i).getUserName().equals(currentRank)) {
                                myPos = i;
                                break;
                            }
                        }

                        // Renumbers the rows around the user's rank. Example: yourRank 50 and
                        // myPos 2 give rank 48 at index 0 and 52 at index 4. If the user is not
                        // found, the server's ranks are left as they are.
                        if (myPos > -1) {

                            for (int i = 0; i < legue.getNearYou().size(); i++) {

                                legue.getNearYou().get(i).setRank(legue.getYourRank() + (i - myPos));
                            }
                        }


                        LegueAdapter nearyouLegues = new LegueAdapter(LegueActivity.this, legue.getNearYou(), MainActivity.isNight(getApplicationContext()), false, currentRank, gap);
                        recyclerView.setAdapter(nearyouLegues);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showErrorDialog(
                            "خطا هنگام دریافت اطلاعات",
                            "هنگام دریافت مشکلی بوجود آمده ، از اتصال به اینترنت اطمینان حاصل کرده و مجددا تلاش کنید");
                }
            } else if (response.getRequst_code() == 401) {

                // Status 401 sends the user to Room and closes this screen.
                startActivity(new Intent(LegueActivity.this, Room.class));
                finish();

            } else if (response.getRequst_code() == 403) {
                showBlockedDialog(LegueActivity.this);
            } else {
                showErrorDialog(
                        "خطا هنگام دریافت اطلاعات",
                        "هنگام دریافت مشکلی بوجود آمده ، از اتصال به اینترنت اطمینان حاصل کرده و مجددا تلاش کنید");
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchLegues((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object objects) {
            handleResponse((Response) objects);
        }

        /**
         * Runs on the UI thread before the background fetch, so the loader shows again on each
         * retry.
         */
        @Override
        protected void onPreExecute() {
            lottie.setVisibility(View.VISIBLE);
            lottie.playAnimation();
        }
    }
}
