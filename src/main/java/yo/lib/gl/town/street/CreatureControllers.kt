package yo.lib.gl.town.street

class CatsController(streetLife: StreetLife) : UnitsController(streetLife, "cat", 1, 0.05f)

class DogWalkersController(streetLife: StreetLife) : UnitsController(streetLife, "dog walker", 1, 0.06f)

class BikesController(streetLife: StreetLife) : UnitsController(streetLife, "bike", 1, 0.15f)

class MotorbikesController(streetLife: StreetLife) : UnitsController(streetLife, "motorbike", 1, 0.25f)

class CarriagesController(streetLife: StreetLife) : UnitsController(streetLife, "carriage", 1, 0.08f)

class GhostsController(streetLife: StreetLife) : UnitsController(streetLife, "ghost", 1, 0.04f)
