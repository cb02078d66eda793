/*
 * Shows a weather type as an icon with a label inside an inflated layout and marks its state
 * through a selector view: focus sets the selector selected, while setHighLighted sets it
 * activated and turns text and icon white and bold. Child views are looked up by id on every
 * access rather than kept in fields.
 */
package yo.weather.ui.mp.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import res.R
import ui.TextViews

class WeatherTypeView : FrameLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr:Int = 0): super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.weather_type_view, this)
        setOnFocusChangeListener { view, hasFocus -> onSelectorFocusChange(this, view, hasFocus)
        }
        // Captures the layout's text color before any highlight so applyHighlight can restore it.
        textColor = textView.currentTextColor
        TextViews.configure(textView, false)
    }

    var iconResId = 0
    set(iconResId) {
        icon.setImageResource(iconResId)
        field = iconResId
    }

    var text: CharSequence = ""
        set(text) {
        textView.text = text
        field = text
    }

    @get:SuppressLint("WrongViewCast")
    private val selector: View
    get() {
        return findViewById(R.id.selector)
    }

    private val icon: ImageView
    get() {
        return findViewById<ImageView>(R.id.icon)
    }

    @get:SuppressLint("WrongViewCast")
    private val textView: TextView
    get() {
        return findViewById<TextView>(R.id.text)
    }

    private fun onSelectorFocusChange(view: WeatherTypeView, changedView: View?, hasFocus: Boolean) {
        view.selector.isSelected = hasFocus
    }

    private fun applyHighlight(isHighlighted: Boolean) {
        if (isHighlighted) {
            textView.setTextColor(Color.WHITE)
            textView.setTypeface(Typeface.DEFAULT_BOLD)
            icon.setColorFilter(Color.WHITE)
        } else {
            textView.setTextColor(textColor)
            textView.setTypeface(Typeface.DEFAULT)
            // Replaces the white tint with a transparent filter color.
            icon.setColorFilter(Color.TRANSPARENT)
        }
    }

    fun setHighLighted(isHighLighted: Boolean) {
        selector.isActivated = isHighLighted
        applyHighlight(isHighLighted)
    }

    /**
     * Its initializer runs before the constructor body, so the color read there is not
     * overwritten.
     */
    private var textColor: Int = 0

}
