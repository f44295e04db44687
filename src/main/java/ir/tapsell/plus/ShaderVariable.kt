/*
 * Looks up one attribute or uniform location in a GL program when the object is built, through the
 * attrib or uniform factory, and passes the location and its name to q30.c.
 */
package ir.tapsell.plus

import android.opengl.GLES20

/** Minimal wrapper around `glGetAttribLocation` / `glGetUniformLocation` */
class ShaderVariable private constructor(
    programI: Int,
    kind: VariableKind,
    private val name: String
) {
    val location: Int = when (kind) {
        VariableKind.ATTRIB -> GLES20.glGetAttribLocation(programI, name)
        VariableKind.UNIFORM -> GLES20.glGetUniformLocation(programI, name)
    }.also { loc ->
        q30.c(loc, name)
    }

    /**
     * toUInt keeps the bit pattern, so a location of -1 (name not found) becomes 4294967295.
     */
    val unsignedLocation: UInt = location.toUInt()

    private enum class VariableKind { ATTRIB, UNIFORM }

    companion object {
        fun attrib(programI: Int, name: String): ShaderVariable {
            return ShaderVariable(programI, VariableKind.ATTRIB, name)
        }

        fun uniform(programI: Int, name: String): ShaderVariable {
            return ShaderVariable(programI, VariableKind.UNIFORM, name)
        }
    }
}
