/*
 * Plays a post's video with ExoPlayer and can save the same video to external storage. onCreate
 * reads the Post parcelable from the intent extras and leaves early unless it has both a video and
 * an image. initializePlayer then builds the player, prepares the source from buildMediaSource and
 * shows a looping Lottie animation until playback starts. downloadVideoFile creates the target
 * folder, starts DownloadTask and shows a non-cancelable progress dialog whose button cancels the
 * task; the task's callbacks replace that dialog with a result dialog. The task, dialog and player
 * are held in fields so onDestroy can cancel, dismiss and release them.
 */
package com.example.sara.camp.videoplayer;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.example.sara.camp.MainActivity;
import com.example.sara.camp.R;
import com.example.sara.camp.models.Post;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoPlayerActivity extends AppCompatActivity {

    /**
     * Delivered only when the activity handles orientation changes itself. Landscape turns on
     * fullscreen and makes the back button a close icon that returns to portrait instead of
     * leaving. Portrait restores the arrow, which pauses playback and finishes. Each branch
     * replaces the listener set in onCreate.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            back.setImageResource(R.drawable.ic_round_clear_24);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            });
        }else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            back.setImageResource(R.drawable.leftarrow);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoView.pause();
                    finish();
                }
            });
        }
    }

    private PlayerView exoplayerView;
    private String coverUrl;
    private String videoUrl;
    private ImageView back;
    private boolean isLandScapeMode;
    private LottieAnimationView lottie;
    private CountDownTimer countDownTimer;
    private Post post;
    private boolean reachEnd;
    private boolean isNight;
    private SimpleExoPlayer videoView;
    private DefaultDataSourceFactory dataSourceFactory;
    /**
     * Written by releasePlayer and applied by seekTo in initializePlayer; it is 0 on a fresh
     * activity.
     */
    private long playbackPosition= 0;
    /**
     * Shared by downloadVideoFile, the dialog's cancel button and onDestroy; alertDialog is the
     * current progress dialog and is dismissed by the task's callbacks.
     */
    private DownloadTask downloadTask;
    private AlertDialog alertDialog;

    /**
     * Maps MediaPlayer info codes to the loading animation: it is shown while buffering and hidden
     * on the first rendered frame or when buffering ends. Returning true marks the code as
     * handled, and false leaves any other code alone.
     */
    private MediaPlayer.OnInfoListener onInfoToPlayStateListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: //Play Events
                {
                    lottie.pauseAnimation();
                    lottie.setVisibility(View.GONE);
                    return true;
                }

                case MediaPlayer.MEDIA_INFO_BUFFERING_START: { //Buffering Events
                    lottie.setVisibility(View.VISIBLE);
                    lottie.playAnimation();
                    return true;
                }

                case MediaPlayer.MEDIA_INFO_BUFFERING_END: {
                    lottie.pauseAnimation();
                    lottie.setVisibility(View.GONE);
                    return true;
                }
                default: {
                    return false;
                }
            }
        }
    };

    /**
     * Streams one URL into dir/fileName and yields that path, or null on failure; each instance
     * runs once, since an AsyncTask cannot be executed twice.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private File targetFile;
        private String fileName;

        public DownloadTask(String fileName, File dir){
            this.fileName = fileName;
            this.targetFile = dir;
        }

        /**
         * Returns null for a non-200 response, a cancellation or any exception, and otherwise the
         * saved path; only sUrl[0] is used.
         */
        private String downloadFile(String... sUrl) {

            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                // getContentLength is -1 when the server sends no length, in which case no
                // progress is published.
                int fileLength = connection.getContentLength();
                // download the file
                input = connection.getInputStream();
                // FileOutputStream truncates an existing file, so downloading the same post again
                // overwrites it.
                output = new FileOutputStream(this.targetFile.getAbsoluteFile()+"/"+this.fileName);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop when the task has been cancelled
                    if (isCancelled()) {
                        // The partial file stays on disk here; onCancelled, which AsyncTask calls
                        // instead of onPostExecute, deletes it.
                        return null;
                    }
                    // total is a long so total * 100 cannot overflow; e.g. 2,048,000 of 8,192,000
                    // bytes publishes 25.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Output is closed before input and close errors are ignored, so the connection is
                // still disconnected below.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return this.targetFile.getAbsolutePath()+"/"+this.fileName;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // reportProgress only forwards to the base AsyncTask implementation.
            reportProgress(progress);
        }

        @Override
        protected void onCancelled() {
            // After cancel(true) this runs on the UI thread in place of onPostExecute, removing
            // the progress dialog and the partly written file.
            if (alertDialog!=null) alertDialog.dismiss();
            File name = new File(this.targetFile.getAbsolutePath()+"/"+this.fileName);
            if (name.exists()){
                name.delete();
            }
            super.onCancelled();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            return  downloadFile(sUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            showResult(result);
        }

        /**
         * Null means the download failed, so the failure dialog is shown; any path shows the
         * success dialog.
         */
        protected void showResult(String path){
            if (alertDialog != null) alertDialog.dismiss();
            if (path != null){
                showUPLOADResultDialog(true,"فایل دانلود شده در مسیر زیر ذخیره شد\nsdcard/camp/download");
            }
            else {
                showUPLOADResultDialog(false,"هنگام دانلود ویدیو خطایی رخ داده دوباره تلاش کنید");
            }
        }

        protected void reportProgress(Integer... progress) {
            super.onProgressUpdate(progress);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNight = MainActivity.isNight(this);
        setContentView(R.layout.activity_video_player);
        // Shared by every MediaSource built in buildMediaSource.
        dataSourceFactory = new DefaultDataSourceFactory(this, "exoplayer-sample");
        exoplayerView = findViewById(R.id.video1_view);
        back = findViewById(R.id.img_back);
        lottie = findViewById(R.id.lottie_video);
        Bundle b = getIntent().getExtras();
        if (b.getParcelable("POST")==null) {
            finish();
            return;
        }

        post = b.getParcelable("POST");
        // A post needs both a video and an image URL; otherwise the activity closes before any
        // player is built, leaving videoView null for releasePlayer.
        if (post.getVideo()==null || post.getImage()==null) {
            finish();
            return;
        }

        videoUrl = post.getVideo();
        initializePlayer();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * DASH is chosen when type is "dash" or Util.inferContentType recognises the URI, e.g. a path
     * ending in .mpd; anything else, such as .mp4, plays as a progressive stream. preparePlayer
     * passes the URL itself as type, so with that caller the inference decides.
     */
    private MediaSource buildMediaSource(Uri uri, String type) {
        if ("dash".equals(type) || Util.inferContentType(uri) == C.TYPE_DASH) {
            return new DashMediaSource.Factory(dataSourceFactory ).createMediaSource(uri);
        } else {
            return new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
        }
    }

    /**
     * Without write permission on API 23 and up, it asks for read and write access with request
     * code 1 and returns, so nothing is downloaded by this call.
     */
    private void downloadVideoFile(){
        if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1);
            return;
        }

        String rootPath = Environment.getExternalStorageDirectory().getPath();

        File folder=new File(rootPath+ "/camp/download");

        if (!folder.exists()) { // create it
            folder.mkdirs();
        }

        // The name comes from the post id, e.g. id 42 gives video_42.mp4.
        String fName = "video_"+ this.post.getId() +".mp4";
        this.downloadTask = new DownloadTask(fName,folder);
        downloadTask.execute(new String[]{this.post.getVideo()});
        // The dialog is stored in alertDialog so the task's callbacks and the cancel button
        // dismiss the same one.
        alertDialog = showUploadDialog();
        alertDialog.show();
    }

    /**
     * Order matters: the source is prepared, the player is attached to the view, then seekTo
     * restores playbackPosition; the Lottie animation loops until the listener below hides it.
     */
    private void initializePlayer() {
        videoView = new SimpleExoPlayer.Builder(this).build();
        preparePlayer(videoUrl,videoUrl);
        exoplayerView.setPlayer(videoView);
        videoView.seekTo(playbackPosition);
        lottie.setAnimation("lottie/typing.json");
        lottie.setRepeatCount(LottieDrawable.INFINITE);
        lottie.playAnimation();
        videoView.setPlayWhenReady(true);
        videoView.addListener(new Player.EventListener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Buffering shows the animation and the end of playback hides it; other states
                // leave it as it is.
                if (state == Player.STATE_BUFFERING)
                    lottie.setVisibility(View.VISIBLE);
                else if (state == Player.STATE_ENDED)
                    lottie.setVisibility(View.GONE);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                // Becoming paused does not change the animation; only starting to play hides it.
                if (isPlaying)
                    lottie.setVisibility(View.GONE);
            }

            @Override
            public void onPlayerError(@NonNull ExoPlaybackException error) {
                // Any playback error shows a connection-failure toast and closes the activity.
                Toast.makeText(VideoPlayerActivity.this, R.string.connection_failed,Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    private void preparePlayer(String videoUrl,String url) {
        Uri uri = Uri.parse(videoUrl);
        MediaSource mediaSource = buildMediaSource(uri,url);
        videoView.prepare(mediaSource, true, true);
    }

    private void releasePlayer() {
        // the player is not created when the activity finishes early in onCreate
        if (videoView == null) return;
        // The position is saved before release so it is kept once the player is gone.
        playbackPosition = videoView.getContentPosition();
        videoView.release();
    }

    /**
     * Reuses animated_dialog for the download result: success hides the animation, while failure
     * loops the failed one. The second button is hidden and the first only dismisses. Unlike the
     * progress dialog, this one can be cancelled.
     */
    private void showUPLOADResultDialog(boolean success,@NonNull String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View inflatedLayout = inflater.inflate(R.layout.animated_dialog, null);
        builder.setView(inflatedLayout);
        TextView title = inflatedLayout.findViewById(R.id.animated_dialog_title);
        TextView txt = inflatedLayout.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottie = inflatedLayout.findViewById(R.id.animated_dialog_lottie);
        Button btnOk = inflatedLayout.findViewById(R.id.animated_dialog_first_btn);
        Button btnFail = inflatedLayout.findViewById(R.id.animated_dialog_second_btn);
        if (success) {
            title.setText("با موفقیت دانلود شد");
            lottie.setVisibility(View.GONE);
        } else {
            title.setText("خطا هنگام دانلود");
            lottie.setAnimation("lottie/failed.json");
            lottie.setRepeatCount(LottieDrawable.INFINITE);
            lottie.playAnimation();
        }
        txt.setText(text);
        btnFail.setVisibility(View.GONE);
        btnOk.setText("باشه");
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.white_rounded);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds the progress dialog but does not show it; the caller shows it. It cannot be cancelled
     * by back, so the repurposed second button is the only way to stop the download, and the first
     * button is hidden.
     */
    private AlertDialog showUploadDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View inflatedLayout = inflater.inflate(R.layout.animated_dialog, null);
        builder.setView(inflatedLayout);
        TextView txt = inflatedLayout.findViewById(R.id.animated_dialog_text);
        LottieAnimationView lottie = inflatedLayout.findViewById(R.id.animated_dialog_lottie);
        Button btnOk = inflatedLayout.findViewById(R.id.animated_dialog_first_btn);
        Button btnFail = inflatedLayout.findViewById(R.id.animated_dialog_second_btn);
        txt.setText("درحال دریافت ...");
        lottie.setAnimation("lottie/progress_apple.json");
        lottie.setRepeatCount(LottieDrawable.INFINITE);
        lottie.playAnimation();
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.white_rounded);
        btnFail.setText("لغو دانلود");
        btnFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancel(true) interrupts the task and leads to onCancelled, which also dismisses
                // the dialog; the isShowing check keeps the second dismiss harmless.
                if (downloadTask != null) downloadTask.cancel(true);
                if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
            }
        });
        btnFail.setVisibility(View.VISIBLE);
        btnFail.setBackground(null);
        btnOk.setVisibility(View.GONE);
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here makes onCancelled delete a partial file; the dialog is dismissed so no
        // window outlives the activity, and the player is released last.
        if(downloadTask!=null){
            downloadTask.cancel(true);
        }
        if (alertDialog != null && alertDialog.isShowing()) alertDialog.dismiss();
        releasePlayer();
    }
}
