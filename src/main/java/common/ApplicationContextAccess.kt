package common

import android.content.Context

/** The application context, set by the app when it starts. */
object ApplicationContextAccess {
    lateinit var context: Context
}
