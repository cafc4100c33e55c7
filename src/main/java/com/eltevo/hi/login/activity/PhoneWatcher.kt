/*
 * Formats a phone number in an EditText as groups of 3, 4 and 4 digits by adding a space when the
 * text reaches length 4 or 9. Deleting back to those lengths removes the trailing space, and each
 * change moves the cursor to the end.
 */
package com.eltevo.hi.login.activity

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

class PhoneWatcher  constructor(private val text:EditText) : TextWatcher{
    override fun afterTextChanged(s: Editable?) {
        text.setSelection(text.text.toString().length)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    /**
     * Example: typing "1234" gives "123 4", and typing one more digit after "123 4567" gives "123
     * 4567 8". Deleting the 4 from "123 4" leaves "123 ", which is cut to "123".
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        var lg = s.toString().length
       if (count == 0) {
             if (lg == 4) {
                text.setText(s?.subSequence(0, 3))
            }
           if(lg == 9)  {
                text.setText(s?.subSequence(0, 8))

           }
        }
        if (count == 1) {
          when (lg) {
                4 -> {
                   var first = s?.subSequence(0, 3).toString()
                    var next = s?.subSequence(3, lg).toString()
                   text.setText("$first $next")
                }
                9 -> {
                    var first = s?.subSequence(0, 8).toString()
                    var next = s?.subSequence(8, lg).toString()
                   text.setText("$first $next")
                }
            }
        }
    }
}
