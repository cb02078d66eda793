/*
 * Shows the weather's visibility value, formatted by WeatherUtil from the moment's weather, in a
 * simple text field created on the first attach. Unlike the UV and water parts it never hides
 * itself. Every update writes the text and reapplies the color.
 */
package yo.lib.gl.ui.inspector.phone;

import text.TextField;

import rs.lib.mp.pixi.DisplayObject;

import yo.lib.mp.model.location.moment.MomentModel;
import yo.lib.mp.model.weather.WeatherUtil;

public class VisibilityPart extends PhoneInspectorPart {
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
			this.myTxt = this.myHost.createSimpleTextField("[visibility]");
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
		String s = WeatherUtil.formatVisibility(momentModel.weather);
		this.myTxt.setText(s);
		this.updateColor();
	}
}
