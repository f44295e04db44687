package ir.tapsell.plus

/** Delay between two typed characters of the typewriter animation. */
object TypingSpeed {
    @JvmStatic
    fun interval(): Long = 40L
}
