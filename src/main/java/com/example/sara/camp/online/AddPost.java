/*
 * Lets the user write a post of up to 1500 characters, optionally attach one image or one trimmed
 * video, choose an audience and upload it all as a multipart request. Picked media goes through
 * onActivityResult: JPEG or PNG goes to Cropper and back into prepareImage, while MP4 or 3GPP goes
 * to TrimActivity and then compressByTransCode, which re-encodes the clip and makes a small
 * blurred frame as its cover. The flags imageSelectd and videoSelectd, the files imageFile and
 * videoFile and the static videoBitmap carry the selection from those steps to send, which
 * validates the text and enqueues the upload while ProgressRequestBody reports percentages to
 * onProgressUpdate. While a video is being re-encoded, videoInProgress keeps both back paths from
 * closing the screen. A BlockStateReceiver switches the editor in and out of block mode, and
 * onDestroy deletes the media files and stores the text as a draft.
 */
package com.example.sara.camp.online;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.airbnb.lottie.LottieAnimationView;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.signal.Room;
import com.example.sara.camp.v2.Main2Activity;
import com.example.sara.camp.v2.cropper.Cropper;
import com.example.sara.camp.v2.upload.UploadImageService;
import com.example.sara.camp.videoTrimmer.TrimActivity;
import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.source.TrimDataSource;
import com.otaliastudios.transcoder.source.UriDataSource;
import com.otaliastudios.transcoder.strategy.DefaultAudioStrategy;
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy;

import ir.tapsell.plus.TagHighlightWatcher;
import ir.tapsell.plus.ProgressRequestBody;
import ir.tapsell.plus.PreferencesManager;
import ir.tapsell.plus.UriPaths;
import ir.tapsell.plus.UploadRetrofit;
import ir.tapsell.plus.MediaFolders;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements ProgressRequestBody.UploadCallbacks because send hands this activity to each
 * ProgressRequestBody, so upload progress arrives in onProgressUpdate and is written into the
 * dialog title held by progressText.
 */
public class AddPost extends AppCompatActivity implements ProgressRequestBody.UploadCallbacks {

    /**
     * Created and shown by send before the request starts; the Retrofit callback dismisses it on
     * both failure and response, since it is not cancelable and its buttons are hidden.
     */
    private AlertDialog uplodDialog;
    /**
     * Path returned by Cropper; prepareImage assigns it before checking that the file exists, and
     * onDestroy deletes the file if it is there.
     */
    private File imageFile;
    /**
     * Set only when prepareImage finds the file. send checks videoSelectd first, so when both
     * flags are true the video wins and the image is not sent.
     */
    private boolean imageSelectd = false;
    private File videoFile;
    /**
     * True from the start of transcoding until completion, cancellation or failure; while it is
     * true both the toolbar back button and onBackPressed shake playVideo instead of closing.
     */
    private boolean videoInProgress = false;
    private boolean videoSelectd = false;
    /**
     * Used only on Android 13 and later: it chooses whether pickFile checks READ_MEDIA_IMAGES or
     * READ_MEDIA_VIDEO and flips on every call, so a first tap checks images and the next one
     * checks video.
     */
    private boolean isImageMode = true;
    private EditText editText;
    private Toolbar toolbar;
    private TextView counter;
    private boolean isNight;
    private Button send;
    ImageView addVideo;
    ImageView preview;
    private Spinner spinner;
    private LottieAnimationView playVideo;
    private BlockStateReceiver blockReceiver;
    private PreferencesManager settting;
    /**
     * Screen width in pixels, used as the preview height so the preview box is square; on a
     * 1080-pixel-wide screen it is 1080 by 1080.
     */
    private int screen_widht;
    /**
     * Title view of the most recently built upload or prepare dialog; onProgressUpdate writes the
     * percentage here, and it stays null until one of those dialogs is built.
     */
    private TextView progressText;
    private Call<ResponseBody> call;


    /**
     * Static, so its value belongs to the class rather than this instance. compressByTransCode
     * does nothing past its file check unless it is non-null; after transcoding it holds a 50 by
     * 50 blurred frame of the output, which send compresses into the upload cover. onDestroy and
     * the 401, 403 and 409 responses clear it.
     */
    public static Bitmap videoBitmap;
    private PrepareVideoTask prePareVideToTrim;
    /**
     * The trimmed clip named by TrimActivity's result URI; transcoding starts only if this file
     * exists.
     */
    private File trimedFile;
    /**
     * Held in a field so it outlives send; its onFailure skips the failure dialog when the call
     * was canceled.
     */
    private Callback callback;

