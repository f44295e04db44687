package ir.tapsell.plus

import android.opengl.EGL14
import android.opengl.EGLConfig
import android.util.Log

// Chooses an RGBA8888 EGLConfig for an EGL display.
open class EglConfigChooser {

    /**
     * Attempts to find a config matching [buildAttribs].
     *
     * @param eglDisplay    EglDisplay
     * @param esVersion     GLES version; 3 or higher adds a second renderable type bit
     * @param withDemoSupport whether the config must be recordable (EGL_RECORDABLE_ANDROID)
     * @return the matching EGL configuration, or null if none was found
     */
    fun chooseConfig(
        eglDisplay: EglDisplayHolder,
        esVersion: Int,
        withDemoSupport: Boolean
    ): d30? {
        // Entries alternate key and value.
        val attribs: IntArray = buildAttribs(esVersion, withDemoSupport)

        val numConfigs = IntArray(1)
        // Room for one config, so only the first match is kept.
        val configs =
            arrayOfNulls<d30>(1)
        var result = false

        val configsNative =
            arrayOfNulls<EGLConfig>(configs.size)
        val chooseConfigNativeRes = EGL14.eglChooseConfig(
            eglDisplay.display,
            attribs,  /* attrib_list = */
            0,
            configsNative,  /* configs = */
            0,  /* config_size = */
            configs.size,
            numConfigs,  /* num_config = */
            0
        )
        result = chooseConfigNativeRes
        // A successful call with zero matches leaves configsNative[0] null, so the result is still
        // null.
        if (result) {
            for (i in configs.indices) {
                configs[i] = if (configsNative[i] == null) null else d30(
                    configsNative[i]!!
                )
            }
        }

        if (!result) {
            Log.w(TAG, "Unable to find RGB8888 / $esVersion EGLConfig")
            return null
        }

        return configs[0]
    }

    /**
     * For esVersion 3 or more, h30.k() is ORed into the renderable type; for 2, h30.j() stays
     * alone.
     */
    fun buildAttribs(esVersion: Int, withDemoSupport: Boolean): IntArray {
        var renderableType = h30.j()
        if (esVersion >= 3) {
            renderableType = renderableType or h30.k()
        }
        val attribList = intArrayOf(
            h30.m(), 8,
            h30.d(), 8,
            h30.b(), 8,
            h30.a(), 8,
            h30.p(), h30.r() or h30.l(),
            h30.n(), renderableType,
            if (withDemoSupport) 12610 else h30.f(), if (withDemoSupport) 1 else 0,
            h30.f()
        )

        return attribList
    }

    companion object {

        private const val TAG = "EglConfigChooser"
    }
}
