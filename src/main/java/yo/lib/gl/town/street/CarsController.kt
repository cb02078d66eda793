package yo.lib.gl.town.street

import yo.lib.gl.town.car.Car
import yo.lib.gl.town.car.CarStreet

/** Sends cars along a random lane of a random car street; a car is counted while it is in the street life. */
class CarsController(streetLife: StreetLife) : UnitsController(streetLife, "car", 2, 0.2f) {

    override fun spawn() {
        val street = streetLife.streets.filterIsInstance<CarStreet>().randomOrNull() ?: return
        val lane = street.lanes.randomOrNull() ?: return
        val car = Car(streetLife)
        streetLife.addActor(car)
        cross(car, street, (lane.z1 + lane.z2) / 2)
    }
}
