package core

object Debug {
    /** Checks for a GL error after texture uploads. */
    @JvmField
    var checkGl = false
}
