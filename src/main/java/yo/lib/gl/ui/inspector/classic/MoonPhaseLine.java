/*
 * Shows the moon phase as a translated caption with a percentage, plus an arrow whose rotation
 * tells whether the moon is growing or shrinking. doAttach builds a centered container holding the
 * text and the arrow once. update refills both from the host's moment model. Every update or
 * scheme change recolors the whole container from the host's text color and alpha.
 */
package yo.lib.gl.ui.inspector.classic;

import i18n.Localizer;

import layout.ContainerLayout;

import text.TextField;

import rs.lib.gl.ui.UiContainer;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.SubTextureBitmap;

import yo.lib.gl.ui.ArrowControl;
import yo.lib.mp.gl.core.CoreGl;

public class MoonPhaseLine extends TabletInspectorLine {
	/**
	 * Rotation of the arrow when the moon is in growing phase
	 */
	public static float ANGLE_GROWING = -155;
	/**
	 * Rotation of the arrow when the moon is in shrinking phase
	 */
	public static float ANGLE_SHRINKING = -25;
	private TextField myTxt;
	private ArrowControl myArrow;
	private UiContainer myContainer;

	private void updateColor() {
		myContainer.setColor(myHost.getTextColor());
		myContainer.setAlpha(myHost.getTextAlpha());
	}

	@Override
	public void doAttach() {
		// The early return makes repeated attaches reuse the views built the first time.
		if (myContainer != null) return;
		ContainerLayout lp = new ContainerLayout();
		lp.setAlign(ContainerLayout.ALIGN_CENTER);
		myContainer = new UiContainer(lp);
		myContainer.name = "moonPhase";

		myTxt = new TextField(myHost.fontStyle);
		myTxt.alignment = 0;
		myContainer.addChild(myTxt);

		SubTextureBitmap bmp = CoreGl.getThreadInstance().uiAtlas.getTexture("arrow1");
		bmp.setFiltering(2);

		myArrow = new ArrowControl(bmp);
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
		// The fraction is scaled to a rounded percent, so 0.456 becomes 46 and the caption reads
		// "Moon Phase 46%" after translation.
		String s = Localizer.translate("Moon Phase") + " " + Math.round(myHost.getMomentModel().astro.sunMoonState.fraction * 100.0) + "%";
		myTxt.setText(s);

		double a = myHost.getMomentModel().day.isMoonGrowing() ? ANGLE_GROWING : ANGLE_SHRINKING;
		// The angles are in degrees and the arrow takes radians, so -155 becomes about -2.71.
		myArrow.setDirection((float)(a * Math.PI / 180));

		myContainer.invalidate();
		updateColor();
	}

	@Override
	public void doDetach() {
	}

}
