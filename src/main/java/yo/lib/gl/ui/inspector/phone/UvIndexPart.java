/*
 * Shows the UV index as the translated caption "UV index" followed by the number. The field is
 * hidden when there is no weather or no provided index. The field is created on the first attach,
 * and both update and onSchemeChange reapply the host's text color.
 */
package yo.lib.gl.ui.inspector.phone;

import i18n.Localizer;

import text.TextField;

import rs.lib.mp.pixi.DisplayObject;

import yo.lib.mp.model.location.moment.MomentModel;
import yo.lib.mp.model.weather.MomentWeather;

public class UvIndexPart extends PhoneInspectorPart {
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
			this.myTxt = this.myHost.createSimpleTextField("[uvIndex]");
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
		// Visibility is set before the text, and a hidden field keeps its previous text. For a
		// provided value of 7 the text becomes the translation of "UV index" followed by " 7".
		boolean visible = weather.have && weather.ultraVioletIndex.isProvided();
		this.myTxt.setVisible(visible);
		if (visible) {
			int index = weather.ultraVioletIndex.value;
			String text = Localizer.translate("UV index") + " " + index;
			this.myTxt.setText(text);
		}

		this.updateColor();
	}
}
