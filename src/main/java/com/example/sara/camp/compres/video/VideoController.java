/*
 * Declares a native frame-conversion method with the same signature, implemented outside Java.
 */
package com.example.sara.camp.compres.video;

import android.annotation.SuppressLint;

import java.nio.ByteBuffer;

@SuppressLint("NewApi")
public class VideoController {
    public static native int convertVideoFrame(ByteBuffer src, ByteBuffer dest, int destFormat, int width, int height, int padding, int swap);
}
