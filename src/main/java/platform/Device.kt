package platform

import android.content.res.Configuration
import common.ApplicationContextAccess

object Device {
    /** True on devices without a touch screen, where focus moves between controls (TV, keyboard). */
    val isFocusNavigation: Boolean
        get() = resources().configuration.touchscreen == Configuration.TOUCHSCREEN_NOTOUCH

    fun getScreenWidth(): Int = resources().displayMetrics.widthPixels

    private fun resources() = ApplicationContextAccess.context.resources
}
