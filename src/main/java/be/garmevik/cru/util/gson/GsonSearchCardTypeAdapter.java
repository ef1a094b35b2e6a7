/*
 * Builds a SearchCard from JSON in two passes. The full object is parsed as a SearchCard through
 * GsonParser. Then the "type_obj" member is parsed as a content class picked by the card's type.
 * That content is serialized back to a string and handed to saveInnerJsonObject, so the search
 * card keeps content text shaped by the type-specific class.
 */
package be.garmevik.cru.util.gson;

import android.support.annotation.NonNull;

import be.garmevik.cru.data.models.spaces.card.CardArticleContent;
import be.garmevik.cru.data.models.spaces.card.CardContent;
import be.garmevik.cru.data.models.spaces.card.CardEventContent;
import be.garmevik.cru.data.models.spaces.card.CardPartnerContent;
import be.garmevik.cru.data.models.spaces.card.CardProductContent;
import be.garmevik.cru.data.models.spaces.card.CardRecipeContent;
import be.garmevik.cru.data.models.spaces.card.SearchCard;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class GsonSearchCardTypeAdapter implements JsonDeserializer<SearchCard> {

    @Override
    public SearchCard deserialize(JsonElement content, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {

        // Uses GsonParser instead of the context argument. A null parse result throws
        // JsonParseException rather than returning null.
        SearchCard card = GsonParser.get().<SearchCard>parseFromJsonString(content, SearchCard.class);
        if (card == null) {
            throw new JsonParseException("Could not parse " + content + " to card");
        }

        String cardType = card.getType();
        final JsonElement contentObject = content.getAsJsonObject().get("type_obj");

        // Comparison is case-sensitive and exact. Only the five listed strings select a specific
        // content class; any other value, for example "video", is parsed with the base
        // CardContent.
        if (cardType.equals("product")) {
            saveContentInCard(card, contentObject, CardProductContent.class);
        } else if (cardType.equals("recipe")) {
            saveContentInCard(card, contentObject, CardRecipeContent.class);
        } else if (cardType.equals("article")) {
            saveContentInCard(card, contentObject, CardArticleContent.class);
        } else if (cardType.equals("event")) {
            saveContentInCard(card, contentObject, CardEventContent.class);
        } else if (cardType.equals("partner")) {
            saveContentInCard(card, contentObject, CardPartnerContent.class);
        } else {
            saveContentInCard(card, contentObject, CardContent.class);
        }

        return card;
    }

    /**
     * Every path stores something on the card. It stores the serialized typed content when both
     * the parse and the serialization give non-null values, and an empty string otherwise.
     */
    private void saveContentInCard(@NonNull SearchCard card, @NonNull JsonElement content, Type classType) {
        CardContent upperCardContent = GsonParser.get().<CardContent>parseFromJsonString(content, classType);

        if (upperCardContent != null) {
            final String json = GsonParser.get().GsonDataToString(upperCardContent);

            if (json != null) {
                card.saveInnerJsonObject(json);
            } else {
                card.saveInnerJsonObject("");
            }

        } else {
            card.saveInnerJsonObject("");
        }

    }

}
