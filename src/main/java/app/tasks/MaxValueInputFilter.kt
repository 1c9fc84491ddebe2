package app.tasks

import android.text.InputFilter
import android.text.Spanned
import com.draratix.android.sdk.utility.DraraTixLog

/**
 * Filters out input strings that do not fall in the range specified with an upper bound.<br>
 *
 * If the target string ([dest]) that a character (set) would be inserted into
 * would result in a number that exceeds the (int) [maxValue] return an empty CharSequence
 */
internal class MaxValueInputFilter(private val maxValue: Int) : InputFilter {
    override fun filter(source: CharSequence,
                        start: Int,
                        end: Int,
                        dest: Spanned,
                        dstart: Int,
                        dend: Int): CharSequence? {
        try {
            // Builds the text as it would read after the edit. Example: dest "12", inserting "5"
            // at position 1 gives "152".
            val inputString = "${dest.toString().substring(0, dstart)}${source.subSequence(start, end)}${
                dest.toString()
                    .substring(dend, dest.toString().length)
            }"
            // Returning null keeps the edit unchanged. With maxValue 100, "152" falls through and
            // is rejected.
            if (Integer.parseInt(inputString) <= maxValue) {
                return null
            }
        } catch (e: NumberFormatException) {
            // Text that is not an Int, including values past Int range, is rejected.
            DraraTixLog.d("NumberFormatException for EditText field input: ${e.localizedMessage}")
        }
        return ""
    }
}