    /**
     * Binds the views, wires the picker, counter, audience spinner, send and back buttons, applies
     * night colors, then registers the block receiver and either enters block mode or restores the
     * saved draft.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isNight = MainActivity.isNight(this);
        setContentView(R.layout.activity_add_post);

        back = findViewById(R.id.back);
        editText = findViewById(R.id.add_post_text);
        toolbar = findViewById(R.id.toolbar);
        send = findViewById(R.id.send_post);
        addVideo = findViewById(R.id.add_video);
        playVideo = findViewById(R.id.img_play_video);
        settting = new PreferencesManager(this);
        preview = findViewById(R.id.img_preview);
        spinner = findViewById(R.id.add_post_spinner);
        counter = findViewById(R.id.add_post_counter);
        TextView title = findViewById(R.id.title);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screen_widht = metrics.widthPixels;

        addVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickFile();
            }
        });


        TagHighlightWatcher editTextWatcher =
                new TagHighlightWatcher(this, editText);
        editText.addTextChangedListener(editTextWatcher);
        // Set before any draft is restored; restoring a draft through setText fires
        // afterTextChanged, which replaces this with the draft's length.
        counter.setText("0/1500");
        // Three audience labels; send maps position 0 to no audience value, 1 to "male" and 2 to
        // "female", so the order of this array must match that switch.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>
                (this, R.layout.spiner_item,
                        new String[]{"مناسب برای همه", "مناسب برای پسرها", "مناسب برای دخترها"});
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setSelection(0);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Counts every character including spaces, the same untrimmed length send compares
                // with 1500; typing "hello" shows 5/1500.
                counter.setText(s.toString().length() + "/1500");
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // In night mode the spinner, add button, toolbar and title are recolored; in day mode only
        // the back arrow is tinted.
        if (isNight) {
            spinner.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
            spinner.setPopupBackgroundResource(R.drawable.dark_card);
            addVideo.setColorFilter(Color.WHITE);
            toolbar.setBackgroundColor(getResources().getColor(R.color.card_background_dark));
            title.setTextColor(Color.WHITE);
        }else {
            back.setColorFilter(getResources().getColor(R.color.colorPrimary));
        }
        // Same guard as onBackPressed, so neither exit path leaves while a video is being
        // re-encoded.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoInProgress) {
                    YoYo.with(Techniques.Shake).playOn(playVideo);
                    return;
                }
                finish();
            }
        });

        // The receiver is registered before the initial block check, so a state change broadcast
        // after that check is still applied. When settting.isBlocked() is false, the editor is prefilled
        // with settting.getDraftedPost().
        blockReceiver=new BlockStateReceiver();
        blockReceiver.register(this);
        if (settting.isBlocked())
            setupBlockMode(true);
        else
            editText.setText(settting.getDraftedPost());

    }

    /**
     * Gets read access to media before showing the picker, using request code 2 so
     * onRequestPermissionsResult opens the gallery once both requested permissions are granted. On
     * Android 13 and later it asks for images and video together; on Android 6 to 12 it needs both
     * external-storage permissions; below 6 it opens the picker directly.
     */
    private void pickFile() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 or higher
            if (isImageMode) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO},
                            2);
                } else {
                    openGallery();
                }
            } else {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO},
                            2);
                } else {
                    openGallery();
                }
            }
            // Flips whether permission was requested or the gallery opened, so the next tap checks
            // the other media permission.
            isImageMode = !isImageMode;
        } else {
            //below android 13
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2);
                    // Returns here and at the write check below so the picker opens only from
                    // onRequestPermissionsResult once the user has answered.
                    return;
                }
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            2);
                    return;
                }
            }

            openGallery();
        }
    }

    /**
     * Called with the path Cropper returned. When the file exists it marks an image as chosen,
     * clears the video flag, swaps the add button for the preview and sizes it square to the
     * screen width; a missing file or any exception leaves imageSelectd false and the preview
     * unchanged.
     */
    private void prepareImage(String path) {
        try {
            imageFile = new File(path);
            if (imageFile.exists()) {
                imageSelectd = true;
                videoSelectd = false;
                preview.setVisibility(View.VISIBLE);
                addVideo.setVisibility(View.GONE);
                preview.setImageURI(Uri.fromFile(imageFile));
                RelativeLayout.LayoutParams laparms = new
                        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        screen_widht);
                preview.setLayoutParams(laparms);
            } else {
                imageSelectd = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            imageSelectd = false;
        }
    }

    private void openGallery() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        String[] mimeTypes = {"image/*", "video/*"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, 2);

    }

    /**
     * Routes results by request code: 2 from the picker, 110 from Cropper with a file path, 2020
     * from TrimActivity with the trimmed clip and its bounds. Results that are not RESULT_OK, or
     * that lack data on the first two codes, are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {

            try {
                if (data.getData() == null) {
                    return;
                }
                // The type comes from the content resolver and is lowercased, so only exact JPEG,
                // PNG, MP4 and 3GPP types are accepted; any other type, or any exception while
                // resolving it, shows a toast and closes the screen.
                String mimeType =
                        getContentResolver().getType(data.getData()).toLowerCase();
                if (mimeType.equals("image/jpeg") || mimeType.equals("image/png")) {
                    Intent cropIntent = new Intent(this, Cropper.class);
                    // Cropper receives the picked URI as a string under "URI" and answers with
                    // code 110.
                    cropIntent.putExtra("URI", new String(data.getData().toString()));
                    startActivityForResult(cropIntent, 110);
                } else if (mimeType.equals("video/mp4") || mimeType.equals("video/3gpp")) {
                    if (data.getData() == null) {
                        Toast.makeText(this, "خطا در انتخاب فایل", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // TrimActivity takes a file path rather than a URI, so the content URI is
                    // first turned into a path with UriPaths.pathOf.
                    String realPath=UriPaths.pathOf(getApplicationContext(),data.getData());
                    Intent i = new Intent(this, TrimActivity.class);
                    i.putExtra("EXTRA_VIDEO_PATH", realPath);
                    startActivityForResult(i, 2020);

                } else {
                    Toast.makeText(this, "فایل پشتیبانی نمی شود", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(this, "فایل پشتیبانی نمی شود", Toast.LENGTH_SHORT).show();
                finish();
            }

        } else if (requestCode == 110 && resultCode == RESULT_OK && data != null) {

            // Cropper's output path arrives under "Data"; a null path is ignored and nothing
            // changes.
            String path = data.getStringExtra("Data");
            if (path == null)
                return;
            prepareImage(path);
        } else if (requestCode == 2020 && resultCode == RESULT_OK) {
            if (data.getData() == null) {
                Toast.makeText(this, "خطای برش ویدیو", Toast.LENGTH_LONG).show();
                return;
            }
            // Both bounds default to 0 when the extras are missing and go unchanged into
            // TrimDataSource.
            long start = data.getLongExtra("START", 0);
            long end = data.getLongExtra("END", 0);
            compressByTransCode(data.getData(), start, end);
        }
    }

    private void startTrimActivity(Uri uri) {

    }

    /**
     * Re-encodes the trimmed clip into a new MP4 and shows its progress on playVideo. It returns
     * silently when the trimmed file is missing, and does nothing further when videoBitmap is
     * null. Send stays disabled until onTranscodeCompleted; cancellation, failure or an output
     * under 1024 bytes closes the screen instead.
     */
    private void compressByTransCode(Uri uri, long start, long end) {
        trimedFile = new File(uri.getPath());
        if (!trimedFile.exists()) {
            return;
        }

        if (videoBitmap != null) {
            RelativeLayout.LayoutParams laparms = new
                    RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    screen_widht);
            laparms.addRule(RelativeLayout.BELOW, R.id.item_post_username);
            videoBitmap = Bitmap.createScaledBitmap(videoBitmap, videoBitmap.getWidth(), videoBitmap.getHeight(), true);
            // The current frame is blurred with radius 5 and shown as a placeholder while
            // re-encoding runs.
            videoBitmap = blurRenderScript(videoBitmap, 5);
            preview.setLayoutParams(laparms);
            playVideo.setVisibility(View.VISIBLE);
            preview.setVisibility(View.VISIBLE);
            preview.setImageBitmap(videoBitmap);
            addVideo.setVisibility(View.GONE);
            // Replaces the play icon with a progress animation whose frame onTranscodeProgress
            // sets directly.
            playVideo.setAnimation("lottie/ios_progress.json");
            // The output name has second resolution, "cmp_" + yyyyMMdd_HHmmss + ".mp4", and is
            // written under the MediaFolders.videoDir() directory, which is also where completion looks for it.
            final String outPut_file = "cmp_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
            MediaFolders.makeVideoDir();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, uri);
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            UriDataSource dataSource = new UriDataSource(this, uri);
            // The output video is constrained with atMost(406) and encoded at 500,000 bits per
            // second and 30 frames per second with a key-frame interval of 3; audio is encoded at
            // 64,000 bits per second.
            final DefaultVideoStrategy videoStrategy = DefaultVideoStrategy.atMost(406)
                    .keyFrameInterval(3f)
                    .bitRate(500_000L)
                    .frameRate(30)
                    .build();
            final DefaultAudioStrategy audioStrategy = DefaultAudioStrategy.builder()
                    .channels(-1)
                    .bitRate(64000L)
                    .sampleRate(-1)
                    .build();

            // Set before transcode starts so the back guards and the disabled send button cover
            // the whole run.
            videoInProgress = true;
            send.setEnabled(false);
            send.setText("لطفا صبر کنید");
            // Wraps the source so that only the span between start and end, as TrimActivity
            // reported them, is encoded.
            final TrimDataSource dataSource1 = new TrimDataSource(dataSource, start, end);
            Transcoder.into(MediaFolders.videoDir() + "/" + outPut_file)

                    .addDataSource(dataSource1)
                    .setAudioTrackStrategy(audioStrategy)
                    .setVideoTrackStrategy(videoStrategy)
                    .setListener(new TranscoderListener() {
                        @Override
                        public void onTranscodeProgress(double progress) {
                            // Scales the progress fraction by 241 to pick an animation frame; a
                            // progress of 0.5 gives 120.5, which the int cast truncates to frame
                            // 120.
                            playVideo.setFrame((int) (progress * 241));
                        }

                        @Override
                        public void onTranscodeCompleted(int code) {

                            // Send is re-enabled before the output is checked, but the failure
                            // paths below close the screen anyway.
                            videoInProgress = false;
                            send.setEnabled(true);
                            send.setText("ارسال پست");
                            videoFile = new File(MediaFolders.videoDir() + "/" + outPut_file);
                            if (videoFile.exists()) {
                                // An output under 1024 bytes is treated as a failed encode: the
                                // file is deleted and the screen closes.
                                if (videoFile.length() < 1024) {
                                    videoFile.delete();
                                    Toast.makeText(AddPost.this, "خطا در هنگام آماده سازی ویدیو", Toast.LENGTH_LONG).show();
                                    finish();
                                    return;
                                }
                                // Takes a frame of the output, shrinks it to 50 by 50 and blurs
                                // it, replacing videoBitmap; send later compresses this bitmap as
                                // the cover. If a step throws, the remaining steps are skipped and
                                // the preview shows whatever videoBitmap holds at that point.
                                try {
                                    MediaMetadataRetriever media = new MediaMetadataRetriever();
                                    media.setDataSource(AddPost.this, Uri.fromFile(videoFile));
                                    videoBitmap = media.getFrameAtTime();
                                    media.release();
                                    videoBitmap = Bitmap.createScaledBitmap(videoBitmap, 50, 50, false);
                                    videoBitmap = blurRenderScript(videoBitmap, 5);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                                videoSelectd = true;
                                preview.setImageBitmap(videoBitmap);
                                playVideo.setImageResource(R.drawable.ic_play);
                                YoYo.with(Techniques.Flash).playOn(playVideo);

                                // Plays the compressed file in an external player; the
                                // FileProvider authority is the package name plus ".fileprovider",
                                // and the read grant lets that player open the content URI.
                                playVideo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Uri video = FileProvider.getUriForFile(AddPost.this, getPackageName() + ".fileprovider", videoFile);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, video);
                                        intent.setDataAndType(video, "video/mp4");
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                Toast.makeText(AddPost.this, "خطا در هنگام آماده سازی ویدیو", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }

                        @Override
                        public void onTranscodeCanceled() {
                            videoInProgress = false;
                            Toast.makeText(AddPost.this, "خطا در هنگام آماده سازی ویدیو", Toast.LENGTH_LONG).show();
                            finish();
                        }

                        @Override
                        public void onTranscodeFailed(Throwable exception) {
                            videoInProgress = false;
                            Toast.makeText(AddPost.this, "خطا در هنگام آماده سازی ویدیو", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }).transcode();
        }

    }

    private int getMediaDuration(Uri uriOfFile) {
        MediaPlayer mp = MediaPlayer.create(this, uriOfFile);
        int duration = mp.getDuration();
        return duration;
    }

    private void makeT(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private static String arabicToDecimal(String number) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            if (number.charAt(i) >= 0x660 && number.charAt(i) <= 0x669)
                result.append((char) (number.charAt(i) - 0x660 + '0'));
            else if (number.charAt(i) >= 0x6F0 && number.charAt(i) <= 0x6F9)
                result.append((char) (number.charAt(i) - 0x6F0 + '0'));
            else
                result.append(number.charAt(i));
        }

        return result.toString();
    }

    /**
     * Checks the text in order: at least 5 characters after trimming, no "@", and at most 1500
     * characters untrimmed. Only then does it show the upload dialog, build the parts for whatever
     * media is selected and enqueue the call; the callback turns the HTTP status into the result.
     * For example, "  hi  " trims to 2 characters and stops at the first check.
     */
    private void send() {
        if (editText.getText().toString().trim().length() < 5) {
            YoYo.with(Techniques.Flash).playOn(editText);
            makeT("متن پست را بنویسید");
            return;
        }
        if (editText.getText().toString().contains("@")) {
            makeT(getString(R.string.sharing_id_not_allowed));
            return;
        }

        if (editText.getText().toString().length() > 1500) {
            YoYo.with(Techniques.Flash).playOn(counter);
            Toast.makeText(this, R.string.long_text, Toast.LENGTH_LONG).show();
            return;
        }

        // The dialog is built before any ProgressRequestBody exists, because building it sets
        // progressText, which onProgressUpdate writes to.
        uplodDialog = showUploadDialog();
        uplodDialog.show();

        MultipartBody.Part image = null;
        MultipartBody.Part video = null;
        ProgressRequestBody requestFile = null;
        // For a video, the file streams as part "Video" with progress reporting, and the blurred
        // videoBitmap is sent as a JPEG at quality 50 under part "Image" named cover.jpg; only the
        // video part reports progress.
        if (videoSelectd) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            requestFile = new ProgressRequestBody(videoFile,this);
            video = MultipartBody.Part.createFormData("Video", videoFile.getName(), requestFile);
            videoBitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            byte[] coverBytes = stream.toByteArray();
            try {
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }

            RequestBody cover = RequestBody.create(MediaType.parse("multipart/form-data"), coverBytes);
            image = MultipartBody.Part.createFormData("Image", "cover.jpg", cover);
        } else if (imageSelectd) {
            requestFile = new ProgressRequestBody(imageFile,this);
            image = MultipartBody.Part.createFormData("Image", imageFile.getName(), requestFile);
        }
        RequestBody desc = RequestBody.create(MediaType.parse("text/plain"),
                editText.getText().toString());
        RequestBody forWho = null;
        // Position 0 leaves forWho null, so no audience value is given for posts meant for
        // everyone.
        switch (spinner.getSelectedItemPosition()) {
            case 0:
                break;
            case 1:
                forWho = RequestBody.create(MediaType.parse("text/plain"),
                        "male");
                break;
            case 2:
                forWho = RequestBody.create(MediaType.parse("text/plain"),
                        "female");
                break;
        }
        UploadImageService upload = new UploadRetrofit().build()
                .create(UploadImageService.class);
        // Failure shows the error dialog only when the call was not canceled. On a response, 200
        // and 202 count as success and clear the editor, so onDestroy stores an empty draft; 409
        // and 403 keep the text; 401 opens Room and closes this screen; any other code shows the
        // connection error.
        callback = new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                t.printStackTrace();
                if (uplodDialog.isShowing())
                    uplodDialog.dismiss();
                if (!call.isCanceled())
                    showUPLOADResultDialog(false,getString(R.string.connection_failed_desc));
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (uplodDialog.isShowing())
                    uplodDialog.dismiss();
                if (response.code() == 200) {
                    showUPLOADResultDialog(true,getString(R.string.post_sent_successfully));
                    editText.setText("");
                } else if (response.code() == 202) {
                    showUPLOADResultDialog(true,getString(R.string.media_post_sent_successfully));
                    editText.setText("");
                }else if (response.code() == 409) { // your max posts is up!
                    if (videoBitmap != null)
                        videoBitmap=null;
                    showUPLOADResultDialog(false,getString(R.string.you_reached_max_post));
                }else if (response.code() == 401) { // not authorized
                    if (videoBitmap != null)
                        videoBitmap=null;
                    startActivity(new Intent(AddPost.this, Room.class));
                    Toast.makeText(AddPost.this, R.string.try_again, Toast.LENGTH_LONG).show();
                    finish();
                }else if (response.code() == 403) { // blocked!
                    Main2Activity.showBlockedDialog(AddPost.this);
                    if (videoBitmap != null)
                        videoBitmap=null;
                } else {
                    showUPLOADResultDialog(false,getString(R.string.connection_failed_desc));
                }
            }
        };
        // The token from settting.getCampToken() is sent with a "Bearer " prefix.
        call = upload.Upload(image, video, "Bearer " + settting.getCampToken(), desc, forWho);
        call.enqueue(callback);

    }

    private AlertDialog showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        builder.setView(view);
        TextView title = view.findViewById(R.id.animated_dialog_title);
        TextView text = view.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottie = view.findViewById(R.id.animated_dialog_lottie);
        Button firstBTN = view.findViewById(R.id.animated_dialog_first_btn);
        Button secondBTN = view.findViewById(R.id.animated_dialog_second_btn);
        title.setText(getString(R.string.please_waite));
        text.setText(getString(R.string.sending));
        lottie.setAnimation("lottie/progress_apple.json");
        lottie.setRepeatCount(Animation.INFINITE);
        lottie.playAnimation();
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();

            secondBTN.setVisibility(View.INVISIBLE);
            firstBTN.setVisibility(View.GONE);
        return dialog;
    }

    /**
     * Builds a non-cancelable dialog whose title becomes progressText, starting at "0 %"; both
     * buttons are hidden, so only the upload callback closes it.
     */
    private AlertDialog showUploadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        builder.setView(view);
        progressText = view.findViewById(R.id.animated_dialog_title);
        TextView text = view.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottie = view.findViewById(R.id.animated_dialog_lottie);
        Button firstBTN = view.findViewById(R.id.animated_dialog_first_btn);
        Button secondBTN = view.findViewById(R.id.animated_dialog_second_btn);
        progressText.setText("0 %");
        text.setText("درحال ارسال فایل");
        lottie.setAnimation("lottie/progress_apple.json");
        lottie.setRepeatCount(Animation.INFINITE);
        lottie.playAnimation();
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        secondBTN.setVisibility(View.INVISIBLE);
        firstBTN.setVisibility(View.GONE);
        return dialog;
    }

    private AlertDialog showPrepareDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        builder.setView(view);
        progressText = view.findViewById(R.id.animated_dialog_title);
        TextView text = view.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottie = view.findViewById(R.id.animated_dialog_lottie);
        Button firstBTN = view.findViewById(R.id.animated_dialog_first_btn);
        Button secondBTN = view.findViewById(R.id.animated_dialog_second_btn);
        progressText.setText("آماده سازی");
        text.setText(getString(R.string.please_waite));
        lottie.setAnimation("lottie/progress_apple.json");
        lottie.setRepeatCount(Animation.INFINITE);
        lottie.playAnimation();
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        secondBTN.setVisibility(View.INVISIBLE);
        firstBTN.setVisibility(View.GONE);
        return dialog;
    }

    /**
     * Shows the upload outcome with the given message. The dialog can be canceled, but only its
     * button finishes the activity, and only on success, so after a failure the user stays on the
     * screen with the text intact.
     */
    private void showUPLOADResultDialog(boolean success,String string) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.animated_dialog, null);
        builder.setView(view);
        TextView title = view.findViewById(R.id.animated_dialog_title);
        TextView text = view.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottie = view.findViewById(R.id.animated_dialog_lottie);
        Button firstBTN = view.findViewById(R.id.animated_dialog_first_btn);
        Button secondBTN = view.findViewById(R.id.animated_dialog_second_btn);
        if (success) {
            title.setText(getString(R.string.sent));
            lottie.setVisibility(View.GONE);
        } else {
            title.setText(getString(R.string.unsuccessful));
            lottie.setAnimation("lottie/failed.json");
            lottie.setRepeatCount(Animation.INFINITE);
            lottie.playAnimation();
        }
        text.setText(string);
        secondBTN.setVisibility(View.GONE);
        firstBTN.setText("باشه");
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        firstBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (success)
                    finish();
            }
        });
        dialog.show();
    }

    /**
     * Copies the pixels through an int array into a new ARGB_8888 bitmap, whatever the source
     * configuration is; a 50 by 50 frame needs a 2,500-int buffer.
     */
    private Bitmap RGB565toARGB888(Bitmap img) throws Exception {
        int numPixels = img.getWidth() * img.getHeight();
        int[] pixels = new int[numPixels];

        //Get the pixels.  Each int is the color values for one pixel.
        img.getPixels(pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());

        //Create a Bitmap of the appropriate format.
        Bitmap result = Bitmap.createBitmap(img.getWidth(), img.getHeight(), Bitmap.Config.ARGB_8888);

        //Set RGB pixels.
        result.setPixels(pixels, 0, result.getWidth(), 0, 0, result.getWidth(), result.getHeight());
        return result;
    }

    /**
     * Blurs a copy of the bitmap with RenderScript's blur intrinsic. The input is first converted
     * to ARGB_8888 because the intrinsic is created with U8_4, four bytes per pixel; if that
     * conversion throws, the original bitmap is used. A new RenderScript context is created and
     * destroyed on each call, and the result is a new bitmap of the same size.
     */
    private Bitmap blurRenderScript(Bitmap smallBitmap, int radius) {

        try {
            smallBitmap = RGB565toARGB888(smallBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap bitmap = Bitmap.createBitmap(
                smallBitmap.getWidth(), smallBitmap.getHeight(),
                Bitmap.Config.ARGB_8888);

        RenderScript renderScript = RenderScript.create(getApplication());

        Allocation blurInput = Allocation.createFromBitmap(renderScript, smallBitmap);
        Allocation blurOutput = Allocation.createFromBitmap(renderScript, bitmap);

        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript,
                Element.U8_4(renderScript));
        blur.setInput(blurInput);
        blur.setRadius(radius);
        blur.forEach(blurOutput);

        blurOutput.copyTo(bitmap);
        renderScript.destroy();

        return bitmap;

    }

    /**
     * While transcoding, back only shakes the progress indicator; otherwise it behaves as usual.
     */
    @Override
    public void onBackPressed() {
        if (videoInProgress) {
            YoYo.with(Techniques.Shake).playOn(playVideo);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Toolbar back arrow, bound in onCreate and guarded by the same videoInProgress check as
     * onBackPressed.
     */
    ImageView back;

    /**
     * Both permission requests in pickFile ask for two permissions under code 2, so the gallery
     * opens only when both results are granted. On Android 13, granting images but denying video
     * gives [GRANTED, DENIED], which shows the denial toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2: {
                if (grantResults.length >= 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    Toast.makeText(AddPost.this, "دسترسی داده نشد", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * progressText is null until an upload or prepare dialog has been built, hence the check; a
     * value of 42 shows "42 %".
     */
    @Override
    public void onProgressUpdate(int percentage) {
        if (progressText != null)
            progressText.setText(percentage + " %");
    }

    public void onError() {

    }

    public void onFinish() {

    }

    private abstract class PrepareVideoTask extends AsyncTask {
    }

    /**
     * Deletes the cropped image and compressed video files this screen worked with, clears the
     * static bitmap, saves the editor text as the draft that onCreate restores, and unregisters
     * the receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageFile != null)
            if (imageFile.exists())
                imageFile.delete();
        if (videoFile != null)
            if (videoFile.exists())
                videoFile.delete();
        videoBitmap = null;
        settting.setDraftedPost(editText.getText().toString());
        if(blockReceiver!=null)
            blockReceiver.unregister(this);

    }

    /**
     * Listens for "BROADCAST_BLOCKSTATE_EVENT". register and unregister act on the blockReceiver
     * field, not on this instance, so the field must be assigned before register is called, as
     * onCreate does.
     */
    private class BlockStateReceiver extends BroadcastReceiver{
        public void register(Context context){
            ContextCompat.registerReceiver(context,blockReceiver,new IntentFilter("BROADCAST_BLOCKSTATE_EVENT"),4);


        }
        public void unregister(Context context){

            context.unregisterReceiver(blockReceiver);

        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without "STATE" defaults to true and puts the editor into block mode.
            boolean state=intent.getBooleanExtra("STATE",true);
            setupBlockMode(state);
        }
    }

    /**
     * Block mode and its reversal are both delegated to PreferencesManager, acting on editText.
     */
    private void setupBlockMode(boolean block){
        if (block) {
            PreferencesManager.showBlockedInput(editText,this);
        }else{
            PreferencesManager.resetInput(editText);
        }

    }


}
