/*
 * A property delegate that turns each change of the guide mode into a move of the two-hand
 * fragment's Lottie. Mode 0 and unknown values pause and rewind to frame 0, mode 1 ramps to frame
 * 60, and mode 2 plays the animation through.
 */
package com.example.sara.camp.kot

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ModeObserver(
    initialValue: Int,
    private val fragment: TwoHandGuideFragment
) : ObservableProperty<Int>(initialValue) {
    override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
        // afterChange runs on every assignment, so this check keeps a repeated value from
        // restarting the one-second ramp.
        if (oldValue == newValue) return

        when (newValue) {
            0 -> {
                fragment.lottie.pauseAnimation()
                fragment.changeValue(0)

            }

            1 -> {
                fragment.changeValue(60)
            }

            2 -> {
                // Skips a second playAnimation call while playback is already running.
                if (!fragment.lottie.isAnimating) {
                    fragment.lottie.playAnimation()

                }
            }

            else -> {
                fragment.lottie.pauseAnimation()
                fragment.changeValue(0)
            }
        }


    }
}
