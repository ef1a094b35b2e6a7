/*
 * Craft is a persisted, JSON-mapped entity with an id, a sort position, a header image, an
 * optional icon and a name. Equality and hashing cover all five values through the getters. The
 * no-argument constructor builds a placeholder craft with id 0, which isDefault recognises.
 * contains lets autocomplete filter crafts by name.
 */
package be.garmevik.cru.data.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.autocomplete.IFilterable;
import com.obravia.android.core.data.orm.annotation.Column;
import com.obravia.android.core.data.orm.annotation.PrimaryKey;
import com.obravia.android.core.data.orm.base.BaseEntity;
import com.obravia.android.data.api.validation.rules.annotationvalidators.annotations.Required;
import com.obravia.android.sparky.models.SparkyBaseEntitity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Craft extends SparkyBaseEntitity implements BaseEntity, Serializable, IFilterable {

    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_POSITION = "position";

    @Column
    @PrimaryKey
    @Required
    @Expose
    private Integer id;

    /**
     * Starts at -1 until a position is given, both here and in the no-argument constructor.
     */
    @Column
    @Required
    @Expose
    private Integer position = -1;

    @Column
    @Required
    @SerializedName("header_image")
    @Expose
    private String headerImage;

    @Column
    @Nullable
    @Expose
    private String icon;

    @Column
    @Required
    @Expose
    private String name;

    public Craft(Integer id, Integer position, String headerImage, @Nullable String icon, String name) {
        this.id = id;
        this.position = position;
        this.headerImage = headerImage;
        this.icon = icon;
        this.name = name;
    }

    /**
     * Placeholder craft: id 0 makes isDefault return true, and the name is "Default"; header image
     * and icon stay null.
     */
    public Craft() {
        name = "Default";
        id = 0;
        position = -1;
    }

    /**
     * Lets equals reject a subclass that narrows equality: both sides must accept each other
     * before any field is compared.
     */
    public boolean canEqual(Object other) {
        return other instanceof Craft;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof Craft)) {
            return false;
        }
        Craft other = (Craft) o;
        if (!other.canEqual(this)) {
            return false;
        }
        // Ids are compared as text from getId, so a null id becomes "null" and equals another null
        // id; thisId itself is never null here.
        String thisId = getId();
        String otherId = other.getId();
        if (thisId == null ? otherId != null : !thisId.equals(otherId)) {
            return false;
        }
        if (getPosition() != other.getPosition()) {
            return false;
        }
        String thisHeaderImage = getHeaderImage();
        String otherHeaderImage = other.getHeaderImage();
        if (thisHeaderImage == null ? otherHeaderImage != null : !thisHeaderImage.equals(otherHeaderImage)) {
            return false;
        }
        String thisIcon = getIcon();
        String otherIcon = other.getIcon();
        if (thisIcon == null ? otherIcon != null : !thisIcon.equals(otherIcon)) {
            return false;
        }
        String thisName = getName();
        String otherName = other.getName();
        return thisName == null ? otherName == null : thisName.equals(otherName);
    }

    @Override
    public int hashCode() {
        // Uses the same fields in the same order as equals, with the usual 31 multiplier, so equal
        // crafts hash equally; a null string adds 0.
        int result = 1;
        String idValue = getId();
        result = result * 31 + (idValue == null ? 0 : idValue.hashCode());
        result = result * 31 + getPosition();
        String headerImageValue = getHeaderImage();
        result = result * 31 + (headerImageValue == null ? 0 : headerImageValue.hashCode());
        String iconValue = getIcon();
        result = result * 31 + (iconValue == null ? 0 : iconValue.hashCode());
        String nameValue = getName();
        result = result * 31 + (nameValue == null ? 0 : nameValue.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "Craft(id=" + getId() + ", position=" + getPosition() + ", headerImage=" + getHeaderImage()
                + ", icon=" + getIcon() + ", name=" + getName() + ")";
    }

    @NonNull
    @Override
    public String getId() {
        // String.valueOf turns a null id into the text "null" rather than returning null, which
        // keeps the @NonNull promise.
        return String.valueOf(id);
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Unboxes id, so the id must be set before calling; CraftMan reads its craft id through this.
     */
    public int getIntegerId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(@Nullable String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean contains(CharSequence input) {
        // Case-sensitive substring match on the name: "Weld" matches "Welding" but "weld" does
        // not.
        return name.contains(input);
    }

    public boolean isDefault() {
        // True for the placeholder from the no-argument constructor and for any craft whose id is
        // 0.
        return id == 0;
    }
}
