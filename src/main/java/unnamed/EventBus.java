/*
 * Wraps one static Otto Bus, so every class registers with the same instance and posts to it.
 */
package unnamed;

import com.squareup.otto.Bus;

/**
 * One Otto bus for the whole app. Otto delivers on the main thread only, so events from other
 * threads go through postOnMainThread.
 */
public class EventBus {

    private static final Bus bus = new Bus();

    public static void register(Object subscriber) {
        bus.register(subscriber);
    }

    public static void unregister(Object subscriber) {
        bus.unregister(subscriber);
    }

    public static void post(Object event) {
        bus.post(event);
    }

    /**
     * Posts the event on the main thread, whichever thread the source calls from.
     */
    public static void postOnMainThread(Object source, Object event) {
        // Goes through runOnMainThread, so delivery waits for a later main-looper turn even when
        // this is called on the main thread.
        AppHelper.runOnMainThread(() -> bus.post(event));
    }
}
