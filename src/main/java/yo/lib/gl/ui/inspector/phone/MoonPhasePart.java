/*
 * Shows the moon phase as a rounded percentage, followed by an arrow whose angle marks whether the
 * moon is growing or shrinking, both in one horizontal container. doAttach builds the container
 * once and must run before update or onSchemeChange. Each update sets the text and the arrow,
 * makes the layout measure again, and then applies the host colors to the container.
 */
package yo.lib.gl.ui.inspector.phone;

import layout.ContainerLayout;

import i18n.Localizer;

import text.TextField;

import rs.lib.gl.ui.UiContainer;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.SubTextureBitmap;

import yo.lib.gl.ui.ArrowControl;
import yo.lib.mp.gl.core.CoreGl;

public class MoonPhasePart extends PhoneInspectorPart {
	/**
	 * Angles are in degrees and are converted to radians in update. These fields are static and
	 * not final, so any code can change them for all instances.
	 */
	public static float ANGLE_GROWING = -155;
	public static float ANGLE_SHRINKING = -25;
	private TextField myTxt;
	private UiContainer myContainer;
	private ArrowControl myArrow;
	
	private void updateColor () {
		// Color and alpha are set on the container rather than on the text or the arrow one by
		// one.
		myContainer.setColor(myHost.getTextColor());
		myContainer.setAlpha(myHost.getTextAlpha());
	}
	
	@Override
	public void doAttach() {
		if (myContainer != null) return;

		ContainerLayout layout = new ContainerLayout();
		layout.setOrientation(ContainerLayout.HORIZONTAL);
		myContainer = new UiContainer(layout);
		myContainer.name = "moonPhase";
		myTxt = myHost.createSimpleTextField("[moonPhase]");
		myContainer.addChild(myTxt);
		
		SubTextureBitmap texture = CoreGl.getThreadInstance().uiAtlas.getTexture("arrow1");
		texture.setFiltering(2);
		myArrow = new ArrowControl(texture);
		myContainer.addChild(myArrow);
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
		String caption = Localizer.translate("Moon Phase");
		// The fraction is scaled to a percentage and rounded below; for example, 0.473 becomes
		// 47.3 and shows "47%".
		double value = myHost.getMomentModel().astro.sunMoonState.fraction * 100.0;
		String s = caption + " " + Math.round(value) + "%";
		myTxt.setText(s);
		boolean isGrowing = myHost.getMomentModel().day.isMoonGrowing();
		float angle = isGrowing ? ANGLE_GROWING : ANGLE_SHRINKING;
		// Converts degrees to radians; for example, -155 becomes about -2.705.
		myArrow.setDirection((float)(angle * Math.PI / 180));
		myContainer.invalidate();
		updateColor();
	}
}
