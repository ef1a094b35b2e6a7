/*
 * Serializable picture with a position and a URL that Gson reads and writes under the key
 * "picture"; Lombok's @Data adds accessors, equals, hashCode and toString.
 */
package be.garmevik.cru.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import lombok.Data;

@Data
public class Picture implements Serializable {
    private int position;
    @SerializedName("picture")
    private String url;

    public Picture(int position, String url) {
        this.position = position;
        this.url = url;
    }
}
