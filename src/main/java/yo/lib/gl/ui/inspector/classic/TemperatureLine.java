/*
 * Shows the current temperature from the host's weather in a single text field using the host's
 * temperature font. The field is created once on the first attach and recolored with the host's
 * text color and alpha on every update and scheme change.
 */
package yo.lib.gl.ui.inspector.classic;

import text.TextField;

import rs.lib.mp.pixi.DisplayObject;

import yo.lib.mp.model.weather.MomentWeather;
import yo.lib.mp.model.weather.WeatherUtil;

public class TemperatureLine extends TabletInspectorLine {
	private TextField myTxt;

	private void updateColor() {
		myTxt.setColor(myHost.getTextColor());
		myTxt.setAlpha(myHost.getTextAlpha());
	}

	@Override
	public void doAttach() {
		if (myTxt != null) {
			return;
		}
		
		myTxt = new TextField(myHost.temperatureFontStyle);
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
		MomentWeather mw = myHost.getMomentModel().weather;
		String s = WeatherUtil.formatTemperature(mw, false, false);
		myTxt.setText(s);
		updateColor();
	}
	
	@Override
	public void doDetach() {
	}
}
