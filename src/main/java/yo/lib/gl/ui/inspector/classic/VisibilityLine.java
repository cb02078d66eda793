/*
 * Shows the formatted visibility from the host's weather in one text field, created once on the
 * first attach. update hides the field when there is no weather and only rewrites its text when
 * weather is present, then reapplies the host's text color and alpha.
 */
package yo.lib.gl.ui.inspector.classic;

import text.TextField;

import rs.lib.mp.pixi.DisplayObject;

import yo.lib.mp.model.weather.MomentWeather;
import yo.lib.mp.model.weather.WeatherUtil;

public class VisibilityLine extends TabletInspectorLine {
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
		myTxt = new TextField(myHost.fontStyle);
		myTxt.alignment = 0;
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
		boolean visible = mw.have;
		myTxt.setVisible(visible);
		if (visible) {
			String s;
			s = WeatherUtil.formatVisibility(mw);
			myTxt.setText(s);
		}
		updateColor();
	}

	@Override
	public void doDetach() {
	}
	
}
