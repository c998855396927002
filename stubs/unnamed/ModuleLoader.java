// Stand-in for the crash-report and analytics SDK's module loader: it keeps the modules it loaded.
package unnamed;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class ModuleLoader {

    private static final Map<Class<?>, Object> modules = new HashMap<>();

    /**
     * A module of the same class loaded again replaces the earlier one.
     */
    public static void load(Application app, Object module) {
        modules.put(module.getClass(), module);
    }

    public static <T> T get(Class<T> moduleClass) {
        return moduleClass.cast(modules.get(moduleClass));
    }
}
