/*
 * Describes a radio station whose identity is its stream URL. equals and hashCode look only at
 * url, so two stations with different ids or titles but the same URL are equal. Gson reads and
 * writes it, with title, category and imageUrl under renamed keys.
 */
package robust.shared.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class RadioModel extends BaseModel{
    public static final long serialVersionUID = 3460400L;

    public long id;
    public String url;
    /**
     * SerializedName maps the JSON keys "name", "genre" and "logopath" onto these fields.
     */
    @SerializedName("name")
    public String title;
    @SerializedName("genre")
    public String category;
    @SerializedName("logopath")
    public String imageUrl;
    public boolean isPlaying;

    public RadioModel(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public RadioModel(long id, String title, String url, boolean isPlaying, String imageUrl) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.isPlaying = isPlaying;
        this.imageUrl = imageUrl;
    }

    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RadioModel model = (RadioModel) o;

        return model.url.equals(url);
    }

    @Override public int hashCode() {
        // A null url hashes to 0, and an equal url always gives an equal hash.
        return url != null ? url.hashCode() : 0;
    }

    @Override public String toString() {
        return title;
    }

    /**
     * Gson writes every non-static, non-transient field, including isPlaying and the inherited
     * cacheExpiration, so serialVersionUID is left out.
     */
    public String toJson(){
        return new Gson().toJson(this);
    }
}
