/*
 * Pairs a display name with a value; toString gives the name.
 */
package robust.shared.model;

public class QPair extends BaseModel{
    public String name;
    public String value;

    public QPair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    /**
     * A value of "-1" marks the favorites entry.
     */
    public boolean isFav(){return value.equals("-1");}

    public boolean isLink(){return value.startsWith("http");}

    @Override public String toString() {
        return name;
    }
}
