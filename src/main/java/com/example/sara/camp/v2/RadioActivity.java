/*
 * Lets the user browse a paged list of radio items, play them through a shared player, and upload
 * their own MP3 as a new radio item. Playback state lives in the static radioPlayer from
 * Main2Activity, so the page and loaded list survive this activity being closed and reopened. A
 * RadioFetchTask downloads one JSON page, and fillRadioList either replaces the list (page 0) or
 * appends to it. An upload goes from the permission check to the system picker, then a transcode
 * to a fixed MP3 file, a details dialog and a multipart Retrofit request. Two broadcast receivers,
 * registered only between onResume and onPause, update the play button and the timer.
 */
package com.example.sara.camp.v2;

import static com.example.sara.camp.v2.Main2Activity.radioPlayer;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.SimpleLottieValueCallback;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.adapters.RadioAdapter;
import com.example.sara.camp.models.Radio;
import com.example.sara.camp.models.RadioPlayer;
import com.example.sara.camp.signal.Room;
import com.example.sara.camp.v2.upload.UploadRadioService;
import com.google.gson.Gson;
import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.strategy.DefaultAudioStrategy;

import ir.tapsell.plus.PlayerTimeFormat;
import ir.tapsell.plus.ProgressRequestBody;
import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.UriPaths;
import ir.tapsell.plus.ApiConfig;
import ir.tapsell.plus.UploadRetrofit;
import ir.tapsell.plus.MediaFolders;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements ProgressRequestBody.UploadCallbacks so the file part built in the send handler
 * reports upload percentages back to onProgressUpdate.
 */
public class RadioActivity extends AppCompatActivity implements ProgressRequestBody.UploadCallbacks {
    /**
     * Shown in modeTxt when the current item's type is "danger"; useSpeaker is shown for any other
     * type. The leading spaces pad the text away from the icon.
     */
    final public String useHeadPhone = "   با هدفون گوش کنید";
    final public String useSpeaker = "   نیاز به هدفون نیست";
    private TextView timer, source, title, titleToolbar, modeTxt;
    private ImageView close, minimize, icon, add;
    private LottieAnimationView play, progress;
    private AppCompatSeekBar seekBar;
    private RecyclerView recyclerView;
    private RadioAdapter adapter;
    private TextView progressText;
    /**
     * Created in onCreate; its camp token becomes the Bearer authorization value of the upload
     * request.
     */
    private PreferencesManager preferences;
    private boolean isNight;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Both receivers are recreated and registered in every onResume and unregistered in onPause,
     * so the activity never holds two registrations of the same receiver.
     */
    private ProgressReceiver progressReceiver;

    private StateReceiver stateReceiver;
    /**
     * Holds the fetch currently in flight so onDestroy, the retry button and the scroll listener
     * can cancel it before starting another.
     */
    private RadioFetchTask getRadioList;

