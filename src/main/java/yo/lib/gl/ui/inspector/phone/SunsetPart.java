/*
 * Shows the sunset time of the current day beside a sunset icon. The label is built on the first
 * attach and kept across later attaches. Update formats the set time from the host's moment model,
 * and onSchemeChange reapplies the host's text color and alpha. Both dereference the label, so
 * they need doAttach to have run first.
 */
package yo.lib.gl.ui.inspector.phone;

import i18n.Localizer;

import time.TimeFormatter;

import java.util.Locale;

import layout.Alignable;
import layout.ContainerLayout;

import text.TextField;

import rs.lib.gl.ui.IconLabel;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.Stage;
import rs.lib.mp.pixi.SubTextureBitmap;

import yo.lib.mp.gl.core.CoreGl;
import yo.lib.mp.model.location.moment.MomentModel;

public class SunsetPart extends PhoneInspectorPart {

	private IconLabel myLabel;

	private void updateColor() {
		this.myLabel.setColor(this.myHost.getTextColor());
		this.myLabel.setAlpha(this.myHost.getTextAlpha());
	}

	@Override
	public void doAttach() {
		// Because of the null guard, repeated attaches reuse the existing label, and detach leaves
		// it in place.
		if (this.myLabel != null) {
			return;
		} else {
			float scale = Stage.Companion.getInstance().getUiManager().scale;
			float gap = 4 * scale;
			TextField txt = this.myHost.createSimpleTextField("[sunset]");
			SubTextureBitmap image = CoreGl.getThreadInstance().uiAtlas.getTexture("sunset");
			this.myLabel = new IconLabel(image, txt);
			this.myLabel.setSpacing(gap);
			Alignable layout = this.myLabel.getLayout();
			layout.setAlign(ContainerLayout.ALIGN_CENTER);
		}
	}

	@Override
	public void doDetach() {
	}

	@Override
	public DisplayObject getView() {
		return this.myLabel;
	}

	@Override
	public void onSchemeChange() {
		this.updateColor();
	}

	@Override
	public void update() {
		MomentModel momentModel = this.myHost.getMomentModel();
		long value = momentModel.day.getSunRiseSetTime().getSet();
		// A set time of 0 is treated as missing and shown as the translation of "Absent",
		// lowercased in the default locale.
		String text = value != 0L ? TimeFormatter.getInstance().formatTime(value, false, true) : Localizer.translate("Absent").toLowerCase(Locale.getDefault());
		this.myLabel.getTxt().setText(text);
		this.updateColor();
	}
}
