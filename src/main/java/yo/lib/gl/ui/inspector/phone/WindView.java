/*
 * Holds the wind widgets: a speed text in the wind font, a state caption and a units caption in
 * the small font, and an arrow from the UI atlas. WindPart sets their text and visibility, and
 * doLayout places only the visible ones. The speed comes first, then the arrow, then the state
 * caption on the top row. The units sit below the state, starting just after the speed.
 */
package yo.lib.gl.ui.inspector.phone;

import text.TextField;

import rs.lib.mp.gl.ui.UiComponent;
import rs.lib.mp.pixi.SubTextureBitmap;

import yo.lib.gl.ui.ArrowControl;
import yo.lib.mp.gl.core.CoreGl;

public class WindView extends UiComponent {
	public TextField speedTxt;
	public TextField stateTxt;
	public TextField unitsTxt;
	public ArrowControl arrow;
	private PhoneInspector myHost;

	public WindView(PhoneInspector host) {
		this.myHost = host;
		this.addChild(this.speedTxt = new TextField(host.windFontStyle));
		TextField txt = new TextField(host.smallFontStyle);
		txt.alignment = 0;
		this.stateTxt = txt;
		this.addChild(txt);
		txt = new TextField(host.smallFontStyle);
		txt.alignment = 0;
		this.unitsTxt = txt;
		this.addChild(txt);
		SubTextureBitmap arrowImage = CoreGl.getThreadInstance().uiAtlas.getTexture("arrow1");
		arrowImage.setFiltering(2);
		ArrowControl arrow = new ArrowControl(arrowImage);
		// WindPart replaces this starting direction whenever a direction is known.
		arrow.setDirection((float) (Math.PI / 6));
		this.arrow = arrow;
		this.addChild(arrow);
	}

	@Override
	protected void doLayout() {
		float scale = this.getStage().getUiManager().scale;
		float small = 2 * scale;
		float big = small + scale;
		float xBase = 0.0F;
		float yBase = scale;
		float helperWidth = 0.0F;
		float stateWidth = 0.0F;
		float unitsWidth = 0.0F;
		if (this.speedTxt.isVisible()) {
			helperWidth = this.speedTxt.getWidth();
		}

		float width;
		if (this.stateTxt.isVisible()) {
			width = this.stateTxt.getWidth();
			// The state column is at least 24 scaled units wide, plus the arrow width and a 3-unit
			// gap when the arrow shows. At scale 1, with state 10, arrow 8, speed 20, units 30 and
			// view width 100, stateWidth is 35 and xBase is 100 - (20 + 3 + 35) = 42.
			width = Math.max(width, 24 * scale);
			if (this.arrow.isVisible()) {
				width += (3 * scale + this.arrow.getWidth());
			}

			stateWidth = width;
		}

		if (this.unitsTxt.isVisible()) {
			unitsWidth = this.unitsTxt.getWidth();
		}

		// Content is right-aligned within the view
		width = this.getWidth();
		xBase = width - (helperWidth + 3 * scale + Math.max(stateWidth, unitsWidth));
		TextField txt = this.speedTxt;
		helperWidth = xBase;
		if (txt.isVisible()) {
			txt.setX((float) Math.floor(xBase));
			txt.setY((float) Math.floor(yBase));
			// In the same example, the speed sits at x 42, the arrow at 65 and the state at 75,
			// all on row y 1. The units go below the state at x 42 + 20 + 3 = 65.
			helperWidth = xBase + (txt.getWidth() + small);
		}

		if (arrow.isVisible()) {
			xBase = helperWidth + scale;
			arrow.setX((float) Math.floor(xBase));
			helperWidth = xBase + (arrow.getWidth() + scale + scale);
			arrow.setY((float) Math.floor(yBase));
		}

		txt = this.stateTxt;
		xBase = helperWidth;
		if (txt.isVisible()) {
			txt.setX((float) Math.floor(xBase));
			txt.setY((float) Math.floor(yBase));
			yBase += txt.getHeight();
		}

		txt = this.speedTxt;
		if (txt.isVisible()) {
			// When the speed is hidden, xBase still holds the state's x, so the units start where
			// the state does.
			xBase = txt.getX() + txt.getWidth() + big;
		}

		txt = this.unitsTxt;
		if (txt.isVisible()) {
			txt.setX((float) Math.floor(xBase));
			txt.setY((float) Math.floor(yBase));
			txt.getHeight();
		}

		// The height is fixed at 24 scaled units whatever the heights of the texts.
		this.setHeight(24 * scale);
	}
}
