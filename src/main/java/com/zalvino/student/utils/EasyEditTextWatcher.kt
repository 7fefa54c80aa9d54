/*
 * Gives TextWatcher empty after- and before-change callbacks, so implementers need only override
 * onTextChanged.
 */
package com.zalvino.student.utils

import android.text.Editable
import android.text.TextWatcher

interface EasyEditTextWatcher : TextWatcher {
    override fun afterTextChanged(s: Editable?) {}
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
}
