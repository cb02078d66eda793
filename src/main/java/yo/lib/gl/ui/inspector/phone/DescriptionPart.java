/*
 * Shows the weather description of the host's moment model in one text field. doAttach creates the
 * field once, and each update formats the text and then reapplies the host color and alpha.
 */
package yo.lib.gl.ui.inspector.phone;

import text.TextField;

import rs.lib.mp.pixi.DisplayObject;

import yo.lib.mp.model.weather.MomentWeather;
import yo.lib.mp.model.weather.WeatherUtil;

public class DescriptionPart extends PhoneInspectorPart {
	private TextField myTxt;
	
	private void updateColor () {
		myTxt.setColor(myHost.getTextColor());
		myTxt.setAlpha(myHost.getTextAlpha());
	}
	
	@Override
	public void doAttach() {
		// A repeated attach keeps the same field, and getView returns null until the first attach.
		if (myTxt != null) return;

		myTxt = myHost.createSimpleTextField("[description]");
	}

	@Override
	public void doDetach() {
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
		MomentWeather w = myHost.getMomentModel().weather;
		String s;
		s = WeatherUtil.formatDescription(w);
		myTxt.setText(s);
		updateColor();
	}
}
