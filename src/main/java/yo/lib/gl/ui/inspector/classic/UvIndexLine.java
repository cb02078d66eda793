package yo.lib.gl.ui.inspector.classic;

import a7.Localizer;

import p7.TextBitmap;

import rs.lib.mp.pixi.DisplayObject;

import yo.lib.mp.model.weather.MomentWeather;

public class UvIndexLine extends TabletInspectorLine {
	private TextBitmap myTxt;

	private void updateColor() {
		myTxt.setColor(myHost.getTextColor());
		myTxt.setAlpha(myHost.getTextAlpha());
	}

	@Override
	public void doAttach() {
		if (myTxt != null) {
			return;
		}
		myTxt = new TextBitmap(myHost.fontStyle);
		myTxt.align = 0;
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

		// Shown only when there is weather and a provided UV value. When hidden, the old text is
		// left unchanged.
		boolean visible = mw.have && mw.ultraVioletIndex.isProvided();
		myTxt.setVisible(visible);

		if (visible) {
			int uvi = mw.ultraVioletIndex.value;
			String s = Localizer.translate("UV index") + " " + uvi;
			myTxt.setText(s);
		}

		// Colors are refreshed even while hidden, so the scheme is current when the line shows
		// again.
		updateColor();
	}
	
	@Override
	public void doDetach() {
	}
}
