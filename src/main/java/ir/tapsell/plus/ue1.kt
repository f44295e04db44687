package ir.tapsell.plus

/** Listener of the pressure slider controller [PressureSliderController]. */
interface ue1 {
    /** The countdown started. */
    fun a()

    /** The slider ran down to zero: the session's time is over. */
    fun b()

    /** The pressure level shown by the slider changed. */
    fun c()
}
