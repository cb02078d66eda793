package yo.lib.gl.ui.inspector.classic;

import a7.Localizer;

import j7.TimeFormatter;

import java.util.Locale;

import l6.LayoutParams;

import p7.TextBitmap;

import rs.lib.gl.ui.IconLabel;
import rs.lib.gl.ui.LayoutContainer;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.SubTextureBitmap;
import rs.lib.mp.pixi.Stage;

import yo.lib.mp.gl.core.CoreGl;

/**
 * Sunrise and sunset times shown side by side, each with its own icon.
 */
public class SunRiseSetLine extends TabletInspectorLine {
	private IconLabel mySunriseLabel;
	
	private IconLabel mySunsetLabel;
	
	private LayoutContainer myContainer;

	private void updateColor() {
		int color = myHost.getTextColor();
		float alpha = myHost.getTextAlpha();
		mySunriseLabel.setColorLight(color);
		mySunriseLabel.setAlpha(alpha);
		mySunsetLabel.setColorLight(color);
		mySunsetLabel.setAlpha(alpha);
	}

	@Override
	public void doAttach() {
		// The labels are built once and reused on later attaches.
		if (myContainer != null) return;
		float scale = Stage.Companion.getInstance().getUiManager().scale;
		LayoutParams lp = new LayoutParams();
		// Sizes are scaled. At scale 2 this gives 20 between labels, 8 between icon and text, and
		// text boxes 150 wide.
		float space = 10 * scale;
		lp.setSpacing(space);
		myContainer = new LayoutContainer(lp);
		float labelSpacing = 4 * scale;
		TextBitmap txt = new TextBitmap(myHost.fontStyle);
		txt.align = 0;
		txt.setWidth(75f * scale);

		SubTextureBitmap icon = CoreGl.getThreadInstance().uiAtlas.getSubTexture("sunrise");
		IconLabel label = new IconLabel(icon, txt);
		mySunriseLabel = label;
		myContainer.addChild(label);
		label.setSpacing(labelSpacing);
		LayoutParams labelLayout = (LayoutParams) label.getLayout();
		labelLayout.setAlign(2);
		
		txt = new TextBitmap(myHost.fontStyle);
		txt.align = 0;
		txt.setWidth(75f * scale);

		icon = CoreGl.getThreadInstance().uiAtlas.getSubTexture("sunset");
		label = new IconLabel(icon, txt);
		mySunsetLabel = label;
		myContainer.addChild(label);
		label.setSpacing(labelSpacing);
		labelLayout = (LayoutParams) label.getLayout();
		labelLayout.setAlign(2);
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
		long t = myHost.getMomentModel().day.getSunRiseSetTime().getSunrise();

		// A time of 0 means no sunrise for this day. It is shown as the lowercased translation of
		// "Absent".
		if (t != 0) {
			s = TimeFormatter.getInstance().formatTime(t, false, true);
		} else {
			s = Localizer.translate("Absent").toLowerCase(Locale.getDefault());
		}
		mySunriseLabel.setText(s);

		t = myHost.getMomentModel().day.getSunRiseSetTime().getSunset();

		// As with sunrise, a sunset time of 0 shows "Absent".
		if (t != 0) {
			s = TimeFormatter.getInstance().formatTime(t, false, true);
		} else {
			s = Localizer.translate("Absent").toLowerCase(Locale.getDefault());
		}
		mySunsetLabel.setText(s);
		// The text widths may change, so the layout is redone before colors are applied.
		myContainer.invalidate();

		updateColor();
	}

	@Override
	public void doDetach() {
	}
}
