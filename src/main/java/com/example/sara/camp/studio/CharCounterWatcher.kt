/*
 * Rewrites the given TextView with the current character count out of 2000 on every edit; the
 * before and after callbacks do nothing.
 */
package com.example.sara.camp.studio

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

class CharCounterWatcher(private val view: TextView) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        view.text = "${s?.length}/2000"
    }
}
