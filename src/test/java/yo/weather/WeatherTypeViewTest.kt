/*
 * Checks WeatherTypeView's child views: the text and icon setters, highlighting, and focus.
 * Highlighting activates the selector view and makes the text white and bold. Clearing the
 * highlight restores the original colour and the default typeface. Taking focus marks the selector
 * as selected.
 */
package yo.weather

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import res.R
import yo.weather.ui.mp.view.WeatherTypeView

@RunWith(RobolectricTestRunner::class)
class WeatherTypeViewTest {
    @Test
    fun textIconHighlightAndFocus() {
        val view = WeatherTypeView(RuntimeEnvironment.getApplication(), null)
        val text = view.findViewById<TextView>(R.id.text)
        val selector = view.findViewById<View>(R.id.selector)
        // The inflated text colour is saved first so the test can check that un-highlighting
        // restores it.
        val color = text.currentTextColor
        view.text = "Rain"
        view.iconResId = android.R.drawable.star_on
        assertEquals("Rain", text.text.toString())
        // Robolectric's drawable shadow records the resource id the drawable was created from.
        assertEquals(android.R.drawable.star_on, shadowOf(view.findViewById<ImageView>(R.id.icon).drawable).createdFromResId)

        view.setHighLighted(true)
        assertTrue(selector.isActivated)
        assertEquals(Color.WHITE, text.currentTextColor)
        assertEquals(Typeface.DEFAULT_BOLD, text.typeface)
        view.setHighLighted(false)
        assertFalse(selector.isActivated)
        assertEquals(color, text.currentTextColor)
        assertEquals(Typeface.DEFAULT, text.typeface)

        // Being focusable in touch mode lets requestFocus take focus even when the view is in
        // touch mode.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        assertTrue(selector.isSelected)
    }
}
