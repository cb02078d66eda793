package yo.lib.mp.gl.landscape.core

import context.LandscapeContext
import context.LandscapeContextChange
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.DisplayObjectContainer
import time.Ticker

/**
 * A part of a landscape with its own display container. attach() puts the container into the
 * view, takes the context (location and ticker) and runs doAfterAttach; a context change runs
 * doLandscapeContextChange while attached; detach() runs doDetach and takes the container out;
 * dispose() detaches, runs doDispose and disposes the container.
 */
open class Landscape(@JvmField val id: String) {
    val container = DisplayObjectContainer()

    /** Coordinates of the landscape's vector maps are multiplied by this. */
    var vectorScale = 1f

    var view: LandscapeView? = null
        private set

    private var myContext: LandscapeContext? = null

    val context: LandscapeContext
        get() = checkNotNull(myContext) { "Landscape not attached, id=$id" }

    val ticker: Ticker
        get() = context.ticker

    private val onContextChange = EventListener<LandscapeContextChange> { doLandscapeContextChange(it) }

    fun attach(view: LandscapeView, context: LandscapeContext) {
        this.view = view
        myContext = context
        view.addChild(container)
        context.onChange.add(onContextChange)
        doAfterAttach()
    }

    fun detach() {
        val context = myContext ?: return
        doDetach()
        context.onChange.remove(onContextChange)
        view?.removeChild(container)
        myContext = null
        view = null
    }

    fun dispose() {
        detach()
        doDispose()
        container.dispose()
    }

    protected open fun doAfterAttach() {
    }

    protected open fun doDetach() {
    }

    protected open fun doDispose() {
    }

    protected open fun doLandscapeContextChange(event: LandscapeContextChange) {
    }
}
