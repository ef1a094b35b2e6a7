/*
 * Models an establishment as a persisted space that cards hang off. It stores its id, name, scan
 * server and store id as required, exposed columns, plus a local establishment id. As an ISpace it
 * reports its integer primary key as the space id and Card.CARD_SPACE_TYPE_ESTABLISHMENT as its
 * type, so cards can be tied to it by those two values.
 */
package be.garmevik.cru.data.models.spaces;

import android.support.annotation.NonNull;

import be.garmevik.cru.data.models.spaces.card.Card;

import com.obravia.android.core.data.orm.annotation.Column;
import com.obravia.android.core.data.orm.annotation.PrimaryKey;
import com.obravia.android.data.api.validation.rules.annotationvalidators.annotations.Required;
import com.obravia.android.sparky.models.SparkyBaseEntitity;
import com.google.gson.annotations.Expose;

/**
 * Establishment space. Used as root for cards.
 */
public class EstablishmentSpace extends SparkyBaseEntitity implements ISpace {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_ESTABLISHMENT_ID = "establishmentId";

    @Column
    @PrimaryKey
    @Required
    @Expose
    private int id;

    @Column
    @Required
    @Expose
    private String name;

    @Column
    @Required
    @Expose
    private String scan_server;

    @Column
    @Required
    @Expose
    private String store_id;

    @Column
    private String establishmentId = "";

    @NonNull
    @Override
    public String getId() {
        // Renders the int key as text, e.g. 42 becomes "42".
        return String.valueOf(id);
    }

    /**
     * get int value of primary key
     *
     * @return primary key
     */
    public int getIntId() {
        return id;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @Override
    public int getSpaceId() {
        return getIntId();
    }

    @Override
    public int getSpaceType() {
        return Card.CARD_SPACE_TYPE_ESTABLISHMENT;
    }

    public String getEstablishmentId() {
        return establishmentId;
    }

    public String getScan_server() {
        return scan_server;
    }

    public void setEstablishmentId(String establishmentId) {
        this.establishmentId = establishmentId;
    }
}
