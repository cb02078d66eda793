/*
 * Shows the water's swimming temperature as a translated "Water" caption followed by the formatted
 * value. update hides the text unless weather is present and the swimming temperature is provided,
 * leaving the old text in place while hidden. It recolors the text from the host's text color and
 * alpha on each update and scheme change.
 */
package yo.lib.gl.ui.inspector.classic;

import i18n.Localizer;

import text.TextField;

import rs.lib.mp.pixi.DisplayObject;

import yo.lib.mp.model.weather.MomentWeather;
import yo.lib.mp.model.weather.WeatherUtil;
import yo.lib.mp.model.yodata.YoNumber;

public class WaterLine extends TabletInspectorLine {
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
		YoNumber t = mw.water.swimmingTemperature;

		boolean visible = mw.have && t.isProvided();

		String s;
		if (visible) {
			s = Localizer.translate("Water");
			s += " " + WeatherUtil.formatTemperature(mw, t, false, false);
			myTxt.setText(s);
		}

		myTxt.setVisible(visible);

		updateColor();
	}

	@Override
	public void doDetach() {
	}

}
