package ir.tapsell.plus

/** The pressure level last chosen on the pressure step (1..5, 3 until one is chosen). */
object oe1 {
    private var level = 3

    @JvmStatic
    fun a(): Int = level

    @JvmStatic
    fun b(level: Int) {
        this.level = level
    }
}
