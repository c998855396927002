/*
 * Whether a station was added to or removed from favorites.
 */
package robust.dev.model;

public enum FavoriteState {
	ADDED,
	REMOVED
}
