/*
 * CraftMan is a persisted record of a person's role at an establishment, read from JSON as nested
 * establishment, user and craft objects. Before each save, onSaveToDb copies ids and contact
 * details from those objects into flat columns, so a stored row can be read without them.
 */
package be.garmevik.cru.data.models;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obravia.android.core.data.orm.annotation.Column;
import com.obravia.android.core.data.orm.annotation.PrePersist;
import com.obravia.android.core.data.orm.annotation.PreUpdate;
import com.obravia.android.core.data.orm.annotation.PrimaryKey;
import com.obravia.android.data.api.validation.rules.annotationvalidators.annotations.Required;
import com.obravia.android.sparky.models.SparkyBaseEntitity;
import com.google.gson.annotations.Expose;

public class CraftMan extends SparkyBaseEntitity {

    public static String COLUMN_ESTABLISHMENT_ID_NAME = "establishmentId";
    public static String COLUMN_CRAFT_ID = "craftId";

    @Column
    @PrimaryKey
    private Integer id;

    @Column
    private int userId;

    /**
     * Not exposed to JSON; only onSaveToDb fills it, from the nested establishment.
     */
    @Column
    private int establishmentId;

    @Required
    @Expose
    private Establishment establishment;

    @Column
    @Required
    @Expose
    @NonNull
    private String function;

    @Column
    private int craftId;

    @Required
    @Expose
    @Nullable
    private Craft craft;

    @Column
    @Expose
    private String picture;

    @Column
    private String name;

    @Column
    private String description;

    @Column
    private String email;

    @Column
    private String phone;

    @Required
    @Expose
    private User user;

    public CraftMan() {

    }

    @NonNull
    @Override
    public String getId() {
        // A null id yields the text "null", not null.
        return String.valueOf(id);
    }

    /**
     * Runs before every insert and update, so the flat columns always mirror the nested objects.
     * Establishment and user must be set by then; craftId is left as it is when craft is null.
     */
    @PrePersist
    @PreUpdate
    public void onSaveToDb() {
        this.establishmentId = establishment.id;
        this.userId = user.getId();
        // On a fresh object the value left in craftId is 0, the int default.
        if (craft != null) {
            this.craftId = craft.getIntegerId();
        }
        this.email = user.getEmail();
        this.phone = user.getPhone();
        // Missing name parts become empty strings around one space: firstname "A" with no lastname
        // gives "A ", and neither part gives " ".
        this.name = (user.getFirstname() != null ? user.getFirstname() : "") + " " + (user.getLastname() != null ? user.getLastname() : "");
    }

    public int getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public int getCraftId() {
        return craftId;
    }

    @Nullable
    public Craft getCraft() {
        return craft;
    }

    public void setCraft(@Nullable Craft craft) {
        this.craft = craft;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPicture() {
        return picture;
    }

    @Nullable
    public User getUser() {
        return user;
    }

    @NonNull
    public String getFunction() {
        return function;
    }

    /**
     * Holds only the establishment id read from JSON; it is private and separate from the
     * top-level Establishment model.
     */
    private class Establishment {
        @Required
        @Expose
        public int id;
    }
}
