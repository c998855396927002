/*
 * Holds shared constants: the JSON content type, request header names, store link prefixes,
 * endpoint names, message keys and integer message type codes.
 */
package robust.shared;

public class Const {
    public static final String CONTENT_TYPE_JSON = "application/json; charset=UTF-8";

    public static final String HEADER_APP = "app";
    public static final String HEADER_VERSION = "version";
    public static final String HEADER_AUTH = "Authorization";
    /**
     * Both store prefixes end in "=", so the id or publisher name is appended directly after them.
     */
    public static final String STORE_URL = "market://details?id=";
    public static final String STORE_DEV_URL = "market://search?q=pub:";

    public static final String URL_APP_INIT = "appInit";
    public static final String URL_ITEMS = "items";

    public static final String KEY_TYPE = "type";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_URL = "url";

    public static final String CATEGORY = "category";
    public static final String NAME = "name";

    /**
     * Message type codes run from -1 to 3, with -1 the only negative code.
     */
    public static final int TYPE_REMOVE_APP_DATA = -1;
    public static final int TYPE_OPEN_APP = 0;
    public static final int TYPE_OPEN_URL = 1;
    public static final int TYPE_CATEGORY = 2;
    public static final int TYPE_CHANNEL = 3;
}
