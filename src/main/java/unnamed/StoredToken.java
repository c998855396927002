/*
 * Keeps a token together with the app version and the time it was stored, and decides when the
 * token must be fetched again. encode writes the JSON form that parse reads back. parse also
 * accepts a bare token string. needsRefresh compares the stored timestamp and version against the
 * current ones.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class StoredToken {
    /**
     * Seven days, which is 604800000 ms.
     */
    private static final long MAX_TOKEN_AGE_MS = TimeUnit.DAYS.toMillis(7);
    private final String appVersion;
    public final String token;
    private final long timestamp;

    private StoredToken(String token, String appVersion, long timestamp) {
        this.token = token;
        this.appVersion = appVersion;
        this.timestamp = timestamp;
    }

    public final boolean needsRefresh(String currentAppVersion) {
        // A bare token parses with timestamp 0 and a null version, so it always needs a refresh,
        // since equals never matches null.
        return System.currentTimeMillis() > this.timestamp + MAX_TOKEN_AGE_MS || !currentAppVersion.equals(this.appVersion);
    }

    /**
     * Returns null for a null holder instead of throwing.
     */
    public static String getToken(StoredToken storedToken) {
        if (storedToken == null) {
            return null;
        }
        return storedToken.token;
    }

    static StoredToken parse(String tokenData) {
        // Null or empty data yields no token.
        if (TextUtils.isEmpty(tokenData)) {
            return null;
        }
        // Plain (non-JSON) values hold only the token itself
        if (!tokenData.startsWith("{")) {
            return new StoredToken(tokenData, null, 0L);
        }
        // getString and getLong throw JSONException when a key is missing, so JSON lacking any of
        // the three keys parses to null.
        try {
            JSONObject json = new JSONObject(tokenData);
            return new StoredToken(json.getString("token"), json.getString("appVersion"), json.getLong("timestamp"));
        } catch (JSONException e) {
            Log.w("FirebaseInstanceId", "Failed to parse token: " + e);
            return null;
        }
    }

    static String encode(String token, String appVersion, long timestamp) {
        try {
            JSONObject json = new JSONObject();
            json.put("token", token);
            json.put("appVersion", appVersion);
            json.put("timestamp", timestamp);
            return json.toString();
        } catch (JSONException e) {
            Log.w("FirebaseInstanceId", "Failed to encode token: " + e);
            return null;
        }
    }
}
