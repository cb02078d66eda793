/*
 * Shows the moment model's day length in one text field. doAttach creates the field once, and
 * update formats the text and reapplies the host color and alpha.
 */
package yo.lib.gl.ui.inspector.phone;

import text.TextField;

import rs.lib.mp.pixi.DisplayObject;

import yo.lib.mp.model.location.moment.MomentModelUtil;

public class DayLengthPart extends PhoneInspectorPart {
	private TextField myTxt;
	
	private void updateColor () {
		myTxt.setColor(myHost.getTextColor());
		myTxt.setAlpha(myHost.getTextAlpha());
	}
	
	@Override
	public void doAttach() {
		// A repeated attach keeps the same field, and getView returns null until the first attach.
		if (myTxt != null) return;

		myTxt = myHost.createSimpleTextField("[dayLength]");
	}

	@Override
	public void doDetach() {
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
		String s = MomentModelUtil.formatDayLength(myHost.getMomentModel());
		myTxt.setText(s);
		updateColor();
	}
}
