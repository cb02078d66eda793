/*
 * Shows when the current weather was last updated, expressed in the time zone of the location's
 * moment. The text field is created on the first attach. Update refreshes both text and color,
 * while onSchemeChange refreshes only the color.
 */
package yo.lib.gl.ui.inspector.phone;

import time.Timer;

import text.TextField;

import rs.lib.mp.pixi.DisplayObject;

import yo.lib.mp.model.location.moment.MomentModel;
import yo.lib.mp.model.weather.MomentWeather;
import yo.lib.mp.model.weather.WeatherUtil;

public class UpdateTimePart extends PhoneInspectorPart {

	private TextField myTxt;
	/**
	 * The timer is stopped at the start of every update and again on detach.
	 */
	private Timer myUpdateTimer = new Timer(1000L);

	private void updateColor() {
		this.myTxt.setColor(this.myHost.getTextColor());
		this.myTxt.setAlpha(this.myHost.getTextAlpha());
	}

	@Override
	public void doAttach() {
		if (this.myTxt != null) {
			return;
		} else {
			this.myTxt = this.myHost.createSimpleTextField("[updateTime]");
		}
	}

	@Override
	public void doDetach() {
		this.myUpdateTimer.stop();
	}

	@Override
	public DisplayObject getView() {
		return this.myTxt;
	}

	@Override
	public void onSchemeChange() {
		this.updateColor();
	}

	@Override
	public void update() {
		this.myUpdateTimer.stop();
		MomentModel momentModel = this.myHost.getMomentModel();
		MomentWeather weather = momentModel.weather;
		// The moment's time zone is passed so the update time is expressed in the location's zone.
		String updateTime = WeatherUtil.formatUpdateTime(weather, momentModel.moment.getTimeZone());
		this.myTxt.setText(updateTime);
		this.updateColor();
	}
}
