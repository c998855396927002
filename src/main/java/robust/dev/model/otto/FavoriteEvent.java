/*
 * Bus event pairing a favorites change with its station; MainActivity uses it to update the list
 * on screen.
 */
package robust.dev.model.otto;

import robust.dev.model.FavoriteState;
import robust.shared.model.RadioModel;

public class FavoriteEvent {

	public FavoriteState state;
	public RadioModel station;

	public FavoriteEvent(FavoriteState state, RadioModel station) {
		this.state = state;
		this.station = station;
	}
}
