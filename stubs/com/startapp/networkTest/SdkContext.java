// Stand-in for the StartApp SDK's networkTest context: its config and the shared TimeSync.
package com.startapp.networkTest;

import com.startapp.networkTest.time.TimeSync;

public class SdkContext {

    private static final Config CONFIG = new Config();
    private static TimeSync timeSync;

    public static Config getConfig() {
        return CONFIG;
    }

    /**
     * The one TimeSync, made on first use.
     */
    public static synchronized TimeSync getTimeSync() {
        if (timeSync == null) {
            timeSync = new TimeSync();
        }
        return timeSync;
    }

    public static class Config {
        public boolean isNtpSyncEnabled() {
            return true;
        }
    }
}
