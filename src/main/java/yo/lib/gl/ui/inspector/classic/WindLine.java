/*
 * Builds and refreshes one inspector row for wind: a text with caption and speed, an arrow showing
 * the wind direction, and a direction text, laid out horizontally. doAttach must run before
 * getView, update or onSchemeChange, because it creates the views those methods use. update reads
 * the host's moment weather. It hides the row when there is no weather or when the wind error is
 * one the weather UI skips. Otherwise it fills the texts and the arrow, then reapplies the host
 * colors.
 */
package yo.lib.gl.ui.inspector.classic;

import java.util.Locale;

import layout.ContainerLayout;

import units.UnitSymbols;
import units.UnitFormatter;

import i18n.Localizer;

import text.TextField;

import rs.lib.gl.ui.UiContainer;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.SubTextureBitmap;
import rs.lib.mp.pixi.Stage;

import yo.lib.gl.stage.AndroidYoStage;
import yo.lib.gl.ui.ArrowControl;
import yo.lib.gl.ui.weather.WeatherUi;
import yo.lib.mp.gl.core.CoreGl;
import yo.lib.mp.model.weather.MomentWeather;
import yo.lib.mp.model.weather.WeatherUtil;
import yo.lib.mp.model.weather.part.Wind;

public class WindLine extends TabletInspectorLine {
	private TextField myTxt;
	private TextField myStateTxt;
	private ArrowControl myArrow;
	private UiContainer myContainer;

	/**
	 * The arrow image is tinted white and takes only the host alpha, while both texts take the
	 * host color as well as the alpha.
	 */
	private void updateColor() {
		int color = myHost.getTextColor();
		float alpha = myHost.getTextAlpha();
		myArrow.getImage().setColor(0xFFFFFF);
		myArrow.getImage().setAlpha(alpha);

		myTxt.setColor(color);
		myTxt.setAlpha(alpha);
		myStateTxt.setColor(color);
		myStateTxt.setAlpha(alpha);
	}

	@Override
	public void doAttach() {
		// The views are built only once, so a repeated attach keeps the existing container and
		// children.
		if (myContainer != null) {
			return;
		}

		// Spacing grows with the UI scale; for example, scale 2 gives 15 units between children.
		float scale = Stage.Companion.getInstance().getUiManager().scale;
		ContainerLayout layout = new ContainerLayout();
		layout.setSpacing(scale * 7.5f);
		layout.setOrientation(ContainerLayout.HORIZONTAL);
		myContainer = new UiContainer(layout);
		myTxt = new TextField(myHost.fontStyle);
		myTxt.alignment = 0;
		myContainer.addChild(myTxt);

		SubTextureBitmap texture = CoreGl.getThreadInstance().uiAtlas.getTexture("arrow1");
		texture.setFiltering(2);
		myArrow = new ArrowControl(texture);
		// Starts the arrow at 30 degrees, until update sets the measured direction.
		myArrow.setDirection((float) (Math.PI / 6));
		myContainer.addChild(myArrow);

		myStateTxt = new TextField(myHost.fontStyle);
		myStateTxt.alignment = 0;
		myContainer.addChild(myStateTxt);
	}

	@Override
	public void doDetach() {
	}

	@Override
	public DisplayObject getView() {
		return myContainer;
	}

	@Override
	public void onSchemeChange() {
		updateColor();
	}

	@Override
	public void update() {
		AndroidYoStage stage = AndroidYoStage.getThreadInstance();
		WeatherUi weatherUi = stage.getWeatherUi();
		String caption = Localizer.translate("Wind");
		MomentWeather w = myHost.getMomentModel().weather;
		Wind wind = w.wind;
		float speed = wind.speed.getValue();
		boolean visible = w.have;
		String error = null;
		String s = "";
		// Without weather the row stays hidden. With an error, the row is either hidden or shows
		// the formatted error text, and the non-null error skips all speed formatting below.
		if (w.have) {
			error = w.wind.error;
			if (error != null) {
				if (weatherUi.skip(error)) {
					visible = false;
				} else {
					s = weatherUi.formatErrorText(caption, error);
				}
			}
		}
		myContainer.setVisible(visible);
		if (!visible) {
			return;
		}

		// the arrow is shown only when a wind direction is known
		boolean arrowVisible = false;
		// The direction text is hidden by default and is shown only when a fixed direction is
		// known.
		myStateTxt.setVisible(false);
		if (error == null) {
			if (w.wind.speed.calm) {
				s = caption + ":  " + Localizer.translate("Calm");
			} else {
				String windSpeed = UnitFormatter.format("wind_speed", Math.abs(speed), false);
				float gustsSpeedValue = w.wind.gustsSpeed.getValue();
				if (!Float.isNaN(gustsSpeedValue)) {
					// Gusts are added as a range only when they differ from the speed by more than
					// 0.01; for example, speed 5 and gusts 9 show "5-9" plus the unit.
					float gustsDifference = Math.abs(Math.abs(speed) - Math.abs(gustsSpeedValue));
					if (gustsDifference > 0.01) {
						windSpeed += "-" + UnitFormatter.format("wind_speed", Math.abs(gustsSpeedValue), false);
					}
				}
				String unit = UnitFormatter.getSettings().getUnitName("wind_speed");
				s = caption + "  " + windSpeed + " " + UnitSymbols.format(unit);
				// A variable direction keeps the caption and adds the word. A fixed direction
				// drops the caption from the text, because the arrow and the direction text follow
				// it.
				if (w.wind.direction.variable) {
					s += " " + Localizer.translate("Variable").toLowerCase(Locale.getDefault());
				} else {
					myStateTxt.setVisible(true);
					float value = w.wind.direction.getValue();
					if (visible) {
						// Converts degrees to radians; for example, 90 becomes PI/2.
						myArrow.setDirection((float)(value * Math.PI / 180f));
					}
					s = windSpeed + " " + UnitSymbols.format(unit);
					String dirString = WeatherUtil.formatWindDirection(value, true, false);
					myStateTxt.setText(dirString);
					arrowVisible = visible;
				}
			}
		}

		myTxt.setText(s);
		// Makes the layout measure the children again after their text or visibility changes.
		myContainer.invalidate();
		myArrow.setVisible(arrowVisible);

		updateColor();
	}
}
