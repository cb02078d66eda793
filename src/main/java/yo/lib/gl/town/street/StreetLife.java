/*
 * Runs the moving life of a town street landscape: it builds the road map from road and
 * intersection arrays and scales their coordinates, keeps registries of locations, gates, benches
 * and wait areas, and owns one controller per kind of actor. On attach it prepares the container,
 * creates a particle manager and reads the traffic side. Only if an armature factory collection
 * has been set does it then create and start the controllers and attach the cafe. Actors are
 * tracked both in a list and as children of the container, and addActor/removeActor keep the two
 * in step and tell the men or cars controller. On detach every actor is removed and disposed
 * before the controllers are disposed.
 */
package yo.lib.gl.town.street;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import context.LandscapeContextChange;
import context.LocationInfo;

import core.ErrorReporter;
import util.DebugFlags;

import rs.lib.gl.dragonBones.ArmatureFactoryCollection;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.gl.actor.ActorEvent;
import rs.lib.mp.gl.actor.ActorUtils;
import rs.lib.mp.pixi.SpriteTree;

import common.Logger;

import yo.lib.gl.stage.landscape.ParticleManager;
import yo.lib.gl.town.bench.BenchPart;
import yo.lib.gl.town.bench.StreetBenchPart;
import yo.lib.gl.town.cafe.Cafe;
import yo.lib.gl.town.car.Car;
import yo.lib.gl.town.car.CarStreet;
import yo.lib.gl.town.creature.CreatureContext;
import yo.lib.gl.town.man.Man;
import yo.lib.gl.town.man.ManRouteScript;
import yo.lib.gl.town.waitarea.WaitArea;
import yo.lib.mp.gl.landscape.core.Actor;
import yo.lib.mp.gl.landscape.core.Landscape;

/**
 * Street utilities class and the interface for building the map and place objects on it
 */
public class StreetLife extends Landscape {
	/**
	 * Static, so shared by every instance; the three per-kind flags copy SPAWN_ALL once at class
	 * load, and later changes to SPAWN_ALL reach them only through the debug branch in the
	 * constructor.
	 */
	public static boolean SPAWN_ALL = true;
	public static boolean SPAWN_MEN = SPAWN_ALL;
	public static boolean SPAWN_CARS = SPAWN_ALL;
	public static boolean SPAWN_CREATURES = SPAWN_ALL;
	/**
	 * Positions in roads (not in streets) of car streets and of other streets, filled by initMap.
	 */
	public List<Integer> manStreetIndices;
	public List<Integer> carStreetIndices;
	public List<Intersection> intersections;
	public ArrayList<Street> streets;
	public ArrayList<Avenue> avenues;
	protected SpriteTree actorsSpriteTree;
	/**
	 * holds a map id->location
	 */
	private HashMap<String, StreetLocation> myIdToLocationMap;
	/**
	 * Entrance and gate locations are also registered by id through addLocation, so getLocation
	 * finds them.
	 */
	public ArrayList<GateLocation> entranceLocations;
	public ArrayList<GateLocation> gateLocations;
	public ArrayList<BenchPart> benches;
	public ArrayList<StreetBenchPart> streetBenches;
	public ArrayList<WaitArea> waitAreas;
	private Cafe myCafe;
	public List<Road> roads;
	/**
	 * Refreshed from the location info on attach and on every landscape context change.
	 */
	public int countryTrafficSide = LocationInfo.TRAFFIC_SIDE_RIGHT;
	public boolean avenueEntranceEnabled = false;
	public float identityVolumeZ = Float.NaN;
	private ArrayList<Actor> myActors;
	private MenController myMenController;
	protected CarsController myCarsController;
	private CatsController myCatsController;
	private DogWalkersController myDogWalkersController;
	private BikesController myBikesController;
	private MotorbikesController myMotorbikesController;
	private CarriagesController myCarriagesController;
	private GhostsController myGhostsController;
	private ParticleManager myParticleManager;
	/**
	 * True only while doDetach runs; addActor throws meanwhile, so no actor can slip in while
	 * clear() empties the list.
	 */
	private boolean myIsDetaching = false;
	private CreatureContext myCreatureContext;
	/**
	 * If still null at attach, no controllers are created and their getters return null; disposed
	 * in doDispose.
	 */
	protected ArmatureFactoryCollection armatureFactoryCollection;
	