    /**
     * Copies the stream into audioFile in 1 KB chunks. Errors are printed and not rethrown, so a
     * failed copy can leave a partial file behind.
     */
    void writeFile(InputStream is, File audioFile) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(audioFile);
            byte[] buf = new byte[1024];
            int r;
            // read returns -1 at end of stream; the > 0 test also stops on a 0-byte read.
            while ((r = is.read(buf)) > 0) {
                fos.write(buf, 0, r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes both streams whether or not the copy succeeded, including the input stream
            // the caller passed in.
            try {
                if (fos != null)
                    fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the picker result; request code 2 matches openFilePicker. Any other outcome,
     * including a cancelled pick, shows the "not selected" toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data can be null when the picker returns without a selection, so it is checked before
        // getData is passed on.
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            preapareFile(data.getData());
        } else {
            Toast.makeText(RadioActivity.this, "انتخاب انجام نشد", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the system picker filtered to audio types with request code 2, which onActivityResult
     * expects.
     */
    private void openFilePicker() {
        Intent intent = new Intent();
        intent.setType("audio/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 2);
    }

    /**
     * Checks the storage permission for the running API level and opens the picker only when it is
     * already held. Otherwise it requests it with code 1, and onRequestPermissionsResult opens the
     * picker once it is granted.
     */
    private void pickFile() {
        // API 33 and above use the audio-specific media permission in place of the broad storage
        // permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_AUDIO}, 1);
                return;
            }
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return;
            }
        }

        // Reached only when every required permission is already granted.
        openFilePicker();
    }

    /**
     * Validates the chosen file, then re-encodes it into the app's radio folder behind a
     * non-cancelable progress dialog. The transcoder listener decides whether the result moves on
     * to showAddRadioDialog.
     */
    private void preapareFile(Uri filePath) {
        String mimeType = getContentResolver().getType(filePath);
        // Only MP3 content passes, compared case-insensitively. A provider that reports no type is
        // rejected the same way.
        if (mimeType == null || !mimeType.toLowerCase().equals("audio/mpeg")) {
            Toast.makeText(this, "فرمت فایل پشتیبانی نمی شود", Toast.LENGTH_LONG).show();
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        builder.setView(view);
        TextView title, text;
        LottieAnimationView lottie;
        Button first, second;
        title = view.findViewById(R.id.animated_dialog_title);
        text = view.findViewById(R.id.animated_dialog_text);
        lottie = view.findViewById(R.id.animated_dialog_lottie);
        first = view.findViewById(R.id.animated_dialog_first_btn);
        second = view.findViewById(R.id.animated_dialog_second_btn);

        title.setText("لطفا صبر کنید");
        text.setText("درحال آماده سازی فایل");
        lottie.setAnimation("lottie/progress_apple.json");
        lottie.setRepeatCount(LottieDrawable.INFINITE);
        lottie.playAnimation();
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.getWindow();
        second.setVisibility(View.INVISIBLE);
        first.setVisibility(View.GONE);
        // Re-encodes at 64 kbps. Channels and sample rate are given as -1, which
        // DefaultAudioStrategy treats as keeping the input's values.
        DefaultAudioStrategy strategy = DefaultAudioStrategy.builder()
                .channels(-1)
                .bitRate(64000)
                .sampleRate(-1).build();
        // The folder must exist before the transcoder opens its output file in it.
        MediaFolders.makeRadioDir();
        dialog.show();
        // The transcoder is given a file-system path resolved from the content Uri rather than the
        // Uri itself.
        String path = UriPaths.pathOf(getApplicationContext(), filePath);
        // The output name is fixed, so each new pick overwrites the previous prepared file; every
        // exit path below deletes it when it is not kept for upload.
        Transcoder.into(MediaFolders.radioDir() + "/" + "cmp_radio1.mp3")
                .addDataSource(path)
                .setAudioTrackStrategy(strategy)
                .setListener(new TranscoderListener() {
                    @Override
                    public void onTranscodeProgress(double progress) {
                        // progress runs from 0 to 1. For example, 0.4567 becomes 45.67 and is
                        // rounded to 45.7 for the dialog text.
                        text.setText(" درحال آماده سازی فایل " + round(progress * 100, 1) + "%");
                    }

                    @Override
                    public void onTranscodeCompleted(int successCode) {
                        File output = new File(MediaFolders.radioDir() + "/" + "cmp_radio1.mp3");
                        if (dialog.isShowing())
                            dialog.dismiss();
                        // Size in KB, by integer division. A 5,000,000-byte file gives 4882 KB.
                        long size = output.length() / 1024;
                        // Files whose whole-megabyte count is over 25 are rejected. 26 MB (26624
                        // KB) gives 26 and is rejected, while 25.9 MB gives 25 and passes.
                        if ((size / 1024) > 25) {
                            Toast.makeText(RadioActivity.this, "امکان ارسال فایل ها بزرگتر از ۲۵ مگابایت وجود ندارد", Toast.LENGTH_SHORT).show();
                            if (output.exists()) {
                                output.delete();
                            }
                        } else if (size < 256) {
                            Toast.makeText(RadioActivity.this, "خطا در آماده سازی حجم کم", Toast.LENGTH_SHORT).show();
                            if (output.exists()) {
                                output.delete();
                            }
                        } else {
                            // Only a file between the two limits is kept and handed to the details
                            // dialog, which is then responsible for deleting it.
                            showAddRadioDialog(output);
                        }
                    }

                    @Override
                    public void onTranscodeCanceled() {
                        // Cleanup on cancel swallows any exception, for example from dismissing a
                        // dialog whose window is already gone.
                        try {
                            File output = new File(MediaFolders.radioDir() + "/" + "cmp_radio1.mp3");
                            if (output.exists())
                                output.delete();
                            if (dialog.isShowing())
                                dialog.dismiss();
                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onTranscodeFailed(@NonNull Throwable exception) {
                        // Removes any partial output and closes the progress dialog before telling
                        // the user the preparation failed.
                        exception.printStackTrace();
                        File output = new File(MediaFolders.radioDir() + "/" + "cmp_radio1.mp3");
                        if (output.exists())
                            output.delete();
                        if (dialog.isShowing())
                            dialog.dismiss();
                        Toast.makeText(RadioActivity.this, "خطا در هنگام آماده سازی ", Toast.LENGTH_LONG).show();
                    }
                }).transcode();
    }

    /**
     * Rounds half-up to the given number of decimal places. Going through Double.toString keeps
     * the decimal digits as printed: 45.65 becomes 45.7, not the value of its binary
     * approximation.
     */
    public static float round(double value, int places) {
        BigDecimal bigDecimal = new BigDecimal(Double.toString(value));
        bigDecimal = bigDecimal.setScale(places, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * Binds the shared player to this activity's seek bar, then either shows the already loaded
     * list or starts fetching the current page. Afterwards it restores the header for whatever
     * item is current.
     */
    private void setupRadio() {
        // The player is static, so it is created only the first time. Later visits just rebind it
        // to the new seek bar and context.
        if (radioPlayer == null)
            radioPlayer = new RadioPlayer(seekBar, getApplicationContext());
        else
            radioPlayer.setSeekBar(seekBar, getApplicationContext());
        // When the list is loaded, no network call is made and the adapter is rebuilt directly
        // from the player's list.
        if (radioPlayer.isListLoded()) {

            adapter = new RadioAdapter(this, radioPlayer.getRadioList(), radioPlayer, title, source, icon, play, modeTxt);
            recyclerView.setAdapter(adapter);
            title.setText("برای پخش انتخاب کنید");
            source.setText("انتخاب نشده");
            icon.setImageResource(R.drawable.ic_melody);
            modeTxt.setText("");
            // This tap handler toggles playback. StateReceiver replaces it as soon as the player
            // broadcasts a state.
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (radioPlayer.getMediaPlayer() == null)
                        return;
                    if (radioPlayer.getMediaPlayer().isPlaying()) {
                        radioPlayer.pauesPlayer();
                    } else {
                        radioPlayer.resume();
                    }
                }
            });
        } else {
            // Fetches the player's current page; its result arrives in fillRadioList through
            // handleResult.
            getRadioList = new RadioFetchTask();
            getRadioList.execute(ApiConfig.baseUrl() + "Radio/" + radioPlayer.getPage());
        }
        // Restores the header for an item picked in an earlier visit. The type "danger" selects
        // the headphone icon and label.
        if (radioPlayer.getCurrent() != null) {
            if (radioPlayer.getCurrent().getType().equals("danger")) {
                icon.setImageResource(R.drawable.headphones);
                modeTxt.setText(useHeadPhone);
            } else {
                icon.setImageResource(R.drawable.ic_melody);
                modeTxt.setText(useSpeaker);
            }
            // A missing source, or one shorter than two characters after trimming, shows the
            // unknown-source string.
            if (radioPlayer.getCurrent().getSource() == null || radioPlayer.getCurrent().getSource().trim().length() < 2)
                source.setText(getString(R.string.unknown_source));
            else
                source.setText(radioPlayer.getCurrent().getSource());
            title.setText(radioPlayer.getCurrent().getTitle());
            // While playing, only the stop icon is set. While paused, the timer and seek bar are
            // moved to the paused position.
            if (radioPlayer.getMediaPlayer() != null)
                if (radioPlayer.getMediaPlayer().isPlaying()) {
                    play.setImageResource(R.drawable.stop);
                } else {
                    updateUI(radioPlayer.getMediaPlayer().getCurrentPosition());
                    int duration = radioPlayer.getMediaPlayer().getDuration();
                    // The seek bar is a percentage: 30000 ms into a 120000 ms item gives 25. A
                    // duration of zero or less shows 0 instead of dividing.
                    seekBar.setProgress(duration > 0 ? radioPlayer.getMediaPlayer().getCurrentPosition() * 100 / duration : 0);
                }
        }
    }

    /**
     * Upload-finished callback from ProgressRequestBody. Completion is handled in the Retrofit
     * callback instead.
     */
    public void onFinish() {

    }

    /**
     * Upload-error callback from ProgressRequestBody. Failures are reported through Retrofit's
     * onFailure instead.
     */
    public void onError() {

    }

    /**
     * Shows the form for naming and typing the prepared file and sends it on confirm. The file is
     * deleted on cancel and after any server reply or network failure.
     */
    private void showAddRadioDialog(final File audioFile) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.add_radio_dialog, null);
        builder.setView(view);
        TextView title, radioName, radioSize, suggest;
        final ImageView icon;
        final EditText radioTitle, radioSource;
        final AppCompatRadioButton dangerBtn, normalBtn;
        Button send, cancel;
        title = view.findViewById(R.id.title);
        icon = view.findViewById(R.id.add_radio_icon);
        radioName = view.findViewById(R.id.add_radio_name);
        radioSize = view.findViewById(R.id.add_radio_size);
        suggest = view.findViewById(R.id.add_radio_suggest);
        radioTitle = view.findViewById(R.id.add_radio_edt_title);
        radioSource = view.findViewById(R.id.add_radio_edt_source);
        dangerBtn = view.findViewById(R.id.radio_btn_danger);
        normalBtn = view.findViewById(R.id.radio_btn_normal);
        send = view.findViewById(R.id.add_radio_send_btn);
        cancel = view.findViewById(R.id.add_radio_cancel_btn);
        // Mirrors the typed title into the preview name as the user types, replacing the metadata
        // title shown at first.
        radioTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                radioName.setText(s.toString());
            }
        });
        // Previews the icon that setupRadio will show for a "danger" item.
        dangerBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                icon.setImageResource(isChecked ? R.drawable.headphones : R.drawable.ic_melody);
            }
        });

        // Reads duration and title from the prepared file. If either lookup throws (for example,
        // parseLong on a missing duration), the dialog is never shown.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, Uri.fromFile(audioFile));
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String ttl = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            // Metadata duration is in milliseconds. 185000 becomes 185 seconds and is shown as
            // 3:5, with seconds not zero-padded.
            long duration = Long.parseLong(durationStr);
            duration = duration / 1000;
            if (ttl != null)
                radioName.setText(ttl);
            else
                radioName.setText("بدون عنوان");
            // Size is whole megabytes by integer division, so a 3.9 MB file shows as 3.
            radioSize.setText("زمان :\u200c " + duration / 60 + ":" + (duration % 60) + " حجم : " + (audioFile.length() / (1024 * 1024)) + "~ مگابایت");
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            Toast.makeText(this, "خطا دوباره تلاش کنید", Toast.LENGTH_SHORT).show();
            return;
        }
        // Night mode recolors the radio buttons, title and cancel text, which the layout colors
        // for the light theme.
        if (isNight) {
            normalBtn.setTextColor(Color.WHITE);
            dangerBtn.setTextColor(Color.WHITE);
            ColorStateList csl = ContextCompat.getColorStateList(this, R.color.bottom_nav_color);
            normalBtn.setButtonTintList(csl);
            dangerBtn.setButtonTintList(csl);
            title.setTextColor(Color.WHITE);
            cancel.setTextColor(getResources().getColor(R.color.red_mate));
        }

        // The dialog can't be dismissed by back or an outside tap, so it only closes through send
        // or cancel, which own the file cleanup.
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.getWindow();
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Titles shorter than three characters shake the field and stop; nothing is sent.
                if (radioTitle.getText().length() < 3) {
                    YoYo.with(Techniques.Shake)
                            .playOn(radioTitle);
                    return;
                }
                // The file part is wrapped so upload progress is reported to this activity's
                // onProgressUpdate.
                ProgressRequestBody fileBody = new ProgressRequestBody(audioFile, RadioActivity.this);
                final MultipartBody.Part m = MultipartBody.Part.createFormData("radioFile", audioFile.getName(), fileBody);
                RequestBody requestSource = null;
                // The source part is built only for more than two characters and otherwise stays
                // null. The title part is always built.
                if (radioSource.getText().length() > 2) {
                    requestSource = RequestBody.create(MediaType.parse("text/plain"), radioSource.getText().toString());
                }
                RequestBody requestTitle = null;
                requestTitle = RequestBody.create(MediaType.parse("text/plain"), radioTitle.getText().toString());
                RequestBody requestType = null;
                // The type string sent here is the same value setupRadio later tests against
                // "danger".
                if (dangerBtn.isChecked()) {
                    requestType = RequestBody.create(MediaType.parse("text/plain"), "danger");
                } else {
                    requestType = RequestBody.create(MediaType.parse("text/plain"), "normal");
                }
                // The form is closed before the progress dialog opens. showUploadDialog also
                // points progressText at that new dialog's title.
                dialog.dismiss();
                final AlertDialog alertDialog = showUploadDialog();
                alertDialog.show();
                // The stored camp token is sent as a Bearer authorization value.
                String url = "Bearer " + preferences.getCampToken();
                Retrofit retrofit = new UploadRetrofit().build();
                UploadRadioService retrofitObject = retrofit.create(UploadRadioService.class);
                Call<ResponseBody> response = retrofitObject.Upload(m, url, requestSource, requestTitle, requestType);
                response.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        alertDialog.dismiss();
                        try {
                            // 401 and 403 are let through to the inner checks so they can get
                            // their own handling. Any other non-2xx code goes to the generic
                            // error.
                            if (response.isSuccessful() || response.code() == 401 || response.code() == 403) {
                                // Only exactly 200 counts as success. Another 2xx, such as 201,
                                // falls to the generic error dialog.
                                if (response.code() == 200) {

                                    showUPLOADResultDialog(true, "با موفقیت ارسال شد ، پس از بررسی منتشر خواهد شد");
                                } else if (response.code() == 401) {
                                    // On 401, opens Room with type RADIO and finishes this
                                    // activity. No result dialog is shown.
                                    startActivity(new Intent(RadioActivity.this, Room.class).putExtra("TYPE", "RADIO"));
                                    Toast.makeText(RadioActivity.this, "دوباره تلاش کنید", Toast.LENGTH_LONG).show();
                                    finish();
                                } else if (response.code() == 403) {
                                    showUPLOADResultDialog(false, "حساب کاربری شما مسدود شده");
                                } else {
                                    showUPLOADResultDialog(false, "در ارسال اطلاعات مشکلی ایجاد شده لطفا دوباره تلاش کنید");
                                }
                            } else {
                                showUPLOADResultDialog(false, "در ارسال اطلاعات مشکلی ایجاد شده لطفا دوباره تلاش کنید");
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showUPLOADResultDialog(false, "در ارسال اطلاعات مشکلی ایجاد شده لطفا دوباره تلاش کنید");
                        }
                        // The prepared file is deleted whatever the outcome, so a retry has to
                        // pick and transcode again.
                        if (audioFile.exists())
                            audioFile.delete();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network or conversion failures show the exception message both in a
                        // dialog and in a toast.
                        t.printStackTrace();
                        alertDialog.dismiss();
                        showUPLOADResultDialog(false, "خطای " + t.getMessage() + " لطفا دوباره تلاش کنید ");
                        Toast.makeText(RadioActivity.this, "خطای " + t.getMessage() + " لطفا دوباره تلاش کنید ", Toast.LENGTH_LONG).show();
                        if (audioFile.exists())
                            audioFile.delete();
                    }
                });
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling discards the prepared file as well as the form.
                dialog.dismiss();
                if (audioFile.exists())
                    audioFile.delete();
                dialog.dismiss();
            }
        });
        cancel.setBackground(null);
        dialog.show();
    }

    /**
     * Parses one page of radio JSON into the shared player. Page 0 builds a fresh list and
     * adapter, later pages append, and the page counter advances only after a successful parse.
     */
    private void fillRadioList(String result) {
        try {
            Gson gson = new Gson();
            Radio response[] = gson.fromJson(result, Radio[].class);
            // The first page replaces the list and resets the header to the "choose to play"
            // state.
            if (radioPlayer.getPage() == 0) {
                List<Radio> rdList = new ArrayList<>();
                for (Radio rd : response) {
                    Radio r = new Radio(rd.getId(), rd.getTitle(), rd.getFileName(), rd.getSource(), rd.getType());
                    rdList.add(r);
                }
                // The list is stored in the player first, and the adapter then wraps the player's
                // copy.
                radioPlayer.setRadioList(rdList);
                adapter = new RadioAdapter(this, radioPlayer.getRadioList(), radioPlayer, title, source, icon, play, modeTxt);
                recyclerView.setAdapter(adapter);
                title.setText("برای پخش انتخاب کنید");
                source.setText("انتخاب نشده");
                icon.setImageResource(R.drawable.ic_melody);
                modeTxt.setText("");
            } else {
                // Later pages append to the player's list in place, so the existing adapter only
                // needs notifyDataSetChanged.
                for (Radio rd : response) {
                    Radio r = new Radio(rd.getId(), rd.getTitle(), rd.getFileName(), rd.getSource(), rd.getType());
                    radioPlayer.getRadioList().add(r);
                }
                // A page of fewer than 15 items means the server has no more. This stops the
                // scroll listener from requesting further pages.
                if(response.length<15)
                    radioPlayer.setReachEndOfList(true);
                adapter.notifyDataSetChanged();
            }
            // Incremented only after the parse succeeds, so a failed page is requested again with
            // the same number.
            radioPlayer.setPage(radioPlayer.getPage() + 1);

        } catch (Exception e) {
            e.printStackTrace();
            // An empty download (from an IOException) or malformed JSON lands here. Page 0 gets a
            // blocking retry dialog, and later pages just get a toast.
            if (radioPlayer.getPage() == 0) {
                showErrorDialog("خطا در اتصال", "در دریافت اطلاعات مشکلی ایجاد شده، از اتصال به اینترنت اطمینان حاصل کرده و دوباره امتحان کنید");
            } else {
                Toast.makeText(this, "خطا دریافت اطلاعات", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Non-cancelable error dialog with two choices: the first button retries the current page, the
     * second closes the activity.
     */
    private void showErrorDialog(String titleStr, String textStr) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        builder.setView(view);
        TextView title, text;
        LottieAnimationView lottie;
        Button first, second;
        title = view.findViewById(R.id.animated_dialog_title);
        text = view.findViewById(R.id.animated_dialog_text);
        lottie = view.findViewById(R.id.animated_dialog_lottie);
        first = view.findViewById(R.id.animated_dialog_first_btn);
        second = view.findViewById(R.id.animated_dialog_second_btn);

        title.setText(titleStr);
        text.setText(textStr);
        lottie.setAnimation("lottie/no_internet.json");
        lottie.setRepeatCount(0);
        lottie.playAnimation();
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.getWindow();
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any fetch still running is cancelled so only one result reaches fillRadioList.
                if (getRadioList != null) {
                    getRadioList.cancel(true);
                }
                getRadioList = new RadioFetchTask();
                getRadioList.execute(ApiConfig.baseUrl() + "Radio/" + radioPlayer.getPage());
                dialog.dismiss();
            }
        });
        // Finishes the activity, leaving the shared player as it is.
        second.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        second.setBackground(null);
        dialog.show();
    }

    /**
     * Shows the upload outcome. The success variant hides the animation, and the failure variant
     * loops the failed animation.
     */
    private void showUPLOADResultDialog(boolean success, String text) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        builder.setView(view);
        TextView title, resultText;
        LottieAnimationView lottie;
        Button first;
        View second;
        title = view.findViewById(R.id.animated_dialog_title);
        resultText = view.findViewById(R.id.animated_dialog_text);
        lottie = view.findViewById(R.id.animated_dialog_lottie);
        first = view.findViewById(R.id.animated_dialog_first_btn);
        second = view.findViewById(R.id.animated_dialog_second_btn);
        // Both variants hide the second button and label the first "OK" in the UI language. The
        // first only dismisses.
        if (success) {
            title.setText("ارسال با موفقیت انجام شد");
            lottie.setVisibility(View.GONE);
        } else {
            title.setText("خطا هنگام ارسال");
            lottie.setAnimation("lottie/failed.json");
            lottie.setRepeatCount(LottieDrawable.INFINITE);
            lottie.playAnimation();
        }
        resultText.setText(text);
        second.setVisibility(View.GONE);
        first.setText("باشه");
        // Unlike the progress dialogs, this one can be dismissed by back or an outside tap.
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.getWindow();
        first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds but does not show the upload progress dialog; the caller shows it and dismisses it
     * when Retrofit answers.
     */
    private AlertDialog showUploadDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View view = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        builder.setView(view);
        TextView text;
        LottieAnimationView lottie;
        Button first;
        View second;
        // The dialog title is stored in the progressText field, which onProgressUpdate writes to.
        // Each new upload dialog replaces the reference.
        progressText = view.findViewById(R.id.animated_dialog_title);
        text = view.findViewById(R.id.animated_dialog_text);
        lottie = view.findViewById(R.id.animated_dialog_lottie);
        first = view.findViewById(R.id.animated_dialog_first_btn);
        second = view.findViewById(R.id.animated_dialog_second_btn);

        progressText.setText("0 %");
        text.setText("درحال ارسال فایل");
        lottie.setAnimation("lottie/progress_apple.json");
        // In night mode, every layer of the animation (KeyPath "**") is tinted with the red_mate
        // color.
        if (isNight) {
            lottie.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                @Override
                public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                    PorterDuffColorFilter filter = new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                    return filter;
                }
            });
        }
        lottie.setRepeatCount(LottieDrawable.INFINITE);
        lottie.playAnimation();
        builder.setCancelable(false);

        final AlertDialog dialog = builder.create();
        dialog.getWindow();
        // Both buttons are hidden, and with setCancelable(false) the dialog can only be closed by
        // code.
        second.setVisibility(View.INVISIBLE);
        first.setVisibility(View.GONE);
        return dialog;
    }

    /**
     * Formats a player position with PlayerTimeFormat and writes it to the timer view.
     */
    private void updateUI(int timer) {
        String time = PlayerTimeFormat.format(timer);

        // The empty second argument leaves a trailing space after the time.
        this.timer.setText(String.format("%s %s", time, ""));
    }

    /**
     * Request code 1 comes from pickFile. Only the first grant result is checked, which is the
     * read permission in the pre-33 request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Check Permissions Granted or not
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // The picker opens right after the grant, so the user does not need to tap add
                // again.
                openFilePicker();

            } else {
                Toast.makeText(RadioActivity.this, "دسترسی داده نشد", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Called by ProgressRequestBody during the upload. The null check covers calls before any
     * upload dialog has been built.
     */
    @Override
    public void onProgressUpdate(int percentage) {
        if (progressText != null)
            progressText.setText(percentage + " %");
    }

    /**
     * Sets the theme, binds views, restores the player through setupRadio, and wires the header
     * buttons and the infinite-scroll listener.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be chosen before setContentView, or the inflated views would use the
        // default theme.
        isNight = MainActivity.isNight(this);
        if (isNight)
            setTheme(R.style.Dark_Green);
        else
            setTheme(R.style.AppTheme_Green);
        setContentView(R.layout.activity_radio);
        preferences = new PreferencesManager(this);
        titleToolbar = findViewById(R.id.title);
        close = findViewById(R.id.radio_img_cancel);
        minimize = findViewById(R.id.radio_img_min);
        icon = findViewById(R.id.radio_icon);
        add = findViewById(R.id.radio_img_add);
        modeTxt = findViewById(R.id.radio_mode);
        title = findViewById(R.id.radio_txt_title);
        source = findViewById(R.id.radio_txt_source);
        progress = findViewById(R.id.radio_progress);
        play = findViewById(R.id.radio_play_btn);
        timer = findViewById(R.id.radio_timer);
        seekBar = findViewById(R.id.radio_seekbar);
        coordinatorLayout = findViewById(R.id.coordinator);
        recyclerView = findViewById(R.id.recycler_radio);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        timer.setText("00:00");
        close.setColorFilter(Color.WHITE);
        minimize.setColorFilter(Color.WHITE);
        // Tints the seek bar track and thumb white so they stand out on the header.
        seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);


        // Must run after every view is bound, because it reads the seek bar, header views and play
        // button.
        setupRadio();
        // Minimize only finishes the activity, leaving the shared player running.
        minimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Close stops playback and clears the shared reference. The next visit then creates a new
        // player and fetches page 0 again.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shouldPlayWhenReady is cleared before stopping so playback is not started again
                // once stopped.
                if (radioPlayer != null) {
                    radioPlayer.shouldPlayWhenReady = false;
                    radioPlayer.stopPlaying();
                    Main2Activity.radioPlayer = null;
                }
                finish();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFile();
            }
        });
        // The list-loading animation gets a dark background in night mode.
        if (isNight)
            progress.setBackgroundResource(R.drawable.progress_back_dark);
        // Loads the next page when the last item becomes visible.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int visibleItemCount = recyclerView.getLayoutManager().getChildCount();
                int totalItemCount = recyclerView.getLayoutManager().getItemCount();
                int pastVisibleItems = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // Fetching stops once fillRadioList has marked the end of the list.
                if (!Main2Activity.radioPlayer.isReachEndOfList()) {

                    // The loading animation is visible from onPreExecute until handleResult hides
                    // it, so this check blocks a second request while one is in flight.
                    if (progress.getVisibility() == View.GONE) {
                        // Example: with 15 items, the first visible at position 10 and 5 on
                        // screen, 10 + 5 >= 15 triggers a fetch. Lists under 15 items never page.
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0 && totalItemCount >= 15) {
                            // Any earlier task is cancelled so its result can't append a page
                            // twice.
                            if (getRadioList != null)
                                getRadioList.cancel(true);
                            getRadioList = new RadioFetchTask();
                            getRadioList.execute(ApiConfig.baseUrl() + "Radio/" + radioPlayer.getPage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Cancelling the fetch means AsyncTask skips onPostExecute, so fillRadioList never runs
     * against this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getRadioList != null)
            getRadioList.cancel(true);
    }

    /**
     * Downloads one page URL off the main thread and hands the body to fillRadioList on the main
     * thread. It shows the loading animation for the duration.
     */
    public class RadioFetchTask extends AsyncTask<String, Void, String> {


        /**
         * GETs the URL and returns the body as a string. On an IOException it returns the empty
         * string, which fillRadioList treats as a parse failure.
         */
        protected String download(String... urls) {
            String result = "";

            String url = urls[0];
            HttpURLConnection connection = null;
            try {
                URL myUrl = new URL(url);
                connection = (HttpURLConnection) myUrl.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                InputStream is = connection.getInputStream();

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                BufferedOutputStream bos = new BufferedOutputStream(baos);
                byte[] buffer = new byte[1024];
                int read;
                // Reads in 1 KB chunks into an in-memory buffer until the stream reports end of
                // data.
                while ((read = is.read(buffer)) > 0) {
                    bos.write(buffer, 0, read);
                }
                bos.flush();
                is.close();
                // Flushing above is required: without it, the last bytes still held by the
                // BufferedOutputStream would be missing from baos.
                result = baos.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null)
                    connection.disconnect();
            }
            return result;
        }

        /**
         * Runs on the main thread. It hides the loading animation before parsing, which also
         * reopens the scroll listener's gate.
         */
        protected void handleResult(String s) {
            super.onPostExecute(s);
            progress.pauseAnimation();
            progress.setVisibility(View.GONE);
            fillRadioList(s);
        }

        /**
         * Runs on a worker thread, so no view is touched here.
         */
        @Override
        protected String doInBackground(String... urls) {
            return download(urls);
        }

        @Override
        protected void onPostExecute(String s) {
            handleResult(s);
        }

        /**
         * Shows and starts the looping animation whose visibility the scroll listener checks.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setAnimation("lottie/progress_apple.json");
            progress.setRepeatCount(LottieDrawable.INFINITE);
            progress.playAnimation();
            progress.setVisibility(View.VISIBLE);
            // Night mode tints the loader with red_mate, as showUploadDialog does.
            if (isNight)
                progress.addValueCallback(new KeyPath("**"), LottieProperty.COLOR_FILTER, new SimpleLottieValueCallback<ColorFilter>() {
                    @Override
                    public ColorFilter getValue(LottieFrameInfo<ColorFilter> frameInfo) {
                        PorterDuffColorFilter filter = new PorterDuffColorFilter(getResources().getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP);
                        return filter;
                    }
                });

        }
    }

    /**
     * Unregisters both receivers while the activity is not in the foreground. The null checks
     * cover an onPause before any onResume has registered them.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progressReceiver != null)
            unregisterReceiver(progressReceiver);
        if (stateReceiver != null)
            unregisterReceiver(stateReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stateReceiver = new StateReceiver();
        progressReceiver = new ProgressReceiver();
        // Not exported, so only broadcasts sent from inside this app reach these receivers.
        ContextCompat.registerReceiver(
                this,
                progressReceiver,
                new IntentFilter("RadioProgress"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(
                this,
                stateReceiver,
                new IntentFilter("RadioState"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Rebuilds the play button from the player's "State" broadcast, giving each state its own icon
     * and tap action.
     */
    private class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // State codes from the player: 2 playing, 1 loading
                int state = intent.getIntExtra("State", 0);
                if (state == 2) {
                    play.setImageResource(R.drawable.stop);
                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            radioPlayer.pauesPlayer();
                        }
                    });
                } else if (state == 1) {
                    // The static drawable is cleared so the looping animation is what shows.
                    play.setImageDrawable(null);

                    play.setAnimation("lottie/typing.json");
                    play.setRepeatCount(LottieDrawable.INFINITE);
                    play.playAnimation();
                    // Taps are ignored while the item loads.
                    play.setOnClickListener(null);
                } else if (state == -1) {
                    play.setImageResource(R.drawable.ic_play);
                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (radioPlayer.getCurrent() != null)
                                radioPlayer.resume();
                        }
                    });
                } else {
                    // Any other code, including a missing extra (default 0), shows play with an
                    // unconditional resume.
                    play.setImageResource(R.drawable.ic_play);
                    play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            radioPlayer.resume();
                        }
                    });
                }

                // Refreshes the list rows after each state change. If the adapter has not been
                // created yet, the NullPointerException is swallowed by the empty catch.
                adapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Moves the timer to the playback position carried in the "Time" extra.
     */
    private class ProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra resets the timer to zero.
            int time = intent.getIntExtra("Time", 0);
            updateUI(time);
        }
    }
}
