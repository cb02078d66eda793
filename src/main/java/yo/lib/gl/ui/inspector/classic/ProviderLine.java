/*
 * Shows the name of the weather source as a small button with an antenna icon, and opens the
 * weather's link when the button is clicked. The constructor builds and styles the button once.
 * doAttach adds the click listener and doDetach removes it, so clicks only act while the line is
 * attached. update hides the button unless weather is present and not expired, enables it only
 * when the weather link has a URL, and picks the label from the station, the provider or a
 * fallback.
 */
package yo.lib.gl.ui.inspector.classic;

import i18n.Localizer;

import common.Logger;
import common.Threads;

import platform.Platform;

import rs.lib.gl.ui.Button;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventListener;
import rs.lib.mp.pixi.DisplayObject;
import rs.lib.mp.pixi.Stage;
import rs.lib.mp.pixi.SubTextureBitmap;

import yo.lib.mp.gl.core.CoreGl;
import yo.lib.mp.model.location.StationInfo;
import yo.lib.mp.model.location.moment.MomentModel;
import yo.lib.mp.model.weather.MomentWeather;
import yo.lib.mp.model.weather.WeatherManager;
import yo.lib.mp.model.weather.part.WeatherLink;

public class ProviderLine extends TabletInspectorLine {
	private SubTextureBitmap myAntennaImage;
	private Button myButton;

	public ProviderLine() {
		float scale = Stage.Companion.getInstance().getUiManager().scale;
		myButton = new Button();
		myButton.name = "yo-transparent-button";
		myButton.init();
		myButton.clickable = true;
		myButton.setLabelStyle(Button.DEFAULT_STYLE);
		myButton.setAlphaKey("alpha");
		myButton.setColorKey("color");
		myButton.setPaddingLeft(scale);
		myButton.setPaddingRight(scale);
		myButton.setPaddingTop(scale);
		myButton.setPaddingBottom(scale);
		myButton.setMinHeight(0);
		myButton.setMinWidth(0);
		myButton.minTouchHeight = scale * 50;
	}

	/**
	 * Loads the antenna texture on the first call and returns the same cached bitmap afterwards.
	 */
	private SubTextureBitmap requestAntennaImage() {
		if (myAntennaImage == null) {
			myAntennaImage = CoreGl.getThreadInstance().uiAtlas.getTexture("antenna");
			myAntennaImage.setFiltering(2);
		}
		return myAntennaImage;
	}

	private void setImage(SubTextureBitmap b) {
		myButton.setIcon(null);
		if (b == null) {
			return;
		}
		myButton.setIcon(b);
		myButton.validate();
	}

	@Override
	public void doAttach() {
		myButton.onAction.add(onAction);
		myButton.labelStyle = myHost.smallFontStyle;
	}

	@Override
	public void doDetach() {
		myButton.onAction.remove(onAction);
	}

	@Override
	public DisplayObject getView() {
		return myButton;
	}

	@Override
	public void update() {
		MomentModel momentModel = myHost.getMomentModel();
		MomentWeather mw = momentModel.weather;
		StationInfo stationInfo = momentModel.location.resolveCityInfo().getStationInfo();

		boolean visible = mw.have && !mw.isExpired();

		if (visible) {
			String providerId = mw.providerId;
			WeatherLink link = mw.link;

			String url = link != null ? link.getUrl() : null;
			boolean isEnabled = url != null;
			myButton.setEnabled(isEnabled);

			// The station name wins when the location has station info and the weather is not
			// substituted. Otherwise the provider id is turned into a short name, and if neither
			// yields a name the translated "Unknown" is shown.
			String name = null;
			if (stationInfo != null && !mw.isSubstituted()) {
				name = stationInfo.getName();
			} else if (providerId != null) {
				name = WeatherManager.getShortProviderName(providerId);
			}
			
			if (name == null) name = Localizer.translate("Unknown");
	
			myButton.getLabel().setText(name);
	
			SubTextureBitmap img = requestAntennaImage();
			myButton.setIcon(img);
			myButton.validate();
		}

		myButton.setVisible(visible);
	}
	
	/**
	 * Ignores clicks when the host is not interactive and reads the link at click time rather than
	 * from the last update. It posts the URL opening to the main thread, logging a warning there
	 * if the link has no URL.
	 */
	private EventListener<Event> onAction = (e) -> {
		if (!myHost.isInteractive()) return;

		MomentWeather mw = myHost.getMomentModel().weather;
		WeatherLink link = mw.link;
		if (link == null) return;
		String url = link.getUrl();

		Threads.main().post(() -> {
			if (url == null) {
				Logger.warn("url missing");
				return null;
			}
			Platform.openUrl(url);
			return null;
		});
	};
}
