package ir.tapsell.plus;

import android.os.Environment;

import java.io.File;

/** Output folders of the transcoded radio files and videos, on the external storage. */
public class y60 {

    private static File radio() {
        return new File(Environment.getExternalStorageDirectory(), "Camp/Radio");
    }

    private static File video() {
        return new File(Environment.getExternalStorageDirectory(), "Camp/Video");
    }

    public static void a() {
        radio().mkdirs();
    }

    public static void b() {
        video().mkdirs();
    }

    public static String c() {
        return radio().getAbsolutePath();
    }

    public static String d() {
        return video().getAbsolutePath();
    }
}
