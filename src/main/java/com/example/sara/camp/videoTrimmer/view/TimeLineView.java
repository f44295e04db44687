/*
 * Draws a strip of square video thumbnails spread evenly over a clip and sized to fill the view's
 * width. A width change in onSizeChanged starts extractFrames, whose work is handed to
 * BackgroundRunner. The resulting array goes through setFrames, which posts via MainThreadRunner
 * to store it, redraw and notify the listener, after which onDraw lays the bitmaps side by side.
 */
package com.example.sara.camp.videoTrimmer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.View;

import androidx.annotation.NonNull;

import com.example.sara.camp.R;
import com.example.sara.camp.online.AddPost;

import ir.tapsell.plus.OnTimeLineListener;
import ir.tapsell.plus.MainThreadRunner;
import ir.tapsell.plus.BackgroundRunner;

public class TimeLineView extends View {

    /**
     * Must be set with setVideo before the width first changes, since only onSizeChanged starts
     * extraction.
     */
    private Uri videoUri;
    /**
     * Side of each square thumbnail, and the content height requested in onMeasure.
     */
    private int frameHeight;
    private LongSparseArray frames = null;
    private OnTimeLineListener listener;

    public TimeLineView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadFrameHeight();
    }

    /**
     * numberOfFrames is the view width; dividing it by the thumbnail width and rounding up covers
     * it fully, e.g. width 1000 and frameHeight 120 give 9 thumbnails.
     */
    private void extractFrames(final int numberOfFrames) {
        BackgroundRunner.submit(new BackgroundRunner.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    LongSparseArray thumbnailList = new LongSparseArray<Bitmap>();
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    try {
                    mediaMetadataRetriever.setDataSource(getContext(), videoUri);
                    // Milliseconds times 1000 gives the microseconds getFrameAtTime expects, so
                    // 30,000 ms over 9 thumbnails gives an interval of 3,333,333 µs.
                    long totalDuration = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
                    int thumbWidth = frameHeight;
                    int thumbHeight = frameHeight;
                    int numThumbs = (int) Math.ceil((float) numberOfFrames / thumbWidth);
                    long interval = totalDuration / numThumbs;
                    for (int i = 0; i < numThumbs; ++i) {
                        Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(i * interval,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        try {
                            bitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        thumbnailList.put(i, bitmap);
                    }
                    } finally {
                        mediaMetadataRetriever.release();
                    }
                    if (thumbnailList.size() > 0) {
                        // size/2 picks the middle thumbnail, e.g. index 4 of 9, for the static
                        // field shared with AddPost.
                        AddPost.videoBitmap = (Bitmap) thumbnailList.get(thumbnailList.size()/2);
                    }
                    setFrames(thumbnailList);
                } catch (final Throwable e) {
                    // Any failure goes to the default uncaught-exception handler, and setFrames is
                    // not reached.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    private void loadFrameHeight() {
        frameHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.frames_video_height);
    }

    private void setFrames(final LongSparseArray frames) {
        MainThreadRunner.postDelayed("",() -> {
            TimeLineView.this.frames = frames;
            invalidate();
            if (listener != null) listener.onFramesLoaded();
        },0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frames != null) {
            canvas.save();
            // x grows by each drawn bitmap's width, so thumbnails sit edge to edge from the left
            // at y = 0.
            int x = 0;
            for (int i = 0; i < frames.size(); i++) {
                Bitmap bitmap = (Bitmap) frames.get(i);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, x, 0, null);
                    x += bitmap.getWidth();
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int minh = getPaddingBottom() + getPaddingTop() + frameHeight;
        int h = resolveSizeAndState(minh, heightMeasureSpec, 1);
        int minw = getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth();
        int w = resolveSizeAndState(minw, widthMeasureSpec, 1);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only width changes re-extract, since the thumbnail count depends on width alone.
        if (w != oldw) {
            extractFrames(w);
        }
    }

    public void setOnTimeLineListener(OnTimeLineListener listener) {
        this.listener = listener;
    }

    public void setVideo(@NonNull Uri data) {
        videoUri = data;
    }
}
