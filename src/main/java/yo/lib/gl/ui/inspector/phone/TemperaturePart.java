/*
 * Shows the current temperature from the host's moment model as a single text field. The field is
 * created on the first attach. Update writes the formatted string and then reapplies the scheme
 * color, which onSchemeChange also does.
 */
package yo.lib.gl.ui.inspector.phone;

import text.TextField;

import rs.lib.mp.pixi.DisplayObject;

import yo.lib.mp.model.location.moment.MomentModel;
import yo.lib.mp.model.weather.WeatherUtil;

public class TemperaturePart extends PhoneInspectorPart {
	public TextField myTxt;

	private void updateColor() {
		this.myTxt.setColor(this.myHost.getTextColor());
		this.myTxt.setAlpha(this.myHost.getTextAlpha());
	}

	@Override
	public void doAttach() {
		if (this.myTxt != null) {
			return;
		} else {
			// The field is built directly with the host's temperature font style rather than
			// through createSimpleTextField.
			this.myTxt = new TextField(this.myHost.temperatureFontStyle);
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
		String s = WeatherUtil.formatTemperature(momentModel.weather, false, false);
		this.myTxt.setText(s);
		this.updateColor();
	}
}
