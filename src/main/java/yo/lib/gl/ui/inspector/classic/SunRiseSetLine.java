/*
 * Shows today's sunrise and sunset times side by side, each as an icon followed by text. doAttach
 * builds a container with the two icon labels once. update writes both times from the host's
 * moment model and invalidates the container. updateColor, also run on scheme changes, applies the
 * host's text color and alpha to both labels.
 */
package yo.lib.gl.ui.inspector.classic;

import i18n.Localizer;

import time.TimeFormatter;

import java.util.Locale;

import layout.ContainerLayout;

import text.TextField;

import rs.lib.gl.ui.IconLabel;
import rs.lib.gl.ui.UiContainer;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.SubTextureBitmap;
import rs.lib.mp.pixi.Stage;

import yo.lib.mp.gl.core.CoreGl;

public class SunRiseSetLine extends TabletInspectorLine {
	private IconLabel mySunriseLabel;
	
	private IconLabel mySunsetLabel;
	
	private UiContainer myContainer;

	private void updateColor() {
		int color = myHost.getTextColor();
		float alpha = myHost.getTextAlpha();
		mySunriseLabel.setColor(color);
		mySunriseLabel.setAlpha(alpha);
		mySunsetLabel.setColor(color);
		mySunsetLabel.setAlpha(alpha);
	}

	@Override
	public void doAttach() {
		if (myContainer != null) return;
		// Sizes are multiplied by the UI scale, so at scale 2 the labels sit 20 apart, icon and
		// text sit 8 apart, and each text field is 150 wide.
		float scale = Stage.Companion.getInstance().getUiManager().scale;
		ContainerLayout lp = new ContainerLayout();
		float space = 10 * scale;
		lp.setSpacing(space);
		myContainer = new UiContainer(lp);
		float labelSpacing = 4 * scale;
		TextField txt = new TextField(myHost.fontStyle);
		txt.alignment = 0;
		txt.setWidth(75f * scale);

		SubTextureBitmap icon = CoreGl.getThreadInstance().uiAtlas.getTexture("sunrise");
		IconLabel label = new IconLabel(icon, txt);
		mySunriseLabel = label;
		myContainer.addChild(label);
		label.setSpacing(labelSpacing);
		ContainerLayout labelLayout = label.getLayout();
		labelLayout.setAlign(ContainerLayout.ALIGN_CENTER);
		
		txt = new TextField(myHost.fontStyle);
		txt.alignment = 0;
		txt.setWidth(75f * scale);

		icon = CoreGl.getThreadInstance().uiAtlas.getTexture("sunset");
		label = new IconLabel(icon, txt);
		mySunsetLabel = label;
		myContainer.addChild(label);
		label.setSpacing(labelSpacing);
		labelLayout = label.getLayout();
		labelLayout.setAlign(ContainerLayout.ALIGN_CENTER);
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
		String s;
		// A time of 0 is treated as no event on this day, so the translated "Absent" is shown in
		// lower case for the default locale instead of a time.
		long t = myHost.getMomentModel().day.getSunRiseSetTime().getRise();

		if (t != 0) {
			s = TimeFormatter.getInstance().formatTime(t, false, true);
		} else {
			s = Localizer.translate("Absent").toLowerCase(Locale.getDefault());
		}
		mySunriseLabel.getTxt().setText(s);

		t = myHost.getMomentModel().day.getSunRiseSetTime().getSet();

		if (t != 0) {
			s = TimeFormatter.getInstance().formatTime(t, false, true);
		} else {
			s = Localizer.translate("Absent").toLowerCase(Locale.getDefault());
		}
		mySunsetLabel.getTxt().setText(s);
		myContainer.invalidate();

		updateColor();
	}

	@Override
	public void doDetach() {
	}
}
