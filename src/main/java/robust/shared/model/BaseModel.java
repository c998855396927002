/*
 * Root of the shared models, making them Serializable with a cacheExpiration value.
 */
package robust.shared.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
    public long cacheExpiration;
}
