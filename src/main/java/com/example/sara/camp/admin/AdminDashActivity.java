/*
 * Shows an admin dashboard where three buttons open the block, prepost and question management
 * screens and four buttons send DELETE clean requests. On create it sends a GET for the last clean
 * times and labels each clean button with formatTimeAgo of the matching field. All requests share
 * one RequestHelper whose single listener is replaced before each send. Because sendRequest
 * cancels a pending task, only the latest request reports back. While a request runs, a
 * non-cancelable progress dialog is shown from onStart and hidden in onResult.
 */
package com.example.sara.camp.admin;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.LastTime;
import com.example.sara.camp.models.Response;
import com.google.gson.Gson;

import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.ApiConfig;

/**
 * Admin screen that opens the management screens and sends the clean requests. Each clean button's
 * label is its fixed text plus PreferencesManager.a of a server value.
 */
public class AdminDashActivity extends AppCompatActivity {

    private TextView titleToolbar;
    /**
     * Read once in onCreate and used only to pick the toolbar and back-icon colours.
     */
    private boolean isNight;
    private Button prepost, bloks, cleanLeagues, cleanChats, cleanReports, Questions, cleanStars;
    /**
     * One helper serves every request on this screen, so the callbacks that run are those set by
     * the last button pressed, or by onCreate if none was pressed.
     */
    private RequestHelper asyncHelper;
    /**
     * Built lazily on the first showAlertDialog call and reused afterwards; it stays null until
     * then.
     */
    private AlertDialog alertDialog;

