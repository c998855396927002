/*
 * Station list requests; MainActivity picks its empty-result message from this value.
 */
package robust.dev.model;

public enum StationOperation {
	GET_STATIONS,
	GET_FAVORITES,
	SEARCH
}
