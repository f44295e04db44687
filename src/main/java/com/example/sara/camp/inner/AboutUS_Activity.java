/*
 * Shows the about screen, recolours it for night mode, wires a back button and a text link that
 * opens HelpLeagueActivity, and then starts an interstitial ad chain. The ad work runs as nested
 * callbacks: onCreate calls initTapSell last, a successful SDK initialisation calls requestAd, and
 * a successful ad response shows that ad at once using the response id it returned. Each step runs
 * only when the step before it succeeds; an initialisation failure is logged and a request failure
 * is printed, and the chain stops there.
 */
package com.example.sara.camp.inner;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.v2.upload.HelpLeagueActivity;

import ir.tapsell.plus.AdRequestCallback;
import ir.tapsell.plus.AdShowListener;
import ir.tapsell.plus.TapsellPlus;
import ir.tapsell.plus.TapsellPlusInitListener;
import ir.tapsell.plus.model.AdNetworkError;
import ir.tapsell.plus.model.AdNetworks;
import ir.tapsell.plus.model.TapsellPlusAdModel;
import ir.tapsell.plus.model.TapsellPlusErrorModel;

public class AboutUS_Activity extends AppCompatActivity {

    private TextView ads;


    /**
     * Written in the request callback and read straight away to show that same ad response.
     */
    private String rewardedResponseId;

    /**
     * requestAd is called only from the success callback, so a failed initialisation logs the
     * network name and error message and no ad is requested.
     */
    private void initTapSell() {
        TapsellPlus.initialize(this, "YOUR_TAPSELL_APP_KEY", new TapsellPlusInitListener() {
            @Override
            public void onInitializeSuccess(AdNetworks ad) {
                requestAd();
            }

            @Override
            public void onInitializeFailed(AdNetworks ad, AdNetworkError adError) {
                Log.e("onInitializeFailed", "ad network: " + ad.name() + ", error: " + adError.getErrorMessage());
            }
        });


    }

    /**
     * The ad is shown as soon as the response arrives, with no further user action; every
     * show-listener callback only defers to its default behaviour.
     */
    private void requestAd() {
        TapsellPlus.requestInterstitialAd(this, "YOUR_TAPSELL_ZONE_ID", new AdRequestCallback() {
            @Override
            public void response(TapsellPlusAdModel tapsellPlusAdModel) {
                super.response(tapsellPlusAdModel);
                rewardedResponseId = tapsellPlusAdModel.getResponseId();
                TapsellPlus.showInterstitialAd(AboutUS_Activity.this, rewardedResponseId, new AdShowListener() {
                    @Override
                    public void onOpened(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.onOpened(tapsellPlusAdModel);

                    }

                    @Override
                    public void onClosed(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.onClosed(tapsellPlusAdModel);
                    }

                    @Override
                    public void onError(TapsellPlusErrorModel error) {
                        super.onError(error);
                    }

                    @Override
                    public void onRewarded(TapsellPlusAdModel tapsellPlusAdModel) {
                        super.onRewarded(tapsellPlusAdModel);
                    }
                });

            }

            @Override
            public void error(String s) {
                // A failed request only prints the message to standard output; the screen stays
                // usable without an ad.
                System.out.println("message = " + s);
            }
        });

    }




    private TextView text;
    private ImageView back;
    private TextView title;
    private Toolbar toolbar;
    private boolean isNight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);

        setContentView(R.layout.activity_about_us_);
        title = findViewById(R.id.title);
        text = findViewById(R.id.text);
        toolbar = findViewById(R.id.toolbar);
        back = findViewById(R.id.back);
        ads = findViewById(R.id.about_txt_ads);

        // Night mode darkens the card, toolbar and scroll background and whitens both texts; day
        // mode only tints the back icon with the primary colour.
        if (isNight) {
            CardView cardView = findViewById(R.id.card);
            text.setTextColor(Color.WHITE);
            ScrollView s = findViewById(R.id.activity_about_us_);

            cardView.setCardBackgroundColor(getResources().getColor(R.color.card_background_dark));
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            s.setBackgroundColor(getResources().getColor(R.color.background_dark));
            title.setTextColor(Color.WHITE);
        } else {
            back.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    startActivity(new Intent(AboutUS_Activity.this, HelpLeagueActivity.class).putExtra("MODE", "AD"));

            }
        });
        // Called after every view is bound and coloured, so the ad chain starts on a fully built
        // screen.
        initTapSell();

    }
}
