/*
 * Converts dp to pixels with rounding; for example, 15 dp at density 2.75 gives 41.
 */
package utility

import android.content.Context
import kotlin.math.roundToInt

fun dpToPx(dp: Int, context: Context): Int = (dp * context.resources.displayMetrics.density).roundToInt()
