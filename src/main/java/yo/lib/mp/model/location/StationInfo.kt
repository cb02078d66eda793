/*
 * A weather station, known only by its name.
 */
package yo.lib.mp.model.location

class StationInfo(val name: String)
