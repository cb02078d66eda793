/*
 * Checks StreetLife, which fills a town's streets with actors once attached to a landscape view.
 * The shared life has a vector scale of 2, a map of a plain street, an avenue and a car street
 * joined by one intersection, and two of the three gates. The ticker drives its spawning, walking
 * and driving. The tests cover actors spawned on attach and cleared on detach, car directions for
 * each traffic side, how initMap names, scales and links the roads, the rules for adding actors,
 * door men and gate picking.
 */
package yo.lib.gl.town.street

import context.LandscapeContext
import context.LandscapeLocation
import context.LocationInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rs.lib.gl.dragonBones.ArmatureFactoryCollection
import rs.lib.mp.event.EventListener
import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.Stage
import time.Ticker
import yo.lib.gl.town.car.Car
import yo.lib.gl.town.car.CarStreet
import yo.lib.gl.town.man.Man
import yo.lib.mp.gl.landscape.core.Actor
import yo.lib.mp.gl.landscape.core.LandscapeView

@RunWith(RobolectricTestRunner::class)
class StreetLifeTest {
    private val stage = Stage(Renderer("test"))
    private val ticker = Ticker()
    /**
     * The location info 1 given here is read back as countryTrafficSide 1.
     */
    private val context = LandscapeContext(ticker, LandscapeLocation(LocationInfo(1)))
    /**
     * Kept in a field so a test can check that initMap scales this lane and links it to its
     * street.
     */
    private val lane = StreetLane(30f, 25f)
    /**
     * Gates at x 0, 100 and 200; only the first two are added here, and the gate test adds the
     * third.
     */
    private val gates = List(3) { GateLocation("gate-$it", 100f * it, 0f) }
    private val life = object : StreetLife("town") {
        override fun doCreateCarsController() = CarsController(this)
    }.apply {
        // initMap doubles the map's coordinates by this, as initMapNamesScalesAndLinksTheRoads
        // checks.
        vectorScale = 2f
        setArmatureFactoryCollection(ArmatureFactoryCollection())
        initMap(
            arrayOf(Street(0f, 100f, 10f, 0f), Avenue(0f, 10f, 40f, 0f, 4f, 6f), CarStreet(0f, 100f, 30f, 20f, arrayOf(lane, StreetLane(25f, 20f)))),
            arrayOf(Intersection(1, 0)),
        )
        gates.take(2).forEach { addGateLocation(it) }
    }

    private fun actors() = life.container.children

    @Test
    fun attachedStreetLifeFillsTheStreetWithActorsAndDetachClearsThem() {
        val view = LandscapeView()
        life.attach(view, context)
        assertSame(view, life.container.parent)
        assertEquals(1, life.countryTrafficSide)
        ticker.advance(1500) // the longest spawn delay (1.5 * life 1000 / 1 unit): one unit of each kind
        assertEquals(listOf("man-1", "Car", "cat", "dog walker", "bike", "motorbike", "carriage"),
            actors().map { it.name ?: it.javaClass.simpleName })
        context.location = LandscapeLocation(LocationInfo(2))
        assertEquals(2, life.countryTrafficSide)
        life.detach()
        // Detach takes the container out of the view and empties it.
        assertEquals(0, actors().size + view.children.size)
        assertNull(life.menController)
        ticker.advance(10_000)
        // Nothing more spawns after detach.
        assertEquals(0, actors().size)
    }

    /** The cars that appear over 20 s: their depth, and whether they drive to increasing x. */
    private fun carRuns(): Set<Pair<Float, Boolean>> {
        // Cars that existed before the call are left out, so each call sees only the cars spawned
        // during its own 20 s.
        val old = actors().toSet()
        val start = HashMap<Any, Float>()
        val runs = HashSet<Pair<Float, Boolean>>()
        repeat(200) {
            ticker.advance(100)
            for (car in actors().filterIsInstance<Car>() - old) {
                val x = start.getOrPut(car) { car.x }
                // A car is recorded only once it has moved, as its depth y and whether its x grew.
                if (car.x != x) runs.add(car.y to (car.x > x))
            }
        }
        return runs
    }

    @Test
    fun carsKeepToTheLocationsTrafficSide() {
        life.attach(LandscapeView(), context)
        context.location = LandscapeLocation(LocationInfo(LocationInfo.TRAFFIC_SIDE_RIGHT))
        // With right-hand traffic, cars at depth 55 drive to increasing x and those at 45 the
        // other way; left-hand traffic swaps the two.
        assertEquals(setOf(55f to true, 45f to false), carRuns())
        context.location = LandscapeLocation(LocationInfo(LocationInfo.TRAFFIC_SIDE_LEFT))
        assertEquals(setOf(55f to false, 45f to true), carRuns())
    }

    @Test
    fun initMapNamesScalesAndLinksTheRoads() {
        // Road ids are numbered per kind in map order, so the second street is street-1.
        assertEquals(listOf("street-0", "avenue-0", "street-1"), life.roads.map { it.id })
        val street = life.streets[1] as CarStreet
        // The car street's 0, 100, 30 and 20, doubled by vectorScale 2.
        assertEquals(listOf(0f, 200f, 60f, 40f), listOf(street.x1, street.x2, street.z1, street.z2))
        // Lanes are scaled too: 30 and 25 become 60 and 50.
        assertEquals(listOf(60f, 50f), listOf(lane.z1, lane.z2))
        assertSame(street, lane.street)
        // The avenue's widths 4 and 6, doubled.
        assertEquals(listOf(8f, 12f), listOf(life.avenues[0].width1, life.avenues[0].width2))
        val intersection = life.intersections[0]
        assertSame(street, intersection.street)
        assertSame(life.avenues[0], intersection.avenue)
        assertEquals(listOf(intersection), street.intersections)
        assertEquals(listOf(intersection), life.avenues[0].intersections)
        assertEquals(listOf(0, 2), life.manStreetIndices + life.carStreetIndices)
        // 50 lies in the car street's scaled depth of 40..60; 30 lies in neither street's range,
        // 0..20 or 40..60.
        assertSame(street, life.findStreetForZ(50f))
        assertNull(life.findStreetForZ(30f))
    }

    @Test
    fun actorRulesAndDoorMen() {
        life.attach(LandscapeView(), context)
        val actor = Actor(life)
        life.addActor(actor)
        // Adding an actor that is already a child throws.
        assertThrows(RuntimeException::class.java) { life.addActor(actor) }
        actor.dispose()
        // Disposing an actor takes it out of the life.
        assertFalse(life.isChild(actor))

        gates.forEach { it.isBusy = true }
        life.debugSpawnDoorMan(null, null)
        // With every gate busy and no gates given, no door man is spawned.
        assertEquals(0, actors().size)
        life.debugSpawnDoorMan(gates[0], gates[1]) // a given gate is used even if busy
        val man = actors().single() as Man
        ticker.advance(500) // 100 px at 0.2 px/ms
        // Once at its gate, the man is removed.
        assertFalse(life.haveActor(man))

        val late = Actor(life)
        life.addActor(Actor(life).apply { onDisposed.add(EventListener { life.addActor(late) }) })
        // An actor that adds another actor while being disposed makes detach throw.
        assertThrows(RuntimeException::class.java) { life.detach() }
    }

    @Test
    fun randomiseGateNeverReturnsTheExcludedGateOfTwoOrMore() {
        // 100 tries each, first with two gates and then with three.
        repeat(100) { assertNotSame(gates[0], life.randomiseGate(gates[0])) }
        life.addGateLocation(gates[2])
        repeat(100) { assertNotSame(gates[2], life.randomiseGate(gates[2])) }
    }
}
