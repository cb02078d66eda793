package yo.lib.gl.town.creature

import yo.lib.gl.town.street.StreetLife

/** What the street's creatures share: the street life they live in. */
class CreatureContext {
    @JvmField
    var streetLife: StreetLife? = null
}
