/*
 * Maps codes 0 to 3 onto language check modes, and any other code, e.g. 9, yields NONE.
 */
package robust.shared.model;

public enum LangCheckType {
    NONE, CHECK_IP, CHECK_LOCALE, FORCE;

    public static LangCheckType fromInteger(int type){
        switch (type){
            case 0: return NONE;
            case 1: return CHECK_IP;
            case 2: return CHECK_LOCALE;
            case 3: return FORCE;
            default: return NONE;
        }
    }
}
