/*
 * Fires onSpawn after random delays while fewer units exist than expected, using one reusable
 * DelayScript driven by the given ticker. The mean delay is the average unit life divided by the
 * expected count, jittered by ±50% unless fixedDelay is set. A finished delay is not rearmed by
 * itself; the next one starts when schedule or a count setter runs validate.
 */
package yo.lib.gl.town.street;

import rs.lib.mp.event.Signal;

import math.MathUtils;

import time.Ticker;

import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.script.DelayScript;
import rs.lib.mp.script.Script;

public class UnitSpawnController {
	/**
	 * -1 means a random delay; any other value replaces it.
	 */
	public long fixedDelay = -1;
	private int myExpectedUnitCount = 0;
	private int myUnitCount = 0;
	private float myAverageUnitLife = 1000;
	private boolean myIsInvalid = false;
	private DelayScript myDelayScript;
	private EventListener onDelay = new EventListener<Event>() {

		@Override
		public void onEvent(Event e) {
			// A finish caused by cancelling is ignored, so re-planning in validate never spawns.
			DelayScript script = (DelayScript)((Script.FinishEvent)e).script;
			if (script.isCancelled) return;
			onSpawn.dispatch(null);
		}
	};
	public Signal onSpawn = new Signal();
	private Ticker myTicker;
	
	
	public UnitSpawnController(Ticker ticker) {
		myTicker = ticker;
	}
	
	
	private void validate() {
		// Re-plans when settings changed or no delay is running; a running delay with unchanged
		// settings is left alone.
		if (myIsInvalid || myDelayScript == null || !myDelayScript.isRunning) {
			myIsInvalid = false;
			if (myDelayScript == null) {
				myDelayScript = new DelayScript(1000); // will be changed right before start
				myDelayScript.setTicker(myTicker);
				myDelayScript.onFinishSignal.add(onDelay);
			}
			if (myDelayScript.isRunning) {
				myDelayScript.cancel();
			}
			// At or above the expected count nothing is started, which also avoids dividing by an
			// expected count of 0.
			boolean play = myUnitCount < myExpectedUnitCount;
			myDelayScript.setPlay(play);
			if (!play) {
				return;
			}
			// Life 1000 and 4 expected units give a mean of 250 and a delay drawn from 125 to 375.
			float averageSpawnInterval = myAverageUnitLife / myExpectedUnitCount;
			long delay = (long)MathUtils.randomBetween(averageSpawnInterval * 0.5f, averageSpawnInterval * 1.5f);
			if (fixedDelay != -1) {
				delay = fixedDelay;
			}
			myDelayScript.setDelay(delay);
			myDelayScript.start();
		}
	}
	
	public void cancel() {
		if (myDelayScript != null && myDelayScript.isRunning) {
			myDelayScript.cancel();
		}
	}


	public void dispose() {
		if (myDelayScript != null) {
			if (myDelayScript.isRunning) {
				myDelayScript.cancel();
			}
			myDelayScript = null;
		}
	}

	public void schedule() {
		validate();
	}


	/**
	 * Only marks the plan invalid; it takes effect at the next schedule or count change.
	 */
	public void setAverageUnitLife(float value) {
		if (myAverageUnitLife == value) return;
		myAverageUnitLife = value;
		myIsInvalid = true;
	}


	public void setExpectedUnitCount(int value) {
		if (myExpectedUnitCount == value) return;
		myExpectedUnitCount = value;
		myIsInvalid = true;
		validate();
	}


	public void setUnitCount(int value) {
		if (myUnitCount == value) {
			return;
		}
		myUnitCount = value;
		myIsInvalid = true;
		validate();
	}
}
