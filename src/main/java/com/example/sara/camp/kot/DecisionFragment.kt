package com.example.sara.camp.kot

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.example.sara.camp.R

/**
 * A simple [Fragment] subclass.
 * Use the [DecisionFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class DecisionFragment : SessionFragment() {
    private var param_text: String? = null
    private lateinit var textView: TextView
    private lateinit var exitBtn: AppCompatButton
    private lateinit var continueBtn: AppCompatButton
    private lateinit var layoutBtn: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading the text from arguments rather than a field lets it survive fragment recreation;
        // with no arguments the text stays null.
        arguments?.let {
            param_text = it.getString(ARG_PARAM1)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_decision, container, false)
        textView = view.findViewById(R.id.decision_text)
        exitBtn = view.findViewById(R.id.decision_btn2)
        continueBtn = view.findViewById(R.id.decision_btn1)
        layoutBtn = view.findViewById(R.id.decision_layout_btn)

        // A null text keeps whatever text the layout itself sets.
        param_text?.let { textView.text = it }

        // Only the button row fades in; the text appears at once.
        YoYo.with(Techniques.FadeIn).playOn(layoutBtn)

        // The ids look swapped, but the exit button is decision_btn2 and reports true.
        exitBtn.setOnClickListener {
            notifyTaskCompleted(FlowResult.DecisionResult(true))
        }

        // Continue is decision_btn1 and reports false, so true in DecisionResult always means
        // exit.
        continueBtn.setOnClickListener {
            notifyTaskCompleted(FlowResult.DecisionResult(false))
        }

        return view
    }

    companion object {
        private const val ARG_PARAM1 = "param1"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param text Text shown by the fragment.
         * @return A new instance of fragment DecisionFragment.
         */
        @JvmStatic
        fun newInstance(text: String) =
                DecisionFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, text)
                    }
                }
    }
}
