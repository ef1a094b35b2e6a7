/*
 * Persists one card of a space and carries its type-specific content, which is stored as a JSON
 * string column and rebuilt into a typed object after loading. A caller saves the content's JSON
 * with saveInnerJsonObject. On load, the @PostLoad hook onLoadedFromDb reads the type string, asks
 * getUpperCardType for the matching CardContent subclass and parses the JSON into it.
 * getInnerObject then hands that content back cast to an exact class. space_id and space_type link
 * the card to an ISpace.
 */
package be.garmevik.cru.data.models.spaces.card;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import be.garmevik.cru.util.gson.GsonParser;

import com.obravia.android.core.data.orm.annotation.Column;
import com.obravia.android.core.data.orm.annotation.PostLoad;
import com.obravia.android.core.data.orm.annotation.PrimaryKey;
import com.obravia.android.data.api.validation.rules.annotationvalidators.annotations.Required;
import com.obravia.android.services.ServiceProvider;
import com.obravia.android.services.logging.LoggingService;
import com.obravia.android.sparky.models.SparkyBaseEntitity;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Generic Card class, containing all the generic information for all cards, and safe space for loading different card type information
 */
public class Card extends SparkyBaseEntitity implements Serializable {

    /**
     * Type strings matched exactly and case-sensitively by getUpperCardType to choose a content
     * class.
     */
    public static final String CARD_TYPE_ARTICLE = "article";
    public static final String CARD_TYPE_EVENT = "event";
    public static final String CARD_TYPE_PRODUCT = "product";
    public static final String CARD_TYPE_RECIPE = "recipe";
    public static final String CARD_TYPE_PARTNER = "partner";
    public static final String COLUMN_SPACE_ID = "space_id";
    public static final String COLUMN_SPACE_TYPE = "space_type";

    /**
     * Space kinds returned by ISpace.getSpaceType and stored in space_type.
     */
    public static final int CARD_SPACE_TYPE_USER = 0;
    public static final int CARD_SPACE_TYPE_ESTABLISHMENT = 1;

    public static final String COLUMN_FEATURED = "featured";
    public static final String COLUMN_STICKY = "sticky";
    public static final String COLUMN_POSITION = "position";

    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_TYPE_ID = "type_id";

    @Column
    @PrimaryKey
    @Required
    @Expose
    private int id;

    @Column
    @Required
    @Expose
    private boolean featured;

    @Column
    @Required
    @Expose
    private boolean sticky;

    @Column
    @Required
    @Expose
    private int position;

    /**
     * Exposed but not required, so a Gson payload may omit it and leave it at 0.
     */
    @Column
    @Expose
    private int space_id;

    /**
     * Neither exposed nor required, so it is set only through setSpaceType; it has no getter and
     * toString leaves it out.
     */
    @Column
    private int space_type;

    @Column
    @Required
    @Expose
    private String type;

    @Column
    @Required
    @Expose
    private int type_id;

    @Required
    @Expose
    @NonNull
    private CardContent type_obj;
    /**
     * Serialized content kept in storage; written by saveInnerJsonObject and parsed back by
     * onLoadedFromDb using the class picked from type.
     */
    @Column
    private String innerJsonObject;

    public Card() {
    }

    /**
     * Only type and content are set; id, position, flags and space fields keep their defaults of 0
     * or false.
     */
    public Card(String type, @NonNull CardContent object) {
        this.type = type;
        this.type_obj = object;
    }

    @NonNull
    @Override
    public String getId() {
        return String.valueOf(id);
    }

    public String getType() {
        return type;
    }

    public void saveInnerJsonObject(@NonNull String jsonObject) {
        this.innerJsonObject = jsonObject;
    }

    public void setCardContent(CardContent cardContent) {
        type_obj = cardContent;
    }

    /**
     * Convert db string stored as string back to a type that can be casted and used
     */
    @PostLoad
    public void onLoadedFromDb() {
        // type must already be loaded, since getUpperCardType calls type.equals and fails on null;
        // e.g. type "event" parses the JSON as CardEventContent.
        CardContent cardContent = GsonParser.get().parseFromJsonString(innerJsonObject, getUpperCardType(type));
        setCardContent(cardContent);
    }

    /**
     * Returns inner card object casted to needed type
     *
     * @param <T> type of needed object
     * @return Object of card, if type fits
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getInnerObject(Class<T> objectClass) {
        CardContent cardContent = null;
        // Match is by exact class, not assignability: asking for CardContent.class on a card
        // holding CardEventContent logs a mismatch and returns null.
        if (type_obj != null) {
            if (type_obj.getClass() == objectClass) {
                cardContent = type_obj;
            } else {
                ServiceProvider.get(LoggingService.class).log(this, "Get card for type " + objectClass + " but is type " + type_obj.getClass());
            }
        } else {
            ServiceProvider.get(LoggingService.class).log(this, "Can't cast inner card object since its null.");
        }
        // The unchecked cast cannot fail here because cardContent is either null or exactly of
        // class objectClass.
        return (T) cardContent;
    }

    @Nullable
    public CardContent getCardContent() {
        return type_obj;
    }

    public void setType(String type) {
        this.type = type;
    }

    public static Class<? extends CardContent> getUpperCardType(@NonNull String type) {
        // Checks the type strings in order and falls back to CardContent for anything else, e.g.
        // "recipe" gives CardRecipeContent, while "Recipe" or "video" give CardContent.
        return type.equals(CARD_TYPE_EVENT) ? CardEventContent.class :
                type.equals(CARD_TYPE_ARTICLE) ? CardArticleContent.class :
                        type.equals(CARD_TYPE_PRODUCT) ? CardProductContent.class :
                                type.equals(CARD_TYPE_RECIPE) ? CardRecipeContent.class :
                                        type.equals(CARD_TYPE_PARTNER) ? CardPartnerContent.class :
                                                CardContent.class;
    }

    @Override
    public String toString() {
        return "Card{" +
                "id=" + id +
                ", featured=" + featured +
                ", sticky=" + sticky +
                ", position=" + position +
                ", space_id=" + space_id +
                ", type='" + type + '\'' +
                ", type_id=" + type_id +
                ", type_obj=" + type_obj +
                ", innerJsonObject='" + innerJsonObject + '\'' +
                '}';
    }

    public int getType_id() {
        return type_id;
    }

    public void setType_id(int type_id) {
        this.type_id = type_id;
    }

    public int getSpace_id() {
        return space_id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setSpace_id(int space_id) {
        this.space_id = space_id;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public void setSpaceType(int spaceType) {
        this.space_type = spaceType;
    }
}