	public StreetLife(String id) {
		super(id);
		streets = new ArrayList<Street>();
		avenues = new ArrayList<Avenue>();
		myIdToLocationMap = new HashMap<String, StreetLocation>();
		entranceLocations = new ArrayList<GateLocation>();
		gateLocations = new ArrayList<GateLocation>();
		benches = new ArrayList<BenchPart>();
		streetBenches = new ArrayList<StreetBenchPart>();
		waitAreas = new ArrayList<WaitArea>();
		myActors = new ArrayList<Actor>();
		
		myCreatureContext = new CreatureContext();
		myCreatureContext.streetLife = this;
		// Under debug flags the per-kind flags are re-synced with SPAWN_ALL on every construction,
		// so a debug change to SPAWN_ALL reaches the next instance.
		if (DebugFlags.enabled) {
			SPAWN_CREATURES = SPAWN_MEN = SPAWN_CARS = SPAWN_ALL;
		}
		
	}
	
	private void reflectLocationInfo() {
		countryTrafficSide = getContext().getLocation().getInfo().getTrafficSide();
	}
	
	/**
	 * Returns null here, so no cars controller exists unless a subclass overrides this;
	 * doAfterAttach checks for null before starting it.
	 */
	protected CarsController doCreateCarsController() {
		return null;
	}
	
	/**
	 * Reports an IllegalStateException and returns null unless overridden; doAfterAttach then
	 * skips starting ghosts.
	 */
	protected GhostsController doCreateGhostsController() {
		ErrorReporter.report(new IllegalStateException("doCreateGhostsController() not implemented"));
		return null;
	}
	
	protected MotorbikesController doCreateMotorbikesController() {
		return new MotorbikesController(this);
	}
	
	protected MenController doCreateMenController() {
		return new MenController(this);
	}
	
	@Override
	protected void doAfterAttach() {
		ActorUtils.prepareContainer(getContainer());
		myParticleManager = new ParticleManager(getView());
		reflectLocationInfo();
		// Without armature factories the method stops here, so no controllers are created and the
		// cafe below is not attached.
		if (armatureFactoryCollection == null) {
			return;
		}
		// The men controller is always created past this point; SPAWN_MEN only decides whether it
		// starts.
		myMenController = doCreateMenController();
		if (SPAWN_MEN) myMenController.start();
		myCarsController = doCreateCarsController();
		if (SPAWN_CARS && myCarsController != null) myCarsController.start();
		
		if (SPAWN_CREATURES) {
			myCatsController = new CatsController(this);
			myCatsController.start();
			myDogWalkersController = new DogWalkersController(this);
			myDogWalkersController.start();
			myBikesController = new BikesController(this);
			myBikesController.start();
			myMotorbikesController = doCreateMotorbikesController();
			if (myMotorbikesController != null) myMotorbikesController.start();
			myCarriagesController = new CarriagesController(this);
			myCarriagesController.start();
			myGhostsController = doCreateGhostsController();
			if (myGhostsController != null) myGhostsController.start();
		}
		
		if (myCafe != null) {
			myCafe.attach();
		}
	}
	
	public MenController getMenController() {
		return myMenController;
	}
	
	public CarsController getCarsController() {
		return myCarsController;
	}
	
	public CatsController getCatController() {
		return myCatsController;
	}
	
	
	public DogWalkersController getDogWalkersController() {
		return myDogWalkersController;
	}
	
	public BikesController getBikesController() {
		return myBikesController;
	}

	@Override
	protected void doLandscapeContextChange(LandscapeContextChange event) {
		reflectLocationInfo();
	}
	
