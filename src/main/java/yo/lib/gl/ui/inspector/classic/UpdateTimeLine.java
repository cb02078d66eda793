/*
 * Shows when the weather was last updated, in a small-font text field created on the first attach
 * with a width of 275 times the UI scale. update formats the text from the weather and the
 * moment's time, then recolors it. Both update and doDetach stop the one-second timer.
 */
package yo.lib.gl.ui.inspector.classic;

import time.Timer;

import text.TextField;

import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.Stage;

import yo.lib.mp.model.location.moment.MomentModel;
import yo.lib.mp.model.weather.MomentWeather;
import yo.lib.mp.model.weather.WeatherUtil;

public class UpdateTimeLine extends TabletInspectorLine {
	private TextField myTxt;
	private Timer myUpdateTimer = new Timer(1000);

	private void updateColor() {
		myTxt.setColor(myHost.getTextColor());
		myTxt.setAlpha(myHost.getTextAlpha());
	}

	@Override
	public void doAttach() {
		if (myTxt != null) {
			return;
		}
		
		float scale = Stage.Companion.getInstance().getUiManager().scale;
		myTxt = new TextField(myHost.smallFontStyle);
		myTxt.setWidth(275f * scale);
		myTxt.alignment = 0;
	}

	@Override
	public void doDetach() {
		myUpdateTimer.stop();
	}

	@Override
	public DisplayObject getView() {
		return myTxt;
	}

	@Override
	public void onSchemeChange() {
		updateColor();
	}

	@Override
	public void update() {
		myUpdateTimer.stop();
		String s;
		MomentModel momentModel = myHost.getMomentModel();
		MomentWeather mw = momentModel.weather;
		long moment = momentModel.moment.getTime();

		s = WeatherUtil.formatUpdateTime(mw, moment);
		myTxt.setText(s);
		updateColor();
	}
}
