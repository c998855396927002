/*
 * Bus event from playback with its state, its station and text data; PlayerView shows that text as
 * the song line for TAKEN_METADATA.
 */
package robust.dev.model.otto;

import robust.dev.model.PlayerState;
import robust.shared.model.RadioModel;

public class PlayerEvent {

	public PlayerState state;
	public RadioModel station;
	public String data;

	public PlayerEvent(PlayerState state, RadioModel station, String data) {
		this.state = state;
		this.station = station;
		this.data = data;
	}
}