	public CarriagesController getCarriagesController() {
		return myCarriagesController;
	}
	
	public MotorbikesController getMotorbikesController() {
		return myMotorbikesController;
	}
	
	/**
	 * A single listener shared by all actors: added in addActor and removed in removeActor, so an
	 * actor that disposes itself is unregistered automatically.
	 */
	EventListener onActorDisposed = (event) -> removeActor((Actor)((ActorEvent)event).actor);
	
	/**
	 * Throws while detaching or when the actor is already present; otherwise adds it to both the
	 * list and the container, notifies the men or cars controller by type, then subscribes to its
	 * disposal.
	 */
	public void addActor(Actor actor) {
		if (myIsDetaching) {
			throw new RuntimeException("addActor() called while detaching");
		}
		if (myActors.indexOf(actor) != -1) {
			throw new RuntimeException("StreetLife.addActor(), actor is already added, skipped");
			
		}
		myActors.add(actor);
		getContainer().addChild(actor);
		
		if (actor instanceof Man) {
			myMenController.afterAdded((Man)actor);
		} else if (actor instanceof Car) {
			myCarsController.afterAdded((Car)actor);
		}
		
		actor.onDisposed.add(onActorDisposed);
	}
	
	public Cafe getCafe() {
		return myCafe;
	}
	
	public void setCafe(Cafe value) {
		myCafe = value;
	}
	
	/**
	 * Street benches go into both lists; removeBench removes from the same lists.
	 */
	public void addBench(BenchPart b) {
		if (b instanceof StreetBenchPart) {
			streetBenches.add((StreetBenchPart)b);
		}
		benches.add(b);
	}
	
	public void removeBench(BenchPart benchPart) {
		if (benchPart instanceof StreetBenchPart) {
			streetBenches.remove(benchPart);
		}
		benches.remove(benchPart);
	}
	
	public void addEntranceLocation(GateLocation l) {
		entranceLocations.add(l);
		addLocation(l);
	}
	
	public void addGateLocation(GateLocation l) {
		gateLocations.add(l);
		addLocation(l);
	}
	
	/**
	 * A later location with the same id replaces the earlier one in the map.
	 */
	public void addLocation(StreetLocation l) {
		myIdToLocationMap.put(l.id, l);
	}
	
	/**
	 * Always takes the last actor, so with 3 actors it removes indices 2, 1, 0; each pass must
	 * shrink the list by exactly one or it throws.
	 */
	public void clear() {
		int n = myActors.size();
		for (int i = 0; i < n; i++) {
			Actor actor = myActors.get(myActors.size() - 1);
			// An already disposed actor is only logged, then still removed and disposed.
			if (actor.isDisposed()) {
				Logger.log("actor is disposed, actor=" + actor);
			}
			int ln = myActors.size();
			removeActor(actor);
			if (ln - 1 != myActors.size()) throw new RuntimeException("unexpected actors count on dispose");
			// Disposed after removeActor has dropped the listener, so disposal does not call
			// removeActor a second time.
			actor.dispose();
		}
		myActors.clear();
	}
	
	public SpriteTree getActorsSpriteTree() {
		return actorsSpriteTree;
	}
	
	public ParticleManager getParticleManager() {
		return myParticleManager;
	}
	
	public void debugSetActorsSpriteTree(SpriteTree spriteTree) {
		actorsSpriteTree = spriteTree;
	}
	
	/**
	 * creating a man out of a particular door to a particular place
	 */
	protected void debugSpawnDoorMan(GateLocation fromGate, StreetLocation toLoc) {
		Man man = getMenController().randomise(1);
		// Speed is 0.1 times the vector scale.
		man.setSpeed(getVectorScale() * 0.1f);
		GateLocation entranceLoc = fromGate;
		if (entranceLoc == null) {
			entranceLoc = randomiseGate();
			if (entranceLoc.isBusy()) {
				Logger.log("the door is busy");
				return;
			}
		}
		StreetLocation exitLoc = toLoc;
		if (exitLoc == null) {
			exitLoc = randomiseGate(entranceLoc);
		}
		ArrayList<StreetLocation> locations = getMenController().randomiseRoute(entranceLoc, exitLoc);
		
		man.runScript(new ManRouteScript(man, locations));
	}
	
