/*
 * Shows the current weather source as a tappable button, labelled with the station or provider
 * name and carrying an antenna icon from the UI atlas. The constructor builds and pads the button.
 * Attaching gives it the host's small font and its action listener, and detaching removes the
 * listener. Each update re-reads the host's moment model, enables the button only when the weather
 * link yields a URL, and chooses the label text. Pressing the button opens that URL off the thread
 * that delivered the click.
 */
package yo.lib.gl.ui.inspector.phone;

import i18n.Localizer;

import platform.Platform;

import common.Threads;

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

public class ProviderPart extends PhoneInspectorPart {
	private Button myButton;
	private SubTextureBitmap myAntennaImage;
	private SubTextureBitmap myWundergroundImage;

	public ProviderPart() {
		float scale = Stage.Companion.getInstance().getUiManager().scale;
		this.myButton = new Button();
		this.myButton.name = "yo-transparent-button";
		this.myButton.init();
		this.myButton.clickable = true;
		this.myButton.setLabelStyle(Button.DEFAULT_STYLE);
		this.myButton.setAlphaKey("alpha");
		this.myButton.setColorKey("color");
		// Padding is one scaled unit on every side and the minimum sizes are zero, so the button
		// hugs its icon and label. minTouchHeight keeps the touch target 50 scaled units tall; at
		// scale 2 that is 100.
		float pad = 1 * scale;
		this.myButton.setPaddingLeft(pad);
		this.myButton.setPaddingRight(pad);
		this.myButton.setPaddingTop(pad);
		this.myButton.setPaddingBottom(pad);
		this.myButton.setMinHeight(0.0F);
		this.myButton.setMinWidth(0.0F);
		this.myButton.minTouchHeight = 50 * scale;
	}

	/**
	 * The first call fetches the atlas texture and caches it in the field, so later calls return
	 * the same bitmap.
	 */
	private SubTextureBitmap requestAntennaImage() {
		if (this.myAntennaImage == null) {
			this.myAntennaImage = CoreGl.getThreadInstance().uiAtlas.getTexture("antenna");
			this.myAntennaImage.setFiltering(2);
		}

		return this.myAntennaImage;
	}

	private SubTextureBitmap requestWundergroundImage() {
		if (this.myWundergroundImage == null) {
			SubTextureBitmap texture = CoreGl.getThreadInstance().uiAtlas.getTexture("wunderground_logo");
			this.myWundergroundImage = texture;
			texture.setKeepAspectRatio(true);
			texture.setFiltering(2);
		}

		return this.myWundergroundImage;
	}

	private void setImage(SubTextureBitmap image) {
		this.myButton.setIcon(null);
		if (image == null) {
			return;
		} else {
			this.myButton.setIcon(image);
			this.myButton.validate();
		}
	}

	@Override
	public void doAttach() {
		// The label style comes from the host, so it is applied on attach rather than in the
		// constructor.
		this.myButton.labelStyle = this.myHost.smallFontStyle;
		this.myButton.onAction.add(this.onAction);
	}

	@Override
	public void doDetach() {
		this.myButton.onAction.remove(this.onAction);
	}

	@Override
	public DisplayObject getView() {
		return this.myButton;
	}

	@Override
	public void update() {
		MomentModel momentModel = this.myHost.getMomentModel();
		MomentWeather weather = momentModel.weather;
		StationInfo station = momentModel.location.resolveCityInfo().getStationInfo();
		String providerId = weather.providerId;
		WeatherLink link = weather.link;
		// Whether the button is enabled is decided from the link at update time; the listener
		// checks the link again when pressed.
		String url = link != null ? link.getUrl() : null;
		this.myButton.setEnabled(url != null);
		// A station name is used only when the weather is not substituted. Otherwise the short
		// provider name is used, and if neither exists the label falls back to the translated
		// "Unknown".
		String name = station != null && !weather.isSubstituted() ? station.getName() : (providerId != null ? WeatherManager.getShortProviderName(providerId) : null);
		if (name == null) {
			name = Localizer.translate("Unknown");
		}

		this.myButton.getLabel().setText(name);
		SubTextureBitmap image = this.requestAntennaImage();
		this.myButton.setIcon(image);
		this.myButton.validate();
	}

	// Opens the weather provider's link when the button is pressed
	private EventListener<Event> onAction = (event) -> {
		// Presses are ignored while the host is not interactive. The link is re-read here instead
		// of cached, so it reflects the model at press time, and a null link or URL does nothing.
		if (!this.myHost.isInteractive()) {
			return;
		} else {
			WeatherLink link = this.myHost.getMomentModel().weather.link;
			if (link == null) {
				return;
			}
			String url = link.getUrl();
			if (url == null) {
				return;
			}
			// Opening the URL is posted to the background thread, so the click handler returns
			// without waiting for it.
			Threads.background().post(() -> {
				Platform.openUrl(url);
				return null;
			});
			return;
		}
	};
}