    /**
     * Does nothing when the dialog was never built or is already hidden, so onResult and onDestroy
     * can call it in any state.
     */
    public void hideAlderDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity
        // that owns it.
        hideAlderDialog();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);
        setContentView(R.layout.activity_admin_dash);
        titleToolbar = findViewById(R.id.title_toolbar);
        final ImageView back = findViewById(R.id.img_back);
        // The helper gets this activity as its context, from which it builds the
        // PreferencesManager that supplies the bearer token.
        asyncHelper = new RequestHelper(this);



        prepost = findViewById(R.id.btn_show_preposts);
        bloks = findViewById(R.id.btn_show_bloks);
        cleanLeagues = findViewById(R.id.btn_show_clean_leagues);
        cleanChats = findViewById(R.id.btn_clean_chats);
        cleanReports = findViewById(R.id.btn_show_reports);
        Questions = findViewById(R.id.btn_show_question);
        cleanStars = findViewById(R.id.btn_clean_star);

        titleToolbar.setText("مدیریت");

        bloks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdminDashActivity.this,MngBlockActivity.class));

            }
        });
        prepost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AdminDashActivity.this, PrepostActivity.class));

            }
        });
        cleanLeagues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be replaced before sendRequest, because the new task's
                // onPreExecute calls whichever listener is current at that moment.
                asyncHelper.setListener(new RequestHelper.ResponseListener() {
                    @Override
                    public void onResult(Response response) {
                        hideAlderDialog();
                        // Only status 200 counts as success here, so a 204 reply, which
                        // RequestHelper still reads as a success body, lands in the toast branch.
                        if (response.getRequst_code() == 200) {
                            // Disabling the button stops this screen from sending the same DELETE
                            // twice. The label then shows PreferencesManager.a of the returned content.
                            cleanLeagues.setEnabled(false);
                            cleanLeagues.setText("لیگ پاکسازی "+PreferencesManager.formatTimeAgo(response.getContent()));
                        } else {
                            // This branch also covers requests that threw in RequestHelper, which
                            // arrive with empty content.
                            Toast.makeText(AdminDashActivity.this, R.string.connection_failed, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        // Runs on the main thread before the background work starts, so the dialog
                        // is up before any network traffic.
                        showAlertDialog();
                    }
                });
                // ApiConfig.adminUrl() is joined directly to the path, so any separator has to come from it. No
                // body is sent.
                asyncHelper.sendRequest(ApiConfig.adminUrl()+"Leagues/Clean","DELETE");

            }
        });
        // Same flow as the league button, with the chats path and the public-chat label.
        cleanChats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                asyncHelper.setListener(new RequestHelper.ResponseListener() {
                    @Override
                    public void onResult(Response response) {
                        hideAlderDialog();
                        if (response.getRequst_code() == 200) {
                            cleanChats.setEnabled(false);
                            cleanChats.setText("گفتگو همگانی پاکسازی "+PreferencesManager.formatTimeAgo(response.getContent()));
                        } else {
                            Toast.makeText(AdminDashActivity.this, R.string.connection_failed, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        showAlertDialog();
                    }
                });
                asyncHelper.sendRequest(ApiConfig.adminUrl()+"Chats/Clean","DELETE");

            }
        });
        // Same flow again for reports; the label prefix matches the one the startup GET writes
        // from the report field.
        cleanReports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                asyncHelper.setListener(new RequestHelper.ResponseListener() {
                    @Override
                    public void onResult(Response response) {
                        hideAlderDialog();
                        if (response.getRequst_code() == 200) {
                            cleanReports.setEnabled(false);
                            cleanReports.setText("گزارش ها پاکسازی "+PreferencesManager.formatTimeAgo(response.getContent()));
                        } else {
                            Toast.makeText(AdminDashActivity.this, R.string.connection_failed, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        showAlertDialog();
                    }
                });
                asyncHelper.sendRequest(ApiConfig.adminUrl()+"Reports/clean","DELETE");

            }
        });

        // The stars button clears history, so its label pairs with the history field of LastTime
        // at startup.
        cleanStars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                asyncHelper.setListener(new RequestHelper.ResponseListener() {
                    @Override
                    public void onResult(Response response) {
                        hideAlderDialog();
                        if (response.getRequst_code() == 200) {
                            cleanStars.setEnabled(false);
                            cleanStars.setText("پاکسازی تاریخچه " + PreferencesManager.formatTimeAgo(response.getContent()));
                        } else {
                            Toast.makeText(AdminDashActivity.this, R.string.connection_failed, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onStart() {
                        showAlertDialog();
                    }
                });
                asyncHelper.sendRequest(ApiConfig.adminUrl()+"History/Clean","DELETE");

            }
        });

        Questions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens question management with the application context; only the target class
                // matters for this Intent.
                startActivity(new Intent(getApplicationContext(), QuestionMngActivity.class));

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // In night mode the icon, title and toolbar are recoloured; in day mode only the back icon
        // is tinted.
        if (isNight) {
            back.setColorFilter(Color.WHITE);
            Toolbar toolbar = findViewById(R.id.toolbar);
            titleToolbar.setTextColor(Color.WHITE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
        } else {
            back.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }


        // This startup listener is set last so it is current when the GET below is sent. If a
        // clean button is pressed before the GET returns, the GET task is cancelled and only that
        // clean result updates its button.
        asyncHelper.setListener(new RequestHelper.ResponseListener() {
            @Override
            public void onResult(Response response) {
                hideAlderDialog();
                if (response.getRequst_code() == 200) {
                    try {
                        // Each LastTime getter feeds formatTimeAgo for one of the four clean
                        // buttons.
                        LastTime time = new Gson().fromJson(response.getContent(), LastTime.class);
                        cleanStars.setText("پاکسازی تاریخچه " + PreferencesManager.formatTimeAgo(time.getHistory()));
                        cleanChats.setText("گفتگو همگانی پاکسازی " + PreferencesManager.formatTimeAgo(time.getChat()));
                        cleanReports.setText("گزارش ها پاکسازی " + PreferencesManager.formatTimeAgo(time.getReport()));
                        cleanLeagues.setText("لیگ پاکسازی " + PreferencesManager.formatTimeAgo(time.getLeague()));
                        // Returning skips the failure toast; a non-200 code or any exception from
                        // parsing or formatting falls through to it.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Toast.makeText(AdminDashActivity.this, R.string.connection_failed, Toast.LENGTH_LONG).show();

            }

            @Override
            public void onStart() {
                showAlertDialog();
            }
        });
        // Sent at the very end, after every listener and colour is in place, so the result always
        // finds the views ready.
        asyncHelper.sendRequest(ApiConfig.adminUrl()+"LastTime","GET");
    }


    /**
     * The first call builds the dialog and later calls show the same instance. When one request
     * replaces another, the dialog is shown again rather than duplicated.
     */
    public void showAlertDialog() {
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View v = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
            builder.setView(v);
            ProgressBar prg = v.findViewById(R.id.progress_dialog_progress);
            TextView title = v.findViewById(R.id.progress_dialog_title);
            RelativeLayout suerLayout = v.findViewById(R.id.sure_layout);
            TextView action = v.findViewById(R.id.progress_dialog_action);
            TextView cancel = v.findViewById(R.id.progress_dialog_cancel);
            TextView msg = v.findViewById(R.id.progress_dialog_text);

            // Hides the confirm row so only the title and spinner show; action, cancel and msg are
            // looked up but left as the layout has them.
            suerLayout.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            prg.setVisibility(View.VISIBLE);
            // Back presses cannot close it, so it closes only through hideAlderDialog.
            builder.setCancelable(false);
            alertDialog = builder.create();
        }
        alertDialog.show();
    }
}
