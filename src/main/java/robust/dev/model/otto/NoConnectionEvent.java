package robust.dev.model.otto;

/**
 * Posted when an action needs the network and none is connected.
 */
public class NoConnectionEvent {
}
