/*
 * Fills a WindView with the current wind from the host's moment model. The view is created on the
 * first attach and given the host. Update chooses one of four displays: everything hidden when
 * there is no weather or the wind has an error; "Calm" alone; a speed with a "Variable" caption;
 * or speed, units, a direction caption and a rotated arrow. After any branch the arrow visibility
 * and colors are applied and the view is invalidated.
 */
package yo.lib.gl.ui.inspector.phone;

import i18n.Localizer;

import units.UnitFormatter;
import units.UnitSymbols;

import common.Threads;

import core.ErrorReporter;

import rs.lib.mp.pixi.DisplayObject;

import text.StringUtil;

import yo.lib.mp.model.location.moment.MomentModel;
import yo.lib.mp.model.weather.MomentWeather;
import yo.lib.mp.model.weather.WeatherUtil;
import yo.lib.mp.model.weather.part.Wind;
import yo.lib.mp.model.weather.part.WindDirection;

public class WindPart extends PhoneInspectorPart {
	public WindView myView;

	private void updateColor() {
		int color = this.myHost.getTextColor();
		float alpha = this.myHost.getTextAlpha();
		// The arrow is always tinted white (0xFFFFFF), while the three texts take the host's text
		// color; all four take the host's alpha.
		this.myView.arrow.getImage().setColor(0xFFFFFF);
		this.myView.arrow.getImage().setAlpha(alpha);
		this.myView.speedTxt.setColor(color);
		this.myView.speedTxt.setAlpha(alpha);
		this.myView.stateTxt.setColor(color);
		this.myView.stateTxt.setAlpha(alpha);
		this.myView.unitsTxt.setColor(color);
		this.myView.unitsTxt.setAlpha(alpha);
	}

	@Override
	public void doAttach() {
		if (this.myView != null) {
			return;
		} else {
			this.myView = new WindView(this.myHost);
		}
	}

	@Override
	public void doDetach() {
	}

	@Override
	public DisplayObject getView() {
		return this.myView;
	}

	@Override
	public void onSchemeChange() {
		this.updateColor();
	}

	@Override
	public void update() {
		MomentModel momentModel = this.myHost.getMomentModel();
		MomentWeather weather = momentModel.weather;
		Wind wind = weather.wind;
		boolean arrowVisible = true;
		String windSpeedUnits = "";
		String speedStr;
		String directionStr = "";
		float windSpeed = wind.speed.getValue();
		// arrowVisible starts true, and every branch that hides the arrow clears it, so only the
		// directional branch leaves it shown.
		if (wind.error == null && weather.have) {
			this.myView.stateTxt.setVisible(true);
			if (wind.speed.calm) {
				this.myView.speedTxt.setVisible(false);
				this.myView.unitsTxt.setVisible(false);
				directionStr = Localizer.translate("Calm");
				this.myView.stateTxt.setText(directionStr);
				arrowVisible = false;
			} else {
				if (!Float.isNaN(windSpeed)) {
					// Absolute values are formatted, so a negative speed shows as its magnitude.
					speedStr = UnitFormatter.format("wind_speed", Math.abs(windSpeed), false);
				} else {
					// Report the unexpected NaN speed together with the wind data
					Threads.main().post(() -> {
						ErrorReporter.putString("wind", wind.toString());
						ErrorReporter.report(new IllegalStateException("windSpeed is NaN"));
						return null;
					});
					// Once the NaN is reported, the speed text falls back to empty and the rest of
					// the display is still filled in.
					speedStr = "";
				}

				float windGusts = wind.gustsSpeed.getValue();
				// Gusts are appended as a range only when they differ from the speed by more than
				// 0.01 and format to different text. For speed 5 and gusts 8 formatted as "5" and
				// "8", the text becomes "5-8"; gusts of 5.005 leave just "5".
				if (!Float.isNaN(windGusts) && Math.abs(Math.abs(windSpeed) - Math.abs(windGusts)) > 0.01D) {
					String windGustsStr = UnitFormatter.format("wind_speed", Math.abs(windGusts), false);
					if (!StringUtil.areEqual(windGustsStr, speedStr)) {
						speedStr = speedStr + "-" + windGustsStr;
					}
				}

				windSpeedUnits = UnitFormatter.getSettings().getUnitName("wind_speed");
				WindDirection direction = wind.direction;
				this.myView.unitsTxt.setVisible(true);
				if (!direction.variable) {
					float directionDegrees = direction.getValue();
					// Degrees are converted to radians for the arrow; for example, 90 gives π/2,
					// about 1.571.
					float directionRadians = (float)(Math.PI * directionDegrees / 180.0D);
					this.myView.arrow.setDirection(directionRadians);
					windSpeedUnits = UnitSymbols.format(windSpeedUnits);
					this.myView.unitsTxt.setText(windSpeedUnits);
					directionStr = WeatherUtil.formatWindDirection(directionDegrees, true, false);
					this.myView.stateTxt.setText(directionStr);
					this.myView.speedTxt.setText(speedStr);
					this.myView.speedTxt.setVisible(true);
				} else {
					this.myView.speedTxt.setVisible(false);
					// With a variable direction there is no arrow, so the speed text moves into
					// the units field ahead of the unit symbol and the speed field is hidden.
					this.myView.unitsTxt.setText(speedStr + " " + UnitSymbols.format(windSpeedUnits));
					directionStr = Localizer.translate("Variable");
					this.myView.stateTxt.setText(directionStr);
					arrowVisible = false;
				}
			}
		} else {
			this.myView.speedTxt.setVisible(false);
			this.myView.stateTxt.setVisible(false);
			this.myView.unitsTxt.setVisible(false);
			arrowVisible = false;
		}

		this.myView.arrow.setVisible(arrowVisible);
		this.updateColor();
		this.myView.invalidate();
	}
}
