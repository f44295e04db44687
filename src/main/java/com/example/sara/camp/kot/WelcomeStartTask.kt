/*
 * Before the welcome view first draws, rewinds its Lottie and starts the postponed enter
 * transition.
 */
package com.example.sara.camp.kot

import android.view.View

class WelcomeStartTask(private val view: View,private val fragment: WelcomeFragment) : Runnable {
    override fun run() {

        fragment.lottieAnimationView.setProgress(0f)
        fragment.startPostponedEnterTransition()
    }
}
