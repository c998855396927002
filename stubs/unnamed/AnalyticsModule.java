// Stand-in for the analytics SDK's module: it keeps the events Analytics hands it, in order.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsModule {

    public final List<String> events = new ArrayList<>();

    /**
     * Kept as "name" or "name:value".
     */
    public void logEvent(String name, String value) {
        events.add(value == null ? name : name + ":" + value);
    }
}
