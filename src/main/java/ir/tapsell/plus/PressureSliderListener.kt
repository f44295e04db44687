package ir.tapsell.plus

/** Listener of the pressure slider controller [PressureSliderController]. */
interface PressureSliderListener {
    /** The countdown started. */
    fun onStarted()

    /** The slider ran down to zero: the session's time is over. */
    fun onTimeUp()

    /** The pressure level shown by the slider changed. */
    fun onLevelChanged()
}
