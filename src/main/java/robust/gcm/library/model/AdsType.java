/*
 * Enumerates three ad type constants, carrying no data or behavior.
 */
package robust.gcm.library.model;

public enum AdsType {
    ADMOB, FACE, START_APP
}
