/*
 * Shows the UV index as a translated caption followed by the integer value. update hides the text
 * when there is no weather or the index is not provided, and only rewrites it when visible; the
 * color is reapplied either way.
 */
package yo.lib.gl.ui.inspector.classic;

import i18n.Localizer;

import text.TextField;

import rs.lib.mp.pixi.DisplayObject;

import yo.lib.mp.model.weather.MomentWeather;

public class UvIndexLine extends TabletInspectorLine {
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

		boolean visible = mw.have && mw.ultraVioletIndex.isProvided();
		myTxt.setVisible(visible);

		if (visible) {
			// For a value of 5 the text reads "UV index 5" after translation of the caption.
			int uvi = mw.ultraVioletIndex.value;
			String s = Localizer.translate("UV index") + " " + uvi;
			myTxt.setText(s);
		}

		updateColor();
	}
	
	@Override
	public void doDetach() {
	}
}
