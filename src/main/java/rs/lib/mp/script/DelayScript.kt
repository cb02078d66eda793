package rs.lib.mp.script

/** Finishes once [delay] milliseconds of ticker time have passed since its start. */
class DelayScript(var delay: Long) : Script() {
    private var elapsed = 0L

    override fun doStart() {
        elapsed = 0
    }

    override fun doTick(deltaMs: Long) {
        elapsed += deltaMs
        if (elapsed >= delay) finish()
    }
}
