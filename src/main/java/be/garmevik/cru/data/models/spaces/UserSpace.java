/*
 * Models a user's persisted space, the root under which user cards sit. It stores its id and name
 * as required, exposed columns and a local user id as a further column. It reports its integer
 * primary key as the space id and Card.CARD_SPACE_TYPE_USER as its type. The nested User is
 * exposed to Gson but is not a column, and may be null.
 */
package be.garmevik.cru.data.models.spaces;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.garmevik.cru.data.models.User;
import be.garmevik.cru.data.models.spaces.card.Card;

import com.obravia.android.core.data.orm.annotation.Column;
import com.obravia.android.core.data.orm.annotation.PrimaryKey;
import com.obravia.android.data.api.validation.rules.annotationvalidators.annotations.Required;
import com.obravia.android.sparky.models.SparkyBaseEntitity;
import com.google.gson.annotations.Expose;

/**
 * Space of a user. Used as root for cards.
 */
public class UserSpace extends SparkyBaseEntitity implements ISpace {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USER_ID = "userId";

    @Column
    @PrimaryKey
    @Required
    @Expose
    private int id;

    @Column
    @Required
    @Expose
    private String name;

    @Expose
    @Nullable
    private User user;

    @Column
    private String userId = "";

    @NonNull
    @Override
    public String getId() {
        // Renders the int key as text, e.g. 7 becomes "7".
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
        return Card.CARD_SPACE_TYPE_USER;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Nullable
    public User getUser() {
        return user;
    }
}
