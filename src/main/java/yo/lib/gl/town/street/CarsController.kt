package yo.lib.gl.town.street

import context.LocationInfo
import yo.lib.gl.town.car.Car
import yo.lib.gl.town.car.CarStreet

/**
 * Sends cars along a random lane of a random car street; a car is counted while it is in the street life.
 * Of two or more lanes, those nearer the viewer (larger z) than the street's middle carry cars to
 * increasing x in right-hand traffic and the others back; left-hand traffic is the mirror.
 */
class CarsController(streetLife: StreetLife) : UnitsController(streetLife, "car", 2, 0.2f) {

    override fun spawn() {
        val street = streetLife.streets.filterIsInstance<CarStreet>().randomOrNull() ?: return
        val lane = street.lanes.randomOrNull() ?: return
        val car = Car(streetLife)
        streetLife.addActor(car)
        val z = (lane.z1 + lane.z2) / 2
        val near = z > (street.z1 + street.z2) / 2
        val increasingX = when {
            street.lanes.size < 2 -> null
            streetLife.countryTrafficSide == LocationInfo.TRAFFIC_SIDE_RIGHT -> near
            streetLife.countryTrafficSide == LocationInfo.TRAFFIC_SIDE_LEFT -> !near
            else -> null
        }
        cross(car, street, z, increasingX)
    }
}
