/*
 * Forwards events to the AnalyticsModule that ModuleLoader returns, passing a null value when none
 * is given.
 */
package unnamed;

/**
 * Hands each event to the analytics module that RobustApp loaded.
 */
public class Analytics {

    public static void logEvent(String name) {
        logEvent(name, null);
    }

    public static void logEvent(String name, String value) {
        ModuleLoader.get(AnalyticsModule.class).logEvent(name, value);
    }
}
