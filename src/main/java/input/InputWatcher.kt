/*
 * Keeps the latest text of each field passed to process, updated by one TextWatcher per field.
 */
package input

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.util.WeakHashMap

/** Watches the text fields it is handed and keeps each one's last input. */
class InputWatcher {
    /**
     * Weak keys drop an entry once its field is otherwise unreachable.
     */
    val lastInput = WeakHashMap<EditText, String>()

    fun process(field: EditText) {
        // A field that is already watched is skipped, so no second listener is added.
        if (lastInput.containsKey(field)) return
        lastInput[field] = field.text.toString()
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                lastInput[field] = s.toString()
            }
        })
    }
}
