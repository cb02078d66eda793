package display

import android.content.Context
import android.content.res.Configuration

object ThemeUtil {
    /** True when the configuration's night mode is on. */
    fun isDarkMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}
