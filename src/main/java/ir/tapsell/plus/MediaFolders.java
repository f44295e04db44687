package ir.tapsell.plus;

import android.os.Environment;

import java.io.File;

/** Output folders of the transcoded radio files and videos, on the external storage. */
public class MediaFolders {

    private static File radio() {
        return new File(Environment.getExternalStorageDirectory(), "Camp/Radio");
    }

    private static File video() {
        return new File(Environment.getExternalStorageDirectory(), "Camp/Video");
    }

    public static void makeRadioDir() {
        radio().mkdirs();
    }

    public static void makeVideoDir() {
        video().mkdirs();
    }

    public static String radioDir() {
        return radio().getAbsolutePath();
    }

    public static String videoDir() {
        return video().getAbsolutePath();
    }
}
