/*
 * Shows the pressure value with an arrow whose tilt and color follow the pressure trend. update
 * reads the host's weather and hides the whole line when there is no weather or its error is one
 * the weather UI skips. For other errors it shows formatted error text; otherwise it prints the
 * value and, for a known trend, points the arrow. The chosen arrow color and alpha are kept in
 * fields so that updateColor, also run on scheme changes, can reapply them with the alpha scaled
 * by the host's text alpha.
 */
package yo.lib.gl.ui.inspector.classic;

import i18n.Localizer;

import layout.ContainerLayout;

import common.Logger;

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
import yo.lib.mp.model.weather.part.Pressure;

public class PressureLine extends TabletInspectorLine {
	private TextField myTxt;
	private UiContainer myContainer;
	private ArrowControl myArrow;
	private int myArrowColor = 0xffffff;
	private float myArrowAlpha = 1;
	/**
	 * Trend magnitudes above RISING tilt the arrow by ANGLE_RISING degrees, and those above
	 * RISING_RAPIDLY by ANGLE_RISING_RAPIDLY; smaller ones leave the tilt at 0.
	 */
	private static float RISING = 0.23333333f;
	private static float RISING_RAPIDLY = 2.0f / 3;
	private static float ANGLE_RISING = 25.0f;
	private static float ANGLE_RISING_RAPIDLY = 70.0f;

	/**
	 * Maps a trend to an arrow angle in degrees: the magnitude picks 0, 25 or 70, a positive trend
	 * negates it, and 90 is subtracted. For 0.5 the steps give 25, then -25, then -115; for -1
	 * they give 70, then -20; for 0.1 they give -90. NaN is logged and returned as NaN.
	 */
	public static float findArrowAngle(float trend) {
		if (Float.isNaN(trend)) {
			Logger.warn("PressureArrow, trend is Float.NaN, trend=" + trend);
			return Float.NaN;
		}
		float a = Math.abs(trend);

		if (a > RISING_RAPIDLY) {
			a = ANGLE_RISING_RAPIDLY;
		} else if (a > RISING) {
			a = ANGLE_RISING;
		} else {
			a = 0;
		}

		if (trend > 0) a = -a;

		return a - 90;
	}

	// Returns -1 when the trend needs no highlight color
	private int findArrowColor (float trend) {
		if (Math.abs(trend) > RISING_RAPIDLY) {
			return 0xfc5052;
		}else{
			return -1;}
	}

	private void updateColor() {
		myTxt.setColor(myHost.getTextColor());
		myTxt.setAlpha(myHost.getTextAlpha());
		myArrow.getImage().setColor(myArrowColor);
		myArrow.getImage().setAlpha(myArrowAlpha * myHost.getTextAlpha());
	}

	@Override
	public void doAttach() {
		if (myContainer != null) return;
		float scale = Stage.Companion.getInstance().getUiManager().scale;
		ContainerLayout lp = new ContainerLayout();
		lp.setSpacing(7.5f * scale);

		myContainer = new UiContainer(lp);

		myTxt = new TextField(myHost.fontStyle);
		myTxt.alignment = 0;
		myTxt.setWidth(200 * scale);
		myContainer.addChild(myTxt);

		SubTextureBitmap bmp = CoreGl.getThreadInstance().uiAtlas.getTexture("arrow1");
		bmp.setFiltering(2);

		myArrow = new ArrowControl(bmp);
		myArrow.setDirection((float)(30 * Math.PI / 180));
		myContainer.addChild(myArrow);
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
		MomentWeather mw = myHost.getMomentModel().weather;
		Pressure pressure = mw.pressure;
		String title = Localizer.translate("Pressure");
		boolean have = mw.have;

		boolean arrowVisible = false;
		String error = null;
		myArrowColor = myHost.getTextColor();
		myArrowAlpha = myHost.getTextAlpha();

		String text = "";
		
		if (have) {
			error = pressure.error;
			if (error != null) {
				// Skipped errors hide the line instead of showing error text.
				if (weatherUi.skip(error)) {
					have = false;
				} else {
					text = weatherUi.formatErrorText(title, error);
				}
			}
		}

		myContainer.setVisible(have);
		if(!have)return;

		if (error == null) {
			text = title + " " + WeatherUtil.formatPressureValue(mw);

			// Only a change above RISING_RAPIDLY in either direction swaps in the highlight color
			// at 0.7 alpha; otherwise the arrow keeps the host text color at full alpha.
			myArrowAlpha = 1;
			float trend = pressure.trend;
			if (!Float.isNaN(trend)) {
				int arrowColor = findArrowColor(trend);
				if (arrowColor != -1) {
					myArrowColor = arrowColor;
					myArrowAlpha = 0.7f;
				}

				float a = findArrowAngle(trend);

				myArrow.setDirection((float) (a * Math.PI / 180));
				arrowVisible = true;
			}

		}

		myTxt.setText(text);
		myContainer.invalidate();
		myArrow.setVisible(arrowVisible);
		updateColor();
	}

	@Override
	public void doDetach() {
	}
}
