package ir.tapsell.plus;

/** Told when a video timeline has its thumbnails. */
public interface OnTimeLineListener {
    void onFramesLoaded();
}
