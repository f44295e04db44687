/*
 * Gates app launch behind an optional PIN, Google sign-in and a server auth call, then opens
 * Main2Activity. onCreate either skips straight ahead for a NO_PASS_NEEDED launch, or shows the
 * PIN dialog and calls start. start routes to GoogleLogin or to doAuth, which posts to Users/Auth
 * only when a refresh is forced or the last auth is at least 1800 seconds old. Every success or
 * offline path ends in restOfWork, which may run a records backup first. shouldWaitForLock and
 * anyOneWaitingForPass ensure navigation happens only after both the PIN and the auth flow are
 * done, in either order, while VersionChecker runs alongside.
 */
package com.example.sara.camp.signal;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.inner.UpdateActivity;
import com.example.sara.camp.kot.models.RecordCallback;
import com.example.sara.camp.kot.models.RecordRepository;
import com.example.sara.camp.models.LoginResponseModel;
import com.example.sara.camp.models.AuthResponseModel;
import com.example.sara.camp.models.Response;
import com.example.sara.camp.studio.repository.ApiResult;
import com.example.sara.camp.v2.GoogleLogin;
import com.example.sara.camp.v2.Main2Activity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;

import ir.tapsell.plus.PreferencesManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.common.api.ApiException;
import ir.tapsell.plus.LockKeyPadAdapter;
import ir.tapsell.plus.ApiConfig;
import com.google.android.gms.tasks.Task;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class Room extends AppCompatActivity {
    public static int AuthTimeRefreshInSecs = 3300;
    /**
     * Refresh window that doAuth uses: 1800 seconds, so a token obtained under 30 minutes ago is
     * reused without a request.
     */
    public static int AuthTimeRefreshInSecsForRoom = 1800;

    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Preference store read throughout for login state, lock PIN, backup flag, saved password and
     * token fields, and written after a successful auth.
     */
    PreferencesManager settting;
    private Bundle launchExtras;
    private TextView loadingText;
    private boolean isNight;
    AlertDialog passwrodDialog;
    /**
     * True from onCreate while a locked app's PIN dialog is unanswered; checkpass clears it on a
     * correct PIN.
     */
    private boolean shouldWaitForLock = false;
    /**
     * Set by restOfWork when the flow is ready to leave but the PIN is still pending; checkpass
     * then resets it and resumes restOfWork.
     */
    private boolean anyOneWaitingForPass = false;
    private LottieAnimationView lottie;
    /**
     * The single in-flight auth task; sendAuthRequest cancels the previous one before replacing
     * it, and onDestroy cancels it.
     */
    private AuthRequestTask authRequest;
    /**
     * Must be non-null before doAuth can send a request, because sendAuthRequest reads the email
     * from it; set in onCreate and by workWithAccoutnObjc.
     */
    private GoogleSignInAccount account;
    private RelativeLayout layout_2;

    /**
     * Integer division truncates, e.g. 5999 ms gives 5 seconds; doAuth compares this against the
     * stored last-auth value.
     */
    public static long getCurrnetTimeInSecs() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Reached only from the retry button of showErrorDialog: starts the looping progress
     * animation, builds sign-in options requesting an ID token and email, and attempts a silent
     * sign-in with no UI, passing the result to handleSignInResult.
     */
    private void getGoogleToken() {
        lottie.setAnimation("lottie/progress_apple.json");
        lottie.setRepeatCount(ValueAnimator.INFINITE);

        // In night mode every layer ("**" matches all key paths) is tinted with red_mate using
        // SRC_ATOP, so only the animation's drawn pixels change colour.
        if (MainActivity.isNight(getApplicationContext()))
            lottie.addValueCallback(
                    new KeyPath("**"),
                    LottieProperty.COLOR_FILTER,
                    new SimpleLottieValueCallback<ColorFilter>() {
                        @Override
                        public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                            return new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                        }
                    }
            );

        lottie.playAnimation();

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        loadingText.setText(getString(R.string.please_waite));
        // Registering with the activity scopes the listener to it, so the callback is dropped if
        // the activity stops before the task completes.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {
                Room.this.handleSignInResult(task);
            }
        });
    }

    private void goToNexTActivity() {
        // REORDER_TO_FRONT brings an existing Main2Activity instance forward instead of stacking a
        // new one, and finish removes this screen so Back cannot return to it.
        startActivity(new Intent(getApplicationContext(), Main2Activity.class)
                .setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        finish();
    }

    /**
     * Three outcomes: a non-null account goes on to validation; a null account or a failed task
     * shows an error dialog; an ApiException from getResult shows a connectivity dialog. The
     * boolean picks the animation and whether the second button offers offline mode or exit.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            if (completedTask.isSuccessful()) {
                GoogleSignInAccount account = (GoogleSignInAccount) completedTask.getResult(ApiException.class);

                if (account != null) {
                    workWithAccoutnObjc(account);
                } else {
                    showErrorDialog("خطا در پردازش اطلاعات",
                            "هنگام پردازش اطلاعات خطایی رخ داده لطفا مجددا وارد برنامه شوید",
                            false);
                }
            } else {
                completedTask.getException().printStackTrace();
                showErrorDialog("مشکلی ایجاد شده",
                        "هنگام دریافت اطلاعات مشکلی ایجاد شده لطفا مجددا امتحان کنید",
                        true);
            }
        } catch (ApiException e) {
            e.printStackTrace();
            showErrorDialog("خطا در اتصال به اینترنت",
                    "در دریافت اطلاعات مشکلی پیش آمده از اتصال دستگاه به اینترنت اطمینان حاصل کرده و مجددا امتحان کنید",
                    true);
        }
    }

    /**
     * Common final step for auth success, offline choices and backup completion. If the backup
     * flag is set the backup runs first and calls back here on success; otherwise the app
     * navigates unless the PIN is still pending.
     */
    private void restOfWork() {
        if (settting.isBackupRecords()) {
            setupBackupRecords();
        } else {
            // Navigation is deferred rather than lost: the pending flag lets checkpass call
            // restOfWork again once the PIN is correct.
            if (!shouldWaitForLock)
                goToNexTActivity();
            else
                anyOneWaitingForPass = true;
        }
    }

    /**
     * A new AsyncTask is built per call because an AsyncTask instance can execute only once;
     * cancelling the old one keeps a single request alive. The body is the JSON of a
     * LoginResponseModel holding the account email and the saved password.
     */
    private void sendAuthRequest() {
        if (authRequest != null)
            authRequest.cancel(true);

        authRequest = new AuthRequestTask();

        Gson gson = new Gson();
        LoginResponseModel authRequestModel = new LoginResponseModel(null, null);
        authRequestModel.setEmail(account.getEmail());
        authRequestModel.setPassword(settting.getSavedPassword());
        authRequest.execute(
                ApiConfig.baseUrl() + "Users/Auth", gson.toJson(authRequestModel)
        );
    }

    /**
     * Shows a non-cancelable progress dialog, with its confirm layout hidden, while the repository
     * backs up records. The callback closes it, then continues with restOfWork on
     * ApiResult.Success or offers retry or skip through showBackupFailedDialog on any other
     * result.
     */
    private void setupBackupRecords() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.progress_dialog, null);
        builder.setView(dialogView);
        ProgressBar progress = dialogView.findViewById(R.id.progress_dialog_progress);
        TextView title = dialogView.findViewById(R.id.progress_dialog_title);
        RelativeLayout sureLay = dialogView.findViewById(R.id.sure_layout);
        TextView done = dialogView.findViewById(R.id.progress_dialog_action);
        TextView cancel = dialogView.findViewById(R.id.progress_dialog_cancel);
        TextView percentage = dialogView.findViewById(R.id.progress_dialog_text);
        sureLay.setVisibility(View.GONE);
        title.setText(R.string.prepare_for_new_ver);
        title.setVisibility(View.VISIBLE);
        progress.setVisibility(View.VISIBLE);
        builder.setCancelable(false);
        AlertDialog progressDialog = builder.create();
        progressDialog.show();

        new RecordRepository(this.getApplicationContext()).backupRecordsAsync(new RecordCallback() {

            public void onBackupFinished(ApiResult result) {
                // The showing check guards against dismissing a dialog that is already gone.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result instanceof ApiResult.Success) {
                    restOfWork();
                } else {
                    showBackupFailedDialog();
                }
            }
            @Override
            public void onComplete(Object data) {
                onBackupFinished((ApiResult) data);
            }

        });

    }

    /**
     * Failure dialog for the backup step: the first button dismisses and reruns
     * setupBackupRecords, the second skips the backup for good.
     */
    private void showBackupFailedDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        dialogBuilder.setView(view);
        TextView title = view.findViewById(R.id.animated_dialog_title);
        TextView msg = view.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottie = view.findViewById(R.id.animated_dialog_lottie);
        Button done = view.findViewById(R.id.animated_dialog_first_btn);
        Button backupMode = view.findViewById(R.id.animated_dialog_second_btn);
        title.setText("آماده سازی ناموفق");
        msg.setText("عملیات آماده سازی با خطا روبه رو شد . رد شدن از این مرحله ممکن باعث از بین رفتن بعضی از داده ها شود\n" +
                "لطفا با بررسی اتصال به اینترنت مجددا تلاش کنید");
        lottie.setAnimation("lottie/bad_time.json");
        lottie.setRepeatCount(Animation.INFINITE);
        lottie.playAnimation();
        msg.setMaxLines(5);
        backupMode.setBackground(null);
        dialogBuilder.setCancelable(false);
        AlertDialog dialog = dialogBuilder.create();
        done.setText(getString(R.string.try_again));
        backupMode.setText("رد شدن بدون آماده سازی");
        done.setOnClickListener(v -> {
            dialog.dismiss();
            setupBackupRecords();
        });
        backupMode.setVisibility(View.VISIBLE);
        backupMode.setOnClickListener(v -> {
            // Clearing the backup flag before calling restOfWork is required; otherwise restOfWork
            // would start the backup again instead of navigating.
            settting.setBackupRecords(false);
            dialog.dismiss();
            restOfWork();
        });

        dialog.show();
    }

    /**
     * Error dialog for the auth request. With hideSecondBtn (used for 401 and 403) the only button
     * exits the activity; otherwise the first button retries doAuth and the second enters offline
     * mode through restOfWork without a token refresh. hasInternet true plays the no_internet
     * animation once, false loops the failed animation.
     */
    private void showConnectToServerError(String title, String message,
                                          boolean hasInternet, boolean hideSecondBtn) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        dialogBuilder.setView(view);
        TextView titlet = view.findViewById(R.id.animated_dialog_title);
        TextView msg = view.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottie = view.findViewById(R.id.animated_dialog_lottie);
        Button done = view.findViewById(R.id.animated_dialog_first_btn);
        Button backupMode = view.findViewById(R.id.animated_dialog_second_btn);

        titlet.setText(title);
        msg.setText(message);

        if (hasInternet) {
            lottie.setAnimation("lottie/no_internet.json");
            lottie.setRepeatCount(0);
        } else {
            lottie.setAnimation("lottie/failed.json");
            lottie.setRepeatCount(Animation.INFINITE);
        }

        lottie.playAnimation();
        backupMode.setBackground(null);
        dialogBuilder.setCancelable(false);
        AlertDialog dialog = dialogBuilder.create();

        View.OnClickListener onClickListener;

        if (hideSecondBtn) {
            backupMode.setVisibility(View.GONE);
            done.setText(R.string.exit);

            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            };
        } else {
            done.setText(getString(R.string.try_again));
            backupMode.setText(getString(R.string.offline_mode));
            backupMode.setOnClickListener(v -> {
                dialog.dismiss();
                restOfWork();
            });

            onClickListener = v -> {
                doAuth();
                dialog.dismiss();
            };
        }

        done.setOnClickListener(onClickListener);

        dialog.show();
    }

    /**
     * Error dialog for sign-in failures. The first button retries the silent sign-in through
     * getGoogleToken. With hasInternet the second button becomes offline mode and calls
     * restOfWork; otherwise it keeps the layout's text and finishes the activity.
     */
    private void showErrorDialog(String title, String message, boolean hasInternet) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        dialogBuilder.setView(view);

        TextView titlet = view.findViewById(R.id.animated_dialog_title);
        TextView msg = view.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottie = view.findViewById(R.id.animated_dialog_lottie);
        Button done = view.findViewById(R.id.animated_dialog_first_btn);
        Button backupMode = view.findViewById(R.id.animated_dialog_second_btn);

        titlet.setText(title);
        msg.setText(message);

        if (hasInternet) {
            lottie.setAnimation("lottie/no_internet.json");
            lottie.setRepeatCount(0);
        } else {
            lottie.setAnimation("lottie/failed.json");
            lottie.setRepeatCount(Animation.INFINITE);
        }

        lottie.playAnimation();

        dialogBuilder.setCancelable(false);
        AlertDialog dialog = dialogBuilder.create();
        done.setOnClickListener(v -> {
            getGoogleToken();
            dialog.dismiss();
        });

        View.OnClickListener backupListener;

        if (hasInternet) {
            backupMode.setText("حالت آفلاین");
            backupListener = v -> {
                dialog.dismiss();
                restOfWork();
            };
        } else {
            backupListener = v -> {
                dialog.dismiss();
                finish();
            };
        }

        backupMode.setOnClickListener(backupListener);
        backupMode.setBackground(null);

        dialog.show();
    }

    /**
     * Builds the non-cancelable PIN dialog: a 4-column grid of 16 keys laid out in 4 rows, handed
     * to LockKeyPadAdapter along with the input field and night flag. The dialog is kept in
     * passwrodDialog so checkpass and onDestroy can dismiss it.
     */
    private void showPasswordDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.lock_screen_dialog, null);
        dialogBuilder.setView(dialogView);
        GridView grid = dialogView.findViewById(R.id.grid_pass);
        LinearLayout back = dialogView.findViewById(R.id.pass_layout);
        grid.setNumColumns(4);
        final EditText lockInput = dialogView.findViewById(R.id.edt_lock);
        dialogBuilder.setCancelable(false);
        final List<String> keyPad = new ArrayList<>();
        keyPad.add("1");
        keyPad.add("2");
        keyPad.add("3");
        keyPad.add("×");
        keyPad.add("4");
        keyPad.add("5");
        keyPad.add("6");
        keyPad.add("÷");
        keyPad.add("7");
        keyPad.add("8");
        keyPad.add("9");
        keyPad.add("+");
        keyPad.add("AC");
        keyPad.add("0");
        keyPad.add(".");
        keyPad.add("=");
        passwrodDialog = dialogBuilder.create();
        // A transparent window background lets the rounded day or night drawable on the inner
        // layout form the visible shape.
        passwrodDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        back.setBackgroundResource(MainActivity.isNight(getApplicationContext()) ?
                R.drawable.dark_rounded : R.drawable.white_rounded);
        lockInput.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        grid.setAdapter(new LockKeyPadAdapter(Room.this, keyPad, lockInput,
                MainActivity.isNight(getApplicationContext())));
        lockInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Checks exactly when the trimmed text reaches 4 characters: after keys 1, 2, 3
                // nothing happens, and the fourth key triggers checkpass. A wrong PIN clears the
                // field, which fires this again with length 0 and no check.
                if (editable.toString().trim().length() == 4) {
                    checkpass(editable.toString(), lockInput);
                }
            }
        });
        passwrodDialog.show();
    }

    /**
     * Routes on sign-in state: no account, not logged in, or no email opens GoogleLogin and
     * finishes this screen; otherwise doAuth continues here and no intent is started.
     */
    private void start() {
        Intent intent = null;
        if (account == null) {
            intent = new Intent(Room.this, GoogleLogin.class);
        } else {
            if (settting.isUserLoggedIn() && account.getEmail() != null) {
                doAuth();
            } else {
                intent = new Intent(Room.this, GoogleLogin.class);
            }
        }

        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }

    /**
     * Compares the full untrimmed input with the stored PIN. On a match it closes the dialog,
     * clears the lock flag and resumes restOfWork if the flow was waiting; on a mismatch it
     * empties the field for another attempt.
     */
    private void checkpass(String editable, EditText editText) {
        if (editable.equals(settting.getPassword())) {
            passwrodDialog.dismiss();
            shouldWaitForLock = false;

            if (anyOneWaitingForPass) {
                anyOneWaitingForPass = false;
                restOfWork();
            }
        } else {
            editText.setText(null);
        }
    }

    /**
     * Example: lastAuth 1000 and now 2900 gives 1900 ≥ 1800, so a request is sent; now 2500 gives
     * 1500, so restOfWork continues with the stored token. A forced refresh sends regardless of
     * age.
     */
    private void doAuth() {
        if (settting.isRefreshTokenForced() ||
                (getCurrnetTimeInSecs() - settting.getLastAuth()) >=
                        AuthTimeRefreshInSecsForRoom)
            sendAuthRequest();
        else
            restOfWork();
    }

    /**
     * Accepts the account only when both email and ID token are present; each missing value shows
     * its own error dialog. On success the account is kept for sendAuthRequest and the email is
     * saved before authenticating.
     */
    private void workWithAccoutnObjc(GoogleSignInAccount account) {
        if (account.getEmail() == null) {
            showErrorDialog("خطای نامعلوم",
                    "خطای کد ۳۰۲ رخ داده لطفا از برنامه خارج شوید و مجددا وارد شوید در صورت تداوم مشکل به پشبیانی اطلاع دهید",
                    false);
        } else if (account.getIdToken() == null) {
            showErrorDialog("خطای نامعلوم",
                    "خطای کد ۳۰۳ رخ داده لطفا از برنامه خارج شوید و مجددا وارد شوید در صورت تداوم مشکل به پشبیانی اطلاع دهید",
                    false);
        } else {
            this.account = account;
            settting.setSavedEmail(account.getEmail());
            doAuth();
        }
    }

    /**
     * Order matters: settting must exist before any check, and the lock flag is set and the PIN
     * dialog shown before start so that any path reaching restOfWork already sees the pending
     * lock. VersionChecker runs whatever the auth outcome.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);
        setContentView(R.layout.activity_room);
        loadingText = findViewById(R.id.room_txt_loading);
        lottie = findViewById(R.id.room_lottie);
        layout_2 = findViewById(R.id.layout);
        settting = new PreferencesManager(this);
        launchExtras = getIntent().getExtras();

        // NO_PASS_NEEDED skips the PIN, sign-in, auth and version check and goes straight to
        // Main2Activity.
        if (launchExtras != null && launchExtras.getBoolean("NO_PASS_NEEDED", false)) {
            goToNexTActivity();
        } else {
            account = GoogleSignIn.getLastSignedInAccount(this);

            if (settting.isLocked()) {
                shouldWaitForLock = true;
                showPasswordDialog();
            }

            start();

            new VersionChecker().execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (passwrodDialog != null && passwrodDialog.isShowing())
            passwrodDialog.dismiss();
        if (authRequest != null)
            authRequest.cancel(true);
    }


    /**
     * 1001 matches the request made in showUpdateNitification; on grant that method is called
     * again and now posts, while a denial falls back to a long toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String text = "نسخه جدید از کمپ منتشر شده، برای نصب کلیک کنید";
                String title = "بروزرسانی کمپ";
                showUpdateNitification(text, title);
            } else {
                Toast.makeText(this, "نسخه جدید از کمپ منتشر شده و از وب سایت برنامه قابل دانلود است.", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Builds an auto-cancelling high-priority notification on channel "CAMP" that opens
     * UpdateActivity. The PendingIntent request code and notification id are both 33, so repeated
     * calls update one notification. On API 33+ without POST_NOTIFICATIONS it requests the
     * permission instead of posting, and onRequestPermissionsResult retries; older versions post
     * directly.
     */
    public void showUpdateNitification(String text, String title) {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());

        Intent intent = new Intent(getApplicationContext(), UpdateActivity.class);
        // FLAG_IMMUTABLE is required for PendingIntents on recent Android versions;
        // FLAG_UPDATE_CURRENT refreshes the extras of an existing intent with the same code.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 33, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification;
        notification = new NotificationCompat.Builder(getApplicationContext(), "CAMP")
                .setSmallIcon(R.drawable.apple_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setColor(getResources().getColor(R.color.blue))
                .setDefaults(NotificationCompat.DEFAULT_VIBRATE)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)

                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build();

        boolean canNotify = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            canNotify = (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
        } else {
            canNotify = true;
        }
        if (!canNotify && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1001);
        } else {
            notificationManager.notify(33, notification);
        }
    }

    /**
     * Background check for a newer release: fetches a text page from the website resource and
     * posts the update notification when the number it holds is above 26.
     */
    public class VersionChecker extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            String newVersion = null;
            HttpURLConnection connection = null;

            try {
                String website = getString(R.string.website);
                connection = (HttpURLConnection) new URL(website + "/Files/version.html")
                        .openConnection();
                // Reading the status forces the request to be sent; it is not inspected here, but
                // getInputStream throws IOException for error statuses, which ends in a null
                // result.
                connection.getResponseCode();

                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder builder = new StringBuilder();
                int read;
                while ((read = reader.read()) != -1)
                    builder.append((char) read);

                // the page holds only the version number, possibly quoted
                newVersion = builder.toString().replace("\"", "").replace("\n", "");
                connection.disconnect();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null)
                    connection.disconnect();
            }

            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            if (onlineVersion != null) {
                try{
                    if ((26 < Integer.valueOf(onlineVersion)) && (26 < Integer.valueOf(onlineVersion))) {
                        showUpdateNitification("نسخه جدید از کمپ منتشر شده، برای نصب کلیک کنید",
                                "بروزرسانی کمپ");
                    }
                }catch (Exception e){

                }

            }
        }
    }

    /**
     * Auth call with params[0] as URL and params[1] as JSON body. The background step returns the
     * HTTP status and body, or an empty body on exceptions; onPostExecute maps the status to
     * storing the token, logging out, or one of the server error dialogs.
     */
    public class AuthRequestTask extends AsyncTask<String, Void, Response> {

        @Override
        protected void onPreExecute() {
            // Starts the progress animation only when nothing is playing, so an animation already
            // started by getGoogleToken is not restarted; the night tint is applied the same way.
            if (!lottie.isAnimating()) {
                lottie.setAnimation("lottie/progress_apple.json");
                lottie.setRepeatCount(ValueAnimator.INFINITE);
                lottie.playAnimation();

                if (MainActivity.isNight(getApplicationContext()))
                    lottie.addValueCallback(
                            new KeyPath("**"),
                            LottieProperty.COLOR_FILTER,
                            new SimpleLottieValueCallback<ColorFilter>() {
                                @Override
                                public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                                    return new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);

                                }
                            }
                    );
            }

            loadingText.setText("در حال برقراری ارتباط");
        }

        @Override
        protected Response doInBackground(String... params) {
            String url_select = params[0];
            String data = params[1];
            // Remains 0 when the failure happens before a status is read, which sends
            // onPostExecute to its final network-failure branch.
            int tmp = 0;
            Response response = new Response();
            HttpURLConnection httpURLConnection = null;

            try {
                URL url = new URL(url_select);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();

                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(httpURLConnection.getOutputStream());

                outputStreamWriter.write(data);
                outputStreamWriter.flush();
                outputStreamWriter.close();

                // After this point tmp holds the real status, so a later exception while reading
                // the body still reports that status, but with empty content.
                tmp = httpURLConnection.getResponseCode();
                response.setRequst_code(httpURLConnection.getResponseCode());

                String result;
                // Non-200 bodies come from the error stream, because getInputStream throws for
                // error statuses; both branches copy the stream into memory in chunks of up to
                // 1024 bytes.
                if (tmp != 200) {
                    InputStream inputStream = httpURLConnection.getErrorStream();
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    BufferedOutputStream bos = new BufferedOutputStream(bo);

                    byte[] data1 = new byte[1024];
                    int current = 0;

                    while ((current = inputStream.read(data1)) > 0)
                        bos.write(data1, 0, current);


                    bos.flush();
                    result = bo.toString();
                } else {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    BufferedOutputStream bos = new BufferedOutputStream(bo);

                    byte[] data1 = new byte[1024];
                    int current = 0;

                    while ((current = inputStream.read(data1)) > 0)
                        bos.write(data1, 0, current);


                    bos.flush();
                    result = bo.toString();
                }

                response.setContent(result);

            } catch (Exception e) {
                e.printStackTrace();
                response.setRequst_code(tmp);
                response.setContent("");
            } finally {
                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }

            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            super.onPostExecute(response);
            // Only 200 counts as success; other 2xx codes fall through to the generic failure
            // branch.
            if (response.getRequst_code() == 200) {
                try {
                    Gson gson = new Gson();
                    AuthResponseModel data = gson.fromJson(response.getContent(),
                            AuthResponseModel.class);

                    // Token and username are both required; a response missing either is handled
                    // like a malformed body. Saving lastAuth restarts the 1800-second window used
                    // by doAuth, and clearing the force flag lets later launches inside that
                    // window skip the request.
                    if (data.getToken() != null && data.getUserName() != null) {
                        settting.setSavedUsername(data.getUserName());
                        settting.setCampToken(data.getToken());
                        settting.setLastAuth(getCurrnetTimeInSecs());
                        settting.setUserRole(data.getRole());
                        settting.setBlock(data.isBlock());
                        settting.setUserGender(data.isGender());
                        settting.setBlockTime(data.getTimeLeft());
                        settting.setRefreshTokenForce(false);
                        // Stops the progress animation before leaving through restOfWork.
                        lottie.cancelAnimation();
                        restOfWork();
                    } else {
                        showConnectToServerError(getString(R.string.error_when_receiving),
                                getString(R.string.error_when_receiving_desc)
                                ,   false     , false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showConnectToServerError(getString(R.string.error_when_receiving),
                            getString(R.string.error_when_receiving_desc)
                            ,   false    , false);
                }
            } else if (response.getRequst_code() == 401) {
                // A 401 marks the user logged out so the next start opens GoogleLogin; the dialog
                // offers exit only.
                settting.setLoggedIn(false);
                settting.setSavedUsername("unknown");
                showConnectToServerError(getString(R.string.error_processing),
                        getString(R.string.error_processing_desc)
                        , false      , true);
            } else if (response.getRequst_code() == 403) {
                showConnectToServerError(getString(R.string.unusual_error),
                        getString(R.string.unusual_error_desc)
                        ,  false     , true);
            } else if (response.getRequst_code() == 400) {
                showConnectToServerError(getString(R.string.went_wrong),
                        getString(R.string.connection_failed_desc)
                        ,  false     , false);
            } else {
                // Covers every remaining status, including 0 from a failed connection, and uses
                // the no_internet animation with retry and offline options.
                showConnectToServerError(getString(R.string.internet_failed),
                        getString(R.string.internet_failed_desc)
                        ,   true     , false);
            }
        }
    }
}
