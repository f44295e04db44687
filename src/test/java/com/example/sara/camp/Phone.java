package com.example.sara.camp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** What a phone gives the app under Robolectric (start and tests): its account chooser, its installed apps, its gallery, its media, its screen. */
public final class Phone {
    public static final String SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private Phone() {}

    /** The account the chooser picks (null: none), the device id, and the installed apps (comma list; null: start/phone-apps.txt). */
    public static void give(String account, String apps) throws Exception {
        GoogleSignIn.setDeviceAccount(account);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                Long.toHexString(String.valueOf(account).hashCode() & 0xffffffffL));   // the phone's own id
        if (apps == null) {
            StringBuilder list = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(
                    Phone.class.getResourceAsStream("/start/phone-apps.txt"), StandardCharsets.UTF_8))) {
                for (String line; (line = r.readLine()) != null; )
                    if (!line.startsWith("#")) list.append(line).append(',');
            }
            apps = list.toString();
        }
        for (String pkg : apps.split(",")) {
            if (pkg.trim().isEmpty()) continue;
            PackageInfo info = new PackageInfo();
            info.packageName = pkg.trim();
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
    }

    /** Answers a sign-in Intent the way the phone's account chooser does; false for any other Intent. */
    public static boolean chooser(Activity from, Intent started) {
        if (started == null || !SIGN_IN.equals(started.getAction())) return false;
        Intent picked = GoogleSignIn.chooserResult(started);
        shadowOf(from).receiveResult(started, picked != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, picked);
        return true;
    }

    /** The next Activity Intent the app starts, waiting up to ms while the app works. */
    public static Intent nextStarted(long ms) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(ms, () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the main looper (50 ms steps, background work going on meanwhile) until done or ms passed. */
    public static boolean waitFor(long ms, BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) return true;
            if (System.currentTimeMillis() > until) return false;
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until done, failing after 10 s. */
    public static void await(BooleanSupplier done) {
        try {
            if (!waitFor(10_000, done)) throw new AssertionError("timed out");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The row of a post list whose content text contains the text, or null. */
    public static View row(RecyclerView list, String text) {
        return row(list, R.id.item_post_content, text);
    }

    /** The row of a list whose text view textId contains the text, or null (the list laid out in full). */
    public static View row(RecyclerView list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(textId);
            if (t != null && t.getText().toString().contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    /** Lays the list out with the given row on screen and returns the view with the given id in that row. */
    public static View inRow(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /** The latest dialog's view with the given id. */
    public static <T extends View> T inDialog(int viewId) {
        return ShadowDialog.getLatestDialog().findViewById(viewId);
    }

    /** The phone's gallery: one picked file, its type told by the name it is picked under. */
    public static class Gallery extends ContentProvider {
        public static File file;
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) {
            String name = uri.getPath();
            return name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".mp3") ? "audio/mpeg" : "image/jpeg";
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try { return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY); }
            catch (Exception e) { throw new AssertionError(e); }
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Answers the Activity's file pick (its next Intent for a result) with the gallery's file under that name. */
    public static ShadowActivity pick(Activity from, String name) {
        Robolectric.setupContentProvider(Gallery.class, "gallery.test");
        ShadowActivity shadow = shadowOf(from);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/" + name)));
        return shadow;
    }

    /** Where the phone's media stand-in keeps the picked medium (Robolectric's registries, cleared for each test). */
    private static final String PICKED_NAME = "phone:picked";
    private static final DataSource PICKED = DataSource.toDataSource(PICKED_NAME);

    /**
     * The phone's media for the file the user picks, through Robolectric's media shadows. An audio file is one track
     * of its type (44.1 kHz stereo); a video is a video/avc track (320x240 at 30 fps, a key frame each 3 s, H.264
     * baseline: the Transcoder passes it through, as the host has no GL to re-encode video) on the file's first half
     * and an AAC track on the rest. The samples are the file's bytes; the metadata its duration and, for a video, a
     * plain frame. The decoders for its tracks and an AAC encoder copy their input to their output; Robolectric's
     * muxer writes what the Transcoder muxes.
     */
    public static void media(File file, String mime, long durationMs) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        ShadowMediaMetadataRetriever.addMetadata(PICKED, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        if (mime.startsWith("video/")) {
            MediaFormat video = MediaFormat.createVideoFormat(mime, 320, 240);
            video.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            video.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);
            video.setByteBuffer("csd-0", ByteBuffer.wrap(new byte[]{0, 0, 0, 1, 0x67, 0x42, 0, 0x1e}));
            track(video, durationMs, Arrays.copyOf(bytes, bytes.length / 2));
            track(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2), durationMs,
                    Arrays.copyOfRange(bytes, bytes.length / 2, bytes.length));
            Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
            ShadowMediaMetadataRetriever.addFrame(PICKED, 0, frame);
        } else {
            track(MediaFormat.createAudioFormat(mime, 44100, 2), durationMs, bytes);
        }
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, COPY);
    }

    /** Codecs of the phone's media stand-in: each copies its input to its output; a sample is at most BUFFER bytes. */
    private static final int BUFFER = 16384;
    private static final ShadowMediaCodec.CodecConfig COPY = new ShadowMediaCodec.CodecConfig(BUFFER, BUFFER, (in, out) -> out.put(in));

    private static void track(MediaFormat format, long durationMs, byte[] samples) {
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, BUFFER);
        ShadowMediaExtractor.addTrack(PICKED, format, samples);
        ShadowMediaCodec.addDecoder(format.getString(MediaFormat.KEY_MIME), COPY);
    }

    /**
     * Robolectric's extractor as the phone's: every file reads as the picked medium (the app reads a copy of it);
     * of the selected tracks, the one whose next sample comes first is read; a track ends where its bytes end
     * (no sample track then: -1), its sample times running through its duration.
     */
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        private final Set<Integer> selected = new TreeSet<>();

        @Implementation @Override
        protected void setDataSource(FileDescriptor fd, long offset, long length) {
            super.setDataSource(PICKED_NAME);
        }

        @Implementation @Override
        protected void setDataSource(Context context, Uri uri, Map<String, String> headers) {
            super.setDataSource(PICKED_NAME);
        }

        @Implementation @Override
        protected void selectTrack(int index) {
            selected.add(index);
        }

        @Implementation @Override
        protected void unselectTrack(int index) {
            selected.remove(index);
        }

        /** The selected track whose next sample comes first, made the one Robolectric's extractor reads; -1 when all are read. */
        @Implementation @Override
        protected int getSampleTrackIndex() {
            int next = -1;
            for (int track : selected) if (time(track) >= 0 && (next < 0 || time(track) < time(next))) next = track;
            int reading = super.getSampleTrackIndex();
            if (reading != next && reading >= 0) super.unselectTrack(reading);
            if (reading != next && next >= 0) super.selectTrack(next);
            return next;
        }

        @Implementation @Override
        protected int readSampleData(ByteBuffer buffer, int offset) {
            getSampleTrackIndex();
            return super.readSampleData(buffer, offset);
        }

        @Implementation @Override
        protected boolean advance() {
            return getSampleTrackIndex() >= 0 && super.advance();
        }

        @Implementation
        protected long getSampleTime() {
            int track = getSampleTrackIndex();
            return track < 0 ? -1 : time(track);
        }

        /** The time of the track's next sample (its share read of its duration); -1 when it is all read. */
        private long time(int track) {
            Object info = ((List<?>) ReflectionHelpers.getField(this, "tracks")).get(track);
            double read = ((int[]) ReflectionHelpers.getField(this, "trackSampleReadPositions"))[track]
                    / (double) ((byte[]) ReflectionHelpers.getField(info, "sampleData")).length;
            return read < 1 ? (long) (read * getTrackFormat(track).getLong(MediaFormat.KEY_DURATION)) : -1;
        }
    }

    /** Robolectric's retriever as the phone's: every file (the picked one, its copy, what is made of it) is the picked medium, with its frame at any time. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Override
        public void setDataSource(DataSource source) {
            super.setDataSource(PICKED);
        }

        @Implementation @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            return super.getFrameAtTime(0, option);
        }
    }
}
