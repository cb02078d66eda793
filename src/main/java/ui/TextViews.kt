package ui

import android.graphics.Typeface
import android.widget.TextView

object TextViews {
    /** Sets the bold or the regular typeface. */
    fun configure(textView: TextView, bold: Boolean) {
        textView.typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}
