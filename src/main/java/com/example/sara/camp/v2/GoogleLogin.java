/*
 * An Android screen that shows a four-page onboarding slideshow, checks the device for app-cloning
 * environments, and then runs Google sign-in followed by a server login. At startup starAnitCheat
 * checks the package name and starts DangerListTask, which fetches a list of flagged packages (or
 * falls back to fillCheatApps). PrepareDataTask then enumerates installed apps and either blocks
 * the user, runs checkDirectory (after a storage-permission request if needed), or reveals the
 * sign-in button. Sign-in returns through onActivityResult, handleSignInResult and
 * workWithAccoutnObjc into LoginTask, whose HTTP status picks the next screen or error dialog. The
 * tasks and dialogs share progressDialog, cheaterDialog, mainDangerAppList, firebaseToken and
 * account.
 */
package com.example.sara.camp.v2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.DangerApp;
import com.example.sara.camp.models.LoginRequestModel;
import com.example.sara.camp.models.LoginResponseModel;
import com.example.sara.camp.models.Response;
import com.example.sara.camp.signal.Room;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import ir.tapsell.plus.PreferencesManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.common.api.ApiException;
import ir.tapsell.plus.ApiConfig;
import com.google.android.gms.tasks.Task;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The one button, signInButton, serves three roles: it is the slideshow's next button, then the
 * final start button, and its visibility gates sign-in until the clone checks pass.
 */
public class GoogleLogin extends AppCompatActivity {
    /**
     * Built in onCreate with ID-token and email scopes; signIn takes its chooser intent from here,
     * so onCreate must run before any sign-in attempt.
     */
    GoogleSignInClient mGoogleSignInClient;
    /**
     * Links the startActivityForResult call in signIn to the branch in onActivityResult; both must
     * use this same value.
     */
    private final int RC_SIGN_IN = 222;
    Button signInButton;
    private TextView text, title;
    private LottieAnimationView lottie;
    private CountDownTimer countDownTimer;
    /**
     * Index into list, from 0 to 3. The next-button listeners in showPage advance it, and page 3
     * swaps the listener to signIn, so it never passes 3.
     */
    private int courrnetPage = 0;
    private List<Slide> list;
    /**
     * Created in onCreate; a 200 login response writes the returned credentials and the logged-in
     * flag here.
     */
    private PreferencesManager settting;
    /**
     * Starts as the last signed-in account from onCreate and is replaced in workWithAccoutnObjc
     * just before LoginTask runs; the 204 branch reads its ID token.
     */
    private GoogleSignInAccount account;
    /**
     * Shared by DangerListTask and LoginTask: each onPreExecute assigns a new dialog and each
     * onPostExecute dismisses it; the 409 branch assigns another one that its sign-out listeners
     * dismiss.
     */
    private AlertDialog progressDialog;
    private PrepareDataTask prepareData;
    /**
     * Filled on a background thread by PrepareDataTask and read on the main thread by its
     * onPostExecute and by checkDirectory.
     */
    private List<ApplicationInfo> appList;
    /**
     * Holds whichever anti-clone progress dialog is showing, so the next stage can dismiss it
     * before showing its own.
     */
    private AlertDialog cheaterDialog;
    /**
     * Empty until PrepareDataTask.onPostExecute assigns the downloaded or built-in list; until
     * then isCheatApp matches only by package-name text.
     */
    private List<DangerApp> mainDangerAppList = new ArrayList<>();
    /**
     * Stays empty until the messaging token callback in onCreate fires; workWithAccoutnObjc
     * refuses to send a login while it is empty.
     */
    private String firebaseToken = "";
    /**
     * Kept in a field so the retry dialog and onDestroy can cancel the running fetch.
     */
    private DangerListTask getDangerAppsList;


    /**
     * Strings for one onboarding page; showPage copies its title and text into the screen's views.
     */
    public class Slide {
        public String title;
        public String text;
        public String animationPath;

        public Slide(String title, String text, String animationPath) {
            this.title = title;
            this.text = text;
            this.animationPath = animationPath;
        }

    }

    /**
     * Second-stage check, run on the main thread after PrepareDataTask found a non-blocking match
     * and storage access is available. It walks the full installed list again and, for every match
     * from isCheatApp, tests whether the path of that entry exists on disk. The first existing
     * path ends the activity. If none exist, it reveals the sign-in button.
     */
    private void checkDirectory() {
        // Shown before the scan and dismissed on every exit, including the catch, so it never
        // outlives the check.
        cheaterDialog = showAnitCheatDialog("تقریبا تمام شده", "صبر کنید ...");
        try {
            boolean valid = true;
            DangerApp potential;
            for (ApplicationInfo pkg : appList) {
                // The assignment inside the condition keeps the matched entry, so its path can be
                // tested on the next line.
                if ((potential = isCheatApp(pkg.packageName)) != null) {
                    File cheat = new File(potential.getPath());
                    if (cheat.exists()) {
                        valid = false;
                        break;
                    }
                }
            }
            // Dismissed before either outcome, so the dialog is gone whether sign-in is revealed
            // or the activity finishes.
            cheaterDialog.dismiss();
            if (valid) {
                Toast.makeText(this, "انجام شد", Toast.LENGTH_LONG).show();
                signInButton.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(this, "از نسخه اصلی کمپ استفاده کنید", Toast.LENGTH_LONG).show();
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cheaterDialog != null && cheaterDialog.isShowing())
                cheaterDialog.dismiss();
            Toast.makeText(this, "خطا هنگام پردازش دوباره تلاش کنید", Toast.LENGTH_LONG).show();
            finish();
        }

    }

