// Stand-in for the crash-report SDK's build info module: it keeps the pairs put.
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class BuildInfoModule {

    public static final Map<String, String> info = new HashMap<>();

    public static void put(String key, String value) {
        info.put(key, value);
    }
}