	public boolean haveActor(Man man) {
		return myActors.indexOf(man) != -1;
	}
	
	public boolean haveBench(BenchPart benchPart) {
		return benches.contains(benchPart);
	}
	
	public boolean haveGates() {
		return gateLocations.size() != 0;
	}
	
	/**
	 * Picks any gate, with nothing excluded.
	 */
	public GateLocation randomiseGate() {
		
		return randomiseGate(null);
	}
	
	@Override
	protected void doDetach() {
		// Set first so that clear() and the controller disposal run with addActor blocked.
		myIsDetaching = true;
		
		clear();
		if (myCafe != null) {
			myCafe.detach();
		}
		// The other controllers are disposed only inside this branch; they are created only after
		// the men controller, so none exist when it is null.
		if (myMenController != null) {
			myMenController.dispose();
			myMenController = null;
			
			if (myCarsController != null) {
				myCarsController.dispose();
				myCarsController = null;
			}
			
			if (myCatsController != null) {
				myCatsController.dispose();
				myCatsController = null;
			}
			
			if (myDogWalkersController != null) {
				myDogWalkersController.dispose();
				myDogWalkersController = null;
			}
			
			if (myBikesController != null) {
				myBikesController.dispose();
				myBikesController = null;
			}
			
			if (myMotorbikesController != null) {
				myMotorbikesController.dispose();
				myMotorbikesController = null;
			}
			
			if (myCarriagesController != null) {
				myCarriagesController.dispose();
				myCarriagesController = null;
			}
			
			if (myGhostsController != null) {
				myGhostsController.dispose();
				myGhostsController = null;
			}
		}
		if (myParticleManager != null) {
			myParticleManager.dispose();
			myParticleManager = null;
		}
		
		
		myIsDetaching = false;
	}
	
	@Override
	protected void doDispose() {
		myIdToLocationMap.clear();
		gateLocations.clear();
		for (WaitArea area: waitAreas) {
			area.dispose();
		}
		if (myCafe != null) {
			myCafe.dispose();
			myCafe = null;
		}
		if (armatureFactoryCollection != null) {
			armatureFactoryCollection.dispose();
			armatureFactoryCollection = null;
		}
	}
	
	/**
	 * Randomised the gate in such way, that this is not the same as passed
	 */
	public GateLocation randomiseGate(StreetLocation exclude) {
		// Uniform index in [0, size); an empty gate list makes get(0) throw.
		int index = (int) (gateLocations.size() * Math.random());
		GateLocation location = gateLocations.get(index);
		// A hit on the excluded gate steps to the next index with wraparound: with 3 gates, index
		// 2 excluded becomes 0. With one gate the excluded gate is returned anyway, and the gate
		// after the excluded one is twice as likely.
		if (location == exclude) {
			index++;
			index %= gateLocations.size(); 
			location = gateLocations.get(index);
		}
		return location;
	}

	/**
	 * Detaches from the container only if it is the parent, logs if absent from the list, and
	 * still notifies the men or cars controller.
	 */
	public void removeActor(Actor actor) {
		if (getContainer() == actor.parent) {
			getContainer().removeChild(actor);
		}
		actor.onDisposed.remove(onActorDisposed);
		int i = myActors.indexOf(actor);
		if(i != -1) {
			myActors.remove(i);
		} else Logger.log("actor not found in myActors, name=" + actor.name); 
		
		if (actor instanceof Man) {
			myMenController.afterRemoved((Man)actor);
		} else if(actor instanceof Car) {
			myCarsController.afterRemoved((Car)actor);
		}
	}

