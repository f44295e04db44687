package ir.tapsell.plus

import kotlin.math.ceil

/** The pressure slider runs from 0 to 1; each fifth of it is one pressure level (1..5, 0 when empty). */
object ScoreLevels {
    const val LEVELS = 5

    @JvmStatic
    fun levelOf(score: Float): Int = ceil(score * LEVELS - 0.001f).toInt().coerceIn(0, LEVELS)

    @JvmStatic
    fun scoreOf(level: Int): Float = level.coerceIn(0, LEVELS).toFloat() / LEVELS
}
