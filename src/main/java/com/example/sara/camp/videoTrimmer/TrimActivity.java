package com.example.sara.camp.videoTrimmer;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.sara.camp.R;
import com.example.sara.camp.videoTrimmer.view.TimeLineView;

import java.io.File;
import java.util.Locale;

/**
 * Picks where the video at "EXTRA_VIDEO_PATH" starts. Returns its Uri with the extras START (the
 * part cut off the beginning) and END (the part cut off the end), in microseconds, as
 * TrimDataSource takes them.
 */
public class TrimActivity extends AppCompatActivity {

    private long durationMs;
    private long startMs;
    private Uri uri;
    private TextView selection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);
        String path = getIntent().getStringExtra("EXTRA_VIDEO_PATH");
        File file = path == null ? null : new File(path);
        if (file == null || !file.exists()) {
            Toast.makeText(this, "خطا در انتخاب فایل", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        uri = Uri.fromFile(file);
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                durationMs = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } finally {
                retriever.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, "خطا در انتخاب فایل", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        selection = findViewById(R.id.textTimeSelection);
        ((TextView) findViewById(R.id.textSize)).setText(
                String.format(Locale.US, "%.1f MB", file.length() / 1048576f));
        ((TextView) findViewById(R.id.textTime)).setText(time(durationMs));
        VideoView video = findViewById(R.id.video_loader);
        video.setVideoURI(uri);
        findViewById(R.id.icon_video_play).setOnClickListener(v -> {
            if (video.isPlaying()) video.pause();
            else video.start();
        });
        ((TimeLineView) findViewById(R.id.timeLineView)).setVideo(uri);
        SeekBar handler = findViewById(R.id.handlerTop);
        handler.setMax((int) durationMs);
        handler.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                startMs = progress;
                showSelection();
                if (fromUser) video.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        showSelection();
        findViewById(R.id.btCancel).setOnClickListener(v -> finish());
        findViewById(R.id.btSave).setOnClickListener(v -> {
            Intent data = new Intent();
            data.setData(uri);
            data.putExtra("START", startMs * 1000);
            data.putExtra("END", 0L);
            setResult(RESULT_OK, data);
            finish();
        });
    }

    private void showSelection() {
        selection.setText(time(startMs) + " - " + time(durationMs));
    }

    private static String time(long ms) {
        long s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