    /**
     * Built-in list used when the server list cannot be fetched or parsed. It has two kinds of
     * entry: ones with a data folder path and false, and ones with an empty path and true.
     */
    private List<DangerApp> fillCheatApps() {
        List<DangerApp> list = new ArrayList<>();
        // Entries built with a folder path and false do not block at once: PrepareDataTask sends
        // them to checkDirectory, which blocks only if this folder exists.
        list.add(new DangerApp("com.lbe.parallel.intl", "/data/data/com.lbe.parallel.intl/parallel_intl/0/com.example.sara.camp", false));

        list.add(new DangerApp("com.parallel.space.pro.arm64", "/data/data/com.parallel.space.pro.arm64/parallel_intl/0/com.example.sara.camp", false));

        list.add(new DangerApp("com.parallel.space.pro", "/data/data/com.parallel.space.pro.arm64/parallel_pro/0/com.example.sara.camp", false));

        list.add(new DangerApp("com.lbe.parallel.intl.arm64", "/data/data/com.lbe.parallel.intl.arm64/parallel_intl/0/com.example.sara.camp", false));

        list.add(new DangerApp("com.parallel.space.lite", "/data/data/com.parallel.space.lite/parallel_lite/0/com.example.sara.camp", false));


        // From here on, the entries have no path and are built with true, so PrepareDataTask
        // blocks them at once through showIncompltableApp.
        list.add(new DangerApp("com.parallelspace.multipleaccounts.appclone", "", true));
        list.add(new DangerApp("multi.parallel.dualspace.cloner", "", true));
        list.add(new DangerApp("com.cloneapp.parallelspace.dualspace", "", true));
        list.add(new DangerApp("com.cloneapp.parallelspace.dualspace.arm32", "", true));
        list.add(new DangerApp("com.pengyou.cloneapp", "", true));
        list.add(new DangerApp("com.polestar.super.clone", "", true));
        list.add(new DangerApp("com.cloneapp.parallelspace.dualspace.arm64", "", true));
        list.add(new DangerApp("com.excelliance.multiaccounts", "", true));
        list.add(new DangerApp("com.excelliance.multiaccount", "", true));
        list.add(new DangerApp("com.ludashi.superboost", "", true));
        list.add(new DangerApp("cloner.parallel.space.multiple.accounts.twoface", "", true));
        list.add(new DangerApp("com.trendmicro.tmas", "", true));
        list.add(new DangerApp("com.ludashi.dualspace", "", true));
        list.add(new DangerApp("com.multi.accounts.parallel.space.dual.clon.assist.app", "", true));
        list.add(new DangerApp("com.directworks.dualappspro", "", true));
        list.add(new DangerApp("com.mtech.mydual", "", true));
        list.add(new DangerApp("com.space.water.clone.multiple.clone.app.accounts", "", true));
        list.add(new DangerApp("com.coloros.backuprestore", "", true));
        list.add(new DangerApp("com.kuotareguler.wacloneapp", "", true));
        list.add(new DangerApp("com.dualspace.multispace.android", "", true));
        list.add(new DangerApp("com.jumobile.smartapp.arm64", "", true));
        list.add(new DangerApp("com.jumobile.smartapp", "", true));
        list.add(new DangerApp("com.hicloud.android.clone", "", true));
        list.add(new DangerApp("com.app.hider.master.dual.app", "", true));
        list.add(new DangerApp("com.polar.apps.dual.multi.accounts", "", true));
        list.add(new DangerApp("com.pro.parallel.multi.spaces.multiple.accounts.clone.app", "", true));
        list.add(new DangerApp("com.ludashi.dualspaceprox", "", true));
        list.add(new DangerApp("phone.clone.forall.android.fast.switchphone", "", true));
        list.add(new DangerApp("com.cloner.android", "", true));
        list.add(new DangerApp("com.anitaiit.clonerpro", "", true));
        list.add(new DangerApp("com.oasisfeng.island", "", true));
        list.add(new DangerApp("com.phoneclone.oldtonewphone.data.transfer.unlimited", "", true));
        list.add(new DangerApp("com.thinkmobile.accountmaster", "", true));
        list.add(new DangerApp("mochat.multiple.parallel.whatsclone", "", true));
        list.add(new DangerApp("com.excean.parallelspace", "", true));
        list.add(new DangerApp("com.pspace.vandroid", "", true));
        list.add(new DangerApp("com.dual.space.parallel.app.clone.multiple", "", true));
        list.add(new DangerApp("com.lenovo.anyshare.cloneit", "", true));
        list.add(new DangerApp("com.matey.robot", "", true));
        list.add(new DangerApp("com.dualspace.cloneapp.parallelspace.privacy", "", true));
        list.add(new DangerApp("do.multiple.cloner", "", true));
        list.add(new DangerApp("phone.cloner.clone.phone.all.data", "", true));
        list.add(new DangerApp("com.hippophae.appcloner", "", true));
        list.add(new DangerApp("com.duplicatefilefixer", "", true));
        list.add(new DangerApp("multipleaccounts.parallelspace.cloneapp.clonerstudio", "", true));
        list.add(new DangerApp("com.parallel.spaces.multi.accounts.app", "", true));
        list.add(new DangerApp("com.kcm.cloneapp", "", true));
        list.add(new DangerApp("com.excelliance.multiaccounts.b32", "", true));
        list.add(new DangerApp("com.ninetyplus.dualapp", "", true));
        list.add(new DangerApp("om.dgl.multiaccounts.dualspace.parallel.appcloner", "", true));
        list.add(new DangerApp("com.felix.jyelves", "", true));
        list.add(new DangerApp("om.dualspace.cloneapp.parallelspace.privacy.arm32", "", true));


        // A new list is built on every call, so each PrepareDataTask owns the list it is given.
        return list;

    }

    /**
     * Turns the sign-in result into either a login attempt or an error dialog. Only a successful
     * task with a non-null account reaches workWithAccoutnObjc; every other outcome shows the same
     * connection-failed dialog, whose first button restarts sign-in.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            String title, desc;
            // Checking success first means getResult is only read when it has a value; the catch
            // is still required because getResult declares ApiException.
            if (completedTask.isSuccessful()) {
                GoogleSignInAccount account = completedTask.getResult(ApiException.class);
                if (account != null) {
                    workWithAccoutnObjc(account);
                    return;
                }
            } else {
                // A failed task logs its exception and falls through to the shared error dialog
                // below.
                completedTask.getException().printStackTrace();
            }
            // Reached for a failed task and also for a successful one that returned a null
            // account.
            title = getString(R.string.connection_failed);
            desc = getString(R.string.connection_failed_desc);
            showErrorDialog(title, desc, false);
        } catch (ApiException e) {
            e.getStatusCode();
            e.printStackTrace();
            String title = getString(R.string.connection_failed);
            String desc = getString(R.string.connection_failed_desc);
            showErrorDialog(title, desc, false);
        }
    }

    /**
     * Compares the app's files directory with the path expected for package id under user 0 and
     * returns true on any mismatch. For example, id "a.b" expects "/data/user/0/a.b/files"; a copy
     * whose files live under another user or a host app's folder gets a different path, so the
     * method returns true.
     */
    private boolean iSCheckAppCloning(Activity activity, String id) {
        String myPath = activity.getFilesDir().getPath();
        if (myPath.equals("/data/user/0/" + id + "/files"))
            return false;
        else
            return true;

    }

