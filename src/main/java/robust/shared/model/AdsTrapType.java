/*
 * Lists three ad trap types and maps integer codes onto them.
 */
package robust.shared.model;

public enum AdsTrapType {
    ADMOB, AUDIENCE, START_APP;

    public static AdsTrapType fromInteger(int type){
        switch (type){
            case 0: return ADMOB;
            case 1: return AUDIENCE;
            case 2: return START_APP;
            // Any other code, e.g. 7 or -1, falls back to ADMOB.
            default: return ADMOB;
        }
    }
}
