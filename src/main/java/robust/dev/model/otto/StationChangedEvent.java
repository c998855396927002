/*
 * Bus event naming the new current station; MainActivity and PlayerView both look it up in
 * MainActivity.stations.
 */
package robust.dev.model.otto;

import robust.shared.model.RadioModel;

public class StationChangedEvent {

	public RadioModel station;

	public StationChangedEvent(RadioModel station) {
		this.station = station;
	}
}
