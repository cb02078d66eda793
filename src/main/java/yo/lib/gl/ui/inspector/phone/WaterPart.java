/*
 * Shows the swimming water temperature as the translated caption "Water" plus a formatted
 * temperature. It appears only when weather is present and the swimming temperature is provided.
 * The field is created on the first attach and recolored on each update and scheme change.
 */
package yo.lib.gl.ui.inspector.phone;

import i18n.Localizer;

import text.TextField;

import rs.lib.mp.pixi.DisplayObject;

import yo.lib.mp.model.location.moment.MomentModel;
import yo.lib.mp.model.weather.MomentWeather;
import yo.lib.mp.model.weather.WeatherUtil;
import yo.lib.mp.model.yodata.YoNumber;

public class WaterPart extends PhoneInspectorPart {
	private TextField myTxt;

	private void updateColor() {
		this.myTxt.setColor(this.myHost.getTextColor());
		this.myTxt.setAlpha(this.myHost.getTextAlpha());
	}

	@Override
	public void doAttach() {
		if (this.myTxt != null) {
			return;
		} else {
			this.myTxt = this.myHost.createSimpleTextField("[water]");
		}
	}

	@Override
	public void doDetach() {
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
		MomentModel momentModel = this.myHost.getMomentModel();
		MomentWeather weather = momentModel.weather;
		YoNumber swimmingTemperature = weather.water.swimmingTemperature;
		// The text is written before the field is made visible, so it never appears with an old
		// value. When the field is hidden its text is not cleared and stays until the next visible
		// update.
		boolean visible = weather.have && swimmingTemperature.isProvided();
		if (visible) {
			String text = Localizer.translate("Water") + " " + WeatherUtil.formatTemperature(weather, swimmingTemperature, false, false);
			this.myTxt.setText(text);
		}

		this.myTxt.setVisible(visible);
		this.updateColor();
	}
}
