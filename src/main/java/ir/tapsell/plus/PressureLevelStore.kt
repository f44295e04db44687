package ir.tapsell.plus

/** The pressure level last chosen on the pressure step (1..5, 3 until one is chosen). */
object PressureLevelStore {
    private var level = 3

    @JvmStatic
    fun level(): Int = level

    @JvmStatic
    fun setLevel(level: Int) {
        this.level = level
    }
}