	/**
	 * Expects z1 as the upper and z2 as the lower bound: a street with z1=10, z2=5 matches z=7.
	 * Returns the first matching Street in roads order or null; coordinates are already scaled by
	 * initMap.
	 */
	public Street findStreetForZ(float z) {
		int n = roads.size();
		for (int i = 0; i < n; i++) {
			Road road = roads.get(i);
			if (!(road instanceof Street)) {
				continue;
			}
			Street street = (Street)road;
			if (z <= street.z1 && z >= street.z2) {
				return street;
			}
		}
		
		return null;
	}
	
	public StreetLocation getLocation(String id) {
		return myIdToLocationMap.get(id);
	}
	
	/**
	 * Each road is initialised, then its coordinates are multiplied by the vector scale; ids count
	 * per kind, giving street-0, street-1, avenue-0.
	 */
	protected void initMap(Road[] _roads, Intersection[] _intersections) {
		roads = Arrays.asList(_roads);
		intersections = Arrays.asList(_intersections);
		
		float s = getVectorScale();
		
		manStreetIndices = new ArrayList<Integer>();
		carStreetIndices= new ArrayList<Integer>();
		for (int i = 0, n = roads.size(); i < n; i++) {
			Road road;
			Street street;
			road = roads.get(i);
			road.init(this);
			if (road instanceof Street) {
				street = (Street)road;
				if (street instanceof CarStreet) {
					// These indices count all roads: roads [Street, Avenue, CarStreet] give
					// manStreetIndices [0] and carStreetIndices [2], while streets holds them at 0
					// and 1.
					carStreetIndices.add(i);
				} else {
					manStreetIndices.add(i);	
				}
				
				this.streets.add(street);
				road.id = "street-" + (this.streets.size() - 1);
				street.x1 *= s;
				street.x2 *= s;
				street.z1 *= s;
				street.z2 *= s;
				
				if (street instanceof CarStreet) {
					CarStreet carStreet = (CarStreet)road;
					for (int i2 = 0, n2 = carStreet.lanes.length; i2 < n2; i2++) {
						StreetLane lane = carStreet.lanes[i2];
						lane.street = street;

						lane.z1 *= s;
						lane.z2 *= s;

					}
				}
			} else if (road instanceof Avenue) {
				Avenue avenue = (Avenue)road;
				this.avenues.add(avenue);
				road.id = "avenue-" + (this.avenues.size() - 1);
				
				avenue.x1 *= s;
				avenue.x2 *= s;
				avenue.z1 *= s;
				avenue.z2 *= s;
				avenue.width1 *= s;
				avenue.width2 *= s;
			}
			
		}
		
		// Runs after the loop because streetIndex and avenueIndex index the streets and avenues
		// lists filled there; an out-of-range index throws.
		for (Intersection intersection: _intersections) {
			Street street = this.streets.get(intersection.streetIndex);
			Avenue avenue = this.avenues.get(intersection.avenueIndex);
			street.intersections.add(intersection);
			avenue.intersections.add(intersection);
			intersection.street = street;
			intersection.avenue = avenue;
		}
	}
	
	/**
	 * Container parenthood and list membership must agree; any mismatch throws with the actor's
	 * state.
	 */
	public boolean isChild(Actor actor) {
		boolean inContainer = actor.parent == getContainer();
		boolean inActors = myActors.indexOf(actor) != -1;
		if (inContainer != inActors) throw new RuntimeException("contract broken, actor=" + actor + ", actor.parent=" + actor.parent + ", container=" + getContainer() + ", disposed=" + actor.isDisposed());
		return inContainer;
	}
	
	public void setArmatureFactoryCollection(ArmatureFactoryCollection value) {
		armatureFactoryCollection = value;
	}
	
	public ArmatureFactoryCollection getArmatureFactoryCollection() {
		return armatureFactoryCollection;
	}
	
	public CreatureContext getCreatureContext() {
		return myCreatureContext;
	}
}