    /**
     * Finds the flagged-package entry for a name. An exact match in mainDangerAppList is checked
     * first, so its stored flags and path win over the name-based rule below; otherwise it returns
     * a new blocking entry or null.
     */
    private DangerApp isCheatApp(String packageName) {
        for (DangerApp danger : mainDangerAppList) {
            if (danger.getPackageName().equals(packageName)) {
                return danger;
            }
        }

        // packages not in the list that look like cloning apps are blocked too
        boolean valid = false;
        // The test is case-sensitive substring matching: "com.foo.cloner" matches through "clon",
        // while "com.foo.Parallel" matches neither word.
        if (packageName.contains("clon"))
            valid = true;
        else if (packageName.contains("parallel"))
            valid = true;
        // Entries made by the name rule use the blocking form, empty path and true, so
        // PrepareDataTask stops the user at once.
        return valid ? new DangerApp(packageName, "", true) : null;
    }

    /**
     * Returns true only when an active network exists and reports connected; DangerListTask uses
     * it to choose between the built-in list and the retry dialog.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Opens an email composer addressed to the support address from resources, with the given
     * subject and body.
     */
    public static void sendEmailSupport(Context activity, String subject, String body) {
        Intent send_email = new Intent(Intent.ACTION_SENDTO);
        send_email.setData(Uri.parse("mailto:"));
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.email_support)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        // These flags grant URI access to the handling app; the intent itself carries only text
        // extras.
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Setting a mailto ACTION_SENDTO selector limits the ACTION_SEND chooser to email apps
        // while the extras still travel with the send intent.
        emailIntent.setSelector(send_email);
        activity.startActivity(emailIntent);

    }

    /**
     * Non-cancelable progress dialog with both buttons hidden, so only code can close it; it is
     * returned so the caller can dismiss it when its stage ends.
     */
    private AlertDialog showAnitCheatDialog(String title, String desc) {
        final AlertDialog.Builder dbuilder = new AlertDialog.Builder(GoogleLogin.this);
        View item = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        dbuilder.setView(item);
        final TextView diaTitle, diaDesc;
        final LottieAnimationView diaLottie;
        Button diaButtonNo, diaButtonYes;

        diaTitle = item.findViewById(R.id.animated_dialog_title);
        diaDesc = item.findViewById(R.id.animated_dialog_text);
        diaLottie = item.findViewById(R.id.animated_dialog_lottie);
        diaButtonNo = item.findViewById(R.id.animated_dialog_first_btn);
        diaButtonYes = item.findViewById(R.id.animated_dialog_second_btn);
        diaTitle.setText(title);
        diaDesc.setText(desc);
        // The animation loops without end until the dialog is dismissed.
        diaLottie.setAnimation("lottie/progress_apple.json");
        diaLottie.setRepeatCount(LottieDrawable.INFINITE);
        diaLottie.playAnimation();
        diaButtonNo.setVisibility(View.GONE);
        diaButtonYes.setVisibility(View.GONE);
        dbuilder.setCancelable(false);
        final AlertDialog dialog = dbuilder.create();
        Window diaWindow = dialog.getWindow();
        diaWindow.setBackgroundDrawableResource(R.drawable.white_rounded);

        dialog.show();
        return dialog;
    }

    /**
     * Dialog for the 409 login response. The first button starts sign-in again so another account
     * can be picked, and the second button closes the activity.
     */
    private void showEmailErrorDialog(String title, String desc) {
        final AlertDialog.Builder dbuilder = new AlertDialog.Builder(GoogleLogin.this);
        View item = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        dbuilder.setView(item);
        final TextView diaTitle, diaDesc;
        final LottieAnimationView diaLottie;
        Button diaButtonNo, diaButtonYes;

        diaTitle = item.findViewById(R.id.animated_dialog_title);
        diaDesc = item.findViewById(R.id.animated_dialog_text);
        diaLottie = item.findViewById(R.id.animated_dialog_lottie);
        diaButtonNo = item.findViewById(R.id.animated_dialog_first_btn);
        diaButtonYes = item.findViewById(R.id.animated_dialog_second_btn);
        diaTitle.setText(title);
        diaDesc.setText(desc);
        diaLottie.setAnimation("lottie/failed.json");
        diaLottie.setRepeatCount(LottieDrawable.INFINITE);
        diaLottie.playAnimation();
        diaDesc.setMaxLines(5);
        diaButtonYes.setBackground(null);
        dbuilder.setCancelable(false);
        final AlertDialog dialog = dbuilder.create();
        Window diaWindow = dialog.getWindow();
        diaWindow.setBackgroundDrawableResource(R.drawable.white_rounded);

        diaButtonNo.setText("تغییر حساب");
        diaButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // signIn hides the sign-in button and opens the chooser before this dialog is
                // dismissed.
                signIn();
                dialog.dismiss();
            }
        });
        // Leaving from here ends the activity and skips login altogether.
        diaButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Shared error dialog. The first button always retries sign-in; the second either closes the
     * activity or, when showOffline is true, opens Main2Activity in its place.
     */
    private void showErrorDialog(String title, String desc, boolean showOffline) {
        final AlertDialog.Builder dbuilder = new AlertDialog.Builder(GoogleLogin.this);
        View item = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        dbuilder.setView(item);
        final TextView diaTitle, diaDesc;
        final LottieAnimationView diaLottie;
        Button diaButtonNo, diaButtonYes;

        diaTitle = item.findViewById(R.id.animated_dialog_title);
        diaDesc = item.findViewById(R.id.animated_dialog_text);
        diaLottie = item.findViewById(R.id.animated_dialog_lottie);
        diaButtonNo = item.findViewById(R.id.animated_dialog_first_btn);
        diaButtonYes = item.findViewById(R.id.animated_dialog_second_btn);
        diaTitle.setText(title);
        diaDesc.setText(desc);
        diaLottie.setAnimation("lottie/no_internet.json");
        // A repeat count of 0 plays the animation once and stops on its last frame.
        diaLottie.setRepeatCount(0);
        diaLottie.playAnimation();
        diaButtonYes.setBackground(null);
        dbuilder.setCancelable(false);
        final AlertDialog dialog = dbuilder.create();
        Window diaWindow = dialog.getWindow();
        diaWindow.setBackgroundDrawableResource(R.drawable.white_rounded);

        // Retry goes straight back to the account chooser rather than redoing the clone checks,
        // which have already passed by this point.
        diaButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
                dialog.dismiss();
            }
        });
        // Only LoginTask's catch-all branch passes true, so the offline route appears only after a
        // failed server login.
        if (showOffline) {
            diaButtonYes.setText("حالت آفلاین");
            diaButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Starts Main2Activity and finishes this one, so Back does not return to the
                    // login screen.
                    startActivity(new Intent(GoogleLogin.this, Main2Activity.class));
                    finish();
                }
            });
        } else {
            diaButtonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
        dialog.show();
    }


    /**
     * Shown when the flagged-package list could not be fetched and no network is connected. Its
     * only visible button starts a fresh fetch.
     */
    private void showGetDangerLstErrorDialog() {
        String title, desc;
        final AlertDialog.Builder dbuilder = new AlertDialog.Builder(GoogleLogin.this);
        View item = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        dbuilder.setView(item);
        final TextView diaTitle, diaDesc;
        final LottieAnimationView diaLottie;
        Button diaButtonNo, diaButtonYes;

        diaTitle = item.findViewById(R.id.animated_dialog_title);
        diaDesc = item.findViewById(R.id.animated_dialog_text);
        diaLottie = item.findViewById(R.id.animated_dialog_lottie);
        diaButtonNo = item.findViewById(R.id.animated_dialog_first_btn);
        diaButtonYes = item.findViewById(R.id.animated_dialog_second_btn);
        title = "خظا در اتصال به اینترنت";
        desc = "لطفا تنظیمات دستگاه را بررسی کنید برای انجام آماده سازی به اینترنت احتیاج دارید";
        diaTitle.setText(title);
        diaDesc.setText(desc);
        diaLottie.setAnimation("lottie/no_internet.json");
        diaLottie.setRepeatCount(0);
        diaLottie.playAnimation();
        diaButtonYes.setBackground(null);
        dbuilder.setCancelable(false);
        final AlertDialog dialog = dbuilder.create();
        Window diaWindow = dialog.getWindow();
        diaWindow.setBackgroundDrawableResource(R.drawable.white_rounded);
        // INVISIBLE rather than GONE keeps the hidden button's space, so the layout does not
        // shift.
        diaButtonYes.setVisibility(View.INVISIBLE);
        diaButtonNo.setText("تلاش مجدد");
        diaButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The old task is cancelled, and a new instance is created because an AsyncTask
                // can be executed only once.
                if (getDangerAppsList != null)
                    getDangerAppsList.cancel(true);
                getDangerAppsList = new DangerListTask();
                getDangerAppsList.execute(ApiConfig.baseUrl() + "Users/Danger");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Blocking dialog for a flagged app found installed. Its single button closes the activity, so
     * sign-in cannot proceed.
     */
    private void showIncompltableApp(Drawable icon, String app) {
        AlertDialog.Builder dbuilder = new AlertDialog.Builder(GoogleLogin.this);
        View item = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        dbuilder.setView(item);
        TextView diaTitle, diaDesc;
        LottieAnimationView diaLottie;
        Button diaButtonNo, diaButtonYes;

        diaTitle = item.findViewById(R.id.animated_dialog_title);
        diaDesc = item.findViewById(R.id.animated_dialog_text);
        diaLottie = item.findViewById(R.id.animated_dialog_lottie);
        diaButtonNo = item.findViewById(R.id.animated_dialog_first_btn);
        diaButtonYes = item.findViewById(R.id.animated_dialog_second_btn);
        diaTitle.setText("نا سازگاری با " + app);
        diaDesc.setText("کمپ با این برنامه سازگاری ندارد " + app + " را لغو نصب کنید و مجددا وارد کمپ شوید");
        diaDesc.setMaxLines(3);
        // A null icon comes from the NameNotFoundException path in PrepareDataTask, and the image
        // view is then hidden.
        if (icon == null) {
            diaLottie.setVisibility(View.GONE);
        } else {
            diaLottie.setImageDrawable(icon);
            // The padding shrinks the app icon inside the animation view's box.
            diaLottie.setPadding(100, 100, 100, 100);

        }
        diaButtonYes.setBackground(null);
        diaButtonYes.setVisibility(View.GONE);
        dbuilder.setCancelable(false);
        final AlertDialog dialog = dbuilder.create();
        Window diaWindow = dialog.getWindow();
        diaWindow.setBackgroundDrawableResource(R.drawable.white_rounded);
        diaButtonNo.setText("باشه");
        diaButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish is called before dismiss; both run on the same click, so the dialog is
                // closed as the activity ends.
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows onboarding page 0 to 3 with one shared animation. Page 0 loads the file and plays from
     * the start; pages 1, 2 and 3 jump to frame 180 times the page number (180, 360, 540) and
     * resume. A timer of about three seconds then pauses the animation, so each page plays one
     * segment. No bounds check is needed because page 3 replaces the next listener with signIn.
     */
    private void showPage(int page) {
        Slide slide = list.get(page);
        title.setText(slide.title);
        text.setText(slide.text);
        // Looping is off so the final page's resume can run to the end of the animation and stop
        // there.
        lottie.loop(false);
        if (page == 0) {
            lottie.setAnimation("lottie/slides.json");
            lottie.playAnimation();
            // Only onFinish matters: after 3050 ms it pauses the first segment. The 100 ms ticks
            // are ignored.
            countDownTimer = new CountDownTimer(3050, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (lottie.isAnimating())
                        lottie.pauseAnimation();
                }

            };
            // On pages 0 to 2 the button advances the page, and the next showPage call installs
            // its own listener.
            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    courrnetPage = courrnetPage + 1;
                    showPage(courrnetPage);
                }
            });
            // The timer is started after the listener is set; the animation already began on the
            // line above.
            countDownTimer.start();

        }
        // On the last page no new timer is created after cancelling the old one, so the animation
        // plays from frame 540 to its end.
        if (page == 3) {
            // Cancelling stops a pending pause from the previous page, which would otherwise
            // freeze this segment early.
            if (countDownTimer != null)
                countDownTimer.cancel();
            lottie.setFrame(540);
            lottie.resumeAnimation();
            signInButton.setText("شروع کنید");
            // From now on the button starts Google sign-in instead of advancing.
            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    signIn();
                }
            });
        } else if (page == 1) {
            // The previous page's timer is cancelled first so it cannot pause this page's segment
            // early.
            if (countDownTimer != null)
                countDownTimer.cancel();
            lottie.setFrame(180);
            lottie.resumeAnimation();
            // Runs for 3000 ms; the 1000 ms ticks do nothing and only onFinish pauses the
            // animation.
            countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (lottie.isAnimating())
                        lottie.pauseAnimation();
                }

            };
            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    courrnetPage = courrnetPage + 1;
                    showPage(courrnetPage);
                }
            });
            countDownTimer.start();
        } else if (page == 2) {
            // Same pattern as page 1, starting at frame 360, where the page-1 segment stops.
            if (countDownTimer != null)
                countDownTimer.cancel();
            lottie.setFrame(360);
            lottie.resumeAnimation();
            countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (lottie.isAnimating())
                        lottie.pauseAnimation();
                }

            };
            signInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    courrnetPage = courrnetPage + 1;
                    showPage(courrnetPage);
                }
            });
            countDownTimer.start();
        }

    }

    /**
     * Explains the storage request and asks for both storage permissions when its button is
     * tapped. The result arrives in onRequestPermissionsResult, which runs checkDirectory only if
     * both are granted.
     */
    private void showPermissionDialog() {
        final AlertDialog.Builder dbuilder = new AlertDialog.Builder(GoogleLogin.this);
        View item = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        dbuilder.setView(item);
        final TextView diaTitle, diaDesc;
        final LottieAnimationView diaLottie;
        Button diaButtonNo, diaButtonYes;

        diaTitle = item.findViewById(R.id.animated_dialog_title);
        diaDesc = item.findViewById(R.id.animated_dialog_text);
        diaLottie = item.findViewById(R.id.animated_dialog_lottie);
        diaButtonNo = item.findViewById(R.id.animated_dialog_first_btn);
        diaButtonYes = item.findViewById(R.id.animated_dialog_second_btn);
        diaTitle.setText("دسترسی نوشتن اطلاعات");
        diaDesc.setText("برای بررسی فضای کافی برای نصب برنامه و بررسی سازگاری برنامه با دستگاه شما ، به دسترسی به حافظه احتیاج است . بعد گذشتن از این مرحله میتوانید از طریق تنظیمات این دسترسی را مجددا لغو کنید");
        diaDesc.setMaxLines(6);
        diaLottie.setAnimation("lottie/write_file.json");
        diaLottie.setRepeatCount(LottieDrawable.INFINITE);
        diaLottie.playAnimation();
        diaButtonYes.setBackground(null);
        diaButtonYes.setVisibility(View.GONE);
        diaButtonNo.setText("باشه");
        dbuilder.setCancelable(false);
        final AlertDialog dialog = dbuilder.create();
        Window diaWindow = dialog.getWindow();

        diaButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 20 must match the check in onRequestPermissionsResult; both
                // permissions are asked for in one call, so two results come back.
                ActivityCompat.requestPermissions(GoogleLogin.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE , Manifest.permission.WRITE_EXTERNAL_STORAGE}, 20);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Non-cancelable progress dialog with a looping animation, returned so tasks can dismiss it
     * when they finish.
     */
    private AlertDialog showProgressDialog(String desc) {
        AlertDialog.Builder dbuilder = new AlertDialog.Builder(GoogleLogin.this);
        View item = getLayoutInflater().inflate(R.layout.animated_progress_dialog, null);
        dbuilder.setView(item);
        TextView diaDesc;
        LottieAnimationView diaLottie;

        diaDesc = item.findViewById(R.id.animated_progress_dialog_text);
        diaLottie = item.findViewById(R.id.animated_progress_lottie);
        diaLottie.setAnimation("lottie/progress_apple.json");
        diaLottie.loop(true);
        diaLottie.playAnimation();
        diaDesc.setText(desc);
        dbuilder.setCancelable(false);
        final AlertDialog dialog = dbuilder.create();
        Window diaWindow = dialog.getWindow();
        // In night mode the dialog gets a dark background and white text so the message stays
        // readable.
        if (MainActivity.isNight(getApplicationContext())) {
            diaWindow.setBackgroundDrawableResource(R.drawable.dark_rounded);
            diaDesc.setTextColor(Color.WHITE);
        } else
            diaWindow.setBackgroundDrawableResource(R.drawable.white_rounded);
        dialog.show();

        return dialog;

    }

    /**
     * Blocking warning about using the original app, with an optional numeric code. The first
     * button closes the activity, and the second opens a support email that carries the code.
     */
    private void showUseOriginalVersion(int errorCode) {
        AlertDialog.Builder dbuilder = new AlertDialog.Builder(GoogleLogin.this);
        View item = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        dbuilder.setView(item);
        TextView diaTitle, diaDesc;
        LottieAnimationView diaLottie;
        Button diaButtonNo, diaButtonYes;

        diaTitle = item.findViewById(R.id.animated_dialog_title);
        diaDesc = item.findViewById(R.id.animated_dialog_text);
        diaLottie = item.findViewById(R.id.animated_dialog_lottie);
        diaButtonNo = item.findViewById(R.id.animated_dialog_first_btn);
        diaButtonYes = item.findViewById(R.id.animated_dialog_second_btn);
        diaTitle.setText(getString(R.string.warning));
        diaDesc.setText(getString(R.string.use_original));
        diaDesc.setMaxLines(3);
        diaLottie.setVisibility(View.GONE);
        // Only positive codes are appended; for example starAnitCheat passes 2, which is added
        // after the message, while 0 leaves the text unchanged.
        if (errorCode > 0)
            diaDesc.setText(diaDesc.getText() + " . کد:" + errorCode);
        diaButtonYes.setBackground(null);
        dbuilder.setCancelable(false);
        final AlertDialog dialog = dbuilder.create();
        Window diaWindow = dialog.getWindow();
        diaWindow.setBackgroundDrawableResource(R.drawable.white_rounded);
        diaButtonNo.setText(getString(R.string.ok));
        diaButtonYes.setText(getString(R.string.need_support));
        diaButtonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        diaButtonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The display name comes from saved preferences and may be empty before any login;
                // the code is included in the body.
                sendEmailSupport(GoogleLogin.this, settting.getDisplayName() + "کاربر کمپ مشکل", "متن خطا : از نسخه اصلی استفاده کنید" + " کد خطا : " + errorCode);
            }
        });
        dialog.show();
    }

    /**
     * Subscribes to the "all" topic, launches the Google account chooser under RC_SIGN_IN and
     * hides the button; the result comes back in onActivityResult.
     */
    private void signIn() {
        // Runs on every attempt, including retries from the error dialogs.
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
        // Hidden so it cannot be tapped twice while the chooser is open; LoginTask shows it again
        // on a 401 or an unknown status.
        signInButton.setVisibility(View.INVISIBLE);

    }

    /**
     * Entry point of the clone checks, called at the end of onCreate.
     */
    private void starAnitCheat() {
        // only the original package is allowed to run
        if (!getPackageName().equals("com" + "." + "example" + "." + "sara" + "." + "camp"))
            showUseOriginalVersion(2);
        else {
            // This dialog stays open during the fetch and is replaced in
            // PrepareDataTask.onPreExecute.
            cheaterDialog = showAnitCheatDialog("راه اندازی", "در حال آماده سازی اولیه...");
            getDangerAppsList = new DangerListTask();
            // The endpoint is ApiConfig's base URL followed by "Users/Danger"; the GET request
            // takes no body.
            getDangerAppsList.execute(ApiConfig.baseUrl() + "Users/Danger");
        }
    }

    /**
     * Checks, in order: email, ID token, messaging token, then device ID. The first missing value
     * shows an error dialog and stops. If all are present, it builds the login JSON and starts
     * LoginTask.
     */
    private void workWithAccoutnObjc(GoogleSignInAccount account) {
        if (account.getEmail() == null) {
            showErrorDialog("Google Account: Email", "Could not get info from your google account", false);
        } else if (account.getIdToken() == null) {
            showErrorDialog("Google Account", "Could not get info from your google account", false);
        } else if (firebaseToken.equals("")) {
            showErrorDialog("Connection Failed", "Internet Error\nHelp:Exit the app and open it again", false);
        } else {

            // The device ID is sent with the login and lets the server tie the device to one
            // account, which the 409 response reports on.
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            if (android_id == null) {
                showErrorDialog("Unsupported Device : DeviceID", "This device is not Supported\nHelp:Exit the app and open it again", false);
            } else {
                // Stored before the request so the 204 branch can pass this account's ID token to
                // Register.
                this.account = account;
                LoginRequestModel user = new LoginRequestModel();
                user.setDeviceId(android_id);
                user.setFirebaseToken(firebaseToken);
                user.setGoogleToken(account.getIdToken());
                Gson gson = new Gson();
                // Gson serializes the device ID, messaging token and Google ID token under
                // LoginRequestModel's field names.
                String loginInfo = gson.toJson(user);
                LoginTask logintTask = new LoginTask();
                // LoginTask reads the URL as the first argument and the JSON body as the second.
                logintTask.execute(ApiConfig.baseUrl() + "Users/login", loginInfo);

            }

        }
    }

    /**
     * Posts the login JSON and returns the status code and body. onPostExecute then routes on the
     * status: 200 opens Room, 204 opens Register, 409 signs out and explains, 401 and parse
     * failures show a generic error, and other codes offer offline mode.
     */
    public class LoginTask extends AsyncTask<String, Void, Response> {

        @Override
        protected Response doInBackground(String... arg) {
            Response res = new Response();
            URL url;
            HttpURLConnection urlConnection = null;
            String databaseAddress = arg[0];
            String jsonMessage = arg[1];
            try {
                url = new URL(databaseAddress);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                // Only the read timeout is set, allowing up to 30 seconds for the server's reply.
                urlConnection.setReadTimeout(30000);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.connect();
                // The body is written after connect; the writer is closed before the response code
                // is read.
                final OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
                wr.write(jsonMessage);
                wr.flush();
                wr.close();
                // Reading the status finishes the request; the body is then read from the input or
                // error stream.
                res.setRequst_code(urlConnection.getResponseCode());
                // Non-200 bodies come from the error stream, which lets the 409 branch show the
                // email the server returns.
                if (res.getRequst_code() == HttpURLConnection.HTTP_OK) {
                    InputStream in = urlConnection.getInputStream();
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    BufferedOutputStream bs = new BufferedOutputStream(bo);
                    byte[] data = new byte[1024];
                    int current = 0;
                    // Copies the body in 1 KB chunks until read returns -1 at end of stream.
                    while ((current = in.read(data)) > 0) {
                        bs.write(data, 0, current);
                    }
                    bs.flush();
                    res.setContent(bo.toString());
                } else {
                    InputStream in = urlConnection.getErrorStream();
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    BufferedOutputStream bs = new BufferedOutputStream(bo);
                    byte[] data = new byte[1024];
                    int current = 0;
                    while ((current = in.read(data)) > 0) {
                        bs.write(data, 0, current);
                    }
                    bs.flush();
                    res.setContent(bo.toString());
                }
                // The finally block also disconnects, so the connection is closed on exception
                // paths too.
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                res.setContent("");
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return res;
        }

        @Override
        protected void onPreExecute() {
            // Blocks the screen during the request; onPostExecute always dismisses it first.
            progressDialog = showProgressDialog(getString(R.string.please_waite));
            signInButton.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPostExecute(final Response response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            if (response.getRequst_code() == HttpURLConnection.HTTP_OK) {
                try {
                    // If parsing or reading the response fails, control falls out of the try block
                    // to the generic error dialog at the end.
                    LoginResponseModel user = new Gson().fromJson(response.getContent(), LoginResponseModel.class);

                    // Saves the email and password from the response and marks the user logged in,
                    // before opening Room.
                    settting.setSavedEmail(user.getEmail());
                    settting.setSavedPassword(user.getPassword());
                    settting.setLoggedIn(true);
                    startActivity(new Intent(GoogleLogin.this, Room.class));
                    finish();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (response.getRequst_code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                signInButton.setVisibility(View.VISIBLE);
            } else if (response.getRequst_code() == HttpURLConnection.HTTP_NO_CONTENT) {
                Intent intent = new Intent(GoogleLogin.this, Register.class);
                intent.putExtra("GOOGLE_TOKEN", account.getIdToken());
                intent.putExtra("FIREBASE", firebaseToken);
                startActivity(intent);
                finish();
                return;
            } else if (response.getRequst_code() == HttpURLConnection.HTTP_CONFLICT) {
                progressDialog = showProgressDialog("پردازش ...");
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build();
                GoogleSignInClient client = GoogleSignIn.getClient(GoogleLogin.this, gso);
                client.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        // When sign-out fails, the failure listener below also runs for the same
                        // task, so returning here leaves the dialog to that listener and avoids
                        // showing it twice.
                        if (!task.isSuccessful()) {
                            return;
                        }
                        progressDialog.dismiss();
                        String desc ;
                                // A body ending in "@gmail.com" is treated as the registered
                                // address and shown in the message; otherwise a generic message is
                                // used.
                                if(response.getContent()!=null && response.getContent().endsWith("@gmail.com"))
                                     desc = "این دستگاه با ایمیل دیگری ثبت شده است، برای ورود از حساب " + response.getContent() + " استفاده کنید ";
                                else
                                    desc="این دستگاه قبلا با ایمیل دیگری غیر از ایمیل انتخاب شده، وارد شده است";
                                showEmailErrorDialog("حساب گوگل انتخاب شده", desc);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        progressDialog.dismiss();
                        String desc ;
                        if(response.getContent()!=null && response.getContent().endsWith("@gmail.com"))
                        desc = "این دستگاه با ایمیل دیگری ثبت شده است، برای ورود از حساب " + response.getContent() + " استفاده کنید ";
                        else
                            desc="این دستگاه قبلا با ایمیل دیگری غیر از ایمیل انتخاب شده، وارد شده است";
                        showEmailErrorDialog("حساب گوگل انتخاب شده", desc);
                    }
                });
                // Returns so the generic dialog at the end does not appear on top of the sign-out
                // flow.
                return;
            } else {
                signInButton.setVisibility(View.VISIBLE);
                // Covers statuses not handled above and failed requests; passing true adds the
                // offline route.
                showErrorDialog("خطا در اتصال", "از اتصال دستگاه به اینترنت اطمینان حاصل کنید و دوباره تلاش کنید", true);
                return;
            }
            // Reached only by a 200 whose body fails to parse and by a 401.
            showErrorDialog("خطا در انجام درخواست", "در خواست شما با خطا مواجه شد لطفا دوباره تلاش کنید", false);

        }
    }

    /**
     * Loads installed apps off the main thread, then on the main thread applies the given list. It
     * stops at the first match: blocking entries show showIncompltableApp; a non-blocking entry
     * leads to checkDirectory, possibly after a permission request. If nothing matches, the
     * sign-in button is revealed.
     */
    public class PrepareDataTask extends AsyncTask<Void, Void, Void> {
        /**
         * Raw list of DangerApp entries from DangerListTask; it becomes mainDangerAppList in
         * onPostExecute.
         */
        List apps;

        public PrepareDataTask(List apps) {
            this.apps = apps;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                PackageManager pm = getPackageManager();
                // On failure appList keeps its old value, which is null on the first run, and
                // onPostExecute then ends the activity.
                appList =
                        pm.getInstalledApplications(PackageManager.GET_META_DATA);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Dismisses the startup dialog from starAnitCheat before showing this stage's own.
            if (cheaterDialog != null && cheaterDialog.isShowing())
                cheaterDialog.dismiss();
            cheaterDialog = showAnitCheatDialog("آماده سازی", "در حال آماده سازی اولیه لطفا صبر کنید ");
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (cheaterDialog != null && cheaterDialog.isShowing())
                cheaterDialog.dismiss();
            // set when an installed cloning app needs its data folder checked
            boolean needsDirectoryCheck = false;

            // Fewer than 30 installed apps is treated as a failed enumeration; for example, a list
            // of 12 shows the error toast and finishes.
            if (appList == null || appList.size() < 30) {
                Toast.makeText(GoogleLogin.this, "خطا هنگام پردازش دوباره تلاش کنید", Toast.LENGTH_LONG).show();
                finish();
            } else {
                // Must be assigned before the loop, because isCheatApp reads this list for exact
                // matches.
                mainDangerAppList = apps;
                cheaterDialog = showAnitCheatDialog("پردازش", "لطفا صبر کنید...");
                DangerApp potential;
                for (ApplicationInfo pkg : appList) {
                    // Packages that are neither listed nor name-matched are skipped.
                    if ((potential = isCheatApp(pkg.packageName)) == null) {
                        continue;
                    }


                    // A blocking match ends the check at once; the dialog's button closes the
                    // activity.
                    if (potential.isPervent()) {
                        cheaterDialog.dismiss();
                        // The label is a CharSequence cast to String, used in the dialog's title
                        // and text.
                        String appName = (String) getPackageManager().getApplicationLabel(pkg);
                        try {
                            Drawable icon = getPackageManager().getApplicationIcon(pkg.packageName);
                            showIncompltableApp(icon, appName);
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            showIncompltableApp(null, appName);
                        }
                        // Returning leaves the sign-in button hidden, since
                        // DangerListTask.onPreExecute hid it.
                        return;
                    }
                    // The loop stops at the first match, so only that package decides which path
                    // is taken.
                    needsDirectoryCheck = true;
                    break;
                }

                cheaterDialog.dismiss();
                if (needsDirectoryCheck) {
                    // On API 23 and above both storage permissions must already be granted;
                    // otherwise the request dialog runs first and checkDirectory continues from
                    // onRequestPermissionsResult.
                    if (Build.VERSION.SDK_INT >= 23 && ((ContextCompat.checkSelfPermission(GoogleLogin.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) || (ContextCompat.checkSelfPermission(GoogleLogin.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)))
                        showPermissionDialog();
                    else
                        checkDirectory();
                } else {
                    // No flagged package was found, so sign-in is allowed.
                    signInButton.setVisibility(View.VISIBLE);
                }

            }
        }

    }

    /**
     * Fetches the flagged-package list with a GET request. onPostExecute parses a 200 body; on a
     * parse failure, a 404 or any other status while a network is up, it uses the built-in list.
     * Only when no network is connected does it show the retry dialog.
     */
    public class DangerListTask extends AsyncTask<String, Void, Response> {

        @Override
        protected Response doInBackground(String... arg) {
            Response res = new Response();
            URL url;
            HttpURLConnection urlConnection = null;
            String databaseAddress = arg[0];

            try {
                url = new URL(databaseAddress);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                // Read timeout of 30 seconds, matching LoginTask.
                urlConnection.setReadTimeout(30000);
                urlConnection.connect();
                res.setRequst_code(urlConnection.getResponseCode());
                // The status decides which stream is read; non-200 bodies are read but not used by
                // onPostExecute.
                if (res.getRequst_code() == HttpURLConnection.HTTP_OK) {
                    InputStream in = urlConnection.getInputStream();
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    BufferedOutputStream bs = new BufferedOutputStream(bo);
                    byte[] data = new byte[1024];
                    int current = 0;
                    while ((current = in.read(data)) > 0) {
                        bs.write(data, 0, current);
                    }
                    bs.flush();
                    res.setContent(bo.toString());
                } else {
                    InputStream in = urlConnection.getErrorStream();
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    BufferedOutputStream bs = new BufferedOutputStream(bo);
                    byte[] data = new byte[1024];
                    int current = 0;
                    while ((current = in.read(data)) > 0) {
                        bs.write(data, 0, current);
                    }
                    bs.flush();
                    res.setContent(bo.toString());
                }
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                // An exception sets only empty content, so the status branch below depends on the
                // code already set or Response's initial one.
                res.setContent("");
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            return res;
        }

        @Override
        protected void onPreExecute() {
            // Hides the button for the whole check; it reappears only after PrepareDataTask or
            // checkDirectory passes.
            progressDialog = showProgressDialog("صبر کنید ...");
            signInButton.setVisibility(View.INVISIBLE);
        }

        @Override
        protected void onPostExecute(final Response response) {
            super.onPostExecute(response);
            progressDialog.dismiss();
            if (response.getRequst_code() == HttpURLConnection.HTTP_OK) {
                try {
                    Gson gson = new Gson();
                    // If the body does not parse as a DangerApp array, or parsing yields null, the
                    // resulting exception is caught and the built-in list is used.
                    DangerApp[] appsArray = gson.fromJson(response.getContent(), DangerApp[].class);
                    // Copied into an ArrayList so PrepareDataTask gets its own modifiable list.
                    List<DangerApp> apps = new ArrayList<DangerApp>(Arrays.asList(appsArray));
                    prepareData = new PrepareDataTask(apps);
                    prepareData.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                    prepareData = new PrepareDataTask(fillCheatApps());
                    prepareData.execute();
                }
            } else if (response.getRequst_code() == HttpURLConnection.HTTP_NOT_FOUND) {
                prepareData = new PrepareDataTask(fillCheatApps());
                prepareData.execute();
            } else if (isNetworkConnected()) {
                prepareData = new PrepareDataTask(fillCheatApps());
                prepareData.execute();
            } else {
                showGetDangerLstErrorDialog();
            }
        }

    }


    /**
     * Only RC_SIGN_IN results are handled; the sign-in task is built from the returned data and
     * passed on.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }


    /**
     * Sets up views, preferences and the sign-in client, requests the messaging token, builds the
     * slides, shows page 0 and starts the clone checks. showPage needs list filled and
     * starAnitCheat needs signInButton bound, so this order must be kept.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_login);
        signInButton = findViewById(R.id.google_login_btn);
        text = findViewById(R.id.google_login_text);
        title = findViewById(R.id.google_login_title);
        lottie = findViewById(R.id.google_login_lottie);
        settting = new PreferencesManager(this);
        // The account restored here is overwritten once a new sign-in reaches workWithAccoutnObjc.
        account = GoogleSignIn.getLastSignedInAccount(GoogleLogin.this);
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(GoogleLogin.this, gso);
        // The token request is asynchronous; firebaseToken stays empty until this success callback
        // runs.
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String s) {
                if (s != null)
                    firebaseToken = s;
            }
        });
        list = new ArrayList<>();
        list.add(new Slide("زندگی سالم را انتخاب کردید", "برای تغییرات مثبت در سبک زندگی خود آماده شوید", "lottie/slide1.json"));
        list.add(new Slide("شما در این راه نتها نیستید", "با دیگر کاربران گفتگو کنید از آن ها سوال بپرسید مشورت بخواهید و به یکدیگر کمک کنید تا با هم به موفقیت برسید", "lottie/slide2.json"));
        list.add(new Slide("روزشمار و ایستگاه خودشناسی", "محاسبه زمان و بررسی دلایل شکست هاي شما ، نمودار عملکرد و مشاهده درخت اراده", "lottie/slide3.json"));
        list.add(new Slide("کلی امکانات و بخش های دیگه", "رادیو کمپ ، یادداشت ها، پست ها، لیگ ، مقالات و ...", "lottie/slide4.json"));
        // Runs after the four slides are added, since showPage indexes list directly.
        showPage(courrnetPage);
        starAnitCheat();


    }

    /**
     * Cancels the timer and both check tasks so none of them touch this activity's views after
     * destruction; a cancelled AsyncTask does not call onPostExecute.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (prepareData != null)
            prepareData.cancel(true);
        if (getDangerAppsList != null)
            getDangerAppsList.cancel(true);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 20 matches the request made in showPermissionDialog.
        if (requestCode == 20) {
            // Fewer than two results, for example an empty array when the request is interrupted,
            // counts as denial, just as a refusal of either permission does, and ends the
            // activity.
            if (grantResults.length < 2
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED
                    || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(GoogleLogin.this, "دسترسی داده نشد", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                // Both permissions were granted, so the folder check continues from where
                // PrepareDataTask left off.
                checkDirectory();
            }

        }
    }
}
