package yo.lib.gl.town.man

import yo.lib.gl.town.street.RouteScript
import yo.lib.gl.town.street.StreetLocation

/** Walks a man along his route; a man not yet in the street life steps into it at the start. */
class ManRouteScript(private val man: Man, route: List<StreetLocation>) : RouteScript(man, route) {
    override fun doStart() {
        if (!man.streetLife.haveActor(man)) {
            man.streetLife.addActor(man)
        }
        super.doStart()
    }
}
