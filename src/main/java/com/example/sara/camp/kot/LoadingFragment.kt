/*
 * Shows a looping Lottie loading animation and text inside a SessionFragment, retinting some of
 * the animation's layers when the inherited isNight flag is set. Everything is set up in
 * onCreateView, so each new view starts the animation again.
 */
package com.example.sara.camp.kot

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.example.sara.camp.R

class LoadingFragment : SessionFragment() {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_loading, container, false)
        val lottie = view.findViewById<LottieAnimationView>(R.id.loading_lottie)
        val loadingText = view.findViewById<TextView>(R.id.loading_txt)

        // The animation is read from the app's assets by relative path, and the layer names used
        // below must exist in that file for the tint to apply.
        lottie.setAnimation("lottie/em_loading.json")
        // INFINITE keeps the animation looping, since nothing in this fragment stops it.
        lottie.repeatCount = LottieDrawable.INFINITE

        if(isNight){//mode day needs no changes
            // The "**" wildcard matches all content nested under the "apple" layer, so SRC_ATOP
            // tints every shape in it with red_mate.
            lottie.addValueCallback(
                    KeyPath("apple", "**"),
                    LottieProperty.COLOR_FILTER
            ) { PorterDuffColorFilter(resources.getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP) }
            lottie.addValueCallback(
                    KeyPath("leaf", "**"),
                    LottieProperty.COLOR_FILTER
            ) { PorterDuffColorFilter(resources.getColor(R.color.red_mate), PorterDuff.Mode.SRC_ATOP) }
            // The "fly" layers get colorAccentDark instead of the red used for "apple" and "leaf".
            lottie.addValueCallback(
                    KeyPath("fly", "**"),
                    LottieProperty.COLOR_FILTER
            ) { PorterDuffColorFilter(resources.getColor(R.color.colorAccentDark), PorterDuff.Mode.SRC_ATOP) }
        }

        lottie.playAnimation()

        return view
    }

    companion object {

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment LoadingFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                LoadingFragment().apply {
                    arguments = Bundle()
                }
    }
}
