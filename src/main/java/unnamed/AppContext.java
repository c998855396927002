/*
 * One static field shared by the whole app; it reads null until it is set.
 */
package unnamed;

import android.content.Context;

/**
 * The application context, set first thing in RobustApp.onCreate for the classes that have no
 * context of their own.
 */
public class AppContext {

    public static Context context;
}
