/*
 * Playback states that a PlayerEvent reports; PlayerView maps each one to labels and buttons.
 */
package robust.dev.model;

public enum PlayerState {
	STARTED,
	STOPPED,
	OCCURED_EXCEPTION,
	TAKEN_METADATA
}
