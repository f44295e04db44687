package ir.tapsell.plus;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/** A file request body that reports the share written so far, in percent, on the main thread. */
public class ProgressRequestBody extends RequestBody {

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    private static final int BUFFER = 2048;
    private final File file;
    private final UploadCallbacks listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(File file, UploadCallbacks listener) {
        this.file = file;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("multipart/form-data");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length();
        long done = 0;
        int shown = -1;
        byte[] buffer = new byte[BUFFER];
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                done += read;
                final int percent = total == 0 ? 100 : (int) (100 * done / total);
                if (percent != shown)
                    handler.post(() -> listener.onProgressUpdate(percent));
                shown = percent;
            }
        } catch (IOException e) {
            handler.post(listener::onError);
            throw e;
        }
        handler.post(listener::onFinish);
    }
}
