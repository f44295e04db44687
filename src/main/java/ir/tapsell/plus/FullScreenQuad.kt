/*
 * Supplies vertex coordinates for a quad spanning -1 to 1 on both axes, and draws it between q30.b
 * calls labelled start and end.
 */
package ir.tapsell.plus

import android.opengl.GLES20
import java.nio.FloatBuffer

/**
 * A quad covering the whole viewport in normalized device coordinates.
 */
open class FullScreenQuad : ab0() {

    private var vertexBuffer: FloatBuffer

    init {
        val quadCoords = QUAD_COORDS
        val buffer = wk.b(quadCoords.size)
        buffer.put(quadCoords)
        // clear resets the position to 0 after put, so readers of d() start at the first
        // coordinate.
        buffer.clear()
        vertexBuffer = buffer
    }


    override fun a() {
        q30.b("glDrawArrays start")
        GLES20.glDrawArrays(
            eb0.o(),
            0,
            f()
        )
        q30.b("glDrawArrays end")
    }

    override fun d(): FloatBuffer {
        return vertexBuffer
    }

    private companion object {

        /**
         * Four x,y pairs in this order: bottom-left, bottom-right, top-left, top-right.
         */
        private val QUAD_COORDS = floatArrayOf(
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f
        )
    }
}
