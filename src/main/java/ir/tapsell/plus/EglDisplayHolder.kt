/*
 * Holds a possibly null EGLDisplay, exposes it read-only and names it in toString.
 */
package ir.tapsell.plus

import android.opengl.EGLDisplay

data class EglDisplayHolder(private val nativeDisplay: EGLDisplay?) {
    val display: EGLDisplay?
        get() = nativeDisplay

    override fun toString(): String = "EglDisplay(native=$nativeDisplay)"
}
